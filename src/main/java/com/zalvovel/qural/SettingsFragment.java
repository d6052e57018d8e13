/*
 * Settings screen with two entries, change password and logout. Each click passes a one-second
 * debounce and is then turned, by view id, into a MainActivity.selectItem call.
 */
package com.zalvovel.qural;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appsee.Appsee;
import com.zalvovel.BaseFragment;
import com.zalvovel.vo.VO;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    private SharedPreferences prefs;
    LinearLayout changePwdLayout;
    LinearLayout closeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.activity_settings, null);
        changePwdLayout = (LinearLayout) vi.findViewById(R.id.changePwdLay);
        closeLayout = (LinearLayout) vi.findViewById(R.id.closeLay);
        changePwdLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        Appsee.start(VO.APSEE_KEY);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return vi;
    }

    @Override
    public void onClick(View v) {
        // ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return;
        // The timestamp is updated only for accepted clicks, so the window counts from the last
        // accepted one; with clicks at 5000, 5600 and 6100 ms, the 5600 click is dropped and the
        // 6100 click passes, being 1100 ms after the 5000 click.
        mLastClickTime = SystemClock.elapsedRealtime();
        pressedOnClick(v);
    }
     /**
      * Starting at zero lets the first click through, since the boot-relative clock is already
      * well past one second.
      */
     private long mLastClickTime = 0;
    /**
     * Only the two settings entries are mapped; clicks from any other view id do nothing.
     */
    private void pressedOnClick(View v) {
        int clickedID = v.getId();
        switch (clickedID) {
            case R.id.changePwdLay:
                MainActivity.instance.selectItem("ChangePassword", false, 0, "");
                break;
            case R.id.closeLay:
                MainActivity.instance.selectItem("Logout", false, 0, "");
                break;
        }
    }


}
