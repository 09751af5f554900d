/*
 * A node in the category tree: id, name, count and child nodes.
 */
package com.nineyi.data.model.category

interface ICategory {
    fun getCategoryId(): Int

    fun getChildList(): List<ICategory>

    fun getCount(): Int

    fun getName(): String

    fun isParent(): Boolean
}
