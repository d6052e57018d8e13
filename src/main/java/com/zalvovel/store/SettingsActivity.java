package com.zalvovel.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Util;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.qural.ChangePassword_Activity;
import com.zalvovel.qural.LoginActivity;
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
		// MainActivity runs for every signed-in user but a pharmacy user, and shows the item once
		// this screen closes; with nobody signed in both items lead to the sign-in screen.
		ApplicationUser user = Util._db.getAppUser();
		boolean signedIn = !user.QuralUserID.isEmpty();
		boolean inMain = signedIn && MainActivity.instance != null && !"ClinicPharmacist".equals(user.RoleCode);
		switch (v.getId()) {
		
		case R.id.changePwdLay:
			// Selects the change password item, or opens the store's change password screen
			if (inMain) {
				MainActivity.instance.selectItem("ChangePassword", false, 0, "");
				finish();
			}
			else startActivity(new Intent(this, signedIn ? ChangePassword_Activity.class : LoginActivity.class));
			break;
			
		case R.id.closeLay:
			// Selects the logout item on click of Close Account, or signs out as the store's exit does
			if (inMain) {
				MainActivity.instance.selectItem("Logout", false, 0, "");
				finish();
			}
			else if (signedIn) logout((RelativeLayout) findViewById(R.id.initial_loader), user.RoleCode, "ph", "");
			else startActivity(new Intent(this, LoginActivity.class));
			break;
			
		default:
			break;
		}
		
	}
	
}
