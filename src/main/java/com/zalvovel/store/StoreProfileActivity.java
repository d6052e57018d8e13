/*
 * Lets the signed-in store view and edit its profile. onCreate binds eleven text fields into an
 * indexed array, starts a chain of three GET requests for the specialization, country and state
 * lists, and posts a profile request whose callback fills the fields and ticks specializations
 * through the id-to-name map from the first list. Saving validates the fields, builds a person
 * JSON with a nested address from the fields and stored preferences, and posts it. A picture moves
 * from a permission check through the EasyImage picker, rotation and crop, and its path is
 * Base64-encoded at save time. Location comes from a tracking service whose broadcast, caught by
 * an inner receiver registered in onStart and removed in onStop, writes the address field.
 */
package com.zalvovel.store;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.google.android.gms.location.places.Place;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.GetCurrentLocation;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.interfaces.LocationInterface;
import com.zalvovel.qural.AppLocationService;
import com.zalvovel.qural.GetUserCurrentLocation;
import com.zalvovel.qural.MultiSelectionSpinner;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpGetConnection;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class StoreProfileActivity extends BaseActivity implements LocationInterface {
    private static final int TAKE_PHOTO = 400;
    private static final int CHOOSE_PHOTO = 300;
    /**
     * Request code passed to requestPermissions in checkPermission and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 101;
    /**
     * Built by updateUI_specalization from the same list as specializationIdsByName; getProfile
     * reads this id-to-name map, and sendToServer reads the name-to-id map.
     */
    HashMap<Integer, String> specializationNamesById;
    HashMap<String, Integer> specializationIdsByName;
    HashMap<String, Integer> countryIdsByName;
    HashMap<String, Integer> stateIdsByName;
    ArrayAdapter<String> countryAdapter;
    ArrayAdapter<String> stateAdapter;
    HashMap<String, String> countryNamesById;
    HashMap<String, String> stateNamesById;
    /**
     * Eleven entries, set up in onCreate: 0 store name, 1 last name, 2 middle name, 3 email, 4
     * hidden password, 5 phone, 6 user name, 7 city, 8 address, 9 zip, 10 security answer. The
     * loops in save_validation and the reset handler rely on this order and on the count of 11.
     */
    EditText[] profileFields;
    MultiSelectionSpinner specializationSpinner;
    Spinner countrySpinner;
    Spinner stateSpinner;
    Spinner securityQuestionSpinner;
    RadioGroup genderRadioGroup;
    RadioButton maleRadioButton;
    RadioButton femaleRadioButton;
    Button resetButton, saveButton;
    CheckBox homeDeliveryCheckBox;
    HttpGetConnection httpGetConnection = new HttpGetConnection();
    private EditText uname;
    private EditText pwd;
    private EditText fname;
    private EditText mname;
    private EditText lname;
    private EditText email;
    private EditText phno;
    private EditText addr;
    private EditText city1;
    private EditText zipcode;
    private String[] statesArray;
    private AppLocationService appLocationService;
    private TextView mUseCurrentLocationTextView;
    /**
     * Set only by handleCrop after a successful crop; while it stays null, sendToServer leaves out
     * profilePicString.
     */
    private String mProfileFilePath = null;
    private Uri uri = null;
    private TextView profile_id;
    /**
     * Set when the "Use Current Location" text is tapped; it selects which address-building branch
     * sendToServer takes.
     */
    private boolean userClikedOnCurrentLocation = false;
    /**
     * Intent of the running tracking service, kept so that both stopTrackingService methods can
     * stop that same service; null until one is started.
     */
    private Intent gps;
    private ImageView profile_pic_imageview, editProfile;
    /**
     * Address id read from the loaded profile and echoed back as the address "id" on save.
     */
    private Long useraddrID;
    /**
     * Loaded from the profile and sent back unchanged, since no control on this screen edits it.
     */
    boolean active;
    private EditText editDeliveryRange;
    /**
     * Numeric delivery range, set by validateDeliveryRangeArea.
     */
    private String distance;
    RelativeLayout progressLayout;
    /**
     * Set once the request-code-2 result comes back OK, so locationRequested does not start a
     * second tracking run on top of the delayed one.
     */
    private boolean fromLocationPopup;
    /**
     * Set when the delayed start in onActivityResult finds no registered receiver; onStart clears
     * it and starts tracking then.
     */
    private boolean trackingDeferred;
    SweetAlertDialog progressDialog;
    /**
     * Non-null only while registered, that is, between onStart and onStop; the delayed start in
     * onActivityResult checks this.
     */
    private MyBroadcastReceiver latLangReceiver;
    static int addressId;
    Toolbar toolbar;

    /**
     * The crop output goes to a new millisecond-stamped .jpg in the root of external storage, and
     * asSquare forces a 1:1 crop. Crop reports back through onActivityResult with
     * Crop.REQUEST_CROP, which goes to handleCrop.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Calendar.getInstance().getTimeInMillis() + ".jpg"));
        Crop.of(source, destination).asSquare().start(this);
    }


    // Converts the Bitmap of the selected Image into a Base64 encoded String

    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        // URL_SAFE uses '-' and '_' in place of '+' and '/'; without NO_WRAP the encoder also
        // inserts line breaks into the output.
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.URL_SAFE);
    }

    /**
     * Shows the progress layout, registers the response callback under the myprofile string key,
     * then posts the user id under that same key. The callback fills the form, the delivery
     * options, the picture and the specialization selection.
     */
    private void getProfile() {
        HttpPostConnection httpPostConnection = new HttpPostConnection();
        progressLayout.setVisibility(View.VISIBLE);

        // The callback has to be registered under this key before the request below is sent,
        // because the post call is given the same key.
        VO.getPostJsonmap.put(getString(R.string.myprofile), new VO.getPostResponse() {

            @SuppressWarnings("static-access")
            @Override
            public void getPostJsonObject(final JSONObject jsonobject) {
                try {
                    progressLayout.setVisibility(View.GONE);
                    profileFields[0].setText(jsonobject.getString("medicalStoreName"));
                    // The server sends an absent name as the literal text "null", so that text is
                    // mapped to an empty field.
                    profileFields[1].setText(jsonobject.getString("lastName").equals("null") ? "" : jsonobject.getString("lastName"));
                    profileFields[2].setText(jsonobject.getString("middleName").equals("null") ? "" : jsonobject.getString("middleName"));
                    // A profile with no email gets a disabled email field.
                    if (jsonobject.getString("email").equals("null")) {
                        profileFields[3].setEnabled(false);
                    }
                    profileFields[3].setText(jsonobject.getString("email").equals("null") ? "" : jsonobject.getString("email"));
                    profileFields[5].setText(jsonobject.getString("phoneNum"));
                    profileFields[6].setText(jsonobject.has("userName") ? jsonobject.getString("userName") : "");
                    active = jsonobject.getBoolean("active");
                    // Reading the flag through getString and Boolean.valueOf accepts both a JSON
                    // boolean true and the string "true"; anything else unticks the box and hides
                    // the range field.
                    if (jsonobject.has("pharmacyHomeDelivery") && jsonobject.getString("pharmacyHomeDelivery") != null &&
                            Boolean.valueOf(jsonobject.getString("pharmacyHomeDelivery"))) {
                        homeDeliveryCheckBox.setChecked(true);
                        editDeliveryRange.setVisibility(View.VISIBLE);

                    } else {
                        homeDeliveryCheckBox.setChecked(false);
                        editDeliveryRange.setVisibility(View.GONE);
                    }
                    if (jsonobject.has("deliveryAreaRange") && !jsonobject.getString("deliveryAreaRange").isEmpty()
                            && !jsonobject.getString("deliveryAreaRange").equalsIgnoreCase("null")) {
                        // The " KM(s)" suffix added here is stripped again by
                        // validateDeliveryRangeArea before saving.
                        editDeliveryRange.setText(jsonobject.getString("deliveryAreaRange") + " KM(s)");
                    }
                    VO.PROFILE_PIC = jsonobject.getString("profilePicString");
                    // Invalidating the URL and skipping the memory cache makes a new picture
                    // stored at the same URL show up rather than a cached bitmap.
                    Picasso.with(StoreProfileActivity.this).invalidate(VO.PROFILE_PIC);
                    Picasso.with(StoreProfileActivity.this).load(VO.PROFILE_PIC).placeholder(R.drawable.profile_image).error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE).transform(new Transformation() {

                        @Override
                        public String key() {
                            // Picasso adds this key to its cache key for the transformed image.
                            return "circle";
                        }

                        @Override
                        public Bitmap transform(Bitmap bitmap) {
                            // Crops the loaded bitmap to a circle with a gray ring; see
                            // transformImg.
                            return transformImg(bitmap, R.color.colorSecondaryGray2);
                        }
                    }).into(profile_pic_imageview);
                    // City, address and zip come from the nested userAddressId object and go into
                    // fields 7, 8 and 9.
                    profileFields[7].setText(jsonobject.has("userAddressId") ? jsonobject.getJSONObject("userAddressId").getString("city") : "");
                    profileFields[8].setText(jsonobject.has("userAddressId") ? jsonobject.getJSONObject("userAddressId").getString("address") : "");
                    profileFields[9].setText(jsonobject.has("userAddressId") ? jsonobject.getJSONObject("userAddressId").getString("zip") : "");
                    useraddrID = Long.parseLong(jsonobject.getJSONObject("userAddressId").getString("id"));
                    if (jsonobject.has("userAddressId")) {
                        addressId = Integer.parseInt(jsonobject.getJSONObject("userAddressId").getString("id"));
                        // Profiles whose role code equals VO.frontoffice do not have their
                        // specializations selected.
                        if (!Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                            JSONArray jsonarrayspecalization = new JSONArray();
                            jsonarrayspecalization = jsonobject.getJSONArray("specializationIds");
                            // For each id, the spinner item whose name matches it
                            // case-insensitively is found. With ids [4, 9], names 4 to "B" and 9
                            // to "A", and items ["A","B","C"], this gives [1, 0]. An id with no
                            // matching item leaves its slot at 0, so the first item is selected
                            // for it.
                            int[] selectedIndices = new int[jsonarrayspecalization.length()];
                            for (int i = 0; i < jsonarrayspecalization.length(); i++) {
                                for (int j = 0; j < specializationSpinner._items.length; j++) {
                                    if (specializationSpinner._items[j].equalsIgnoreCase(specializationNamesById.get(jsonarrayspecalization.getInt(i)))) {
                                        selectedIndices[i] = j;
                                    }
                                }
                            }
                            specializationSpinner.setSelection(selectedIndices);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The request body is just the numeric user id; if the stored id is not numeric, the body
        // stays empty and the request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpPostConnection.getPostResponse_WithAsyn(this, URLS.GET_MYPROFILE, json,
                getString(R.string.myprofile));
    }

    /**
     * When the resolver returns no cursor, the URI's own path is used. Otherwise the DATA column
     * of the first row is read and the cursor is closed.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String path = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }

    /**
     * Each later request is sent only from inside the previous response's callback, so the lists
     * arrive in a fixed order: specializations, then countries, then states.
     */
    private void getdropdowns() {
        VO.getTypeJsonmap.put(getString(R.string.getall_specialization), new VO.getTypeResponse() {

            @Override
            public void getTypeJsonObject(JSONArray jsonarray) {
                updateUI_specalization(jsonarray);
                VO.getTypeJsonmap.put(getString(R.string.getall_country), new VO.getTypeResponse() {

                    @Override
                    public void getTypeJsonObject(JSONArray jsonarray) {
                        updateUI_countries(jsonarray);

                        VO.getTypeJsonmap.put(getString(R.string.getall_state), new VO.getTypeResponse() {

                            @Override
                            public void getTypeJsonObject(JSONArray jsonarray) {

                                updateUI_state(jsonarray);


                            }
                        });


                        httpGetConnection.getData(StoreProfileActivity.this, URLS.GETALL_STATE, getString(R.string.getall_state));
                    }
                });
                httpGetConnection.getData(StoreProfileActivity.this, URLS.GETALL_COUNTRIES, getString(R.string.getall_country));
            }
        });
        httpGetConnection.getData(StoreProfileActivity.this, URLS.GETALL_SPECIALIZATION, getString(R.string.getall_specialization));
    }

    /**
     * A cancelled crop matches neither branch, so an earlier path stays in place. Success stores
     * the file path for sendToServer and shows the cropped image at once.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            mProfileFilePath = getRealPathFromURI(Crop.getOutput(result));
            profile_pic_imageview.setImageURI(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isValidEmail(String email) {
        String ePattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Returns a new bitmap rotated by angle degrees about the origin, with filtering on; the
        // source is left untouched.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Saves only when num_val reaches 6. num_val counts non-empty fields other than the middle
     * name, but only while phone and store name are both filled. With store name, last name,
     * email, phone, user name and city filled, indices 0, 1, 3, 5, 6 and 7 bring it to 6 and the
     * loop stops. When an empty phone or store name meets the first non-empty field, a warning is
     * shown and the count stays short.
     */
    private void save_validation() {
        int num_val = 0;
        for (int i = 0; i < 11; i++) {
            if (i != 2) {
                if (profileFields[i].getText().toString().trim().length() > 0) {
                    String msg;
                    if (profileFields[5].getText().toString().length() > 0) {
                        if (profileFields[0].getText().toString().length() > 0) {
                            num_val += 1;

                            if (num_val == 6) {
                                break;
                            }
                        } else {
                            msg = "Please Enter Store Name";
                            Util.displayDialog(this, msg, SweetAlertDialog.WARNING_TYPE);
                            break;
                        }
                    } else {
                        msg = "Invalid mobile number";
                        Util.displayDialog(this, msg, SweetAlertDialog.WARNING_TYPE);
                        break;
                    }
                }
            }
        }
        // Email is optional, but text in it must pass isValidEmail; a bad address blocks the save
        // whatever num_val is.
        if ((profileFields[3].getText().toString().trim().length()) > 0 && !isValidEmail(profileFields[3].getText().toString())) {
            Util.displayDialog(this, "Please enter valid email ID.", SweetAlertDialog.WARNING_TYPE);
        } else {
            if (homeDeliveryCheckBox.isChecked()) {
                // validateDeliveryRangeArea runs first, so its warning can appear even when
                // num_val is short. It also sets distance, which sendToServer reads.
                if (validateDeliveryRangeArea() && num_val == 6) {
                    sendToServer();
                }
            } else if (num_val == 6) {
                sendToServer();
            }
        }
    }

    /**
     * Save is made unclickable and the progress layout shown until the response callback or a
     * catch block below restores both.
     */
    private void sendToServer() {

        saveButton.setClickable(false);
        progressLayout.setVisibility(View.VISIBLE);
        try {

            JSONArray jspecializations = new JSONArray();
            // Selected names become server ids through specializationIdsByName, so the
            // specialization list must have loaded first.
            for (String name : specializationSpinner.getSelectedStrings())
                jspecializations.put(specializationIdsByName.get(name));
            JSONObject person = new JSONObject();
            JSONObject address = new JSONObject();
            person.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            person.put("email", profileFields[3].getText().toString());
            person.put("medicalStoreName", profileFields[0].getText().toString());
            person.put("lastName", profileFields[1].getText().toString());
            person.put("middleName", profileFields[2].getText().toString());
            person.put("phoneNum", profileFields[5].getText().toString());
            if (homeDeliveryCheckBox.isChecked()) {
                person.put("pharmacyHomeDelivery", true);
            } else {
                person.put("pharmacyHomeDelivery", false);
            }
            person.put("userName", profileFields[6].getText().toString());

            person.put("specializationIds", jspecializations);
            // The sex id comes from the tag of the checked radio button. If no button is checked,
            // the lookup fails, and the outer catch re-enables save.
            RadioButton radioSexButton = (RadioButton) findViewById(genderRadioGroup.getCheckedRadioButtonId());
            person.put("sexId", Integer.parseInt(radioSexButton.getTag().toString()));
            person.put("active", active);

            if (homeDeliveryCheckBox.isChecked()) {
                // distance holds the value validateDeliveryRangeArea stripped and checked during
                // this save.
                person.put("deliveryAreaRange", distance);
            }

            // After "Use Current Location" the stored latitude and longitude are always sent. The
            // other branch drops either of them when its stored text is "null". If a put in the
            // first branch throws, only city and state are written.
            if (userClikedOnCurrentLocation) {
                try {
                    address.put("address", profileFields[8].getText().toString());
                    address.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, StoreProfileActivity.this));
                    address.put("zip", GlobalPreferences.getDefaults("Zip_Code", StoreProfileActivity.this));
                    address.put("latitude", GlobalPreferences.getDefaults(VO.Latitude, StoreProfileActivity.this));
                    address.put("longitude", GlobalPreferences.getDefaults(VO.Longitude, StoreProfileActivity.this));
                    address.put("id", useraddrID);
                    address.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, StoreProfileActivity.this));
                    address.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, StoreProfileActivity.this));
                } catch (Exception e) {
                    address.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, StoreProfileActivity.this));
                    address.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, StoreProfileActivity.this));
                }
            } else {
                address.put("address", profileFields[8].getText().toString());
                address.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, StoreProfileActivity.this));
                address.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, StoreProfileActivity.this));
                address.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, StoreProfileActivity.this));
                address.put("zip", GlobalPreferences.getDefaults("Zip_Code", StoreProfileActivity.this));
                if (!GlobalPreferences.getDefaults(VO.Latitude, getApplicationContext()).equalsIgnoreCase("null"))
                    address.put("latitude", GlobalPreferences.getDefaults(VO.Latitude, StoreProfileActivity.this));
                if (!GlobalPreferences.getDefaults(VO.Longitude, getApplicationContext()).equalsIgnoreCase("null"))
                    address.put("longitude", GlobalPreferences.getDefaults(VO.Longitude, StoreProfileActivity.this));
                address.put("id", useraddrID);
            }

            person.put("userAddressId", address);
            // JPEG at quality 100 of the cropped file, sent only after a successful crop.
            if (mProfileFilePath != null) {
                person.put("profilePicString", encodeToBase64(BitmapFactory.decodeFile(mProfileFilePath), Bitmap.CompressFormat.JPEG, 100));
            }

            Log.e("StoreProfile", person.toString());

            // Registered before the post below is sent, under the same editmyprofile key the post
            // is given.
            VO.getPostJsonmap.put(getResources().getString(R.string.editmyprofile), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonobject) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        saveButton.setClickable(true);

                        // A response without "message" throws here, and the catch restores the
                        // button and hides the progress layout.
                        if (jsonobject.getString("message") != null) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(StoreProfileActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setTitle(jsonobject.getString("message"));
                            sweetAlertDialog.setConfirmText(getString(R.string.ok));
                            sweetAlertDialog.setCancelable(true);

                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.cancel();
                                    saveButton.setClickable(true);

                                }
                            });
                            sweetAlertDialog.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        saveButton.setClickable(true);
                        progressLayout.setVisibility(View.GONE);
                    }

                }
            });

            new HttpPostConnection().getPostResponse_WithAsyn(this, URLS.USER_EDIT_USERPROFILE, person,
                    getResources().getString(R.string.editmyprofile));
        } catch (Exception e) {
            saveButton.setClickable(true);
            progressLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * All fields first follow editmode and get their cursor moved to the end of their text. After
     * that, email is always enabled, and phone, user name and address are always disabled; the
     * address is filled only from location.
     */
    private void setEditMode(boolean editmode) {
        for (int i = 0; i < profileFields.length; i++) {
            profileFields[i].setEnabled(editmode);
            profileFields[i].setSelection(profileFields[i].getText().length());
        }
        profileFields[3].setEnabled(true);// Email
        profileFields[5].setEnabled(false);//mobileNo
        profileFields[6].setEnabled(false);//user Name
        profileFields[8].setEnabled(false);//Address
        saveButton.setEnabled(editmode);
        countrySpinner.setClickable(editmode);
        stateSpinner.setClickable(editmode);
        specializationSpinner.setClickable(editmode);

    }

    /**
     * Cannot be cancelled by the user; MyBroadcastReceiver dismisses it once a usable location
     * arrives.
     */
    private void showProgress() {
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitle(getString(R.string.hold_on_getting_best_results));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void startTrackingService() {
        // The intent is kept in gps so that stopTrackingService can stop this same service.
        gps = new Intent(this, GetUserCurrentLocation.class);
        startService(gps);
    }

    private void stopTrackingService() {
        if (gps != null) {
            stopService(gps);
        }
    }

    private void updateUI_countries(JSONArray jsonarray) {
        // Fills the name-to-id and id-to-name maps and the adapter's array. A repeated name keeps
        // the last id seen. An exception part-way leaves the spinner without a new adapter.
        String[] countriesArray = new String[jsonarray.length()];
        countryIdsByName = new HashMap<String, Integer>();
        countryNamesById = new HashMap<String, String>();

        try {
            for (int i = 0; i < jsonarray.length(); i++) {
                countryIdsByName.put(jsonarray.getJSONObject(i).getString("name"),
                        Integer.parseInt(jsonarray.getJSONObject(i).getString("id")));
                countryNamesById.put(jsonarray.getJSONObject(i).getString("id"),
                        jsonarray.getJSONObject(i).getString("name"));
                countriesArray[i] = jsonarray.getJSONObject(i).getString("name");


            }

            // Arrays.asList is backed by the array, so this sorts countriesArray itself before the
            // adapter wraps it.
            Collections.sort(Arrays.asList(countriesArray));
            countryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_customlayout, countriesArray);
            countrySpinner.setAdapter(countryAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUI_specalization(JSONArray jsonarray) {
        String[] specializationArray = new String[jsonarray.length()];
        specializationNamesById = new HashMap<Integer, String>();
        specializationIdsByName = new HashMap<String, Integer>();
        try {
            for (int i = 0; i < jsonarray.length(); i++) {
                specializationNamesById.put(Integer.parseInt(jsonarray.getJSONObject(i).getString("id")),
                        jsonarray.getJSONObject(i).getString("specializationName"));
                specializationIdsByName.put(jsonarray.getJSONObject(i).getString("specializationName"),
                        Integer.parseInt(jsonarray.getJSONObject(i).getString("id")));
                specializationArray[i] = jsonarray.getJSONObject(i).getString("specializationName");

            }

            // Sorting the list view sorts specializationArray in place, so spinner items are
            // alphabetical, while both maps keep the server ids.
            Collections.sort(Arrays.asList(specializationArray));
            specializationSpinner.setItems(specializationArray, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateUI_state(JSONArray jsonarray) {
        // Kept in a field, unlike the country array, and also sorted in place below.
        statesArray = new String[jsonarray.length()];
        stateIdsByName = new HashMap<String, Integer>();
        stateNamesById = new HashMap<String, String>();
        try {
            for (int i = 0; i < jsonarray.length(); i++) {
                stateIdsByName.put(jsonarray.getJSONObject(i).getString("stateName"),
                        Integer.parseInt(jsonarray.getJSONObject(i).getString("id")));
                stateNamesById.put(jsonarray.getJSONObject(i).getString("id"), jsonarray.getJSONObject(i).getString("stateName"));
                statesArray[i] = jsonarray.getJSONObject(i).getString("stateName");


            }

            Collections.sort(Arrays.asList(statesArray));
            stateAdapter = new ArrayAdapter<String>(this, R.layout.spinner_customlayout, statesArray);
            stateSpinner.setAdapter(stateAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validateDeliveryRangeArea() {
        boolean valid = true;

        // Keeps digits and the decimal point, so the "25 KM(s)" text written when the profile
        // loads becomes "25" here. A decimal such as "2.5" stays "2.5".
        distance = editDeliveryRange.getText().toString().trim().replaceAll("[^0-9.]", "");

        // After stripping, the text must be digits with at most one fractional part. "." and
        // "2..5" fail here, and so does an empty field.
        if (distance.isEmpty() || !distance.matches("\\d+(\\.\\d+)?")) {
            Util.displayDialog(StoreProfileActivity.this, "Please enter delivery range", SweetAlertDialog.WARNING_TYPE);
            valid = false;
        } else if (Double.parseDouble(distance) > 100) {
            Util.displayDialog(StoreProfileActivity.this, "Delivery range is below 100 KM(s)", SweetAlertDialog.WARNING_TYPE);
            valid = false;
            editDeliveryRange.setText("");
        }

        return valid;
    }

    public void checkPermission() {
        String[] permission = new String[]{android.Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // On API 23 and above, both permissions are requested and the picker opens from
        // onRequestPermissionsResult; older versions open it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permission, REQUEST_PERMISSION);
        } else {
            showPictureDialog();
        }
    }

    @Override
    public void getLatLangs(final double lat, final double lng) {

    }

    @Override
    public void locationRequested(final boolean status) {
        // Skipped once the request-code-2 result has set fromLocationPopup, because
        // onActivityResult already schedules its own start.
        if (!fromLocationPopup) {
            showProgress();
            startTrackingService();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        VO.from = 0;
        // Request code 2 with RESULT_OK shows progress and, 3000 ms later, starts tracking if the
        // receiver is registered or defers to onStart if it is not. Any other result for code 2
        // closes the screen.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                showProgress();
                fromLocationPopup = true;
                // Start location tracking after a 3 second delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (latLangReceiver != null) {
                            startTrackingService();
                        } else {
                            trackingDeferred = true;
                        }
                    }
                }, 3000);
            } else {
                finish();
            }
        }
        // Every result except a crop goes to EasyImage. A crop is handled only when it has data.
        if (requestCode != Crop.REQUEST_CROP) {
            EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    //Some error handling
                    Util.displayDialog(StoreProfileActivity.this, "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
                    e.printStackTrace();
                }

                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    try {
                        //Handle the image
                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                        int rotationAmount = Util.getImageRotation(imageFile);
                        if (rotationAmount != 0) {
                            bitmap = Util.getBitmapRotatedByDegree(bitmap, rotationAmount);
                        }

                        Uri tempUri = Util.getImageUri(bitmap, StoreProfileActivity.this);
                        File finalFile = new File(Util.getPath(tempUri, StoreProfileActivity.this));
                        beginCrop(tempUri);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.displayDialog(StoreProfileActivity.this, "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
                    }
                }

                @Override
                public void onCanceled(EasyImage.ImageSource source, int type) {
                    //Cancel handling: remove the taken photo if it was canceled
                    if (source == EasyImage.ImageSource.CAMERA) {
                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(StoreProfileActivity.this);
                        if (!photoFile.delete()) {
                            photoFile.delete();
                        }
                    }
                }
            });
        } else if (data != null) {
            handleCrop(resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The reverse slide animation is set before finish so closing plays it.
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
        finish();
    }

    @SuppressLint("CutPasteId")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_profile);
        toolbar = (Toolbar) findViewById(R.id.store_profile_toolbar);

        appLocationService = new AppLocationService(this);
        // The array has to exist before getProfile is called, because its callback writes into
        // these fields.
        profileFields = new EditText[11];
        editDeliveryRange = (EditText) findViewById(R.id.editDeliveryRange);
        profileFields[0] = (EditText) findViewById(R.id.myprofile_firstname1);
        profileFields[1] = (EditText) findViewById(R.id.myprofile_lastname1);
        profileFields[2] = (EditText) findViewById(R.id.myprofile_middlename1);
        profileFields[3] = (EditText) findViewById(R.id.myprofile_mailid1);
        profileFields[4] = (EditText) findViewById(R.id.myprofile_password1);
        profileFields[5] = (EditText) findViewById(R.id.myprofile_phoneno1);
        profileFields[6] = (EditText) findViewById(R.id.myprofile_username1);
        profileFields[7] = (EditText) findViewById(R.id.myprofile_city1);
        profileFields[8] = (EditText) findViewById(R.id.myprofile_address1);
        profileFields[9] = (EditText) findViewById(R.id.myprofile_zipcode1);
        profileFields[10] = (EditText) findViewById(R.id.myprofile_securityanswer1);
        profile_id = (TextView) findViewById(R.id.profile_id);
        profile_id.setText("ID: " + Util._db.getAppUser().QuralUserID);
        // The password field is hidden on this screen, so it stays empty and never adds to the
        // count in save_validation.
        profileFields[4].setVisibility(View.GONE);
        Appsee.start(VO.APSEE_KEY);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        getdropdowns();
        getProfile();
        specializationSpinner = (MultiSelectionSpinner) findViewById(R.id.myprofile_spinner_specalization1);
        countrySpinner = (Spinner) findViewById(R.id.myprofile_spinner_country1);
        stateSpinner = (Spinner) findViewById(R.id.myprofile_spinner_state1);
        securityQuestionSpinner = (Spinner) findViewById(R.id.myprofile_spinner_securityquestion1);

        genderRadioGroup = (RadioGroup) findViewById(R.id.myprofile_radiogroup1);
        maleRadioButton = (RadioButton) findViewById(R.id.myprofile_radiobtn_male1);
        femaleRadioButton = (RadioButton) findViewById(R.id.myprofile_radiobtn_female1);
        resetButton = (Button) findViewById(R.id.reset1);
        profile_pic_imageview = (ImageView) findViewById(R.id.profile_pic_imageview1);
        editProfile = (ImageView) findViewById(R.id.edit_profile1);
        homeDeliveryCheckBox = (CheckBox) findViewById(R.id.home_deliver_chbox);
        // Only shows or hides the range field; a hidden range is not validated or sent.
        homeDeliveryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {
                editDeliveryRange.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                checkPermission();
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clears every field except email (3) and user name (6), and moves both spinners
                // back to their first item; specialization choices stay as they are.
                for (int i = 0; i < 11; i++) {
                    if (i != 3 && i != 6) {
                        profileFields[i].setText("");
                    }
                }
                countrySpinner.setSelection(0);
                stateSpinner.setSelection(0);
            }
        });
        saveButton = (Button) findViewById(R.id.save1);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                save_validation();
            }
        });

        try {
            mUseCurrentLocationTextView = (TextView) findViewById(R.id.usecurrent_location_tv1);
            mUseCurrentLocationTextView.setText(Html.fromHtml("<u> Use Current Location </u>"));
            mUseCurrentLocationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The flag makes sendToServer take the branch that always sends stored
                    // coordinates; GetCurrentLocation starts the lookup with this activity as its
                    // context.
                    userClikedOnCurrentLocation = true;
                    try {
                        new GetCurrentLocation(StoreProfileActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called after every view is bound, because it touches the spinners and the save button.
        setEditMode(true);
        setSupportActionBar(toolbar);
        toolbar.setTitle("My Profile");
        setTitle("My Profile");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public void onGeoLocationSelect(final Place place, final String country, final String state, final String city, final String zip) {

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Result received after showing the user permission dialog on M+ devices
        if (requestCode == REQUEST_PERMISSION) {
            boolean allPermissionsRequestAccepted = false;
            // The picker opens only when both the camera and storage permissions are granted. When
            // neither permission would show a rationale and they were not granted, a dialog points
            // the user to settings.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                allPermissionsRequestAccepted = true;
                showPictureDialog();
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(StoreProfileActivity.this, Manifest.permission.CAMERA) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(StoreProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    !allPermissionsRequestAccepted) {
                //user has denied this permission and checked never ask again
                Util.showPermissionDialog(StoreProfileActivity.this, getResources().getString(R.string.goto_settings));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered for the "yhb_user_point" broadcast the tracking service sends. The null check
        // stops a second registration.
        if (latLangReceiver == null) {
            latLangReceiver = new MyBroadcastReceiver();
            registerReceiver(latLangReceiver, new IntentFilter("yhb_user_point"));
        }
        // Picks up a start that onActivityResult put off because the receiver was not registered
        // yet.
        if (trackingDeferred) {
            trackingDeferred = false;
            startTrackingService();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if (latLangReceiver != null) {
                // Nulling the receiver lets onStart register a fresh one and tells the delayed
                // start in onActivityResult to defer.
                unregisterReceiver(latLangReceiver);
                latLangReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopTrackingService();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void showPictureDialog() {
        try {
            Appsee.addEvent(getString(R.string.appsee_media_dialog));
            // The picker result comes back through onActivityResult and is handed to
            // EasyImage.handleActivityResult there.
            EasyImage.openChooserWithGallery(this, "Choose Image", 7458);
        } catch (Exception e) {
            Toast.makeText(this, "An error occurred while opening gallery try taking a photo", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSettingsAlert() {
        // The positive button opens the system location settings; cancel only closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialog.setTitle("SETTINGS");
        alertDialog.setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public Bitmap transformImg(final Bitmap bitmap, final int brdrClrRes) {
        // Takes the centered square, draws it as a filled circle, then strokes a border in
        // brdrClrRes. For a 300x200 input, size is 200, x is 50 and y is 0, and the radius is 100.
        // The 10 px stroke is centered on the edge, so only its inner 5 px falls inside the
        // bitmap.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());

        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, x, y, size, size);
        // The input is recycled only when a separate square bitmap was made; the squared copy is
        // recycled at the end once it has been drawn into output.
        if (squaredBitmap != bitmap) {
            bitmap.recycle();
        }

        Bitmap output = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(brdrClrRes));
        paint.setStrokeWidth(10);
        canvas.drawCircle(r, r, r, paint);

        squaredBitmap.recycle();
        return output;
    }

    /**
     * Only a message with what equal to 1 and a non-null "address" string changes anything. It
     * then writes VO.currentAddressString, not the bundle value, into the address field.
     */
    class GeocoderHandler extends Handler {
        private GeocoderHandler() {
        }

        @Override
        public void handleMessage(final Message message) {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }
            if (locationAddress != null) {
                profileFields[8].setText(VO.currentAddressString);
            }
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {

        private void dismissProgress() {
            // Precondition: showProgress must already have created progressDialog.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        private void stopTrackingService() {
            if (gps != null) {
                stopService(gps);
            }
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {


            Bundle bundle = intent.getExtras();
            Location userLocationPoint = null;


            // The location is read as a Location parcelable under "yhb_user_location_point".
            if (bundle != null && bundle.containsKey("yhb_user_location_point")) {
                System.out.println("Value is:" + bundle.get("yhb_user_location_point"));
                userLocationPoint = bundle.getParcelable("yhb_user_location_point");
            }

            // A missing location, or a latitude or longitude of exactly 0, is ignored and tracking
            // keeps running. A usable point stops the service, writes its address into field 8,
            // and dismisses the progress dialog.
            if (userLocationPoint != null && userLocationPoint.getLatitude() != 0 && userLocationPoint.getLongitude() != 0) {
                stopTrackingService();
                String latitude = String.valueOf(userLocationPoint.getLatitude());
                String longitude = String.valueOf(userLocationPoint.getLongitude());
                Toast.makeText(context, "Got location ", Toast.LENGTH_SHORT).show();
                profileFields[8].setText(Util.getCompleteAddressString(StoreProfileActivity.this, Double.parseDouble(latitude), Double.parseDouble(longitude)));
                dismissProgress();
            }
        }
    }
}
