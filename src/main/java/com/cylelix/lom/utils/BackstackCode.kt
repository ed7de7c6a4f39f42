/*
 * Back stack entry names that NavigationUtils.goBack can pop back to.
 */
package com.cylelix.lom.utils

object BackstackCode {
    const val TRAINING_DETAIL = "training_detail"
    const val ADD_ON_COACHING_MESSAGE_LIST = "add_on_coaching_message_list"
}
