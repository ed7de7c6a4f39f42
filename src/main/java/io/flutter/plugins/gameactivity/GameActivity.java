package io.flutter.plugins.gameactivity;

import android.app.Activity;
import android.content.Context;

// The plug-in's context and its activity (null while detached).
final class GameActivity {
    final Context context;
    Activity activity;

    GameActivity(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }
}
