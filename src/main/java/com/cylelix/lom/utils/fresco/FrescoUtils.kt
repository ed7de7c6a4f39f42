package com.cylelix.lom.utils.fresco

import android.graphics.PointF
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

object FrescoUtils {
    /** Crops the image so that its top stays visible. */
    @JvmStatic
    fun setCropTop(view: SimpleDraweeView) {
        view.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FOCUS_CROP
        view.hierarchy.setActualImageFocusPoint(PointF(0.5f, 0f))
    }
}
