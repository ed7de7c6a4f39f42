/*
 * Holds the action bar controller and is told whenever a top-level fragment resumes.
 */
package com.cylelix.lom

import com.cylelix.lom.home.ActionBarController

abstract class AbstractMainActivity : AbstractActivity() {
    lateinit var actionBarController: ActionBarController

    abstract fun onFragmentResumed(fragment: AbstractFragment)
}
