package com.zalvovel.store;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Util;
import com.zalvovel.activity.MyQrCode;
import com.zalvovel.gimbal.GimbalNotificationActivity;
import com.zalvovel.healthline.activity.HealthlineActivity;
import com.zalvovel.patient.adapters.PatientDashboardGridAdapter;
import com.zalvovel.patient.pharmacyOrdering.activities.OrderTrackingActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.PharmacyAllOrdersActivity;
import com.zalvovel.qural.ChangePassword_Activity;
import com.zalvovel.qural.R;
import com.zalvovel.store.activity.PromotionsActivity;
import com.zalvovel.vo.VO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 This activity act as home screen for store user. It displays various options available for a store user in the form of a grid view.
 */
public class StoreDashbaordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The order of these images sets grid positions 0 to 7, and onItemClick switches on those
	 * positions.
	 */
	private ArrayList<Integer> dashboardImages;
	private GridView gridView;
	// The progress dialog is displayed when important actions are performed in background
	private RelativeLayout initial_loader;
	private long mLastClickTime = 0;
	// Dialog is used for user interaction dialogs
	private Dialog dialog;
	// SharedPreference is used to fetch/save data to be retained across the app
	private SharedPreferences prefs;
	private String orderId = "";
	private boolean isMedicineOrder;
	@SuppressLint("CommitPrefEdits")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_store_dashboard);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Toolbar toolbar = findViewById(R.id.toolbar);

		initial_loader = findViewById(R.id.initial_loader);
		setSupportActionBar(toolbar);
		TextView mtitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		mtitle.setText(getResources().getString(R.string.dashboard));
		
		// Appsee initializations
        Appsee.start(VO.APSEE_KEY);
		
		gridView = (GridView) findViewById(R.id.gridview);
		
		// checks whether the screen was opened for a medicine order

		if(getIntent().getExtras()!=null){
			// If extras exist but have no "orderId", getStringExtra gives null, not the ""
			// default.
			isMedicineOrder  = getIntent().getBooleanExtra("medicineOrder",false);
			orderId = getIntent().getStringExtra("orderId");
		}
		// All the options in the store dashboard
		Integer[] d_images = new Integer[] { R.drawable.view_orders_imv, R.drawable.layer_992,
				R.drawable.my_offers_imv, R.drawable.my_profile_pharma_imv, R.drawable.my_qr_pharma_imv,
				R.drawable.change_password_imv, R.drawable.share_imv, R.drawable.healthline_imv };
		
		// Reordering d_images changes which screen each tile opens, because the click switch is
		// keyed by position alone.
		dashboardImages = new ArrayList<>(Arrays.asList(d_images));

		// This must run after the images list and the intent extras are set. It builds the adapter
		// from the list and may open order tracking at once.
		setPharmacyDashboard();
		
	}

	/**
	 * inflates the menu and implements onclick method for that.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.store_menu, menu);
		ImageView healthlineImageView = (ImageView) menu.findItem(R.id.action_healthline).getActionView()
				.findViewById(R.id.healthline_image);
		TextView badgeTxtView = (TextView) menu.findItem(R.id.action_healthline).getActionView()
				.findViewById(R.id.cart_badge_healthline);
		ImageView notification_imageView = (ImageView) menu.findItem(R.id.action_notifications).getActionView()
				.findViewById(R.id.notification_img);
		// The shake plays once each time the menu is created. The badge blink below repeats until
		// the view is gone.
		shake(notification_imageView);


		notification_imageView.setOnClickListener(v -> {
			try {
				Intent notificationsListIntent = new Intent(StoreDashbaordActivity.this, GimbalNotificationActivity.class);
				startActivity(notificationsListIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});

		startBlinking(badgeTxtView);

		healthlineImageView.setOnClickListener(event -> {
				Intent healthlineActivityIntent = new Intent(StoreDashbaordActivity.this, HealthlineActivity.class);
				startActivity(healthlineActivityIntent);
		});

		return true;
	}

	/**
	 * logs out the user on click of exit
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_exit:
			// Logout is passed the current user's role code with "ph" and an empty last argument.
			logout(initial_loader, Util._db.getAppUser().RoleCode, "ph", "");
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onBackPressed() {
		// Back never closes the screen directly. The confirmation dialog decides.
		decisionDialog();
	}

	/**
	 * Ignores clicks that come within a second of the previous one
	 * @param view is the view clicked on
	 */
	@Override
	public void onClick(View view) {
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Displays a dialog with options to be selected
	 * It can be used to inform the user or navigate to different activities
	 * @param drawable is the image to be displayed
	 * @param msg1 first part of text to be displayed
	 * @param msg is the text to be displayed
	 */
	private void displayUserInteractionDialog(Drawable drawable, String msg1, String msg)
	{

		// Each call builds a new Dialog and overwrites the field, so only the latest dialog is
		// held.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.user_interaction_dialog);
		// The window background is transparent, so only the layout's own drawing shows over the
		// full-screen window set below.
		dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.transparent_color));
		dialog.setCancelable(true);

		RelativeLayout userIntLyt =(RelativeLayout)dialog. findViewById(R.id.userLyt);
		// The dialog box is closed on click of OK
		TextView okBtn =(TextView)dialog. findViewById(R.id.btnOK);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.image_role);
		imageView.setImageDrawable(drawable);

		okBtn.setOnClickListener(v -> {
			// OK closes the dialog and opens the prescriptions screen, the same as later taps on
			// tile 1.
			dialog.cancel();
			Intent intent=new Intent(getApplicationContext(),
					Store_ViewPrescription_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
		});

		// Tapping the layout closes the dialog without opening any screen.
		userIntLyt.setOnClickListener(view -> dialog.cancel());

		// Outside touches are ignored. The back key can still close the dialog because it is
		// cancelable.
		dialog.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		Window dialwindow = dialog. getWindow();
		dialwindow.setGravity(Gravity.CENTER);
		// The current attributes are copied first so the other window settings are kept. Only
		// width and height are then set to fill the screen.
		wmlp.copyFrom(dialwindow.getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialwindow.setAttributes(wmlp);
		dialog.show();
	}

	/**
	 * Displays an adapter with all the various options and builds the UI
	 */
	private void setPharmacyDashboard() {
		// The try covers only the grid setup. The medicine-order redirect below runs even if this
		// throws.
		try {
			// count is passed empty to the adapter
			HashMap<Integer, Integer> count =new HashMap<Integer, Integer>();

			PatientDashboardGridAdapter dashboardAdapter = new PatientDashboardGridAdapter(this, dashboardImages,count);
			gridView.setAdapter(dashboardAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// Position matches the index in dashboardImages.
					switch (position) {

						case 0:
							// Displays the screen with all the orders for the store user
							Intent ordersOnlineIntent = new Intent(StoreDashbaordActivity.this,
									PharmacyAllOrdersActivity.class);
							startActivity(ordersOnlineIntent);
							break;

						case 1:

							// Displays the prescriptions; a helper dialog is shown the first time
							if(!prefs.getBoolean("VIEW_DISPLAY",false)){
								// commit writes the flag before the dialog opens, so the helper
								// dialog is shown only on the first tap ever. Later taps go
								// straight to the screen.
								prefs.edit().putBoolean("VIEW_DISPLAY",true).commit();
								displayUserInteractionDialog(StoreDashbaordActivity.this.getResources().getDrawable(R.drawable.prescriptionassist__),
										StoreDashbaordActivity.this.getString(R.string.view_prescription_helper_text),"");

							} else {
								Intent intent = new Intent(getApplicationContext(),
										Store_ViewPrescription_Activity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
							}

							break;

						case 2:
							// Used to display the various promotions/offers added by the store
							Intent promotionsIntent = new Intent(StoreDashbaordActivity.this,
									PromotionsActivity.class);
							startActivity(promotionsIntent);
							break;

						case 3:
							// Used to display the store profile
							Intent storeProfile = new Intent(StoreDashbaordActivity.this, StoreProfileActivity.class);
							startActivity(storeProfile);
							break;

						case 4:
							// Displays the QR code of the user
							Intent my_qr = new Intent(StoreDashbaordActivity.this, MyQrCode.class);
							startActivity(my_qr);
							break;

						case 5:
							// Used to trigger change password screen
							Intent pwnIntent = new Intent(StoreDashbaordActivity.this, ChangePassword_Activity.class);
							startActivity(pwnIntent);
							break;

						case 6:
							// This is a plain-text share sent through the system chooser, so the
							// user picks the target app.
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Install Qural");
							String shareBody = "Hey there!,\n" +
									"I want to let you know that I just started using Qural app on my smartphone." +
									" It is a great healthcare app that automates all interactions between doctors, patients and medical stores." +
									" Please try it out. I\u2019m sure you will really love it! \n " +
									"You can download it from here: https://goo.gl/q1c1FO";
							shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
							startActivity(Intent.createChooser(shareIntent, "Share via"));
							break;
						// This is the last case, so the missing break has no effect.
						case 7:
							Intent healthLineIntent = new Intent(StoreDashbaordActivity.this,HealthlineActivity.class);
							startActivity(healthLineIntent);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		// For a medicine order, order tracking is opened on top of the dashboard, and back returns
		// here.
		if(isMedicineOrder){
			startActivity(new Intent(this, OrderTrackingActivity.class).putExtra("orderId", orderId).
					putExtra("fromNotification",true));
		}

	}

	/**
	 * starts the shake animation on the given image
	 * @param imageView
	 */
	private void shake(ImageView imageView) {
		Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
		imageView.startAnimation(shake);
	}

	/**
	 * makes the given text view blink
	 * @param blinkbtn takes TextView to blink
	 */
	private void startBlinking(TextView blinkbtn) {
		// Alpha runs 0 to 1 in 1500 ms, then reverses, forever. One full fade out and in takes 3
		// s.
		final Animation animation = new AlphaAnimation(0.0f, 1);
		// Change alpha from invisible to fully visible
		animation.setDuration(1500); // duration - one and a half seconds
		animation.setStartOffset(20);
		animation.setRepeatMode(Animation.REVERSE);
		// Reverse animation at the end so the
		// button will
		// fade back in
		animation.setRepeatCount(Animation.INFINITE);
		blinkbtn.startAnimation(animation);
	}

	/**
	 * Decision dialog is shown to confirm close app. Any one of the action can be selected
	 */
	public void decisionDialog() {
		new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
				.setCustomImage(R.drawable.qural_preloader)
				.setTitleText("Are you sure?")
				.setContentText("You want to exit from the app ")
				.setConfirmText("Yes")
				.setCancelText("No")
				.setConfirmClickListener(sweetAlertDialog -> {
					// Exiting here sets "fromLogout" to false, then finishes only this activity.
					prefs.edit().putBoolean("fromLogout", false).apply();
					finish();
				})
				.setCancelClickListener(sweetAlertDialog -> sweetAlertDialog.cancel())
				.show();
	}


}
