/*
 * A TextView showing a training's description; configureStyle applies the
 * "trainingDetail.description.text" style, and bind sets the text, each independently.
 */
package com.cylelix.lom.trainingDetail.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.configuration.StyleManager

class TrainingDetailInformationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    fun configureStyle(style: StyleManager) {
        style.configureTextView(this, "trainingDetail.description.text")
    }

    fun bind(training: Training) {
        text = training.description
    }
}
