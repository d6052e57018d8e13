/*
 * Groups offer records into four separate lists, each a val that starts empty.
 */
package com.zalvovel.dao

import java.io.Serializable

class MasterDAO : Serializable {
    val TESTS = ArrayList<ThyroCareOfferDAO>()
    val PROFILE = ArrayList<ThyroCareOfferDAO>()
    val POP = ArrayList<ThyroCareOfferDAO>()
    val OFFER = ArrayList<ThyroCareOfferDAO>()

}
