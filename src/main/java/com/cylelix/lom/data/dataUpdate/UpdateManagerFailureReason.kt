/*
 * Why a request for training update information failed: a transport error or an unusable response.
 */
package com.cylelix.lom.data.dataUpdate

enum class UpdateManagerFailureReason {
    NETWORK_ERROR,
    INVALID_RESPONSE
}
