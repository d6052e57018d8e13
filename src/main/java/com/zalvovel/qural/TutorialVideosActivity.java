/*
 * Shows the tutorial videos web page for the stored user's role. The page address is the
 * TUTORIAL_VIDEOS_WEBVIEW base with that user's RoleCode appended. The screen starts an Appsee
 * session when it is created, and the toolbar's back icon closes it.
 */
package com.zalvovel.qural;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.URLS;

public class TutorialVideosActivity extends AppCompatActivity {
    Toolbar toolbar;
    WebView webView;
    public static  String TITLE="title";
    public static  String VIDEO_ID="videoId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials);
        toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
       toolbar.setTitle("Tutorial Videos");
        setTitle("Tutorials");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        Appsee.start(VO.APSEE_KEY);
        webView=(WebView)findViewById(R.id.webId);

        // Util._db.getAppUser() must return a user here. Its RoleCode is appended with no
        // separator and no encoding.
        String url= URLS.TUTORIAL_VIDEOS_WEBVIEW+ Util._db.getAppUser().RoleCode;
        // JavaScript is turned on for the loaded page, and the chrome client's progress callback
        // does nothing.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        webView.loadUrl(url);
    }
}
