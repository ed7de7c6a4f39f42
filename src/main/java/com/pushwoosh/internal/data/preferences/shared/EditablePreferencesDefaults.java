/*
 * Gives a static entry point that takes an EditablePreferences object as a parameter and returns
 * the SharedPreferences editor its edit() call yields.
 */
package com.pushwoosh.internal.data.preferences.shared;

import android.content.SharedPreferences;

import com.android.tools.r8.annotations.SynthesizedClassV2;

// Holds the desugared default implementation of EditablePreferences.edit().
@SynthesizedClassV2(kind = 7, versionHash = "15f1483824cf4085ddca5a8529d873fc59a8ced2cbce67fb2b3dd9033ea03442")
public final class EditablePreferencesDefaults {
  /**
   * The receiver comes in as _this, so the result is whatever that object's own edit() returns.
   */
  public static SharedPreferences.Editor $default$edit(EditablePreferences _this) {
    return _this.edit();
  }

}
