/*
 * Shows a list of notifications. onCreate inflates the layout, hides the action bar, sets up the
 * RecyclerView, then runs GetGimbalNotificationsTask with this activity as its
 * GimbalNotificationsListInterface callback. getNotifications then binds the list or shows the
 * empty-message text. initializeRecycler must run before the task so that the RecyclerView field
 * is already set when results arrive.
 */
package com.zalvovel.gimbal

import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.zalvovel.qural.R
import com.zalvovel.qural.SplashScreenActivity
import com.zalvovel.views.TextViewPlus
import java.util.Collections

class GimbalNotificationActivity : AppCompatActivity(), GimbalNotificationsListInterface {

    override fun getNotifications(notificationList: ArrayList<GimbalInsertModel>) {
        try {
            if (notificationList.size > 0) {
                // Reverses the caller's list in place, so [a, b, c] becomes [c, b, a] before the
                // adapter sees it.
                Collections.reverse(notificationList)
                mNotificationssRecyclerList?.visibility = View.VISIBLE
                val adapter = GimbalNotificationRecyclerAdapter(notificationList, this)
                mNotificationssRecyclerList?.adapter = adapter
            } else {
                val textNoMsg = findViewById<TextViewPlus>(R.id.textNoMsg)
                textNoMsg?.visibility = View.VISIBLE
                mNotificationssRecyclerList?.visibility = View.GONE
            }
        } catch (e: Exception) {
            val textNoMsg = findViewById<TextViewPlus>(R.id.textNoMsg)
            textNoMsg?.visibility = View.VISIBLE
        }

    }

    internal var mLayoutManager: LinearLayoutManager? = null
    var mNotificationssRecyclerList: RecyclerView? = null


    override fun onBackPressed() {
        finish()
        // When launched with the "fromGimbal" extra, the splash screen restarts in a new task that
        // replaces the current one.
        if (intent.hasExtra("fromGimbal"))
            startActivity(Intent(this, SplashScreenActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    private fun initializeRecycler() {
        mNotificationssRecyclerList = findViewById(R.id.recyclerView)
        mLayoutManager = LinearLayoutManager(this)
        mNotificationssRecyclerList?.layoutManager = mLayoutManager
        // The RecyclerView's own size does not change with its adapter's contents.
        mNotificationssRecyclerList?.setHasFixedSize(true)

    }

    public override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gimbal_notification)

        // Throws if the theme supplies no action bar.
        supportActionBar!!.hide()
        initializeRecycler()
        GetGimbalNotificationsTask(this).execute()
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                onBackPressed()
            }

        })


    }
}
