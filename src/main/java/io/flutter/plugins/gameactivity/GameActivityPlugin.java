/*
 * Connects a GameActivity to Flutter's plugin lifecycle through a MethodCallHandlerImpl that
 * listens on the engine's binary messenger. Engine attach builds both objects with no activity,
 * activity callbacks only swap the activity held by that shared GameActivity, and engine detach
 * stops listening and drops both.
 */
package io.flutter.plugins.gameactivity;

import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

public final class GameActivityPlugin implements FlutterPlugin, ActivityAware {
  private static final String TAG = "GameActivityPlugin";
  private GameActivity game;
  private MethodCallHandlerImpl methodCallHandler;

  /** Plugin registration. */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // The handler made here is held only in a local variable, so this path leaves the instance
    // fields null.
    final MethodCallHandlerImpl instance =
        new MethodCallHandlerImpl(new GameActivity(registrar.context(), registrar.activity()));
    instance.startListening(registrar.messenger());
  }

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    // Engine attach has the application context but no activity yet, so null is passed until
    // onAttachedToActivity supplies one.
    game = new GameActivity(binding.getApplicationContext(), null);
    methodCallHandler = new MethodCallHandlerImpl(game);
    methodCallHandler.startListening(binding.getBinaryMessenger());
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    if (methodCallHandler == null) {
      Log.wtf(TAG, "Already detached from the engine.");
      return;
    }

    methodCallHandler.stopListening();
    methodCallHandler = null;

    game = null;
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
    // The handler check stands in for game, since both fields are set and cleared together.
    if (methodCallHandler == null) {
      Log.wtf(TAG, "gameActivity was never set.");
      return;
    }
    game.setActivity(activityPluginBinding.getActivity());
  }

  @Override
  public void onDetachedFromActivity() {
    if (methodCallHandler == null) {
      Log.wtf(TAG, "gameActivity was never set.");
      return;
    }
    game.setActivity(null);
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // A configuration change clears the activity just like a full detach, and the matching
    // reattach sets it again.
    onDetachedFromActivity();
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
    onAttachedToActivity(activityPluginBinding);
  }
}
