/*
 * Wraps one list of post-order responses, which starts empty and can be replaced. Unlike the other
 * holders, it is not Serializable.
 */
package com.zalvovel.dao

class OrderResponseDAO {
    var PostOrderDataResponse: ArrayList<PostOrderDataResponseDAO> = ArrayList()

}
