/*
 * A single shared listener that logs a failed task's exception at verbose level under the tag
 * "SHT".
 */
package com.zalvovel.patient

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

object OtpFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.v("SHT", e.toString())
    }
}
