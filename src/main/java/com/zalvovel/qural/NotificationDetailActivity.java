/*
 * Shows the notification detail layout and starts Appsee with the shared key; it reads no intent
 * data and loads nothing.
 */
package com.zalvovel.qural;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.appsee.Appsee;
import com.zalvovel.vo.VO;

public class NotificationDetailActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        Appsee.start(VO.APSEE_KEY);
    }
}
