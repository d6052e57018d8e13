/*
 * Holds two read-only empty strings and, unlike its neighbours, is not Serializable.
 */
package com.zalvovel.dao

class QrCodeObject {
    val barCodePath = ""
    val statusCode = ""
}
