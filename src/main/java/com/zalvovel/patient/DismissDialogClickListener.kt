/*
 * On any click, dismisses the given dialog without running its cancel listener.
 */
package com.zalvovel.patient

import android.app.Dialog
import android.view.View

class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
