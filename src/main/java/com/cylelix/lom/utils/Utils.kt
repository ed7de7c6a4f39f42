package com.cylelix.lom.utils

import android.widget.TextView
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible

object Utils {
    /** The banner says the training is not downloaded yet; an accessible training shows none. */
    @JvmStatic
    fun showBannerOverlayIfNeeded(training: Training, banner: TextView) {
        if (training.isAccessible) {
            banner.gone()
        } else {
            banner.text = "catalog.training.ribbon.notAccessible".localized()
            banner.visible()
        }
    }
}
