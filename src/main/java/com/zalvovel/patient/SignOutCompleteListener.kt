/*
 * Receives the completion of a task with no result value and takes no action on it.
 */
package com.zalvovel.patient

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class SignOutCompleteListener : OnCompleteListener<Void> {
    override fun onComplete(p0: Task<Void>) {
    }
}
