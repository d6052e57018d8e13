/*
 * On any click, cancels the given dialog, which fires its cancel listener before dismissing it.
 */
package com.zalvovel.patient

import android.app.Dialog
import android.view.View

class CancelDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
