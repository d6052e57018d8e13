/*
 * Shows the health line layout with a toolbar that gets a left-arrow navigation icon before it is
 * installed as the support action bar.
 */
package com.zalvovel.store.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.zalvovel.BaseActivity;
import com.zalvovel.qural.R;

public class HealthLIneActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_line);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        setSupportActionBar(toolbar);
    }
}
