/*
 * Hosts the signed-in user's main screen: a navigation drawer whose entries depend on the user's
 * role, a toolbar with notification and healthline actions, a bottom bar for pharmacy ordering,
 * and one content frame that each selection replaces. onCreate picks one of four drawer arrays
 * from the stored user's RoleCode or a "from" intent extra. It then simulates a click on the first
 * drawer entry so that selectItem shows the starting screen. selectItem maps the tapped entry's
 * name to a MenuItems constant and either swaps in a fragment, following back-stack rules for the
 * dashboards, or starts another activity. Activity results, permission results and location
 * broadcasts are forwarded to the current profile, healthline or scanner screen, and static VO
 * fields carry shared state between those screens.
 */
package com.zalvovel.qural;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.google.android.gms.location.places.Place;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.zalvovel.BaseActivity;
import com.zalvovel.BaseFragment;
import com.zalvovel.Utils.Constants;
import com.zalvovel.Utils.Util;
import com.zalvovel.activity.MyQrCode;
import com.zalvovel.activity.ThyroCareAppointments;
import com.zalvovel.adapters.Drawer_listview_adapter;
import com.zalvovel.dao.ApplicationUser;
import com.zalvovel.Invite.InviteFriendsActivity;
import com.zalvovel.doctor.activities.DoctorLabFavouritesActivity;
import com.zalvovel.doctor.fragments.AppointmentsFragment;
import com.zalvovel.doctor.fragments.DoctorAboutFragment;
import com.zalvovel.doctor.fragments.DoctorChangePasswordFragment;
import com.zalvovel.doctor.fragments.DoctorDashboardFragment;
import com.zalvovel.doctor.fragments.DoctorLabOrderFragment;
import com.zalvovel.doctor.fragments.DoctorMyPharmaciesFragment;
import com.zalvovel.doctor.fragments.DoctorOtherFavouritesFragment;
import com.zalvovel.doctor.fragments.DoctorPatientChartFragment;
import com.zalvovel.doctor.fragments.DoctorQuralRewardFragment;
import com.zalvovel.doctor.fragments.DoctorReceptionistFragment;
import com.zalvovel.doctor.fragments.DoctorRecommendaDrugFragment;
import com.zalvovel.gimbal.GimbalNotificationActivity;
import com.zalvovel.healthline.fragments.HealthlineFragmentNew;
import com.zalvovel.intent_services.GetCurrentLocationService;
import com.zalvovel.intent_services.SaveZScore;
import com.zalvovel.interfaces.LocationInterface;
import com.zalvovel.labs.LabDashboardFragment;
import com.zalvovel.labs.LabSearchOrderFragment;
import com.zalvovel.labs.PendingOrdersFragment;
import com.zalvovel.labs.RecommendTestFragment;
import com.zalvovel.patient.MyDocumentsActivity;
import com.zalvovel.patient.PatientIdCardActivity;
import com.zalvovel.patient.fragments.AddRelationFragment;
import com.zalvovel.patient.fragments.AssignedDoctorListFragment;
import com.zalvovel.patient.fragments.DoctorPatientMyLabsFragment;
import com.zalvovel.patient.fragments.FitnessCalculatorFragmentNew;
import com.zalvovel.patient.fragments.MyProfileFragment;
import com.zalvovel.patient.fragments.PatientDashboard;
import com.zalvovel.patient.fragments.Patient_MyStoresFragment;
import com.zalvovel.patient.fragments.ShowFamilyMembersFragment;
import com.zalvovel.patient.pharmacyOrdering.activities.MyOrdersActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.OrderTrackingActivity;
import com.zalvovel.patient.pharmacyOrdering.activities.PharmacyOrderingActivity;
import com.zalvovel.scheduling.patient.PatientAppointmentsActivity;
import com.zalvovel.security.JWTUtils;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements LocationInterface so location screens can ask it to show a progress dialog and start
 * the tracking service; the static instance field lets other classes reach the running activity.
 */
public class MainActivity extends BaseActivity implements LocationInterface {

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Drawer entries for the current role. Their order matters because selectItem titles the
	 * toolbar with object_listitems[position - 1], since list position 0 is the header view.
	 */
	private DrawerListItems[] object_listitems;
	private String TAG = MainActivity.class.getSimpleName();
	private TextView header_username, header_spec;
	private SharedPreferences prefs;
	private ImageView profileImage;
	/**
	 * Custom title view inside the toolbar; the overridden setTitle writes here.
	 */
	private TextView toolBarTitle;
	private CharSequence mTitle;
	/**
	 * Badge text on the notifications action; it stays null until onCreateOptionsMenu binds it.
	 */
	private TextView textCartItemCount;
	/**
	 * Intent for the GetUserCurrentLocation service, kept so that stopTrackingService stops the
	 * same service it started; null until the first start.
	 */
	private Intent gps;
	private RelativeLayout initial_loader;

	private ApplicationUser applicationUser;

	private BottomNavigationView bottomNavigationView;
	/**
	 * isMedicineOrder and isPatientScheduling come from launch extras. For patients only, each is
	 * cleared after selectItem opens its screen once.
	 */
	private boolean isMedicineOrder;
	private boolean isPatientScheduling;
	/**
	 * These default to empty strings rather than null so the isEmpty checks work. appointmentID is
	 * consumed by the first doctor dashboard that is built and then reset.
	 */
	private String userID="", appointmentID="", orderID = "";
	/**
	 * Set when the request-code 2 result has already scheduled tracking, so locationRequested does
	 * not start it a second time.
	 */
	private boolean fromLocationPopup;
	private MyBroadcastReceiver latLangReceiver;
	/**
	 * Progress dialog shown while waiting for a location fix; MyBroadcastReceiver dismisses it
	 * once a fix arrives.
	 */
	private SweetAlertDialog locationDialog;

	/**
	 * Assigned in onCreate to the running activity.
	 */
	public static MainActivity instance;
	/**
	 * True only after initForPatientLogin has run. It decides which profile screen the MyProfile
	 * entry and the header image open.
	 */
	private boolean isPatientLogin;

	/**
	 * Builds the 16-entry drawer used for doctors and for any role the other builders don't match.
	 * Logout is the last entry here, while the other role drawers end with Exit.
	 */
	private void init() {
		object_listitems = new DrawerListItems[16];

		object_listitems[0] = new DrawerListItems(R.drawable.v11, "Dashboard");
		object_listitems[1] = new DrawerListItems(R.drawable.ic_health_line_blue, getString(R.string.healthline));
		object_listitems[2] = new DrawerListItems(R.drawable.v22, "Recommend a Drug");
		object_listitems[3] = new DrawerListItems(R.drawable.ww_lab_fav, "Recommend Tests");
		object_listitems[4] = new DrawerListItems(R.drawable.vmyprofile, "My Profile");
		object_listitems[5] = new DrawerListItems(R.drawable.vsignature, "My Signature");
		object_listitems[6] = new DrawerListItems(R.drawable.vmyclinics, "My Clinics");
		object_listitems[7] = new DrawerListItems(R.drawable.vreceptionist, "Receptionist");
		object_listitems[8] = new DrawerListItems(R.drawable.healthcalculater_png, getResources().getString(R.string.healthline_calculators));
		object_listitems[9] = new DrawerListItems(R.drawable.ic_qr_code, "My QR Code");
		object_listitems[10] = new DrawerListItems(R.drawable.reward_imv, getResources().getString(R.string.qural_rewards));
		object_listitems[11] = new DrawerListItems(R.drawable.vinvite, "Invite");
		object_listitems[12] = new DrawerListItems(R.drawable.vshare, "Share");
		object_listitems[13] = new DrawerListItems(R.drawable.vchangepassword, "Change Password");
		object_listitems[14] = new DrawerListItems(R.drawable.vinfo, "About");
		object_listitems[15] = new DrawerListItems(R.drawable.logout_icon, "Logout");
	}

