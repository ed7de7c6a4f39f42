/*
 * Parcelable cover media descriptor whose fields are all nullable and default to null, so
 * partially filled covers can be built; @Parcelize generates the parcel code.
 */
package com.cylelix.lom.search.learningObject

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Cover(
    val identifier: String? = null,
    val url: String? = null,
    val contentType: String? = null,
    val title: String? = null,
    val description: String? = null,
    val thumbnailUrl: String? = null,
    val thumbnailWidth: Long? = null,
    val thumbnailHeight: Long? = null,
    val width: Long? = null,
    val height: Long? = null,
    val duration: Long? = null
) : Parcelable
