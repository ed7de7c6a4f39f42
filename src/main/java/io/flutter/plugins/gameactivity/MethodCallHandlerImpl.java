/*
 * startListening creates the channel on the given messenger and registers this instance as its
 * handler. stopListening clears the handler and drops the channel. stopListening dereferences the
 * channel, so it must follow a startListening; called first or twice, it throws a
 * NullPointerException.
 */
package io.flutter.plugins.gameactivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

// The plug-in offers no method yet: every call on its channel is answered as not implemented.
final class MethodCallHandlerImpl implements MethodChannel.MethodCallHandler {
    static final String CHANNEL = "plugins.flutter.io/game_activity";
    final GameActivity game;
    private MethodChannel channel;

    MethodCallHandlerImpl(GameActivity game) {
        this.game = game;
    }

    void startListening(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, CHANNEL);
        channel.setMethodCallHandler(this);
    }

    void stopListening() {
        // Clearing the handler before dropping the field stops the messenger from routing further
        // calls to this instance.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
