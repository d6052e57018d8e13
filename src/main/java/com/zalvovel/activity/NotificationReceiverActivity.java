/*
 * Shows a reminder dialog for the reminder named by the launching intent, but only when that
 * reminder exists in the local database and belongs to the stored app user. In every other case
 * the activity finishes at once. The shared database helper in Util._db is opened first, because
 * both lookups in onCreate depend on it. Dismissing the dialog ends the activity through
 * onDismissDialog.
 */
package com.zalvovel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.dao.ReminderObject;
import com.zalvovel.data_base.DataBaseHelper;
import com.zalvovel.dialogs.ReminderDialog;
import com.zalvovel.interfaces.DismissDialogListener;
import com.zalvovel.vo.VO;

public class NotificationReceiverActivity extends  AppCompatActivity implements DismissDialogListener{
    private String TAG =  NotificationReceiverActivity.class.getSimpleName();
    /**
     * Creates the shared helper on first use and reopens it if it has since been closed, so later
     * calls can assume Util._db is open; any exception is only logged.
     */
    public void initDB(Context applicationContext)
    {
        try
        {
            if(Util._db==null)
            {
                Util._db = new DataBaseHelper(applicationContext);

                Util._db.open();
            }
            else
            {
                if(!Util._db.isOpen())
                {
                    Util._db.open();
                }
            }
        }
        catch(Exception ex)
        {
            Log.e(TAG,"initDB Exception = "+ex.getMessage());
        }
    }
	@SuppressLint("ClickableViewAccessibility")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the reminder and user lookups further down, since both read through
        // Util._db.
        initDB(this);
        // requestWindowFeature has to be called before any content is added to the window, so it
        // comes ahead of the dialog being shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Null when the intent carries no such extra, which leads to the finish in the final else
        // branch.
        String REMINDER_KEY = getIntent().getStringExtra("reminderSecondaryKey");

        Log.i(TAG," REMINDER_KEY = "+REMINDER_KEY);
        Appsee.start(VO.APSEE_KEY);
        // The removal of any earlier "dialog" fragment is only committed by show below; on the
        // finish paths the transaction is never committed.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        if(REMINDER_KEY!=null)
        {
            ReminderObject ReminderObject = Util._db.getReminderDetailsBasedSecondaryKeyID(REMINDER_KEY);
            // A reminder whose primary ID is blank after trimming is handled the same as one that
            // was not found.
            if(ReminderObject == null || ReminderObject.ReminderPrimaryID.trim().equalsIgnoreCase(""))
            {
                finish();
            }
            else
            {
                ApplicationUser appUser = Util._db.getAppUser();
                // The owner check compares user IDs ignoring case; with no stored user the
                // reminder is never shown.
                if(appUser!=null&&appUser.QuralUserID.equalsIgnoreCase(ReminderObject.QuralUserID))
                {
                    DialogFragment newFragment = new ReminderDialog(this,REMINDER_KEY);
                    newFragment.show(ft, "dialog");
                    // Non-cancelable, so back presses and outside touches do not close the dialog.
                    newFragment.setCancelable(false);
                }
                else
                {
                    finish();
                }

            }
        }
        else
        {
            finish();
        }
    }

    /**
     * Finishes whatever title is passed, so the activity never outlives its dialog.
     */
    @Override
    public void onDismissDialog(String title) {
    	finish();
    }
}
