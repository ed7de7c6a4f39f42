// Stand-in for the Flutter engine's plug-in API (not served); calls are delivered in memory.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {
    interface Registrar {
        Context context();

        Activity activity();

        BinaryMessenger messenger();
    }
}
