/*
 * Alarm dialog for one due medication reminder. It loads the reminder by its secondary key from
 * the shared database helper, greets the app user and plays the default alarm sound. "Taken"
 * subtracts the dose from stock, deletes this reminder's row, and either hands over to the
 * out-of-stock dialog or closes. "Snooze" raises the snooze count, passes the reminder with its
 * time moved 10 minutes later to setReminders, and closes. Both ways out tell the host
 * NotificationReceiverActivity through onDismissDialog, and the media player is released when the
 * view is destroyed.
 */
package com.zalvovel.dialogs;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.Utils.Util;
import com.zalvovel.activity.NotificationReceiverActivity;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.dao.ReminderObject;
import com.zalvovel.data_base.DataBaseHelper;
import com.zalvovel.qural.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("ValidFragment")
public class ReminderDialog extends DialogFragment implements View.OnClickListener {

    private String TAG = ReminderDialog.class.getSimpleName();
    private Context mContext;
    /**
     * Secondary ID of the reminder row. It is kept in the saved-instance bundle so a recreated
     * dialog reloads the same reminder.
     */
    private String mREMINDER_KEY;
    private Button takenBTN, snoozeBTN;
    private ReminderObject reminderObject;
    /**
     * Created in playSound during onCreateView and released in onDestroyView. Both buttons stop
     * it.
     */
    private MediaPlayer mMediaPlayer;

    public ReminderDialog() {
    }

