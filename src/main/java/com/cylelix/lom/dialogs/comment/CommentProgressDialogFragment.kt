/*
 * Shows a dialog with a title, a message and a looping Lottie animation, built from the arguments
 * set by newInstanceSendMedia. It listens on the default EventBus from onCreate to onDestroy, so a
 * dismiss event posted in that span closes it. The cancel button calls whatever listener was set.
 */
package com.cylelix.lom.dialogs.comment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.cylelix.lom.R
import com.cylelix.lom.events.CommentProgressDialogDismissEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// Progress while a comment is sent; its cancel button runs the listener; a CommentProgressDialogDismissEvent closes it.
class CommentProgressDialogFragment : DialogFragment() {

    /**
     * Read when the dialog is built, so a change after that does not alter the shown animation.
     */
    var lottiePicto = R.raw.animation_send
    /**
     * Kept only in memory, so a fragment the system recreates has no listener until one is set
     * again.
     */
    private var onCancel: (() -> Unit)? = null

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"

        fun newInstanceSendMedia(title: String, message: String) = CommentProgressDialogFragment().apply {
            arguments = bundleOf(ARG_TITLE to title, ARG_MESSAGE to message)
        }
    }

    fun setOnClickListener(listener: () -> Unit) {
        onCancel = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val picto = LottieAnimationView(requireContext()).apply {
            setAnimation(lottiePicto)
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
        // requireArguments throws when no arguments bundle was set.
        return AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString(ARG_TITLE))
            .setMessage(requireArguments().getString(ARG_MESSAGE))
            .setView(picto)
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel?.invoke() }
            .create()
    }

    /**
     * dismissAllowingStateLoss avoids the exception that dismiss would raise after the host has
     * saved its state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDismissEvent(event: CommentProgressDialogDismissEvent) = dismissAllowingStateLoss()
}
