package com.zalvovel.healthline.activity

import android.os.Bundle
import com.zalvovel.BaseActivity
import com.zalvovel.healthline.fragments.CustomYoutubeFragment

/**
 * Full-screen player for the "VIDEO_URL" it is started with, shown by CustomYoutubeFragment.
 */
class YoutubePlayerActivtiy : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        if (savedInstanceState == null) {
            val bundle = Bundle()
            bundle.putString("VIDEO_URL", intent.getStringExtra("VIDEO_URL"))
            val playerFragment = CustomYoutubeFragment()
            playerFragment.arguments = bundle
            supportFragmentManager.beginTransaction().replace(android.R.id.content, playerFragment).commit()
        }
    }
}
