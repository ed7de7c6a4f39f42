package com.cylelix.lom.utils.analytics

import com.cylelix.framework.utils.LogUtils

/** Analytics are not rebuilt: events and views are logged under the tag "Tracking". */
object EventsTrackingManager {
    @JvmStatic
    @JvmOverloads
    fun trackEvent(name: String, category: String, params: Map<String, Any?> = emptyMap(), timed: Boolean = false) {
        LogUtils.i("Tracking", "event $category/$name $params")
    }

    @JvmStatic
    fun trackView(name: String) {
        LogUtils.i("Tracking", "view $name")
    }
}
