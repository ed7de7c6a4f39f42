// Stand-in for the Flutter engine's plug-in API (not served); calls are delivered in memory.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result result);

    // The stand-in engine's messenger.
    class InMemory implements BinaryMessenger {
        public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
        }

        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result result) {
            MethodChannel.MethodCallHandler handler = handlers.get(channel);
            // Hands the call unencoded to this messenger's own handler; Flutter sends encoded
            // bytes to Dart.
            if (handler == null) result.notImplemented(); else handler.onMethodCall(call, result);
        }
    }
}
