/*
 * Singleton click listener that cancels the clicked SweetAlert dialog; a null dialog throws.
 */
package com.zalvovel.doctor.fragments

import cn.pedant.SweetAlert.SweetAlertDialog

object ShowCancelAlertListener : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(dialog: SweetAlertDialog?) {
        dialog!!.cancel()
    }
}
