/*
 * Adapts a category tree to ICategory: the count is the number of direct children, and a category
 * is a parent only when it has children.
 */
package app.search.model

import com.nineyi.data.model.category.ICategory

data class Category(
    val id: Int,
    val categoryName: String,
    val childCategories: List<Category>,
) : ICategory {
    override fun getCategoryId(): Int = id

    override fun getChildList(): List<ICategory> = childCategories

    override fun getCount(): Int = childCategories.size

    override fun getName(): String = categoryName

    override fun isParent(): Boolean = childCategories.isNotEmpty()
}
