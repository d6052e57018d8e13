/*
 * Shows one document picked by the "title" intent extra, which is also shown in a custom title
 * bar. For "QR Code" or "Doctor Signature" the image at the "url" extra is loaded into an
 * ImageView by Picasso and the WebView is hidden. Any other title loads a bundled HTML asset into
 * the WebView with JavaScript enabled.
 */
package com.zalvovel.qural;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.vo.VO;
import com.squareup.picasso.Picasso;

public class LicenseAgreementActivity extends Activity {

	String url;
	TextProgressBar progressBar;
	ImageView imageView;
	public void back_onclick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView, or the platform throws.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.activity_license_agreement);
			url=getIntent().getExtras().getString("url");
			// The custom title layout is applied only after the content view is set, which lets
			// the search_title_name lookup below find it.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title_search);

			((TextView) findViewById(R.id.search_title_name)).setText(getIntent().getExtras().getString("title"));

		final WebView webView = (WebView) findViewById(R.id.webview);


		Appsee.start(VO.APSEE_KEY);

		// These two titles are matched exactly, including case, while the asset titles below are
		// matched with equalsIgnoreCase.
		if (getIntent().getExtras().getString("title").equals("QR Code")){
			imageView = (ImageView) findViewById(R.id.imageview);
			imageView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			Picasso.with(getApplicationContext()).load(url).into(imageView);
		}else if (getIntent().getExtras().getString("title").equals("Doctor Signature")){
			imageView= (ImageView) findViewById(R.id.imageview);
			imageView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			Picasso.with(getApplicationContext()).load(url).into(imageView);
		}else {
			// The progress bar starts at 0 on a scale of 0 to 100.
			progressBar = (TextProgressBar) findViewById(R.id.progressbar_ID);
			progressBar.setProgress(0);
			progressBar.setMax(100);


			webView.getSettings().setJavaScriptEnabled(true);
			// A title that matches none of the three names leaves the WebView with no page loaded.
			if (getIntent().getExtras().getString("title").equalsIgnoreCase("License agreement")) {
				webView.loadUrl("file:///android_asset/userLicenceAgreement.html");

			} else if (getIntent().getExtras().getString("title").equalsIgnoreCase("Privacy policy")) {
				webView.loadUrl("file:///android_asset/privacy_policy.html");

			} else if (getIntent().getExtras().getString("title").equalsIgnoreCase("Terms and conditions")) {
				webView.loadUrl("file:///android_asset/userLicenceAgreement.html");

			}
		}
	}
}
