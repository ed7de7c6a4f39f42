package com.cylelix.lom.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import android.widget.FrameLayout

import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.facebook.drawee.view.SimpleDraweeView

/** A cover image whose height follows a ratio of its width, with a horizontal padding. */
class HeaderImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val cover = SimpleDraweeView(context)
    private var ratio = 0f
    @DimenRes private var paddingRes = 0

    init {
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * [url] is loaded from the network when it has a scheme; otherwise it is a file of [assetsManager].
     * An empty or missing image leaves a placeholder colour.
     */
    fun setCover(assetsManager: AssetsManager, url: String) {
        val remote = url.contains("://")
        val local = if (remote || url.isEmpty()) null else assetsManager.drawableFromAssets(url)
        cover.hierarchy.setPlaceholderImage(local ?: ColorDrawable(ContextCompat.getColor(context, R.color.training_placeholder)))
        cover.setImageURI(if (remote) url else null)
    }

    fun configure(@DimenRes ratio: Int, @DimenRes hPadding: Int) {
        this.ratio = ResourcesCompat.getFloat(resources, ratio)
        paddingRes = hPadding
        updatePadding()
    }

    /** Re-reads the padding, which may depend on the configuration. */
    fun updatePadding() {
        if (paddingRes == 0) return
        val padding = resources.getDimensionPixelSize(paddingRes)
        setPadding(padding, paddingTop, padding, paddingBottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio <= 0f) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val height = (width * ratio).toInt() + paddingTop + paddingBottom
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
