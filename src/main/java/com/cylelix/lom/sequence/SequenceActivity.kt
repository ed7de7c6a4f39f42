/*
 * Opens a sequence by its uid extra and shows only its title.
 */
package com.cylelix.lom.sequence

import android.os.Bundle
import android.widget.TextView
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Sequence

// Shows the sequence's title: the app has no sequence player.
class SequenceActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The uid extra must name an existing Sequence; any other result makes the cast throw.
        val sequence = EntitiesFactory.entityForUID("Sequence", intent.getStringExtra(EXTRA_UID)) as Sequence
        setContentView(TextView(this).apply { text = sequence.title })
    }

    companion object {
        /**
         * Key that NavigationUtils.showSequence fills with the sequence uid.
         */
        const val EXTRA_UID = "uid"
    }
}
