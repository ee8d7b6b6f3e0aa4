/*
 * Paging counts for a list; -1 is the default when a count isn't given.
 */
package com.zenbevel.library.bean

data class Meta(
        val totalCount: Int = -1,
        val pageCount: Int = -1,
        val currentPage: Int = -1,
        val perPage: Int = -1)
