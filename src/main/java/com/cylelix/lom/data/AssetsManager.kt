package com.cylelix.lom.data

import android.graphics.drawable.Drawable
import com.cylelix.lom.LomApplication
import com.cylelix.lom.data.model.impl.Training
import java.io.IOException

/** Reads the app's assets below [root] ("" for the app, "trainings/<uid>/" for a training's own files). */
class AssetsManager private constructor(val root: String) {

    /** The asset at [path] (relative to the root) as a Drawable, or null when there is none. */
    fun drawableFromAssets(path: String): Drawable? = try {
        LomApplication.instance.assets.open(root + path).use { Drawable.createFromStream(it, path) }
    } catch (e: IOException) {
        null
    }

    companion object {
        private val shared = AssetsManager("")

        @JvmStatic
        fun sharedInstance() = shared

        @JvmStatic
        fun forTraining(training: Training) = AssetsManager("trainings/${training.uid}/")
    }
}
