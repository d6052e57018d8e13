/*
 * Shows the signed-in user's profile summary and also runs a one-shot device location lookup for
 * the profile edit screen. On every resume, getProfile registers a response callback and posts the
 * user id. The callback fills the name, email, completion bar, circular photo and six section
 * strings, which the list's click handler later forwards to MyProfileAdditionalInfoActivity. The
 * edit icon opens an edit fragment in an overlay frame that backPressed pops again. Location
 * lookup starts a service and shows a blocking dialog; MyBroadcastReceiver, registered between
 * onStart and onStop, takes the first non-zero fix, saves it and passes the resolved address to
 * the edit fragment.
 */
package com.zalvovel.qural;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.appsee.Appsee;
import com.google.android.gms.location.places.Place;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.interfaces.LocationInterface;
import com.zalvovel.patient.fragments.MyProfileFragment;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.MemoryPolicy;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ProfileSummaryActivity extends AppCompatActivity implements
        LocationInterface {

    private TextView nameTV;
    private TextView emailTV;

    private TextView progressTV;
    private RoundCornerProgressBar progress1;
    private ImageView profilePicIMV;
    private FrameLayout frameLayout;
    /**
     * The six section strings stay null until the first profile response arrives, and getProfile
     * rewrites them on each reload.
     */
    public String academiesString;
    public String servicesString;
    public String awardsString;
    public String workString;
    public String membershipString;
    public String registrationString;
    /**
     * web and imageId are parallel arrays, so row i shows web[i] with icon imageId[i], and the
     * click switch in onCreate assumes this same order for positions 0 to 5.
     */
    private String[] web = {
            "Academic information",
            "Services information",
            "Awards & recognitions",
            "Work experience",
            "Memberships",
            "Registration information"
    };
    private Integer[] imageId = {
            R.drawable.academic,
            R.drawable.services,
            R.drawable.awards,
            R.drawable.steth,
            R.drawable.memberships,
            R.drawable.registrations
    };
    /**
     * Set to true once request 2 returns RESULT_OK, after which locationRequested no longer starts
     * its own tracking run.
     */
    private boolean fromLocationPopup;
    /**
     * Holds the last service intent so stopTrackingService can stop it; it is null until
     * startTrackingService first runs.
     */
    private Intent gps;
    /**
     * Non-null only between onStart and onStop, so the delayed runnable in onActivityResult uses
     * it to tell whether the screen is still started.
     */
    private MyBroadcastReceiver latLangReceiver;
    /**
     * Recreated by each showProgress call; onStart treats a still-showing dialog as an unfinished
     * location lookup and restarts the service.
     */
    SweetAlertDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_summary);


        nameTV = (TextView) findViewById(R.id.nameTV);
        emailTV = (TextView) findViewById(R.id.emailTV);

        progressTV = (TextView) findViewById(R.id.progressTV);
        Appsee.start(VO.APSEE_KEY);

        profilePicIMV = (ImageView) findViewById(R.id.summaryIMG);
        frameLayout = (FrameLayout) findViewById(R.id.content_frame_profile);
        ImageView editIMG = (ImageView) findViewById(R.id.editIMG);
        // Makes the overlay frame visible, then replaces its content with the edit fragment on the
        // back stack, so backPressed can pop it and hide the frame again; commitAllowingStateLoss
        // lets the commit go through even after state has been saved.
        editIMG.setOnClickListener(v -> {
                frameLayout.setVisibility(View.VISIBLE);
                Fragment profileFragment = new MyProfile_Fragment();
                android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(
                        R.id.content_frame_profile,
                        profileFragment).addToBackStack(null).commitAllowingStateLoss();
        });
        progress1 = (RoundCornerProgressBar) findViewById(R.id.progress_1);
        progress1.setProgressColor(Color.parseColor("#00CDFF"));
        progress1.setProgressBackgroundColor(Color.parseColor("#ffffff"));
        // A maximum of 100 matches the percentage read from progressProfile in getProfile.
        progress1.setMax(100);
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);

        final TextView tvToolbar = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        tvToolbar.setText(getResources().getString(R.string.my_profile));
        // The toolbar arrow goes through the same backPressed path as the hardware back key, so an
        // open edit fragment is closed first.
        toolbar.setNavigationOnClickListener(v -> backPressed());

        final CustomList adapter = new CustomList(ProfileSummaryActivity.this, web, imageId);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        // Each row passes its title as screenName and its section string as dataString. For
        // example, tapping position 2 sends "Awards & recognitions" with awardsString. Case 5
        // sends and returns on its own, and any other position returns without starting anything.
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Carries a null value if the row is tapped before the first profile response has
            // filled the section strings.
            String dataString ;

            Intent intent = new Intent(ProfileSummaryActivity.this,MyProfileAdditionalInfoActivity.class);
                 switch (position){
                     case 0:
                         intent.putExtra("screenName",web[position]);
                         dataString = academiesString;
                         break;
                     case 1:
                         intent.putExtra("screenName",web[position]);
                         dataString = servicesString;
                         break;
                     case 2:
                         intent.putExtra("screenName",web[position]);
                         dataString = awardsString;
                         break;
                     case 3:
                         intent.putExtra("screenName",web[position]);
                         dataString = workString;
                         break;
                     case 4:
                         intent.putExtra("screenName",web[position]);
                         dataString = membershipString;
                         break;
                     case 5:
                         intent.putExtra("screenName",web[position]);
                         dataString = registrationString;

                         intent.putExtra("dataString",dataString);
                         startActivity(intent);
                         return;
                     default:
                         return;

                 }
                intent.putExtra("dataString",dataString);
                startActivity(intent);
        });
    }

    @Override
    public void onGeoLocationSelect(Place place, String address, String locality, String state, String country) {
    }

    /**
     * @param grantResults : 0=granted, -1= denied
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Forwards the permission result to the profile fragment that matches the user's RoleCode
        // ("Patient", "Doctor" or the front-office code) through that fragment's static instance
        // field; any other role gets only the superclass call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(Util._db.getAppUser().RoleCode.equals("Patient")) {
            MyProfileFragment.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else if(Util._db.getAppUser().RoleCode.equals("Doctor")) {
            MyProfile_Fragment.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else if(Util._db.getAppUser().RoleCode.equals(VO.frontoffice)){
            MyProfile_FrontOffice_Fragment.instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 2 starts tracking: it shows the progress dialog and starts
        // the service 3000 ms later, or in onStart if the screen was left meanwhile. Any other
        // result for 2 closes the activity. fromLocationPopup is set first so a later
        // locationRequested does not start a second tracking run.
        switch(requestCode) {
            case 2:
                if (resultCode == RESULT_OK){
                    showProgress();
                    fromLocationPopup=true;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (latLangReceiver != null)
                                startTrackingService();
                        }
                    }, 3000);
                }
                else
                    this.finish();
                break;
        }
        // Checked apart from the switch above, so crop results always reach the edit fragment's
        // instance, whatever their result code.
        if(requestCode == Crop.REQUEST_CROP)
            MyProfile_Fragment.instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void locationRequested(boolean needLocationDiaInd) {
        // Starts the dialog and the service at once, unless the OK path for request 2 has already
        // taken over the lookup.
        if (!fromLocationPopup) {
            showProgress();
            startTrackingService();
        }
    }

    /**
     * Coordinates reach this screen through MyBroadcastReceiver instead, so this callback does
     * nothing.
     */
    @Override
    public void getLatLangs(double dLatitude, double dLongitude) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("TAG","RESUMED");
        // Reloading on every resume lets edits made on other screens, such as
        // MyProfileAdditionalInfoActivity, show up when the user returns.
        getProfile();
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }
    public void backPressed() {
        // Any back-stack entry means the edit overlay is open, so it is closed in place of the
        // activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The pop is immediate, so the fragment is already gone when the frame is hidden and
            // the profile is fetched again.
            getSupportFragmentManager().popBackStackImmediate();
            frameLayout.setVisibility(View.GONE);
            // getCurrentFocus can return null when no view has focus; the catch absorbs that
            // exception so the back press still finishes.
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.RESULT_UNCHANGED_SHOWN);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fetches the profile again so changes saved in the edit fragment appear in the
            // summary.
            getProfile();
        } else {
            finish();
            // Reverse slide animations run for leaving this screen.
            overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        try {
            // Registers only when no receiver is held, so one receiver listens for the
            // "yhb_user_point" action; onStop undoes this.
            if (latLangReceiver == null) {
                latLangReceiver = new MyBroadcastReceiver();
                registerReceiver(latLangReceiver, new IntentFilter("yhb_user_point"));
            }
            // A dialog still showing means onStop stopped the service before any fix arrived, so
            // the lookup is resumed here.
            if (progressDialog != null && progressDialog.isShowing()) {
                startTrackingService();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        try {
            // Setting the field back to null stops the delayed runnable from onActivityResult from
            // starting the service while the screen is stopped.
            if (latLangReceiver != null) {
                unregisterReceiver(latLangReceiver);
                latLangReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Stops the service every time the screen leaves the foreground; when it was never
            // started, gps is null and nothing happens.
            stopTrackingService();

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Stores the response callback in VO.getPostJsonmap under the myprofile string before posting,
     * and passes the same string as the key to getPostResponse_WithAsyn, so both keys must match
     * for the response to reach this callback.
     */
    private void getProfile() {
        HttpPostConnection hpc = new HttpPostConnection();
        VO.getPostJsonmap.put(getString(R.string.myprofile), response -> {
            try {
            VO.PROFILE_PIC = response.getString("profilePicString");
            // The literal text "null" from the server is shown as an empty field.
            nameTV.setText(response.getString("firstName").equals("null") ? "" : response.getString("firstName"));
            emailTV.setText(response.getString("email").equals("null") ? "" : response.getString("email"));

            // isNull covers both a missing key and a JSON null, so after a load every absent
            // section is sent to the detail screen as "" rather than null.
            academiesString =
                    response.isNull("doctorEducationInformations") ? "" : response.getString("doctorEducationInformations");
            servicesString =
                    response.isNull("doctorServicesInformations") ? "" : response.getString("doctorServicesInformations");
            awardsString =
                    response.isNull("doctorAwardsAndRecognitionInformations") ? "" : response.getString("doctorAwardsAndRecognitionInformations");
            workString =
                    response.isNull("doctorExperienceInformations") ? "" : response.getString("doctorExperienceInformations");
            membershipString =
                    response.isNull("doctorMembershipInformations") ? "" : response.getString("doctorMembershipInformations");
            registrationString =
                    response.isNull("doctorRegistrationInformations") ? "" : response.getString("doctorRegistrationInformations");

            // progressProfile is read twice, as text for the label and as an int for the bar; for
            // example, 75 shows "75 %" and fills three quarters of the 0 to 100 bar. Any exception
            // in this block skips the remaining steps, such as the photo load.
            progressTV.setText(response.getString("progressProfile") + " %");
            progress1.setProgress(response.getInt("progressProfile"));

            // Invalidating the URL and loading with NO_CACHE makes a new photo at an unchanged
            // address load again instead of coming from the memory cache.
            Picasso.with(ProfileSummaryActivity.this).invalidate(VO.PROFILE_PIC);
            Picasso.with(ProfileSummaryActivity.this).load(VO.PROFILE_PIC).placeholder(R.drawable.profile_image)
                    .error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            return transformImg(source, R.color.colorSecondaryGray2);
                        }

                        @Override
                        public String key() {
                            // Picasso adds this key to its cache key, which tells the circular
                            // result apart from an untransformed image.
                            return "circle";
                        }
                    }).into(profilePicIMV);
            // Runs after PROFILE_PIC has been updated, so the main screen can refresh its picture
            // from the new value.
            MainActivity.instance.setImage();
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        JSONObject request = new JSONObject();
        try {
            // QuralUserID must be numeric; otherwise the NumberFormatException is caught and the
            // request is still posted without an id.
            request.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hpc.getPostResponse_WithAsyn(this, URLS.GET_MYPROFILE, request, getString(R.string.myprofile));

    }

    /**
     * Crops the centered square, paints it into a circle through a shader, then strokes a border
     * of width 10 in the color resource id. For example, a 400x300 source gives size 300, x 50 and
     * y 0. Both the source and the square are recycled, so the caller must use only the returned
     * bitmap. The stroke is centered on the circle's edge, so about half of it falls outside the
     * canvas.
     */
    public Bitmap transformImg(Bitmap source, int id) {

        // Compute the center coordinates of displayed picture
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // Get bitmap quadratic from original picture
        Bitmap bitmap = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers all of it, as with a
        // square input; the check keeps that bitmap alive until the shader has drawn it.
        if (bitmap != source) {
            source.recycle();
        }
        // Create the new bitmap
        Bitmap output = Bitmap.createBitmap(size, size, bitmap.getConfig());

        Canvas canvas = new Canvas(output);

        // Paint this bitmap with a shader
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // Draw a circle with the previously created shader within
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        paint.setShader(null);

        // Draw a circle border in the given color around this bitmap
        paint.setStyle(Paint.Style.STROKE);
        // id is a color resource id, not a color value, so it is resolved here before use.
        paint.setColor(getResources().getColor(id));
        paint.setStrokeWidth(10);

        canvas.drawCircle(r, r, r, paint);

        bitmap.recycle();

        return output;
    }

    /**
     * Builds list rows from the same parallel title and icon arrays, so both arrays must have at
     * least as many entries as the adapter has items.
     */
    class CustomList extends ArrayAdapter<String> {

        private final Activity context;
        private final String[] web;
        private final Integer[] imageId;

        private CustomList(Activity context,
                           String[] web, Integer[] imageId) {
            super(context, R.layout.profile_item, web);
            this.context = context;
            this.web = web;
            this.imageId = imageId;
        }

        @NonNull
        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {

            LayoutInflater inflater = context.getLayoutInflater();
            // A new row is inflated on every call and the recycled view argument is ignored, so
            // rows never carry over state from earlier positions.
            View rowView = inflater.inflate(R.layout.profile_item, null, true);
            TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);

            ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
            txtTitle.setText(web[position]);

            imageView.setImageResource(imageId[position]);
            return rowView;
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looks for a Location parcel under "yhb_user_location_point" in the broadcast extras.
            Bundle extras = intent.getExtras();
            Location locationObj = null;
            if (extras != null && extras.containsKey("yhb_user_location_point")) {
                System.out.println("Value is:" + extras.get("yhb_user_location_point"));
                locationObj = extras.getParcelable("yhb_user_location_point");
            }

            // A zero latitude or longitude counts as no fix. The broadcast is ignored, and the
            // service and dialog keep running until a usable fix arrives.
            if (locationObj != null && locationObj.getLatitude() != 0 && locationObj.getLongitude() != 0) {
                // The service is stopped at the first usable fix, so one lookup saves one
                // location.
                stopTrackingService();
                String latitude = String.valueOf(locationObj.getLatitude());
                String longitude = String.valueOf(locationObj.getLongitude());
                // Both coordinates are stored as decimal strings under keys built from VO.Latitude
                // and VO.Longitude.
                GlobalPreferences.setDefaults(VO.Latitude + "",
                        latitude, ProfileSummaryActivity.this);
                GlobalPreferences.setDefaults(VO.Longitude + "",
                        longitude, ProfileSummaryActivity.this);
                Toast.makeText(context, "Got location ", Toast.LENGTH_SHORT).show();
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                // Every attached MyProfile_Fragment gets the address that Util resolves from the
                // saved coordinates.
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof MyProfile_Fragment)
                        ((MyProfile_Fragment) fragment).
                                setAddress(Util.getCompleteAddressString(
                                        ProfileSummaryActivity.this,
                                        Double.parseDouble(latitude),
                                        Double.parseDouble(longitude)));
                }
                dismissProgress();
            }
        }
    }
    /**
     * Makes a new non-cancelable dialog on each call, so it can only be closed by dismissProgress
     * after a usable fix.
     */
    private void showProgress(){
        progressDialog = new SweetAlertDialog(ProfileSummaryActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(
                Color.parseColor("#A5DC86"));
        progressDialog.setTitle(getString(R.string.hold_on_getting_best_results));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    /**
     * Must run only after showProgress has created the dialog, because progressDialog starts out
     * null.
     */
    private void dismissProgress(){
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }
    private void startTrackingService() {
        // Keeps the intent in gps so that stopTrackingService can stop the same service later.
        gps = new Intent(ProfileSummaryActivity.this, GetUserCurrentLocation.class);
        startService(gps);
    }
    private void stopTrackingService() {
        if (gps != null)
            stopService(gps);
    }

}
