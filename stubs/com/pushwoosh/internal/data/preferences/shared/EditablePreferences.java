// Stand-in for the push SDK's EditablePreferences (not served at the needed version).
package com.pushwoosh.internal.data.preferences.shared;

public interface EditablePreferences {
    android.content.SharedPreferences.Editor edit();
}
