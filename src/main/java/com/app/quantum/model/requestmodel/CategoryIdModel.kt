package com.app.quantum.model.requestmodel

/*
Request body model to get the category list
 */
data class CategoryIdModel(val categoryId: List<Int>)
