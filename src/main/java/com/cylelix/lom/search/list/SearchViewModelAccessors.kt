package com.cylelix.lom.search.list

import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.search.SearchViewModel

// The list SearchFragment calls the view model's properties through Java-style accessors.
fun SearchViewModel.getSearchType() = searchType

fun SearchViewModel.setSearchType(type: SearchType) {
    searchType = type
}

fun SearchViewModel.getSearchResults() = searchResults
