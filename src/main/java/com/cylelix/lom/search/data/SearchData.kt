/*
 * Search response shape: an optional list of articles, each with a nullable identifier, title and
 * url.
 */
package com.cylelix.lom.search.data

data class SearchData(val articles: List<SearchArticle>? = null)

data class SearchArticle(val identifier: String? = null, val title: String? = null, val url: String? = null)