	/**
	 * Front-office drawer with four entries. It ends with Exit, which asks for confirmation before
	 * finishing, rather than Logout.
	 */
	private void initForFrontOffice() {
		object_listitems = new DrawerListItems[4];

		object_listitems[0] = new DrawerListItems(R.drawable.v11, "Dashboard");
		object_listitems[1] = new DrawerListItems(R.drawable.vmyprofile, "My Profile");
		object_listitems[2] = new DrawerListItems(R.drawable.ic_settings_black_24dp, "Settings");
		object_listitems[3] = new DrawerListItems(R.drawable.logout_icon, "Exit");
	}

	/**
	 * Drawer for lab users: seven entries ending in Settings and Exit.
	 */
	private void initForLabLogin() {
		object_listitems = new DrawerListItems[7];

		object_listitems[0] = new DrawerListItems(R.drawable.dashboard, "Dashboard");
		object_listitems[1] = new DrawerListItems(R.drawable.ic_health_line_blue, getString(R.string.healthline));
		object_listitems[2] = new DrawerListItems(R.drawable.vmyprofile, "My Profile");

		object_listitems[3] = new DrawerListItems(R.drawable.vinfo, "About");
		object_listitems[4] = new DrawerListItems(R.drawable.ic_qr_code, "My QR Code");
		object_listitems[5] = new DrawerListItems(R.drawable.ic_settings_black_24dp, "Settings");
		object_listitems[6] = new DrawerListItems(R.drawable.logout_icon, "Exit");
	}

	/**
	 * Patient drawer. Setting isPatientLogin here is what routes MyProfile and the header image to
	 * MyProfileFragment. Healthline is the first entry, so the startup click at position 1 selects
	 * it rather than the dashboard.
	 */
	private void initForPatientLogin(){
		isPatientLogin = true;
		object_listitems = new DrawerListItems[12];
		object_listitems[0] = new DrawerListItems(R.drawable.ic_health_line_blue, getString(R.string.healthline));
		object_listitems[1] = new DrawerListItems(R.drawable.vdashboard,"Dashboard");
		object_listitems[2] = new DrawerListItems(R.drawable.ic_card, "Id Card");
		object_listitems[3] = new DrawerListItems(R.drawable.vmyprofile,"My Profile");
		object_listitems[4] = new DrawerListItems(R.drawable.worklist_pastlab,"Past Lab Orders");
		object_listitems[5] = new DrawerListItems(R.drawable.ic_reminder,"MedicationReminder");
		object_listitems[6] = new DrawerListItems(R.drawable.healthcalculater_png,getResources().getString(R.string.healthline_calculators));
		object_listitems[7] = new DrawerListItems(R.drawable.thyro_care_ic,getResources().getString(R.string.thyro_care));
	    object_listitems[8] = new DrawerListItems(R.drawable.vshare, "Share");
		object_listitems[9] = new DrawerListItems(R.drawable.vinfo, "About");
		object_listitems[10] = new DrawerListItems(R.drawable.ic_settings_black_24dp, "Settings");
		object_listitems[11] = new DrawerListItems(R.drawable.logout_icon, "Exit");
	}

