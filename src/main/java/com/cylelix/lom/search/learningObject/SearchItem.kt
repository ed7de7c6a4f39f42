package com.cylelix.lom.search.learningObject

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A learning object found by the server search; `type` is the server's SearchType.intValue. */
@Parcelize
data class SearchItem(
    val identifier: String? = null,
    val title: String? = null,
    val description: String? = null,
    val type: Int? = null,
    val cover: Cover? = null
) : Parcelable
