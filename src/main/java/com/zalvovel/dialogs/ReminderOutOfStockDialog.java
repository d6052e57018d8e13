/*
 * Non-cancellable notice that ReminderDialog shows when little stock is left after a dose. It
 * shows the drug name followed by a string resource. Its OK button tells the host
 * NotificationReceiverActivity through onDismissDialog, then closes. The reminder passed in is
 * kept in the saved-instance bundle, so a recreated dialog can still show the drug name.
 */
package com.zalvovel.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvovel.Utils.Util;
import com.zalvovel.activity.NotificationReceiverActivity;
import com.zalvovel.dao.ReminderObject;
import com.zalvovel.qural.R;

@SuppressLint("ValidFragment")
public class ReminderOutOfStockDialog extends DialogFragment implements View.OnClickListener {

    private Context mContext;
    private Button okBTN;
    private ReminderObject mReminderObject;

    /**
     * Called on recreation. mReminderObject then comes from the bundle in onCreate, and mContext
     * comes from onAttach.
     */
    public ReminderOutOfStockDialog() {
    }

    @SuppressLint("ValidFragment")
    public ReminderOutOfStockDialog(Context context, ReminderObject reminderObject) {
        mContext = context;
        mReminderObject = reminderObject;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fills in the context only when the argument constructor did not.
        if (mContext == null) {
            mContext = context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.out_of_stock_reminder_layout, container, false);
        okBTN = (Button) rootView.findViewById(R.id.ok_BTN);
        okBTN.setOnClickListener(this);
        okBTN.setTypeface(Util.setPTSansRegularFont(mContext));

        TextView reminderTV = (TextView) rootView.findViewById(R.id.reminderOut_of_stock_TV);
        reminderTV.setTypeface(Util.setPTSansRegularFont(mContext));
        // Needs mReminderObject to be set, either by the constructor or from the bundle, before
        // the view is built.
        reminderTV.setText(mReminderObject.DrugName + " " + getResources().getString(R.string.reminder_alert_out_of_stock_text));

        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        if (view == okBTN) {
            ((NotificationReceiverActivity) mContext).onDismissDialog("");
            // The cast requires the dialog to be shown from a NotificationReceiverActivity.
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // This restore works because ReminderObject implements Serializable.
            mReminderObject = (ReminderObject) savedInstanceState.getSerializable("REMINDER");
        }
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("REMINDER", mReminderObject);
    }
}