	/**
	 * Wires the bottom bar. The first item swaps the content frame to PatientDashboard and keeps
	 * the bar shown; the other two launch ordering activities. Returning true for every id marks
	 * the tapped item as selected.
	 */
	private void initializeBottomnavigation() {
		final MainActivity activity = this;
		bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
		bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
			switch (item.getItemId()) {
				case R.id.action_homeDelivery: {

					FragmentManager fragmentManager =
							getSupportFragmentManager();
					FragmentTransaction transaction =
							fragmentManager.beginTransaction();
					transaction.replace(R.id.content_frame, new PatientDashboard());
					// Adding to the back stack makes this screen count among the entries that
					// onBackPressed checks.
					transaction.addToBackStack(null);
					transaction.commit();
					bottomNavigationView.setVisibility(View.VISIBLE);
					break;
				}

				case R.id.action_takeAway:
					startActivity(new Intent(activity, PharmacyOrderingActivity.class));
                    break;
                case R.id.action_pastOrders:
                    startActivity(new Intent(activity, MyOrdersActivity.class));
                    break;
            }
            return true;
        });
    }

    /**
     * Shows the unread count on the notification badge, capped at 99: a count of 150 displays 99,
     * and a count of 0 hides the badge. Does nothing until onCreateOptionsMenu has bound
     * textCartItemCount.
     */
    private void setupBadge() {
        if (textCartItemCount != null) {
            if (VO.notificationsCount == 0) {
                if (textCartItemCount.getVisibility() != View.GONE) {
                    textCartItemCount.setVisibility(View.GONE);
                }
            } else {
                textCartItemCount.setText(String.valueOf(Math.min(VO.notificationsCount, 99)));
                if (textCartItemCount.getVisibility() != View.VISIBLE) {
                    textCartItemCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Plays the shake animation resource once on the given icon.
     */
    private void shake(ImageView imageView) {
        imageView.startAnimation(AnimationUtils.
                loadAnimation(getApplicationContext(), R.anim.shake));
    }

    /**
     * Creates a new non-cancelable progress dialog on each call and stores it in locationDialog,
     * so dismissProgress can reach only the most recent one.
     */
    private void showProgress() {
        locationDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        locationDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        locationDialog.setTitle(getString(R.string.hold_on_getting_best_results));
        locationDialog.setCancelable(false);
        locationDialog.show();
    }

	/**
	 * Fades the view from invisible to opaque over 1000 ms and back, after a 20 ms offset,
	 * repeating without end.
	 */
	private void startBlinking(TextView healthlineText) {
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(1000); //You can manage the time of the blink with this parameter
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		healthlineText.startAnimation(anim);

	}

	/**
	 * Starts GetUserCurrentLocation and keeps its intent; the location comes back as broadcasts to
	 * MyBroadcastReceiver.
	 */
	private void startTrackingService() {
		gps = new Intent(this, GetUserCurrentLocation.class);
		startService(gps);
	}

	private void stopTrackingService() {
		if (gps != null) {
			stopService(gps);
		}
	}

	/**
	 * Asks the user to confirm leaving. On Yes it stores fromLogout=false in the default
	 * preferences and finishes; on No it only closes the dialog.
	 */
	public void decisionDialog() {
		final MainActivity activity = this;
		new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE).setCustomImage(R.drawable.qural_preloader)
				.setTitleText("Are you sure?").setContentText("You want to exit from the app ")
				.setConfirmText("Yes")
				.setCancelText("No")
				.setConfirmClickListener(sweetAlertDialog -> {
					sweetAlertDialog.cancel();
					// The flag is written before finish, so the next launch reads fromLogout as
					// false.
					activity.prefs.edit().putBoolean("fromLogout", false).apply();
					activity.finish();
				})
				.setCancelClickListener(SweetAlertDialog::cancel)
				.show();
	}

	/**
	 * Coordinates arrive through MyBroadcastReceiver instead, so this callback does nothing.
	 */
	@Override
	public void getLatLangs(double latitude, double longitude) {
	}

	@Override
	public void locationRequested(boolean requested) {
		if(!fromLocationPopup) {
			showProgress();
			startTrackingService();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.e("requtcode", String.valueOf(requestCode));
		if (requestCode == Crop.REQUEST_CROP) {

			// The patient check and the lab/doctor/front-office chain are separate ifs, so a
			// patient's result is handled only by this first block.
			if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_patient))) {
				try {
					if (MyProfileFragment.instance != null){
						MyProfileFragment.instance.onActivityResult(requestCode, resultCode, intent);
					} else {
						// When no profile fragment is live, a new AddRelationFragment instance
						// receives the crop result.
						new AddRelationFragment().onActivityResult(requestCode, resultCode, intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_lab))) {
				try {
					if (MyProfile_Fragment.instance != null) {
						MyProfile_Fragment.instance.onActivityResult(requestCode, resultCode, intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_doctor))) {
				// Requires MyProfile_Fragment.instance to be set when a doctor's crop result
				// arrives; the same applies to the front-office instance below.
				MyProfile_Fragment.instance.onActivityResult(requestCode, resultCode, intent);
            } else if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_front_office))) {
                MyProfile_FrontOffice_Fragment.instance.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (requestCode == 12){
            HealthlineFragmentNew.instance.onActivityResult(requestCode, resultCode, intent);
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                showProgress();
                fromLocationPopup = true;
                final MainActivity activity = this;
                new Handler().postDelayed(activity::startTrackingService, 3000);
            } else {
                finish();
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // parseActivityResult returns null when the code isn't the ZXing one. Null contents
            // means the scan was backed out of.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (result != null) {

                if (result.getContents() == null) {
                    Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject jsonObject;

                        // A payload containing the text patientObject is parsed as plain JSON.
                        // Anything else is treated as a JWT whose sub claim holds that JSON as a
                        // string.
                        if (result.getContents().contains("patientObject")) {
                            jsonObject = new JSONObject(result.getContents());
                        } else {
                            String decodedJson = JWTUtils.decoded(result.getContents()).getString("sub");
                            jsonObject = new JSONObject(decodedJson);
                        }

                        Bundle bundle = new Bundle();
                        // Each getJSONObject or getString throws JSONException when a key is
                        // missing. That lands in the catch below, which shows the invalid-QR
                        // dialog.
                        bundle.putInt("id", jsonObject.getJSONObject("patientObject").getInt("id"));
                        bundle.putString("name", jsonObject.getJSONObject("patientObject").getString("firstName") + " " +
                                jsonObject.getJSONObject("patientObject").getString("lastName"));
                        bundle.putString("username", jsonObject.getJSONObject("patientObject").getString("userName"));
                        bundle.putString("mobile", jsonObject.getJSONObject("patientObject").getString("mobileNumber"));
                        bundle.putString("email", jsonObject.getJSONObject("patientObject").getString("email"));
                        bundle.putString("picUrl", jsonObject.getJSONObject("patientObject").getString("imagePath"));
                        bundle.putString("state", jsonObject.getJSONObject("patientObject").getString("state"));
                        bundle.putString("city", jsonObject.getJSONObject("patientObject").getString("city"));
                        // The country must match VO.userCountry, ignoring case. A mismatch shows a
                        // dialog and leaves the current screen in place.
                        if (jsonObject.getJSONObject("patientObject").getString("country").equalsIgnoreCase(VO.userCountry)) {
                            Fragment qrScannerFragment = new QRScannerFragment();
                            qrScannerFragment.setArguments(bundle);

                            getSupportFragmentManager().beginTransaction().
                                    replace(R.id.content_frame, qrScannerFragment).commit();

                            // Re-applies the list's current selection; no drawer row is picked for
                            // this screen, and the title is set by hand below.
                            mDrawerList.setItemChecked(mDrawerList.getSelectedItemPosition(), true);
                            mDrawerList.setSelection(mDrawerList.getSelectedItemPosition());

                            setTitle("Patient Details");

                            mDrawerLayout.closeDrawer(mDrawerList);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setMessage("This patient does not belong to your country." +
                                            "Please try too add a patient from your country.")
                                    .setCancelable(false)
                                    .setTitle("Qural")
                                    .setIcon(R.drawable.app_icon)
                                    .setPositiveButton("OK", (dialog, id) -> {
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setMessage("Invalid QR code." +
                                        "Please try again with a valid QR code")
                                .setCancelable(false)
                                .setTitle("Qural")
                                .setPositiveButton("OK", (dialog, id) -> {
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        } else if (requestCode == 121) {
            if (resultCode == RESULT_OK) {
                String qrResult = intent.getStringExtra("qrResult");
                if (qrResult != null) {
                    try {
                        JSONObject jsonObject;

                        if (qrResult.contains("patientObject")) {
                            jsonObject = new JSONObject(qrResult);
                        } else {
                            String decodedJson = JWTUtils.decoded(qrResult).getString("sub");
                            jsonObject = new JSONObject(decodedJson);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("id", jsonObject.getJSONObject("patientObject").getInt("id"));
                        bundle.putString("name", jsonObject.getJSONObject("patientObject").getString("firstName") + " " +
                                jsonObject.getJSONObject("patientObject").getString("lastName"));
                        bundle.putString("username", jsonObject.getJSONObject("patientObject").getString("userName"));
                        bundle.putString("mobile", jsonObject.getJSONObject("patientObject").getString("mobileNumber"));
                        bundle.putString("email", jsonObject.getJSONObject("patientObject").getString("email"));
                        bundle.putString("picUrl", jsonObject.getJSONObject("patientObject").getString("imagePath"));
                        bundle.putString("state", jsonObject.getJSONObject("patientObject").getString("state"));
                        bundle.putString("city", jsonObject.getJSONObject("patientObject").getString("city"));
                        if (jsonObject.getJSONObject("patientObject").getString("country").equalsIgnoreCase(VO.userCountry)) {
                            Fragment verificationFragment = new QRScannerFragment();
                            verificationFragment.setArguments(bundle);

                            getSupportFragmentManager().beginTransaction().
                                    replace(R.id.content_frame, verificationFragment).commit();

                            mDrawerList.setItemChecked(mDrawerList.getSelectedItemPosition(), true);
                            mDrawerList.setSelection(mDrawerList.getSelectedItemPosition());

                            setTitle("Patient Details");

                            mDrawerLayout.closeDrawer(mDrawerList);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            builder.setMessage("This patient does not belong to your country." +
                                            "Please try too add a patient from your country.")
                                    .setCancelable(false)
                                    .setTitle("Qural")
                                    .setIcon(R.drawable.app_icon)
                                    .setPositiveButton("OK", (dialog, id) -> {
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setMessage("Invalid QR code." +
                                        "Please try again with a valid QR code")
                                .setCancelable(false)
                                .setTitle("Qural")
                                .setPositiveButton("OK", (dialog, id) -> {
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
                }
			}
		}
	}

	/**
	 * With more than one back-stack entry, the fragment list decides what happens. Calculator and
	 * result screens pop one entry, and the loop moves on to the next fragment. Every other case
	 * pops everything, reselects Dashboard at position 1 and stops. With one entry or none, it
	 * asks whether to exit.
	 */
	@Override
	public void onBackPressed() {

		// The drawer is closed first in every case.
		mDrawerLayout.closeDrawer(mDrawerList);

		if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			FragmentManager fm = getSupportFragmentManager();


			List<Fragment> fragList = fm.getFragments();
			if (fragList != null && fragList.size() > 0) {

				for (Fragment frag : fragList) {

					if (frag != null) {
						// Fragments are matched by fully qualified class name, so a renamed or
						// moved calculator class falls through to the pop-everything branches.
						if (frag.getClass().getName().equalsIgnoreCase("com.zalvovel.patient.fragments.BMICalculatorFragment") ||
								frag.getClass().getName().equalsIgnoreCase("com.zalvovel.patient.fragments.BMRCalculatorFragment") ||
								frag.getClass().getName().equalsIgnoreCase("com.zalvovel.patient.fragments.BFCCalculatorFragment") ||
								frag.getClass().getName().equalsIgnoreCase("com.zalvovel.patient.fragments.IdealWeightCalculatorFragment") ||
								frag.getClass().getName().equalsIgnoreCase("com.zalvovel.patient.fragments.CalorieCalculatorFragment") ||
								frag.getClass().getName().equalsIgnoreCase("com.zalvovel.patient.fragments.BMIResultFragment") ||
								frag.getClass().getName().equalsIgnoreCase("com.zalvovel.patient.fragments.BMRResultFragment") ||
								frag.getClass().getName().equalsIgnoreCase("com.zalvovel.patient.fragments.BFCResultFragment") ||
								frag.getClass().getName().equalsIgnoreCase("com.zalvovel.patient.fragments.IdealWeightResultFragment") ||
								frag.getClass().getName().equalsIgnoreCase("com.zalvovel.patient.fragments.CalorieCalculatorResultFragment")) {
							fm.popBackStack();
						}else if(frag.getClass().getName().equalsIgnoreCase("com.zalvovel.doctor.fragments.AppointmentsFragment")){

							// popBackStack is asynchronous, so getBackStackEntryCount stays the
							// same while this loop runs and one pop is queued for each entry
							// present.
							for (int i = 0; i < fm
									.getBackStackEntryCount(); ++i) {
								fm.popBackStack();
							}
							selectItem("Dashboard", false, 1, "");
							break;

						}else if(frag.getClass().getName().equalsIgnoreCase("com.zalvovel.doctor.fragments.DoctorDashboardFragment")){
							for (int i = 0; i < fm
									.getBackStackEntryCount(); ++i) {
								fm.popBackStack();
							}
							selectItem("Dashboard", false, 1, "");
							decisionDialog();
							break;
						} else {
							for (int i = 0; i < fm
									.getBackStackEntryCount(); ++i) {
								fm.popBackStack();
							}
							selectItem("Dashboard", false, 1, "");
							break;
						}

					} else {
						for (int i = 0; i < fm
								.getBackStackEntryCount(); ++i) {
							fm.popBackStack();
						}
						selectItem("Dashboard", false, 1, "");
						break;
					}

				}

			} else {

				for (int i = 0; i < fm
						.getBackStackEntryCount(); ++i) {
					fm.popBackStack();
				}

				selectItem("Dashboard", false, 1, "");
			}

		} else {
			decisionDialog();
		}
	}

	/**
	 * Setup order matters. The user record is read first because the drawer builders, header,
	 * menus and dashboards all branch on applicationUser.RoleCode. toolBarTitle is bound before
	 * the startup click reaches setTitle.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
        applicationUser = Util._db.getAppUser();
        // Without location permission it asks for it; with permission, GetCurrentLocationService
        // starts at once.
        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else {
            startService(new Intent(this, GetCurrentLocationService.class));
        }

        Intent appointmentDetails = getIntent();
        if (appointmentDetails != null) {
            if (appointmentDetails.getStringExtra("userId") != null) {
                userID = appointmentDetails.getStringExtra("userId");
            }
            // An appointmentID extra is kept for the doctor dashboard, and three keys in the named
            // preferences file are reset to empty strings.
            if (appointmentDetails.getStringExtra("appointmentID") != null) {
                appointmentID = appointmentDetails.getStringExtra("appointmentID");
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("qural_app_firebase", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("fromUser", "");
                editor.putString("appointmentID", "");
                editor.putString("userID", "");
                editor.apply();
            }
        }

		// Published before the drawer is built, so code reached from the startup click can already
		// use it.
		MainActivity.instance=MainActivity.this;

		// Reset before the drawer builders run, because only initForPatientLogin sets it back to
		// true.
		isPatientLogin = false;
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		initial_loader = (RelativeLayout) findViewById(R.id.initial_loader);
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		// Starts a fresh, empty selected-patient map and clears the favourites flag.
		VO.selected_patientIDS = new HashMap<>();
		VO.FROM_FAV = false;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Starts the Appsee session with the key held in VO.
        Appsee.start(VO.APSEE_KEY);
        initializeBottomnavigation();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.more_icon);

		toolBarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolBarTitle.setText(getString(R.string.dashboard));

		if (getIntent().getExtras() != null) {
			isMedicineOrder = getIntent().getBooleanExtra("medicineOrder", false);
			isPatientScheduling = getIntent().getBooleanExtra("isPatientScheduling", false);

			if (getIntent().getStringExtra("orderId") != null){
				orderID = getIntent().getStringExtra("orderId");
			}

			// A from extra of 2, 3 or 4 forces the front-office, patient or lab drawer whatever
			// the role; for example, from=3 with a doctor role gives the patient drawer. Without
			// such an extra the role code decides, and init() covers every other role.
			if ((getIntent().hasExtra("from") && getIntent().getExtras().getInt("from") == 2) || applicationUser.RoleCode.equalsIgnoreCase("FrontOffice_Patient_Registration")) {
				initForFrontOffice();
			} else if ((getIntent().hasExtra("from") && getIntent().getExtras().getInt("from") == 3) || applicationUser.RoleCode.equalsIgnoreCase("Patient")) {
				initForPatientLogin();
			} else if ((getIntent().hasExtra("from") && getIntent().getExtras().getInt("from") == 4) || applicationUser.RoleCode.equalsIgnoreCase("Diagnosis_Labs")) {
				initForLabLogin();
			} else
				init();
		} else {
			// The same role-based choice applies when the launch intent has no extras at all.
			if (applicationUser.RoleCode.equalsIgnoreCase("FrontOffice_Patient_Registration")) {
				initForFrontOffice();
			} else if (applicationUser.RoleCode.equalsIgnoreCase("Patient")) {
				initForPatientLogin();
			} else if (applicationUser.RoleCode.equalsIgnoreCase("Diagnosis_Labs")) {
				initForLabLogin();
			} else {
				init();
			}
		}

		// The header is inflated without a parent so it can be added to the list as its header
		// row.
		View v = getLayoutInflater().inflate(R.layout.header, null);

		Color color = new Color();
		//conver the hexcode to integer by parsecolor class and set it to view backgroud
		int headerColor = Color.parseColor("#0c6b9b");
		v.setBackgroundColor(headerColor);

		profileImage = (ImageView) v.findViewById(R.id.profile_image);

		final MainActivity activity = this;

		// Header image click: patient, lab and front-office users get their profile fragment in
		// the content frame. Any other role opens ProfileSummaryActivity and leaves fragment null.
		// The transaction sits inside a try, so a failure is only logged.
		profileImage.setOnClickListener(v1 -> {
            activity.mDrawerLayout.closeDrawer(activity.mDrawerList);

			BaseFragment fragment = null;

			if (activity.isPatientLogin){
				fragment = new MyProfileFragment();
			} else if (activity.applicationUser.RoleCode.equals(activity.getResources().getString(R.string.application_user_role_lab))) {
				fragment = new MyProfile_Fragment();
			} else if (activity.applicationUser.RoleCode.equals(activity.getResources().getString(R.string.application_user_role_front_office))) {
				fragment = new MyProfile_FrontOffice_Fragment();
			} else {
				activity.startActivity(new Intent(activity, ProfileSummaryActivity.class));
			}

			try {
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
			} catch (Exception e) {
				Log.i("Exception", "getSupportFragmentManager");
			}
		});
		// Loads the user's photo into the header as a bordered circle.
		setImage();

		header_username = (TextView) v.findViewById(R.id.Listview_header_profilename);
		// The name is shown only when VO.DISPLAY_NAME is set; the specialization text is always
		// set from VO.SPECALIST.
		if (VO.DISPLAY_NAME != null){
			header_username.setText(VO.DISPLAY_NAME);
		}
		header_spec = (TextView) v.findViewById(R.id.Listview_header_specalization);
		header_spec.setText(VO.SPECALIST);

		Typeface face_textView_specalization = Typeface.createFromAsset(getAssets(), "roboto_thin.ttf");
		header_spec.setTypeface(face_textView_specalization);

		Typeface face_textView_username = Typeface.createFromAsset(getAssets(), "roboto_regular.ttf");
		header_username.setTypeface(face_textView_username);

		// The header row shifts every item down one position, which selectItem undoes by reading
		// object_listitems[position - 1].
		mDrawerList.addHeaderView(v);
		mDrawerList.setAdapter(new Drawer_listview_adapter(getApplicationContext(), object_listitems));

		mDrawerList.setSelectionAfterHeaderView();

		try {
			mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
                // Position 0 is the header and is ignored. Other rows pass their text view's tag,
                // which must be the exact name of a MenuItems constant.
                if (position > 0) {
                    View tagView = view.findViewById(R.id.textViewName);
                    activity.selectItem(tagView.getTag().toString(), false, position, "");
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        mTitle = getTitle();

        // Drawer toggle. When the drawer opens, it hides the soft keyboard and sets the window to
        // keep it hidden.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.more_icon,
                R.string.drawer_open,
                R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed
             * state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                Util.hide_keyboard_from(MainActivity.this, mDrawerLayout);
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Simulates a click on row 1, the first entry after the header. With a header added,
        // getAdapter returns the wrapping HeaderViewListAdapter, so getView(1) yields that entry's
        // view, and its tag picks the starting screen.
        mDrawerList.performClick();
        mDrawerList.performItemClick(mDrawerList.getAdapter().getView(1, null, null), 1, 1);

        // Puts new Generic objects into the first eight slots of the shared VO.generic array and
        // marks VO data as not yet loaded.
        for (int i = 0; i <8; i++) {
            VO.generic[i] = new Generic();

        }
        VO.loaded = false;
        // A notification launch carries a bundle under Constants.INTENT_KEY. When its value under
        // that same key is the notifications name, that name is passed to selectItem with position
        // 0.
        Bundle push = getIntent().getBundleExtra(Constants.INTENT_KEY);
        if (push != null && Constants.NOTIFICATION_FRAGMENT.equals(push.getString(Constants.INTENT_KEY)))
            selectItem(Constants.NOTIFICATION_FRAGMENT, false, 0, "");
    }

	/**
	 * The action bar menu is inflated only for the four recognised roles. For any other role
	 * findItem returns null, the next call throws, and the outer catch leaves the bar without
	 * items. The notification icon shakes once and opens the notifications activity; the
	 * healthline badge blinks and opens HealthlineFragmentNew with the bottom bar hidden.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
        try {
            if (applicationUser.RoleCode.equalsIgnoreCase(getResources().getString(R.string.application_user_role_doctor)) || applicationUser.RoleCode.equalsIgnoreCase(getResources().getString(R.string.application_user_role_patient)) ||
                    applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_front_office)) || applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_lab))) {
                getMenuInflater().inflate(R.menu.homemenu, menu);
            }
            MenuItem notificationsMenu = menu.findItem(R.id.action_notifications);
            MenuItem item_healthline = menu.findItem(R.id.action_healthline);
            ImageView healthline_icon = (ImageView) menu.findItem(R.id.action_healthline).getActionView().findViewById(R.id.healthline_icon);
            TextView cart_badge_healthline = (TextView) menu.findItem(R.id.action_healthline).getActionView().findViewById(R.id.cart_badge_healthline);
            ImageView notification_img = (ImageView) menu.findItem(R.id.action_notifications).getActionView().findViewById(R.id.notification_img);
            try {
                shake(notification_img);
            } catch (Exception e) {
                Log.i("Exception", " shake(notification_img)");
            }
            final MainActivity activity = this;
            notification_img.setOnClickListener(v1 -> {
                try {
                    activity.startActivity(new Intent(activity, GimbalNotificationActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            startBlinking(cart_badge_healthline);
            healthline_icon.setOnClickListener(v1 -> {
                HealthlineFragmentNew healthlineFragment = new HealthlineFragmentNew();
                FragmentManager fragmentManager =
                        activity.getSupportFragmentManager();
                FragmentTransaction transaction =
                        fragmentManager.beginTransaction();

                transaction.replace(R.id.content_frame, healthlineFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                activity.bottomNavigationView.setVisibility(View.GONE);
            });
            // Tints the healthline item's icon white; an item with no icon is left as it is.
            tintMenuIcon(this, item_healthline);
            View actionView = MenuItemCompat.getActionView(notificationsMenu);
            // Binding the badge here is what lets setupBadge and onResume show the count.
            textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);

            setupBadge();

            // Clicks on a custom action view don't reach onOptionsItemSelected on their own, so
            // they are forwarded explicitly.
            actionView.setOnClickListener(v -> activity.onOptionsItemSelected(notificationsMenu));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
	}

  /**
   * Place selections are not handled on this screen.
   */
  @Override
  public void onGeoLocationSelect(
          Place place, String clinicName, String doctorName,
          String specialization, String deptName
  ) { }

  /**
   * Every option first hides the bottom bar. Home then rebuilds the dashboard, and tutorial opens
   * the videos. The drawer toggle gets the item last and consumes the navigation-button press.
   */
  @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		bottomNavigationView.setVisibility(View.GONE);

		if (item.getItemId() == R.id.action_home) {
			setDashboard();
		} else if (item.getItemId() == R.id.action_tutorial) {
			startActivity(new Intent(this, TutorialVideosActivity.class));
        }
        // Activate the navigation drawer toggle

        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();

    }


    /**
     * Forwards permission results to the role's profile fragment. For patients, the static
     * instance is called inside a try, so a missing instance is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_patient))) {
            try {
                MyProfileFragment.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                Log.v("Exception==>", e.toString());
            }
        } else if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_doctor))) {
            if (MyProfile_Fragment.instance != null) {
                MyProfile_Fragment.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_front_office))) {
            if (MyProfile_FrontOffice_Fragment.instance != null) {
                MyProfile_FrontOffice_Fragment.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

  /**
   * Opens the drawer once when VO.FROM_About is 2 and resets it to 0. It then refreshes the badge
   * with the same rule as setupBadge before calling super.
   */
  @SuppressLint("RtlHardcoded")
  @Override
	public void onResume() {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (VO.FROM_About == 2) {
			mDrawerLayout.openDrawer(Gravity.LEFT);
			VO.FROM_About = 0;
		}
		if (textCartItemCount != null) {
			if (VO.notificationsCount == 0) {
				if (textCartItemCount.getVisibility() != View.GONE) {
					textCartItemCount.setVisibility(View.GONE);
				}
			} else {
				textCartItemCount.setText(String.valueOf(Math.min(VO.notificationsCount, 99)));
				if (textCartItemCount.getVisibility() != View.VISIBLE) {
					textCartItemCount.setVisibility(View.VISIBLE);
				}
			}
		}

		super.onResume();
	}

	/**
	 * Registers the location receiver once. The null check pairs with onStop clearing the field,
	 * so start/stop cycles never register it twice.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (latLangReceiver == null) {
			latLangReceiver = new MyBroadcastReceiver();
			registerReceiver(latLangReceiver, new IntentFilter("yhb_user_point"));
		}
	}

	/**
	 * Unregisters the receiver and stops tracking whenever the activity stops. Each step has its
	 * own try, so a failure in the first doesn't skip the second.
	 */
	@Override
	public void onStop() {
		super.onStop();
		try {
			if (latLangReceiver != null) {
				unregisterReceiver(latLangReceiver);
				latLangReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			stopTrackingService();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Central navigation. title must be the exact name of a MenuItems constant, since valueOf
	 * throws IllegalArgumentException otherwise. flag becomes VO.FROM_FAV, and position is the
	 * list row used for the highlight and toolbar title. navigatingFrom carries a return marker
	 * such as back_to_healthline, or an appointment id. Each case either builds a fragment, which
	 * is committed after the switch, or starts an activity and leaves fragment null.
	 */
	public void selectItem(String title, boolean flag, int position, String navigatingFrom) {
		Fragment fragment = null;
		Bundle args;
		VO.FROM_FAV = flag;
		// The bottom bar is hidden for every selection; only its own first item shows it again.
		bottomNavigationView.setVisibility(View.GONE);

			switch (MenuItems.valueOf(title)) {
				case Dashboard:
					try {
						if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_patient))) {
							// Position 100 gives the patient the family-members list with
							// from=familydoctors instead of the dashboard.
							if (position != 100)  {
								fragment = new PatientDashboard();
								// SaveZScore is started on every patient dashboard build until the
								// zScore preference is true.
								if (prefs.contains("zScore") && prefs.getBoolean("zScore", false)) {
									Log.i(TAG, "data already inserted");
								} else {
									startService(new Intent(this, SaveZScore.class));
								}
							} else {
								fragment = new ShowFamilyMembersFragment();
								args = new Bundle();
								args.putString("from", "familydoctors");
								args.putString("back_to", "back_to_healthline");
								fragment.setArguments(args);
							}
						} else if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_front_office))) {
							fragment = new FrontOfficeDashBoard();
						} else if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_lab))) {
							fragment = new LabDashboardFragment();
						} else {
							fragment = new DoctorDashboardFragment();

							// The appointment id from the launch intent goes to the first doctor
							// dashboard and is then cleared, so later dashboards open without it.
							if (appointmentID != null && !appointmentID.isEmpty()) {
								Bundle bundle = new Bundle();
                                bundle.putString("appointmentID", appointmentID);
                                bundle.putString("userID", userID);
                                appointmentID = "";
                                fragment.setArguments(bundle);
                            }

                            // setArguments replaces rather than merges, so this navigate_to bundle
                            // takes the place of any appointment bundle set just above.
                            if (navigatingFrom != null && !navigatingFrom.isEmpty() && navigatingFrom.equalsIgnoreCase(VO.DOCTOR_APPOINTMENTS)) {
                                Bundle args1 = new Bundle();
                                args1.putString("navigate_to", VO.DOCTOR_APPOINTMENTS);
                                fragment.setArguments(args1);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        builder.setMessage("Your session is cleared.Your app will be re-opened.")
                                .setIcon(R.drawable.app_icon)
                                .setTitle(getResources().getString(R.string.app_name))
                                .setCancelable(false)
                                .setPositiveButton("OK", (dialog, id) -> {
                                    Intent i = getBaseContext().getPackageManager()
                                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                    assert i != null;
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                    break;

                case WorkList:
                    fragment = new WorkList_Fragment();
                    args = new Bundle();
                    args.putInt("from", 2);
                    fragment.setArguments(args);
                    break;

                case PastOrders:
                    fragment = new LabSearchOrderFragment();
                    args = new Bundle();
                    // Index 2 of VO.patientDetailsSelectedInWorkList is read as the patient id
                    // here, as in the Writeorder case.
                    args.putString("id", VO.patientDetailsSelectedInWorkList[2]);
                    args.putString("from", "doctors");
                    fragment.setArguments(args);
                    break;

                case RecommendaDrug:
                    fragment = new DoctorRecommendaDrugFragment();
                    break;
				case Writeorder:
					fragment = new DoctorLabOrderFragment();

					// Position 1 takes the patient from VO.PATIENTNAME, MOBILENO and PATIENTID.
					// Any other position reads indexes 0 to 3 of the worklist selection as name,
					// mobile, id and login id.
					if(position ==1) {
						args = new Bundle();
						args.putString("name", VO.PATIENTNAME);
						args.putString("mobileno", VO.MOBILENO);
						args.putString("id", String.valueOf(VO.PATIENTID));
						args.putString("loginId", String.valueOf(VO.PATIENTID));
					}
					else{
						args = new Bundle();
						args.putString("name", VO.patientDetailsSelectedInWorkList[0]);
						args.putString("mobileno", VO.patientDetailsSelectedInWorkList[1]);
						args.putString("id", VO.patientDetailsSelectedInWorkList[2]);
						args.putString("loginId", VO.patientDetailsSelectedInWorkList[3]);
					}
					fragment.setArguments(args);

					break;

				// Only records an Appsee event and shows a toast; no fragment is built.
				case InviteFriends:
					Appsee.addEvent(MainActivity.this.getString(R.string.appsee_click_on_invitation));
					Toast.makeText(MainActivity.this, "Coming soon", Toast.LENGTH_SHORT).show();
					mDrawerLayout.closeDrawer(mDrawerList);
					break;

				case Receptionist:
					fragment = new DoctorReceptionistFragment();
					break;

				case Appointments:
					fragment = new AppointmentsFragment();
					args = new Bundle();
					args.putInt("from", 2);
					// navigatingFrom must be non-null here. The value back_to_healthline adds a
					// back_to marker to the arguments.
					if (navigatingFrom.equalsIgnoreCase("back_to_healthline")) {
						args.putString("back_to", "back_to_healthline");
					}
					fragment.setArguments(args);
					break;

				case Patients:
					fragment = new Patient_ListFragment();
					break;

				case MyPharmacies:
					if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_patient))) {
						fragment = new Patient_MyStoresFragment();
					} else {
						fragment = new DoctorMyPharmaciesFragment();
					}
					break;

				case AddaDrug:
					fragment = new DoctorRecommendaDrugFragment();
					break;

				case Favourites:
					fragment = new DoctorOtherFavouritesFragment();
					break;

                case QuralRewards:
                    fragment = new DoctorQuralRewardFragment();
                    break;

                case MyDocuments:
                    startActivity(new Intent(getApplicationContext(), MyDocumentsActivity.class));
                    break;

                   case Tutorials:
                    startActivity(new Intent(this, TutorialVideosActivity.class));
                    break;

                // Patients get MyProfileFragment, lab users get MyProfile_Fragment with the
                // consultation fee hidden, and front office gets its own fragment. Other roles
                // open ProfileSummaryActivity.
                case MyProfile:
                    if (isPatientLogin) {
                        fragment = new MyProfileFragment();
                    } else {
                        if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_lab))) {
                            fragment = new MyProfile_Fragment();
                            args = new Bundle();
                            args.putString("hide", "HideConsultationFee");
                            fragment.setArguments(args);
                        } else if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_front_office))) {
                            fragment = new MyProfile_FrontOffice_Fragment();
                        } else {
                            startActivity(new Intent(this, ProfileSummaryActivity.class));
                            mDrawerLayout.closeDrawer(mDrawerList);
                        }
                    }

                    break;

                case MyFamily:
                    fragment = new AddRelationFragment();
                    break;

                case Invite:
                    startActivity(new Intent(getApplicationContext(), InviteFriendsActivity.class));
                    mDrawerLayout.closeDrawer(mDrawerList);
                    break;

                case MyClinics:
                    fragment = new MyClinicFragment();
                    break;

                case ChangePassword:
                    fragment = new DoctorChangePasswordFragment();
                    break;

                case Notifications:
                    startActivity(new Intent(this, NotificationsActivity.class));
                    mDrawerLayout.closeDrawer(mDrawerList);
                    break;

                case WritePrescription:
                    // A specialization of Ayurvedic, ignoring case, opens HomeFragmentNew. Others
                    // open DoctorPatientChartFragment, which also receives navigatingFrom as the
                    // appointment id.
                    if (VO.specialization.equalsIgnoreCase("Ayurvedic")) {
                        Appsee.addEvent(getString(R.string.appsee_ayurved_click_write_prescription));
                        fragment = new HomeFragmentNew();

                        args = new Bundle();
                        args.putString("from", "order");
                        args.putString("name", VO.PATIENTNAME);
                        args.putInt("id", VO.PATIENTID);
                        args.putString("number", VO.MOBILENO);
                    } else {
                        Appsee.addEvent(getResources().getString(R.string.appsee_doc_click_write_prescription));
                        fragment = new DoctorPatientChartFragment();

                        args = new Bundle();
                        args.putString("from", "order");
                        args.putString("name", VO.PATIENTNAME);
                        args.putInt("id", VO.PATIENTID);
                        args.putString("number", VO.MOBILENO);
                        args.putString("appointmentID", navigatingFrom);
                    }
                    fragment.setArguments(args);

                    // Position 100 replaces the arguments with worklist indexes 0 to 2 and adds
                    // the appointment id only for the chart fragment when navigatingFrom is
                    // non-empty. Position then becomes 2, so the highlight and title use the
                    // second drawer entry.
                    if (position == 100) {
                        Bundle args1 = new Bundle();
                        args1.putString("name", VO.patientDetailsSelectedInWorkList[0]);
                        args1.putString("mobileno", VO.patientDetailsSelectedInWorkList[1]);
                        args1.putString("id", VO.patientDetailsSelectedInWorkList[2]);

                        // Class.toString() yields the word class, a space, then the fully
                        // qualified name, which is why the literal has that form.
                        if (!navigatingFrom.isEmpty() && fragment.getClass().toString().equalsIgnoreCase("class com.zalvovel.doctor.fragments.DoctorPatientChartFragment")) {
                            args1.putString("appointmentID", navigatingFrom);
                        }

                        fragment.setArguments(args1);
                        position = 2;
                    }
                    break;

                case PastLabOrders:
                    fragment = new ShowFamilyMembersFragment();
                    args = new Bundle();
                    args.putString("from", "pastorders");
                    fragment.setArguments(args);

                    break;

                case MyPrescriptions:
                    fragment = new ShowFamilyMembersFragment();
                    break;

                case MyDoctors:
                    fragment = new AssignedDoctorListFragment();
                    break;

				case SearchOrders:
					fragment = new LabSearchOrderFragment();
					// Only the healthline route passes arguments: the current user's id with
					// from=other. Otherwise the fragment starts with none.
					if (navigatingFrom.equalsIgnoreCase("back_to_healthline")) {
						args = new Bundle();
						args.putString("back_to", "back_to_healthline");
						args.putString("id", applicationUser.QuralUserID);
						args.putString("from", "other");

						fragment.setArguments(args);
					}
					break;

				case RecommendTests:
					fragment = new RecommendTestFragment();

					break;

				case HealthCalculators:
					fragment = new FitnessCalculatorFragmentNew();
					if (navigatingFrom.equalsIgnoreCase("back_to_healthline")) {
						args = new Bundle();
						args.putString("back_to", "back_to_healthline");
						fragment.setArguments(args);
					}
					break;

                case MedicationReminder:
                    fragment = new MedicationsListFragment();
                    if (navigatingFrom.equalsIgnoreCase("back_to_healthline")) {
                        args = new Bundle();
                        args.putString("back_to", "back_to_healthline");
                        fragment.setArguments(args);
                    }
                    break;

				case Exit:
					decisionDialog();
					break;

                case Logout:
                    mDrawerLayout.closeDrawer(mDrawerList);
                    // Closes the drawer, then hands the loader view and role code to the base
                    // class logout.
                    logout(initial_loader, applicationUser.RoleCode, "", "");
                    break;

				case About:
					fragment = new DoctorAboutFragment();
					break;

                case PendingOrders:
                    fragment = new PendingOrdersFragment();
                    if (navigatingFrom.equalsIgnoreCase("back_to_healthline")) {
                        args = new Bundle();
                        args.putString("back_to", "back_to_healthline");
                        fragment.setArguments(args);
                    }
                    break;

                case MyLabs:
                    fragment = new DoctorPatientMyLabsFragment();
                    break;

                case Thyrocare:
                    mDrawerLayout.closeDrawer(mDrawerList);
                    startActivity(new Intent(this, ThyroCareAppointments.class));
                    break;

                case IdCard:
                    mDrawerLayout.closeDrawer(mDrawerList);
                    startActivity(new Intent(this, PatientIdCardActivity.class));
                    break;

                case MyQrCode:
                case MyQRCode:
                    mDrawerLayout.closeDrawer(mDrawerList);
                    startActivity(new Intent(getApplicationContext(), MyQrCode.class));
					break;

				case LabTestFavourites:
					startActivity(new Intent(this, DoctorLabFavouritesActivity.class));
					mDrawerLayout.closeDrawer(mDrawerList);
					break;

				// Copies signup_patient from the launch extras when they exist. A bundle is always
				// set, possibly empty.
				case Healthline:
					fragment = new HealthlineFragmentNew();
					Bundle signup_bundle = new Bundle();
					if (getIntent().getExtras() != null) {
						signup_bundle.putBoolean("signup_patient", getIntent().getExtras().getBoolean("signup_patient"));
					}
					fragment.setArguments(signup_bundle);
					break;

				case MySignature:
					startActivity(new Intent(getApplicationContext(), MySignatureActivity.class));
					mDrawerLayout.closeDrawer(mDrawerList);
					break;

				case Settings:
					fragment = new SettingsFragment();
					break;

				case FrontOffice:
					fragment = new DoctorReceptionistFragment();
					break;

				// Both scan entries start the ZXing scanner; its result comes back to
				// onActivityResult under IntentIntegrator.REQUEST_CODE.
				case AddbyScan:
					IntentIntegrator scanIntegratorId = new IntentIntegrator(this);
					scanIntegratorId.initiateScan();
					break;

				case ScanpatientQR:
					IntentIntegrator scanIntegrator = new IntentIntegrator(this);
					scanIntegrator.initiateScan();
					break;

				case Share:
					mDrawerLayout.closeDrawer(mDrawerList);
					try {
						final MainActivity activity = this;
						// Registers the response callback under the key Loading before the request
						// is posted with that same key. A null result falls back to the built-in
						// invitation text; otherwise the server's text is shared through a
						// chooser.
						VO.getPostJsonmap.put("Loading", response -> {
							String data;
							try {

								if (response.isNull("result")) {
									data = "Hello friend,\n" +
											"I want to let you know that I just started using Qural app on my smartphone. It is a great healthcare app that automates all interactions between doctors, patients and medical stores. Please try it out. I\u2019m sure you will really love it! \n" +
											" You can download it from here: https://app-download.example/get";
								} else {
									data = response.getString("result");
								}

								Intent sharingIntent = new Intent(Intent.ACTION_SEND);
								sharingIntent.setType("text/plain");
								sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Install Qural");
								sharingIntent.putExtra(Intent.EXTRA_TEXT, data);
								activity.startActivity(Intent.createChooser(sharingIntent, "Share via"));
							} catch (Exception e1) {
								e1.printStackTrace();

							}
						});
						// The request body holds the user's role code and the platform tag
						// ANDROID.
						JSONObject shareRequest = new JSONObject();
						shareRequest.put("roleForShare", applicationUser.RoleCode);
						shareRequest.put("requestFrom", "ANDROID");
						new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.SHARE_URL, shareRequest, "Loading");

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				default:

					break;
			}

			// Cases that started an activity or only showed a dialog leave fragment null and end
			// here with a log line.
			if (fragment == null) {
				Log.e(TAG, "Error in creating fragment");
			} else {
			try {
				FragmentTransaction ft;
				// Commit rules: the doctor dashboard clears the whole back stack and is added
				// under its class name. The fitness calculator and appointments screens are also
				// added under their class names. Everything else gets an unnamed entry, committed
				// with state loss allowed.
				if (!fragment.getClass().getName()
						.equalsIgnoreCase("com.zalvovel.doctor.fragments.DoctorDashboardFragment")) {
					if (fragment.getClass().getName()
							.equalsIgnoreCase("com.zalvovel.patient.fragments.FitnessCalculatorFragmentNew")) {
						ft = getSupportFragmentManager().beginTransaction()
								.replace(R.id.content_frame, fragment)
								.addToBackStack("com.zalvovel.patient.fragments.FitnessCalculatorFragmentNew");
						ft.commit();
					} else if (fragment.getClass().getName()
							.equalsIgnoreCase("com.zalvovel.doctor.fragments.AppointmentsFragment")) {
						ft = getSupportFragmentManager().beginTransaction()
								.replace(R.id.content_frame, fragment)
								.addToBackStack("com.zalvovel.doctor.fragments.AppointmentsFragment");
						ft.commit();
					} else {
						ft = getSupportFragmentManager().beginTransaction()
								.replace(R.id.content_frame, fragment).addToBackStack(null);
                        ft.commitAllowingStateLoss();
                    }
                } else {
                    FragmentManager fm = getSupportFragmentManager();
                    for (int i = 0; i < fm
                            .getBackStackEntryCount(); ++i) {

                        getSupportFragmentManager().popBackStack();

                    }
                    ft = getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack("com.zalvovel.doctor.fragments.DoctorDashboardFragment");

                    ft.commitAllowingStateLoss();

                }

                mDrawerList.setItemChecked(position, true);
                mDrawerList.setSelection(position);

                // The title comes from the drawer array at position - 1. Position 1 shows
                // Dashboard, and position 5 in the doctor drawer shows object_listitems[4], My
                // Profile. Position 100 is out of range, so the fixed fallback title is used.
                if ((position - 1) == 0) {
                    if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_front_office))) {

                    } else if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_patient))) {

                    }
                    setTitle("Dashboard");
                } else {
                    try {
                        setTitle(object_listitems[position - 1].name);
                    } catch (Exception ex) {
                        setTitle("Qural");
                        ex.printStackTrace();
                    }

                }

                mDrawerLayout.closeDrawer(mDrawerList);

            } catch (Exception e) {
                Log.e(TAG, "Exception = " + e.getMessage());
            }
			}

		// For patients, a launch flagged as a medicine order opens order tracking for orderID
		// once. The flag is cleared, so later selections don't reopen it.
		if (applicationUser.RoleCode != null && applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_patient)) && isMedicineOrder)
    {
      isMedicineOrder = false;
      startActivity(new Intent(this, OrderTrackingActivity.class).
      putExtra("orderId", orderID).putExtra("notifyPatient", true));
    }

    // In the same way, a scheduling launch opens the patient's appointments once.
    if (
      applicationUser.RoleCode != null &&
      applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_patient)) &&
      isPatientScheduling
    ) {
      isPatientScheduling = false;
      startActivity(new Intent(this, PatientAppointmentsActivity.class));
    }
  }

  /**
   * Makes the same role-based dashboard choice as selectItem's Dashboard case, without its
   * position 100 and navigate_to branches; used by the toolbar home action.
   */
  public void setDashboard() {
    Util.hide_keyboard_from(MainActivity.this, mDrawerList);
    Fragment fragment = null;
    if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_patient))) {
      fragment = new PatientDashboard();
      if (prefs.contains("zScore") && prefs.getBoolean("zScore", false)) {
        Log.i(TAG, "data already inserted");
      } else {
        startService(new Intent(this, SaveZScore.class));
      }
    } else if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_front_office))) {
      fragment = new FrontOfficeDashBoard();
    } else if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_lab))) {
      fragment = new LabDashboardFragment();
    } else {
      fragment = new DoctorDashboardFragment();
      if (appointmentID != null && !appointmentID.isEmpty()) {
        Bundle bundle = new Bundle();
        bundle.putString("appointmentID", appointmentID);
        bundle.putString("userID", userID);
        appointmentID = "";
        fragment.setArguments(bundle);
      }
    }

    FragmentTransaction ft;
    FragmentManager fm = getSupportFragmentManager();
    ft = getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment);

    String backStackName = null;

    // Only the doctor dashboard clears the back stack first and gets a named entry. The other
    // dashboards add an unnamed entry on top of the existing stack.
    if (fragment.getClass().getSimpleName().equalsIgnoreCase("DoctorDashboardFragment")) {
      backStackName = "DoctorDashboardFragment";
      for (int i = 0; i < fm
              .getBackStackEntryCount(); ++i) {
        getSupportFragmentManager().popBackStack();
      }
    }
    ft.addToBackStack(backStackName);

    ft.commit();

    if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_front_office))) {

    } else if (applicationUser.RoleCode.equals(getResources().getString(R.string.application_user_role_patient))) {

    }
    setTitle("Dashboard");
    mDrawerLayout.closeDrawer(mDrawerList);

  }

  /**
   * Invalidates Picasso's cached copy and skips the memory cache, so a changed photo at the same
   * URL reloads. The profile placeholder shows while loading and on error.
   */
  public void setImage() {

    String iamgeUrl = applicationUser.PhotoPath;
    try {

      Picasso.with(getApplicationContext()).invalidate(iamgeUrl);
      Picasso.with(getApplicationContext()).load(iamgeUrl).placeholder(R.drawable.profile_image).error(R.drawable.profile_image)
              .memoryPolicy(MemoryPolicy.NO_CACHE)
              .transform(new Transformation() {

                @Override
                public String key() {
                  // Fixed cache key for this transformation, which Picasso uses to tell
                  // transformed results apart.
                  return "circle";
                }

                @Override
                public Bitmap transform(Bitmap source) {
                  return transformImg(source, R.color.colorSecondaryGray2);

                }
              }).into(profileImage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

    }

    /**
     * Writes titles to the custom toolbar text view instead of the default title. toolBarTitle is
     * bound in onCreate before any title is set there.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        toolBarTitle.setText(mTitle);
    }

    /**
     * Wraps the icon with DrawableCompat so the white tint also works on older platform versions,
     * then puts the wrapped drawable back on the item.
     */
    public void tintMenuIcon(Context context, MenuItem item) {
        Drawable normalDrawable = item.getIcon();
        if(normalDrawable != null) {
            Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
            DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(R.color.white));

            item.setIcon(wrapDrawable);
        }
    }

    /**
     * Crops the centre square and draws it as a circle with a 10 px ring in the given colour.
     * Example: a 400x300 image gives size 300, offsets x=50 and y=0, and radius 150. The stroke is
     * centred on the edge, so only its inner 5 px fall inside the bitmap.
     */
    @Override
    public Bitmap transformImg(Bitmap source, int borderColorRes) {
        int width = source.getWidth();
        int height = source.getHeight();

        int size = Math.min(width, height);
        int x = (width - size) / 2;
        int y = (height - size) / 2;
        Bitmap squaredBitmap =
                Bitmap.createBitmap(
                        source, x, y, size, size
                );
        // createBitmap can return the source itself when the crop covers all of it, so the source
        // is recycled only when a new bitmap was made.
        if (squaredBitmap != source) {
            source.recycle(); // releases the memory!
        }

        Bitmap output = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setShader(new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        paint.setShader(null);

        //draw colored ring around circled bitmap
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(borderColorRes));
        paint.setStrokeWidth(10);
        canvas.drawCircle(r, r, r, paint);

        // The squared copy is no longer needed once drawn; the returned output is a separate new
        // bitmap.
        squaredBitmap.recycle();
        return output;
    }

    /**
     * Refreshes the drawer header after a profile edit. The literal DISPLAY_NAME marks an unset
     * display name, in which case the first name is shown. VO.DISPLAY_NAME must not be null here.
     */
    public void updateProfile() {
        if (!VO.DISPLAY_NAME.equals("DISPLAY_NAME"))
            header_username.setText(VO.DISPLAY_NAME);
        else
            header_username.setText(VO.FIRST_NAME);

        header_spec.setText(VO.SPECALIST);
    }

    /**
     * Receives location broadcasts from the tracking service. A fix with non-zero latitude and
     * longitude stops tracking, turns the coordinates into an address for any attached profile
     * fragment and closes the progress dialog.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Location location = null;
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("yhb_user_location_point")) {
				System.out.println("Value is:" + bundle.get("yhb_user_location_point"));
				location = bundle.getParcelable("yhb_user_location_point");
			}

			if (location != null) {
				// Both coordinates must be non-zero: latitude 0 with longitude 12 is ignored, and
				// tracking keeps running.
				if (location.getLatitude() != 0 && location.getLongitude() != 0) {

					stopTrackingService();
					String latitude = String.valueOf(location.getLatitude());
					String longitude = String.valueOf(location.getLongitude());

					Toast.makeText(context, "Got location ", Toast.LENGTH_SHORT).show();

					FragmentManager fragmentManager = getSupportFragmentManager();
					List<Fragment> fragList = fragmentManager.getFragments();
					// Every attached fragment is checked, so both profile variants are updated if
					// both are present.
					for (Fragment frag : fragList) {
						if (frag instanceof MyProfileFragment) {
							((MyProfileFragment) frag).
									setAddress(Util.getCompleteAddressString(MainActivity.this, Double.parseDouble(latitude), Double.parseDouble(longitude)));
						}
						if (frag instanceof MyProfile_Fragment) {
							((MyProfile_Fragment) frag).
									setAddress(Util.getCompleteAddressString(MainActivity.this, Double.parseDouble(latitude), Double.parseDouble(longitude)));
						}
					}
					dismissProgress();

				}

			}
		}

		/**
		 * Closes the latest locationDialog. The try covers the case where no dialog was ever
		 * created.
		 */
		private void dismissProgress() {
			try {
				if (locationDialog.isShowing()) {
					locationDialog.dismiss();
				}
			} catch (Exception e) {
				Log.i("Exception", "dismissProgress");
			}
		}

		/**
		 * Stops the same service intent as the activity's method of the same name.
		 */
		private void stopTrackingService() {
			if (gps != null) {
				stopService(gps);
			}
        }
    }
 }
