package com.cylelix.lom.utils.messages

import android.content.Context
import android.content.DialogInterface

abstract class MessageDescription {
    // Messages with the same uid replace each other in the queue.
    var uid: String? = null

    abstract fun showMessage(context: Context, dismissListener: DialogInterface.OnDismissListener)
}
