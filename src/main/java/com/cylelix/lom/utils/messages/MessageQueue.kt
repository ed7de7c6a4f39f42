package com.cylelix.lom.utils.messages

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.cylelix.framework.utils.LogUtils
import org.greenrobot.eventbus.EventBus
import java.util.Stack

object MessageQueue {
    private const val TAG = "MessageQueue"

    /**
     * This is LIFO: peek and pop take the most recently added message, so newer posts are shown
     * first.
     */
    var queue = Stack<MessageDescription>()
    var isDisplayingMessage: Boolean = false

    class MessageEnqueuedEvent
    class ForceMessageEnqueuedEvent
    class MessageQueueEmptyEvent

    @JvmStatic
    fun postMessage(message: MessageDescription) {
        // If message is already in the queue with same uid
        if(!TextUtils.isEmpty(message.uid)) {
            var messageIndex = -1
            // The first entry with an equal uid wins. Messages with an empty uid skip this search
            // and are always appended.
            for (i in 0 until queue.size) {
                if (message.uid == queue[i].uid){
                    messageIndex = i
                    break
                }
            }
            if(messageIndex != -1) {
                // Replace the message with the most recent one
                queue.removeAt(messageIndex)
                // The new message takes the old one's index, so the display order is unchanged.
                // This path skips the log.
                queue.add(messageIndex, message)
                // Only post event
                EventBus.getDefault().post(MessageEnqueuedEvent())
                return
            }
        }
        // Else, enqueue the message without any restriction
        queue.add(message)
        LogUtils.i(TAG, "${queue.size} message(s) waiting in the queue")
        EventBus.getDefault().post(MessageEnqueuedEvent())
    }

    @JvmStatic
    fun peekLastMessage(): MessageDescription? {
        return if (queue.isEmpty()) {
            null
        } else {
            queue.peek()
        }
    }

    @JvmStatic
    fun popLastMessage(): MessageDescription? {
        return if (queue.isEmpty()) {
            null
        } else {
            queue.pop()
        }
    }

    @JvmStatic
    fun flush() {
        queue.removeAllElements()
    }

    @JvmStatic
    @Synchronized
    fun displayNextEnqueuedMessage(context: Context) {
        // The flag is set before checking the stack and is cleared only once the stack is found
        // empty.
        isDisplayingMessage = true
        val message = peekLastMessage()
        if (message != null) {
            // The message stays on the stack while it is shown and is removed (with a same-uid
            // replacement) only on dismiss, which then chains to the next one.
            message.showMessage(context, DialogInterface.OnDismissListener {
                queue.removeAll { it === message || (it.uid != null && it.uid == message.uid) }
                displayNextEnqueuedMessage(context)
            })
        } else {
            isDisplayingMessage = false
            EventBus.getDefault().post(MessageQueueEmptyEvent())
        }
    }
}
