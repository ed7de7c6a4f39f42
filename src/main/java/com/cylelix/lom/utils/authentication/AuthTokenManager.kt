/*
 * Returns the learner's stored token, null after logout.
 */
package com.cylelix.lom.utils.authentication

import com.cylelix.lom.data.model.impl.Learner

object AuthTokenManager {

    @JvmStatic
    fun retrieveAuthenticationToken(learner: Learner) = learner.authToken
}
