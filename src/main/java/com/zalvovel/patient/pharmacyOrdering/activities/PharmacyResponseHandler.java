/*
 * Turns the order reply text posted by sendHandlerMessage into UI feedback on the handler's
 * thread. handleMessage first stops the loader, then stops if the activity is finishing. JSON with
 * statusCode 1000 shows the server message and moves to order tracking, other JSON shows the
 * message as a warning, and non-JSON text is shown as it is.
 */
package com.zalvovel.patient.pharmacyOrdering.activities;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;

import org.json.JSONException;
import org.json.JSONObject;

class PharmacyResponseHandler extends Handler {

    private final PharmacyOrderingActivity activity;

    PharmacyResponseHandler(PharmacyOrderingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The text is read under the response key that sendHandlerMessage writes.
        String response = msg.getData().getString("response");
        try {
            activity.initial_loader.setVisibility(View.GONE);
            activity.shimmer.stopShimmerAnimation();
            // The loader is hidden before this check, so it stops even when no dialog should be
            // shown on a finishing activity.
            if (activity.isFinishing()) return;
            if(Util.isJSONValid(response))
            {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.getInt("statusCode") == 1000){
                    Appsee.addEvent(activity.getString(R.string.medicine_ordered_successfully));
                    SweetAlertDialog sweetAlertDialog =new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE); // Success
                    sweetAlertDialog.setTitleText(jsonObject.getString("message"));
                    sweetAlertDialog.setConfirmText("OK");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmClickListener(dialog -> {
                        sweetAlertDialog.cancel();
                        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing tracking
                        // screen in the task; this wizard then finishes, so back does not return
                        // to a placed order.
                        activity.startActivity(new Intent(activity, OrderTrackingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        activity.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                        activity.finish();
                    });
                    sweetAlertDialog.show();
                } else
                    Util.displayDialog(activity, jsonObject.getString("message"), SweetAlertDialog.WARNING_TYPE);
            }
            else
                Util.displayDialog(activity, response, SweetAlertDialog.WARNING_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
