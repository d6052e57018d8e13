// Stand-in for the SlideDateTimePicker library (not served by any registry here): a dialog with a
// date picker and a time picker, separated by a line in the indicator colour, that gives its
// listener the picked date and time (OK) or a cancel.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {

    private static final String TAG = "slideDateTimeDialog";

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private final int indicatorColor;

    private SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        initialDate = builder.initialDate != null ? builder.initialDate : new Date();
        indicatorColor = builder.indicatorColor;
    }

    public void show() {
        DialogFragment previous = (DialogFragment) fragmentManager.findFragmentByTag(TAG);
        if (previous != null) {
            previous.dismissAllowingStateLoss();
        }
        PickerDialog dialog = new PickerDialog();
        Bundle args = new Bundle();
        args.putLong("initialDate", initialDate.getTime());
        args.putInt("indicatorColor", indicatorColor);
        dialog.setArguments(args);
        dialog.listener = listener;
        dialog.show(fragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private int indicatorColor = Color.DKGRAY;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    public static class PickerDialog extends DialogFragment {

        SlideDateTimeListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(getArguments().getLong("initialDate"));

            final DatePicker datePicker = new DatePicker(context);
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            final TimePicker timePicker = new TimePicker(context);
            timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            View indicator = new View(context);
            indicator.setBackgroundColor(getArguments().getInt("indicatorColor"));

            // The date and time pickers are stacked in one scrolling view here. The
            // SlideDateTimePicker library instead puts them on two sliding tabs, with the
            // indicator colour marking the selected tab.
            LinearLayout pickers = new LinearLayout(context);
            pickers.setOrientation(LinearLayout.VERTICAL);
            pickers.addView(datePicker);
            pickers.addView(indicator, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Math.round(3 * context.getResources().getDisplayMetrics().density)));
            pickers.addView(timePicker);
            ScrollView content = new ScrollView(context);
            content.addView(pickers);

            return new AlertDialog.Builder(context)
                    .setView(content)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Calendar picked = Calendar.getInstance();
                            picked.clear();
                            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                            if (listener != null) {
                                listener.onDateTimeSet(picked.getTime());
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelled();
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            cancelled();
        }

        private void cancelled() {
            if (listener != null) {
                listener.onDateTimeCancel();
            }
        }
    }
}
