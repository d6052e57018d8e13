/*
 * Callback through which a loaded notification list is handed to its consumer.
 */
package com.zalvovel.gimbal

interface GimbalNotificationsListInterface {

    fun getNotifications(list: ArrayList<GimbalInsertModel>)

}
