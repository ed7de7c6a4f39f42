/*
 * Each configure overload turns its image argument into an optional drawable and passes it, with
 * the caption, to show. show sets both children and hides whichever value is null. The asset
 * overload uses the shared assets manager unless one is given. setTitle changes only the caption
 * and shows it, leaving the image as it is.
 */
package com.cylelix.lom.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible

/** An image above a caption; each is hidden when not given. */
class NoDataView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val imageView = ImageView(context)
    private val captionView = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 16f
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(imageView)
        addView(captionView)
    }

    /** An image from the assets at assetPath. */
    fun configure(assetPath: String, title: String? = null, assetsManager: AssetsManager = AssetsManager.sharedInstance()) =
        show(assetsManager.drawableFromAssets(assetPath), title)

    /**
     * Both parameters have defaults, so a call with no arguments hides both the image and the
     * caption; resource id 0 means no image.
     */
    fun configure(@DrawableRes drawableResId: Int = 0, caption: String? = null) =
        show(if (drawableResId == 0) null else ContextCompat.getDrawable(context, drawableResId), caption)

    fun setTitle(title: String) {
        captionView.text = title
        captionView.visible()
    }

    private fun show(image: Drawable?, caption: String?) {
        imageView.setImageDrawable(image)
        if (image == null) imageView.gone() else imageView.visible()
        captionView.text = caption
        if (caption == null) captionView.gone() else captionView.visible()
    }
}
