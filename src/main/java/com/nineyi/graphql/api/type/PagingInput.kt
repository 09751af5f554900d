/*
 * A requested page: the limit wrapped in an Apollo Input, plus the start offset.
 */
package com.nineyi.graphql.api.type

import com.apollographql.apollo.api.Input

data class PagingInput(val limit: Input<Int>, val offset: Int)
