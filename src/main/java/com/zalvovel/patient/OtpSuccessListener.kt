package com.zalvovel.patient

import com.google.android.gms.tasks.OnSuccessListener

/**
 * A single shared instance is enough because it holds no state.
 */
object OtpSuccessListener : OnSuccessListener<Void> {
    override fun onSuccess(p0: Void?) {
        // Nothing to do when the SMS retriever starts.
    }
}