    public ReminderDialog(Context context, String KEY) {
        mContext = context;
        mREMINDER_KEY = KEY;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mContext == null) {
            mContext = context;
        }
    }

    // Get an alarm sound. If none is set, fall back to the ringtone.
    private Uri getAlarmUri() {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (alert == null) {
            alert = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (alert == null) {
                alert = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        return alert;
    }

    // Play an alarm sound passed in as a parameter.
    private void playSound(Context context, Uri alert) {

        // Creates a new player on each call. The sound is prepared and started only when the alarm
        // stream volume is above zero, so with a muted alarm stream it stays silent.
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);

                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
        } catch (IOException e) {
            // A failure to set the source or prepare is only logged, and the dialog still shows.
            Log.i(TAG, "FAILED ALARM");
        }
    }

    private void showOutOfStockDialog(Context context, ReminderObject reminderObject) {
        // Runs only while the dialog is attached to an activity. When it is detached, nothing
        // happens and this dialog is not dismissed.
        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Removes any fragment already registered under the "dialog" tag in the same
            // transaction, so the new dialog does not stack on an old one.
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                transaction.remove(prev);
            }
            // Closes this reminder dialog. The new dialog is then shown with the pending
            // transaction, which show commits.
            dismiss();
            DialogFragment outOfStockDialog = new ReminderOutOfStockDialog(context, reminderObject);
            outOfStockDialog.show(transaction, "dialog");
            // Made non-cancellable, so the only way out is its OK button, which notifies the host.
            outOfStockDialog.setCancelable(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.reminder_layout, container, false);

        // Util._db is the shared database helper. A reminder must exist for this key, because the
        // lines below read its fields directly.
        reminderObject = Util._db.getReminderDetailsBasedSecondaryKeyID(mREMINDER_KEY);

        takenBTN = (Button) rootView.findViewById(R.id.stop_alarm_BTN);
        snoozeBTN = (Button) rootView.findViewById(R.id.snooze_alarm_BTN);

        ApplicationUser applicationUser = Util._db.getAppUser();

        takenBTN.setOnClickListener(this);
        snoozeBTN.setOnClickListener(this);
        takenBTN.setTypeface(Util.setPTSansRegularFont(mContext));
        snoozeBTN.setTypeface(Util.setPTSansRegularFont(mContext));

        TextView reminderTV = (TextView) rootView.findViewById(R.id.reminder_TV);
        reminderTV.setTypeface(Util.setPTSansRegularFont(mContext));

        // An empty FirstName selects the generic greeting. Otherwise the user's first name
        // appears, followed by the drug name in quotes.
        reminderTV.setText(applicationUser.FirstName.equalsIgnoreCase("") ? "Hello Qural user it's time to take your medicine '" + reminderObject.DrugName + ".'" : "Hello " + applicationUser.FirstName + " it's time to take your medicine '" + reminderObject.DrugName + ".'");

        // Hides snooze once the stored count is "2". Starting from "0", snoozing stores 1 and then
        // 2, so a reminder can be snoozed at most twice.
        snoozeBTN.setVisibility(reminderObject.ReminderSnoozeCount.equalsIgnoreCase("2") ? View.GONE : View.VISIBLE);
        playSound(mContext, getAlarmUri());

        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        if (view == takenBTN) {
            mMediaPlayer.stop();
            // Both quantities must be numeric text, because Double.parseDouble throws
            // NumberFormatException otherwise.
            double reminderDosageQty = Double.parseDouble(reminderObject.DosageQuantity);
            double reminderStockQty = Double.parseDouble(reminderObject.StockQuantity);

            double DosageStandardizedQty = reminderDosageQty;

            // These unit mappings change DosageStandardizedQty, which is used both for the
            // stored stock and the low-stock check below.
            if (reminderObject.DosageQuantityMeasureUnits.equalsIgnoreCase("Tablespoon")) {
                // Example: with units "Teaspoon" the dose becomes 4.93, whatever DosageQuantity
                // holds. Units not listed here keep the parsed DosageQuantity.
                DosageStandardizedQty = 14.78;
            }
            if (reminderObject.DosageQuantityMeasureUnits.equalsIgnoreCase("Teaspoon")) {
                DosageStandardizedQty = 4.93;
            }
            if (reminderObject.DosageQuantityMeasureUnits.equalsIgnoreCase("1( 0.05 ml)")) {
                DosageStandardizedQty = 0.05;
            }
            if (reminderObject.DosageQuantityMeasureUnits.equalsIgnoreCase("2( 0.10 ml)")) {
                DosageStandardizedQty = 0.10;
            }
            if (reminderObject.DosageQuantityMeasureUnits.equalsIgnoreCase("1( 0.1 ml)")) {
                DosageStandardizedQty = 0.1;
            }
            if (reminderObject.DosageQuantityMeasureUnits.equalsIgnoreCase("2( 0.2 ml)")) {
                DosageStandardizedQty = 0.2;
            }

            // Stored stock subtracts DosageStandardizedQty. Example: stock 10 and dosage 2 store
            // "8.0".
            String newStockQty = String.valueOf(reminderStockQty - DosageStandardizedQty);

            ContentValues stockValues = new ContentValues();
            stockValues.put("StockQuantity", newStockQty);
            // Writes the stock against ReminderPrimaryID. The delete on the next line targets only
            // this reminder's ReminderSecondaryID.
            Util._db.upDateRow(DataBaseHelper.TABLE_SET_REMINDER, "ReminderPrimaryID", stockValues, reminderObject.ReminderPrimaryID);

            Util._db.deleteRow(DataBaseHelper.TABLE_SET_REMINDER, "ReminderSecondaryID", reminderObject.ReminderSecondaryID);


            // Threshold of 1 after this dose. Example: stock 2.5 with a plain dose of 2 leaves
            // 0.5, so the out-of-stock dialog replaces this one. Stock 5 leaves 3, and the dialog
            // simply closes.
            if ((reminderStockQty - DosageStandardizedQty) <= 1)
                showOutOfStockDialog(mContext, reminderObject);
            else {
                // On the normal path the host is told through onDismissDialog, so mContext must be
                // a NotificationReceiverActivity.
                dismiss();
                ((NotificationReceiverActivity) mContext).onDismissDialog("");
            }
        } else if (view == snoozeBTN) {
            ContentValues reminderSnoozeCN = new ContentValues();
            Toast.makeText(mContext, "Snoozed for 10 minute's ", Toast.LENGTH_SHORT).show();
            // "0" becomes 1 and any other value becomes 2, so the stored count never goes above 2.
            reminderSnoozeCN.put("ReminderSnoozeCount", String.valueOf((reminderObject.ReminderSnoozeCount.equalsIgnoreCase("0") ? 1 : 2)));
            // Writes the new count to the existing row, found by ReminderSecondaryID.
            Util._db.upDateRow(DataBaseHelper.TABLE_SET_REMINDER, "ReminderSecondaryID", reminderSnoozeCN, reminderObject.ReminderSecondaryID);
            mMediaPlayer.stop();

            // The pattern must match how TimeSlotTime is stored, for example "09:55 PM". Because
            // it uses the default locale, the AM/PM marker follows the device language.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm aaa", Locale.getDefault());
            try {
                // Only the time of day is kept, so adding 10 minutes can wrap around: "11:55 PM"
                // becomes "12:05 AM".
                Date time = format.parse(reminderObject.TimeSlotTime);

                Calendar now = Calendar.getInstance();
                now.setTime(time);
                // Add 10 minutes to the calendar object
                now.add(Calendar.MINUTE, 10);


                reminderObject.TimeSlotTime = format.format(now.getTime());

                Log.i(TAG, "reminderObject.TimeSlotTime = " + reminderObject.TimeSlotTime);

                // Passes the shifted reminder to setReminders. On a parse error this step is
                // skipped, but the host is still notified and the dialog closes.
                Util._db.setReminders(reminderObject);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            ((NotificationReceiverActivity) mContext).onDismissDialog("");
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the key so onCreateView can reload the reminder after recreation.
            mREMINDER_KEY = savedInstanceState.getString("REMINDER_KEY");
        }
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("REMINDER_KEY", mREMINDER_KEY);
    }

    @Override
    public void onDestroyView() {
        // Releases the player and sets it to null, so a second destroy does not release it again.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroyView();
    }
}
