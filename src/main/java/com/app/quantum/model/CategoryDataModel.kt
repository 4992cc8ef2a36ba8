package com.app.quantum.model

/**
 * The home list's categories, kept in the preferences for the resources filter.
 */
data class CategoryDataModel(var categoryList: MutableList<CategoryList>)
