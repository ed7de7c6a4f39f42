/*
 * Base activity: reads the options bundle from its intent under the fragments' key, and disposes
 * every subscription passed to manageObservable when destroyed.
 */
package com.cylelix.lom

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

open class AbstractActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()

    val options: Bundle?
        get() = intent.getBundleExtra(AbstractFragment.ARG_OPTIONS)

    fun manageObservable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
