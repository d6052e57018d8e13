/*
 * Holds four read-only strings that start empty; code can't reassign them.
 */
package com.zalvovel.dao

import java.io.Serializable

class ChildDAO : Serializable {
    val name = ""
    val type = ""
    val group_name = ""
    val code = ""

}
