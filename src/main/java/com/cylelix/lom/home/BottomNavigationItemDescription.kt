/*
 * Bottom navigation tabs, each pairing a localization key for its title with a drawable icon.
 */
package com.cylelix.lom.home

import androidx.annotation.DrawableRes
import com.cylelix.lom.R

enum class BottomNavigationItemDescription(val titleKey: String, @DrawableRes val icon: Int) {
    SEARCH("globals.menu.search", R.drawable.ic_tabs_search),
    PROFILE("globals.menu.profile", R.drawable.ic_profile)
}
