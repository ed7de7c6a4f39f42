/*
 * Checks that EditablePreferencesDefaults.`$default$edit`, given an EditablePreferences lambda
 * returning a SharedPreferences editor, hands back that same editor instance.
 */
package com.pushwoosh.internal.data.preferences.shared

import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EditablePreferencesDefaultsTest {
    @Test
    fun defaultEditReturnsTheCallersEditor() {
        val editor = RuntimeEnvironment.getApplication().getSharedPreferences("push", 0).edit()
        assertSame(editor, EditablePreferencesDefaults.`$default$edit`(EditablePreferences { editor }))
    }
}
