/*
 * Search categories, each carrying a numeric code, a drawable icon and an enabled check.
 */
package com.cylelix.lom.data.types

import androidx.annotation.DrawableRes
import com.cylelix.lom.R

/** intValue is the server's number for the type. */
enum class SearchType(val intValue: Int, @DrawableRes val icon: Int, val isEnabled: () -> Boolean) {
    /**
     * isEnabled is a lambda run on each call; every constant's lambda returns true.
     */
    TRAININGS(1, R.drawable.ic_search_type_trainings, { true }),
    ACTIVITIES(2, R.drawable.ic_search_type_activities, { true }),
    TOOLBOXES(3, R.drawable.ic_search_type_toolboxes, { true }),
    ARTICLES(4, R.drawable.ic_search_type_articles, { true })
}
