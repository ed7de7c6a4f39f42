/*
 * One page of search results: offset, limit and an optional item list.
 */
package com.cylelix.lom.search.learningObject

data class SearchPageResponse(val offset: Long = 0, val limit: Long = 0, val items: List<SearchItem>? = null)
