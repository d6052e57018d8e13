/*
 * Hosts the healthline screen: it sets up the support toolbar and a second toolbar whose back
 * arrow closes the activity, writes the white title from a string resource, and places a
 * HealthlineFragmentNew into the content frame to provide the actual content.
 */
package com.zalvovel.healthline.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import com.appsee.Appsee
import com.zalvovel.BaseActivity
import com.zalvovel.healthline.fragments.HealthlineFragmentNew
import com.zalvovel.qural.R
import com.zalvovel.views.TextViewPlus
import com.zalvovel.vo.VO

class HealthlineActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_health_line)
        Appsee.start(VO.APSEE_KEY) //start Appsee
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar?)
        val t = findViewById<View>(R.id.toolbar_sub_id) as Toolbar?
        t?.setNavigationIcon(R.drawable.icn_left)
        val mTitle = findViewById<View>(R.id.toolbar_title_x) as TextViewPlus?
        mTitle!!.text = getString(R.string.qural_healthline)
        findViewById<TextViewPlus>(R.id.toolbar_title_x).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<Toolbar>(R.id.toolbar_sub_id).setNavigationOnClickListener { finish() }
        val fragment_topics = HealthlineFragmentNew()
        val ft = supportFragmentManager.beginTransaction()
        // replace swaps out whatever fragment already sits in content_frame_healthline, so the
        // frame holds only this one, and commit schedules the change rather than applying it at
        // once.
        ft.replace(R.id.content_frame_healthline, fragment_topics)
        ft.commit()
    }
}
