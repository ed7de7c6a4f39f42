/*
 * Fills the profile screen with the current learner's name and email once its view exists.
 */
package com.cylelix.lom.profile

import android.os.Bundle
import android.view.View
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import kotlinx.android.synthetic.main.fragment_profile_content.*

class ProfileContentFragment : AbstractFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val learner = Learner.currentLearner()
        // Null name parts are dropped, so a first name "Jo" with no last name gives "Jo", and no
        // names give empty text.
        nameTextView.text = listOfNotNull(learner.firstName, learner.lastName).joinToString(" ")
        emailTextView.text = learner.email
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_profile_content
    }

    companion object {
        fun newInstance(): ProfileContentFragment = ProfileContentFragment()
    }
}
