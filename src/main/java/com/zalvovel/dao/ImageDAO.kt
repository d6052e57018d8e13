/*
 * Holds an id and an image location string, both read-only and empty.
 */
package com.zalvovel.dao

import java.io.Serializable

class ImageDAO : Serializable {
    val id = ""
    val img_locations: String = ""

}
