/*
 * Holds one page of a paged response as Gson reads it from JSON: a status code and message, the
 * page and record totals, and the posts, each parsed into a HealthLineSIngleRecord.
 */
package com.zalvovel.healthline.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HealthLineRecordsList {

    @SerializedName("MESSAGE")
    @Expose
    private var mESSAGE:String?=null

    @SerializedName("STATUS")
    @Expose
    var sTATUS:Int?=null

    @SerializedName("NO_OF_PAGES")
    @Expose
    var nOOFPAGES:Int?=null

    @SerializedName("TOTAL_NO_OF_RECORDS")
    @Expose
    var tOTALNOOFRECORDS:Int?=null

    /**
     * Stays null rather than empty when the JSON has no records key, so callers of getRecords must
     * check for null.
     */
    @SerializedName("records")
    @Expose
    private var records:List<HealthLineSIngleRecord>?=null

    fun getMESSAGE(): String? {
        return mESSAGE
    }

    fun setMESSAGE(mESSAGE: String) {
        this.mESSAGE = mESSAGE
    }

    fun getRecords(): List<HealthLineSIngleRecord>? {
        return records
    }

    fun setRecords(records: List<HealthLineSIngleRecord>) {
        this.records = records
    }

}
