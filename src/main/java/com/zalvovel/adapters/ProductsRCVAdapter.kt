package com.zalvovel.adapters

/**
 * The product list of ThyroCareProductsActivity: rows with a checkbox, a tap opens the product
 * and the checkbox reports ADD or REMOVE, the same rows SelectedListOfProductsAdapter draws.
 */
typealias ProductsRCVAdapter = SelectedListOfProductsAdapter
