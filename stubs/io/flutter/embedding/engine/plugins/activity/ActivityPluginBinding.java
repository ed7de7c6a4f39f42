// Stand-in for the Flutter engine's plug-in API (not served); calls are delivered in memory.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityPluginBinding {
    android.app.Activity getActivity();
}
