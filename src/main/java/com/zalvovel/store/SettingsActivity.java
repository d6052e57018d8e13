package com.zalvovel.store;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvovel.BaseActivity;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;

/**
 This activity is used to display the various options in settings
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	
	LinearLayout changePwdLayout, closeLayout;

	private long mLastClickTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		changePwdLayout = (LinearLayout) findViewById(R.id.changePwdLay); 
		closeLayout = (LinearLayout) findViewById(R.id.closeLay);
		
		changePwdLayout.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
        // Taps arriving less than 1000 ms after the last accepted one are dropped. elapsedRealtime
        // is used because it only moves forward, even if the wall clock changes.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        // The time is stored only for accepted taps, so steady tapping still gets one tap through
        // per second.
        mLastClickTime = SystemClock.elapsedRealtime();
        pressedOnClick(v);
    }
	
	/**
     * Used to handle all the click actions in this activity
     * @param v view
     */
	private void pressedOnClick(View v){
		switch (v.getId()) {
		
		case R.id.changePwdLay:
			// Selects the change password item
			MainActivity.instance.selectItem("ChangePassword", false, 0, "");
			break;
			
		case R.id.closeLay:
			// Selects the logout item on click of Close Account
			MainActivity.instance.selectItem("Logout", false, 0, "");
			break;
			
		default:
			break;
		}
		
	}
	
}
