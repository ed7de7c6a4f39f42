package com.cylelix.lom.profile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import kotlinx.android.synthetic.main.fragment_profile_settings.*

// The profile's settings panel (ProfileFragment's settings_layout): the learner's own settings.
class ProfileSettingsFragment : Fragment(R.layout.fragment_profile_settings) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val learner = Learner.currentLearner()
        // -1 is "no reminder hour set" (see PlatformMigration5).
        val hour = if (learner.pushHour == -1) "-" else "%02d:00".format(learner.pushHour)
        pushHourTextView.text = localized("profile.settings.pushHour", mapOf("HOUR" to hour))
    }
}
