/*
 * Subclasses implement only onNext; completion and errors are ignored.
 */
package com.cylelix.lom.wsTom.tools

import io.reactivex.rxjava3.observers.DisposableObserver

abstract class SimpleDisposableObserver<T : Any> : DisposableObserver<T>() {

    override fun onComplete() {}

    override fun onError(e: Throwable) {}
}
