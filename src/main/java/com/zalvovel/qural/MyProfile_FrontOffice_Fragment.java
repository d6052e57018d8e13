/*
 * Shows and edits the signed-in user's profile. On view creation it binds eleven text fields and
 * other widgets, posts the stored user id to the profile endpoint, and fills the form from the
 * JSON reply. A picture change runs through a permission check, an EasyImage chooser, rotation and
 * a square crop, and the crop's file path is kept for the save step to Base64-encode. Save
 * validates the fields, builds a user object with a nested address object taken mostly from stored
 * preferences, and posts it. Each reply callback is put into VO.getPostJsonmap under the same
 * string-resource key that is passed with its request, before that request is sent.
 */
package com.zalvovel.qural;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.zalvovel.BaseFragment;
import com.zalvovel.Utils.GetCurrentLocation;
import com.zalvovel.Utils.GlobalPreferences;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * NewApi lint warnings are suppressed for the whole class, so API-level checks are left to the
 * explicit Build.VERSION test in checkPermission.
 */
@SuppressLint("NewApi")
public class MyProfile_FrontOffice_Fragment extends BaseFragment {

    private final static int REQUEST_PERMISSION = 101;
    /**
     * Set to this fragment in onCreateView, so it refers to whichever instance last built its
     * view.
     */
    public static MyProfile_FrontOffice_Fragment instance;
    /**
     * Filled from the address id in the profile reply; it keeps its last value across fragment
     * instances because it is static.
     */
    static int userAddressIntId;
    private final static int TAKE_PHOTO = 400, CHOOSE_PHOTO = 300;
    /**
     * Form fields by index: 0 first name, 1 last name, 2 middle name, 3 email, 4 password, 5
     * phone, 6 username, 7 city, 8 address, 9 zip, 10 security answer. Validation, reset and the
     * profile reply all address fields by these indices.
     */
    private EditText[] all;
    private Spinner country, state;
    private TextView profile_id;
    private Button save;
    private ImageView profile_pic_imageview;
    private RadioGroup gender;
    private RadioButton male, female;
    /**
     * Hidden in init; getProfile still selects items in it for roles other than frontoffice.
     */
    private MultiSelectionSpinner multiselection_specalization;
    /**
     * Set by handleCrop to the cropped file's path. While it is null, sendToServer sends no
     * profilePicString.
     */
    private String mProfileFilePath = null;
    /**
     * Root of the inflated layout; sendToServer uses it to find the checked gender button by id.
     */
    private ViewGroup container;
    /**
     * Maps specialization ids from the profile reply to the names that are compared with the
     * spinner items.
     */
    private HashMap<Integer, String> spec;
    private Uri uri = null;
    /**
     * Made visible just before the save request and hidden again on every reply and failure path.
     */
    private RelativeLayout initial_loader;
    private AppLocationService appLocationService;
    /**
     * Set to true by a tap on "Use Current Location" and never set back to false here. It selects
     * which address-building branch sendToServer takes.
     */
    private boolean userClikedOnCurrentLocation = false;
    /**
     * Read from the profile reply and sent back unchanged on save.
     */
    private boolean active;
    /**
     * Address id from the profile reply, sent back as the address "id". It stays null when the
     * reply has no userAddressId, and putting a null value into an Android JSONObject leaves the
     * key out.
     */
    private Long useraddrID;

    /**
     * Each crop writes to a new file at the external storage root named by the current time in
     * milliseconds plus ".jpg", so successive crops do not overwrite each other. asSquare forces a
     * 1:1 crop. The crop is started against the host activity, and its result is handled in
     * onActivityResult under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        String fileName;
        Uri outputUri;
        fileName = Calendar.getInstance().getTimeInMillis() + ".jpg";
        outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
        Crop.of(source, outputUri).asSquare().start(getActivity());
    }

    /**
     * Compresses the bitmap into memory and Base64-encodes the bytes. URL_SAFE swaps '+' and '/'
     * for '-' and '_'. Without NO_WRAP the encoded text is broken into lines.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {

        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();

        image.compress(compressFormat, quality, byteArrayOS);

        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.URL_SAFE);

    }

    /**
     * Registers the reply callback under the myprofile key, then posts {"id": user id}
     * asynchronously. The callback fills the form when the reply arrives, so init must already
     * have bound the fields.
     */
    private void getProfile() {
        HttpPostConnection Httppost = new HttpPostConnection();
        VO.getPostResponse MYPROFILE = new VO.getPostResponse() {

            @Override
            public void getPostJsonObject(JSONObject jsonObject) {
                try {
                    // getString returns a JSON null as the text "null", so the first four fields
                    // show it as empty. Phone and security answer are set without this check.
                    all[0].setText(jsonObject.getString("firstName").equals("null") ? "" : jsonObject.getString("firstName"));
                    all[1].setText(jsonObject.getString("lastName").equals("null") ? "" : jsonObject.getString("lastName"));
                    all[2].setText(jsonObject.getString("middleName").equals("null") ? "" : jsonObject.getString("middleName"));
                    all[3].setText(jsonObject.getString("email").equals("null") ? "" : jsonObject.getString("email"));
                    all[5].setText(jsonObject.getString("phoneNum"));
                    all[10].setText(jsonObject.getString("securityAnswer"));
                    active = jsonObject.getBoolean("active");
                    // Spaces in the picture URL become %20 before loading. VO.PROFILE_PIC is the
                    // shared value that MainActivity.setImage reads.
                    VO.PROFILE_PIC = jsonObject.getString("profilePicString").replace(" ", "%20");
                    // The URL's cached image is invalidated and memory caching is switched off, so
                    // a new picture stored at the same URL is fetched again rather than served
                    // from memory.
                    Picasso.with(getActivity()).invalidate(VO.PROFILE_PIC);
                    Picasso.with(getActivity()).load(VO.PROFILE_PIC).placeholder(R.drawable.profile_image).error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE).transform(new Transformation() {

                        @Override
                        public Bitmap transform(Bitmap source) {
                            // Crops the image to a circle with a gray ring drawn by transformImg.
                            return transformImg(source, R.color.colorSecondaryGray2);
                        }

                        @Override
                        public String key() {
                            // Picasso uses this key as part of its cache key for the transformed
                            // image.
                            return "circle";
                        }
                    }).into(profile_pic_imageview);
                    MainActivity.instance.setImage();
                    // Without a userAddressId object, city, address and zip are cleared to empty.
                    all[7].setText(jsonObject.has("userAddressId") ? jsonObject.getJSONObject("userAddressId").getString("city") : "");
                    all[8].setText(jsonObject.has("userAddressId") ? jsonObject.getJSONObject("userAddressId").getString("address") : "");
                    all[9].setText(jsonObject.has("userAddressId") ? jsonObject.getJSONObject("userAddressId").getString("zip") : "");
                    if (jsonObject.has("userAddressId")) {
                        // The same address id is parsed twice: the Long is sent back on save and
                        // the int is kept in the static field.
                        useraddrID = Long.parseLong(jsonObject.getJSONObject("userAddressId").getString("id"));
                        userAddressIntId = Integer.parseInt(jsonObject.getJSONObject("userAddressId").getString("id"));
                        // Specializations are matched only for roles other than frontoffice.
                        if (!Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                            JSONArray specIds = jsonObject.getJSONArray("specializationIds");
                            if (specIds != null) {
                                // For each id, its name from spec is compared case-insensitively
                                // with every spinner item, and the last matching index wins. An id
                                // with no match leaves 0 in its slot, which selects the first
                                // item. Example: ids [4, 9], spec 4 to "Cardiology", items
                                // ["Dental", "Cardiology"]: slot 0 becomes 1, and slot 1 stays 0
                                // because 9 has no name that matches.
                                int[] selectedIndices = new int[specIds.length()];
                                for (int i = 0; i < specIds.length(); i++) {
                                    for (int j = 0; j < multiselection_specalization._items.length; j++) {
                                        if (multiselection_specalization._items[j].equalsIgnoreCase(spec.get(specIds.getInt(i)))) {
                                            selectedIndices[i] = j;
                                        }
                                    }
                                }
                                multiselection_specalization.setSelection(selectedIndices);
                            }
                        }
                    }
                    // A sexId of 1 checks male and 2 checks female. Any other value leaves the
                    // radio group as it was.
                    if (jsonObject.getInt("sexId") == 1) {
                        male.setChecked(true);
                    } else if (jsonObject.getString("sexId").equalsIgnoreCase(String.valueOf(2))) {
                        female.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        VO.getPostJsonmap.put(getString(R.string.myprofile), MYPROFILE);
        JSONObject jsonObject = new JSONObject();
        try {
            // The stored user id is text. If it does not parse, the error is logged and the
            // request is still sent with an empty body.
            jsonObject.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Httppost.getPostResponse_WithAsyn(getActivity(), URLS.GET_MYPROFILE, jsonObject, getString(R.string.myprofile));
    }

    /**
     * If the content resolver returns no cursor, the Uri's own path is used. Otherwise the DATA
     * column of the first row gives the file path.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String contentPath;
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            contentPath = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            contentPath = cursor.getString(index);
            cursor.close();
        }
        return contentPath;
    }

    /**
     * Only RESULT_OK and Crop.RESULT_ERROR do anything. A cancelled crop leaves the picture and
     * mProfileFilePath as they were.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {

            mProfileFilePath = getRealPathFromURI(Crop.getOutput(result));
            Bitmap mProfileBitMap;
            // EXIF orientation is read only on Samsung devices. Elsewhere the crop output is shown
            // as it is.
            if (Build.MANUFACTURER.toLowerCase().equalsIgnoreCase("samsung")) {
                try {
                    ExifInterface ei = new ExifInterface(mProfileFilePath);
                    // A file with no orientation tag gets ORIENTATION_UNDEFINED and falls to the
                    // default branch, which shows the output unrotated.
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            // Rotation only changes the bitmap that is displayed. sendToServer
                            // later decodes the file at mProfileFilePath as stored.
                            mProfileBitMap = rotateImage(BitmapFactory.decodeFile(mProfileFilePath), 90);
                            profile_pic_imageview.setImageBitmap(mProfileBitMap);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            mProfileBitMap = rotateImage(BitmapFactory.decodeFile(mProfileFilePath), 180);
                            profile_pic_imageview.setImageBitmap(mProfileBitMap);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            mProfileBitMap = rotateImage(BitmapFactory.decodeFile(mProfileFilePath), 270);
                            profile_pic_imageview.setImageBitmap(mProfileBitMap);
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                            profile_pic_imageview.setImageURI(Crop.getOutput(result));
                            break;
                        default:
                            profile_pic_imageview.setImageURI(Crop.getOutput(result));
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                profile_pic_imageview.setImageURI(Crop.getOutput(result));
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the crop library's error message for a failed crop.
            Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds every view, hides the password, username and specialization widgets, and wires the
     * click listeners. onCreateView calls it before getProfile and setEditMode, which both use
     * these fields.
     */
    private void init(ViewGroup container) {

        Appsee.start(VO.APSEE_KEY);
        all = new EditText[11];
        all[0] = (EditText) container.findViewById(R.id.myprofile_firstname);
        all[1] = (EditText) container.findViewById(R.id.myprofile_lastname);
        all[2] = (EditText) container.findViewById(R.id.myprofile_middlename);
        all[3] = (EditText) container.findViewById(R.id.myprofile_mailid);
        all[4] = (EditText) container.findViewById(R.id.myprofile_password);
        all[5] = (EditText) container.findViewById(R.id.myprofile_phoneno);
        all[6] = (EditText) container.findViewById(R.id.myprofile_username);
        all[7] = (EditText) container.findViewById(R.id.myprofile_city);
        all[8] = (EditText) container.findViewById(R.id.myprofile_address);
        all[9] = (EditText) container.findViewById(R.id.myprofile_zipcode);
        all[10] = (EditText) container.findViewById(R.id.myprofile_securityanswer);
        all[4].setVisibility(View.GONE);
        all[6].setVisibility(View.GONE);
        profile_id = (TextView) container.findViewById(R.id.profile_id);
        // Shows the stored user id above the form.
        profile_id.setText("ID: " + Util._db.getAppUser().QuralUserID);
        multiselection_specalization = (MultiSelectionSpinner) container.findViewById(R.id.myprofile_spinner_specalization);
        multiselection_specalization.setVisibility(View.GONE);
        country = (Spinner) container.findViewById(R.id.myprofile_spinner_country);
        state = (Spinner) container.findViewById(R.id.myprofile_spinner_state);
        gender = (RadioGroup) container.findViewById(R.id.myprofile_radiogroup);
        male = (RadioButton) container.findViewById(R.id.myprofile_radiobtn_male);
        female = (RadioButton) container.findViewById(R.id.myprofile_radiobtn_female);
        Button btn_reset = (Button) container.findViewById(R.id.reset);
        initial_loader = (RelativeLayout) container.findViewById(R.id.initial_loader);
        profile_pic_imageview = (ImageView) container.findViewById(R.id.profile_pic_imageview);
        ImageView edit_profile = (ImageView) container.findViewById(R.id.edit_profile);

        // The edit icon starts the picture flow through checkPermission.
        edit_profile.setOnClickListener(v -> checkPermission());
        btn_reset.setOnClickListener(v -> {

            // Reset clears every field except email (3) and username (6), including the hidden
            // password and the middle name, then moves both spinners to their first entry.
            for (int i = 0; i < all.length; i++) {
                if (i != 3 && i != 6) all[i].setText("");
            }
            country.setSelection(0);
            state.setSelection(0);
        });

        save = (Button) container.findViewById(R.id.save);
        save.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before validating, so error popups are not covered by it.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            save_validation();
        });
        TextView tv_current_location = (TextView) container.findViewById(R.id.usecurrent_location_tv);
        tv_current_location.setText(Html.fromHtml("<u> Use Current Location </u>"));
        // The flag is set before location lookup begins, so it stays true even if constructing
        // GetCurrentLocation throws.
        tv_current_location.setOnClickListener(v -> {
            userClikedOnCurrentLocation = true;
            try {
                new GetCurrentLocation(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private boolean isValidEmail(String email) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Rotates through a Matrix with filtering on. A 90 or 270 degree turn swaps the dimensions, so
     * 400x300 becomes 300x400.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Ten fields are checked (every index but 2), and the save only goes ahead once six of them
     * hold text, the first name among them. Empty fields get an error, except email at index 3.
     * Hidden fields 4 and 6 are checked too, so a blank hidden field is flagged like a visible one.
     */
    private void save_validation() {

        // counts filled fields, capped at 6
        int filledCount = 0;
        // Example: only first name, phone, city, address, zip and security answer are filled.
        // Index 0 counts 1, 1 gets an error, 3 is skipped silently, 4 and 6 get errors, 5 counts
        // 2, and 7 to 10 count 3 to 6, so the save goes ahead.
        for (int i = 0; i < 11; i++) {
            if (i == 2)//middle name is optional
                continue;
            // trim makes a field holding only spaces count as empty.
            if (all[i].getText().toString().trim().length() <= 0) {
                if (i != 3)//Email is Optional
                    all[i].setError(all[i].getHint().toString() + " Should not be empty");
            } else if (all[5].getText().toString().length() <= 0)
                Toast.makeText(getActivity(), "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
            else {
                // The loop stops at the first filled field after six have been counted, so empty
                // fields after that point get no error.
                if (filledCount == 6) break;
                filledCount++;
            }
        }
        if (filledCount == 6 && all[0].getText().toString().trim().length() > 0) {
            // Save is made unclickable so a second request cannot start. The reply callback and
            // both catch blocks make it clickable again.
            save.setClickable(false);
            sendToServer();
        }
    }

    /**
     * Builds the user object with a nested address object under "userAddressId", attaches the
     * picture if one was cropped, registers the reply callback and posts asynchronously. Any
     * exception while building or sending restores the save button and hides the loader.
     */
    private void sendToServer() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            jsonObject.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));

            // Email is sent only when the field has text. Otherwise the key is left out.
            if (all[3].getText().toString().length() > 0) {
                jsonObject.put("email", all[3].getText().toString());
            }
            jsonObject.put("firstName", all[0].getText().toString());
            // Last and middle names are sent as empty strings, whatever the fields hold.
            jsonObject.put("lastName", "");
            jsonObject.put("middleName", "");
            jsonObject.put("phoneNum", all[5].getText().toString());
            // Putting null into an Android JSONObject removes the key, so no userName key is sent.
            jsonObject.put("userName", null);
            // The gender id comes from the tag of the checked radio button. With nothing checked
            // the id is -1, findViewById returns null, and the resulting exception reaches the
            // outer catch.
            jsonObject.put("sexId", Integer.parseInt(container.findViewById(gender.getCheckedRadioButtonId()).getTag().toString()));
            jsonObject.put("active", active);
            // Both branches take city, state, country, zip and coordinates from stored
            // preferences, not from the city and zip fields. Only the address text comes from the
            // form.
            if (userClikedOnCurrentLocation) {
                try {
                    jsonObject2.put("address", all[8].getText().toString());
                    jsonObject2.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getActivity()));
                    jsonObject2.put("zip", GlobalPreferences.getDefaults("Zip_Code", getActivity()));
                    // A stored coordinate of "null" means no value, so its key is left out.
                    if (!GlobalPreferences.getDefaults(VO.Latitude, getActivity()).equalsIgnoreCase("null"))
                        jsonObject2.put("latitude", GlobalPreferences.getDefaults(VO.Latitude, getActivity()));
                    if (!GlobalPreferences.getDefaults(VO.Longitude, getActivity()).equalsIgnoreCase("null"))
                        jsonObject2.put("longitude", GlobalPreferences.getDefaults(VO.Longitude, getActivity()));
                    jsonObject2.put("id", useraddrID);
                    jsonObject2.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getActivity()));
                    jsonObject2.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getActivity()));
                } catch (Exception e) {
                    jsonObject2.put("city", "");
                    jsonObject2.put("state", "");
                }
            } else {
                jsonObject2.put("address", all[8].getText().toString());
                jsonObject2.put("city", GlobalPreferences.getDefaults(VO.ADDRESS_CITY, getActivity()));
                jsonObject2.put("state", GlobalPreferences.getDefaults(VO.ADDRESS_STATE, getActivity()));
                jsonObject2.put("country", GlobalPreferences.getDefaults(VO.ADDRESS_COUNTRY, getActivity()));
                jsonObject2.put("zip", GlobalPreferences.getDefaults("Zip_Code", getActivity()));
                if (!GlobalPreferences.getDefaults(VO.Latitude, getActivity()).equalsIgnoreCase("null"))
                    jsonObject2.put("latitude", GlobalPreferences.getDefaults(VO.Latitude, getActivity()));
                if (!GlobalPreferences.getDefaults(VO.Longitude, getActivity()).equalsIgnoreCase("null"))
                    jsonObject2.put("longitude", GlobalPreferences.getDefaults(VO.Longitude, getActivity()));
                jsonObject2.put("id", useraddrID);
            }
            jsonObject.put("userAddressId", jsonObject2);
            // The picture is sent only after a crop has completed in this fragment. It is
            // re-encoded as JPEG at quality 100.
            if (mProfileFilePath != null) {
                Bitmap mProfileBitMap = BitmapFactory.decodeFile(mProfileFilePath);
                jsonObject.put("profilePicString", encodeToBase64(mProfileBitMap, Bitmap.CompressFormat.JPEG, 100));
            }
            initial_loader.setVisibility(View.VISIBLE);
            VO.getPostResponse USER_EDIT_USERPROFILE = new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObject) {
                    // The button is made clickable again as soon as any reply arrives, before the
                    // reply is parsed.
                    save.setClickable(true);
                    try {
                        if (jsonObject.getString("message") != null) {
                            SweetAlertDialog sweetAlertDialog;
                            String message;
                            // Success is recognised only by this exact message text, compared
                            // without regard to case. Any other message is shown in an error
                            // dialog. A reply with no "message" key throws and goes to the catch.
                            if (jsonObject.getString("message").equalsIgnoreCase("Your profile has been successfully updated.")) {
                                sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                                initial_loader.setVisibility(View.GONE);
                                // Stores the server's new picture URL, then has MainActivity
                                // refresh its image and profile.
                                VO.PROFILE_PIC = jsonObject.getString("profilePicUrl");
                                MainActivity.instance.setImage();
                                MainActivity.instance.updateProfile();
                                save.setClickable(true);
                                message = getString(R.string.profile_update_sucess);
                            } else {
                                sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                                initial_loader.setVisibility(View.GONE);
                                message = jsonObject.getString("message");
                            }
                            // The success and error dialogs both use the same custom image and an
                            // OK button that closes them.
                            sweetAlertDialog.setCustomImage(R.drawable.qural_preloader);
                            sweetAlertDialog.setTitle(message);
                            sweetAlertDialog.setConfirmText(getString(R.string.ok));
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                    save.setClickable(true);
                                }
                            });
                            sweetAlertDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        save.setClickable(true);
                        initial_loader.setVisibility(View.GONE);
                    }
                }
            };
            HttpPostConnection MyProfileConnection = new HttpPostConnection();
            // The callback is registered under the editmyprofile key before the request is sent
            // with that same key.
            VO.getPostJsonmap.put(getResources().getString(R.string.editmyprofile),
                    USER_EDIT_USERPROFILE);
            MyProfileConnection.getPostResponse_WithAsyn(getActivity(), URLS.USER_EDIT_USERPROFILE, jsonObject,
                    getResources().getString(R.string.editmyprofile));
        } catch (Exception e) {
            e.printStackTrace();
            save.setClickable(true);
            initial_loader.setVisibility(View.GONE);
        }
    }

    /**
     * Enables or disables every field, then keeps address (8) and phone (5) disabled in both
     * modes. The cursor in each field is moved to the end of its text.
     */
    private void setEditMode(boolean b) {

        for (int i = 0; i < all.length; i++) {
            all[i].setEnabled(b);
            all[8].setEnabled(false);
            all[i].setSelection(all[i].getText().length());
        }
        all[5].setEnabled(false);
        save.setEnabled(b);
        country.setClickable(b);
        state.setClickable(b);
        multiselection_specalization.setClickable(b);
    }

    /**
     * On API 23 and above, camera and storage-write permissions are requested together with
     * request code 1 if either is missing. Below API 23 the chooser opens at once.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
            int writePermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                showPictureDialog();
            }
        } else {
            showPictureDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent result) {
        // VO.from is reset on every activity result, whatever the request code.
        VO.from = 0;

        // Only a successful or failed crop is handled. Every other request code is passed to EasyImage,
        // which returns a picked image for cropping.
        if (requestCode == Crop.REQUEST_CROP) {

            // A crop result that arrives without an Intent is ignored.
            if (result != null) {
                Activity activity = getActivity();
                if (resultCode == Activity.RESULT_OK || resultCode == Crop.RESULT_ERROR) {
                    handleCrop(resultCode, result);
                }
            }
        } else {
            // Every request code other than the crop's goes to EasyImage, including the settings
            // screen opened with code 201.
            EasyImage.handleActivityResult(requestCode, resultCode, result, getActivity(), new DefaultCallback() {
                @Override
                public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                    try {

                        // The picked file is decoded, turned upright by its stored rotation,
                        // written out through Util.getImageUri, and that Uri is handed to the
                        // cropper.
                        Bitmap photo = BitmapFactory.decodeFile(imageFile.getPath());
                        int rotation = Util.getImageRotation(imageFile);
                        if (rotation != 0) {
                            photo = Util.getBitmapRotatedByDegree(photo, rotation);
                        }
                        Uri tempUri = Util.getImageUri(photo, getActivity());
                        beginCrop(tempUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.displayDialog(getActivity(), "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
                    }
                }

                @Override
                public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                    Util.displayDialog(getActivity(), "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
                    e.printStackTrace();
                }

                @Override
                public void onCanceled(EasyImage.ImageSource source, int type) {

                    // A cancelled camera capture leaves a file behind, which is deleted. A second
                    // delete is tried if the first returns false.
                    if (source == EasyImage.ImageSource.CAMERA) {

                        File photoFile = EasyImage.lastlyTakenButCanceledPhoto(getActivity());
                        if (!photoFile.delete()) {
                            photoFile.delete();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup root,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent. init runs before getProfile, whose callback
        // writes into the fields, and before setEditMode, which reads the save button and
        // spinners.
        View v = inflater.inflate(R.layout.fragment_myprofile_frontoffice, null);
        getActivity().setTitle("My Profile");
        container = (ViewGroup) v;
        instance = this;
        setHasOptionsMenu(true);
        appLocationService = new AppLocationService(getActivity());
        init((ViewGroup) v);
        getProfile();
        setEditMode(true);
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks every menu item as handled here.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionGranted;
        switch (requestCode) {
            case 1: {
                // The picture dialog opens only when both permissions are granted. Any other
                // outcome shows a dialog that leads to the app's settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    permissionGranted = true;

                    showPictureDialog();
                } else {

                    permissionGranted = false;
                }

                if (!permissionGranted) {

                    showPermissionDialog("Go to settings and enable the permissions.", "OK", 2);
                }
            }
        }
    }

    public void showPermissionDialog(String message, String btnName, final int index) {
        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        pDialog.setTitleText(message);
        pDialog.setCustomImage(R.drawable.qural_preloader);
        pDialog.setCancelText("Cancel");
        pDialog.setConfirmText("OK");
        pDialog.showCancelButton(true);
        pDialog.setConfirmClickListener(sweetAlertDialog -> {
            pDialog.dismiss();
            // Opens this app's system details page, where the user can grant the permissions by
            // hand.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:com.zalvovel.qural"));
            startActivityForResult(intent, 201);

        });
        pDialog.setCancelClickListener(sweetAlertDialog -> pDialog.dismiss());
        pDialog.show();
    }


    public void showPictureDialog() {
        try {
            Appsee.addEvent(getString(R.string.appsee_media_dialog));
            // EasyImage shows a gallery-or-camera chooser under request code 7458. Its result
            // comes back through onActivityResult's EasyImage branch.
            EasyImage.openChooserWithGallery(this, "Choose Image", 7458);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "An error occurred while opening gallery try taking a photo", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A light-themed dialog whose Settings button opens the system location settings and whose
     * Cancel button only closes it.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialog.setTitle("SETTINGS");
        alertDialog
                .setMessage("For the app to show you doctors, medical stores etc that are closest to you, it needs to know your location. Please turn on your location settings.");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    class GeocoderHandler extends Handler {
        private GeocoderHandler() {
        }

        @Override
        public void handleMessage(Message message) {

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
                all[8].setText(VO.currentAddressString);
            }
        }
    }

    /**
     * Center-crops to a square and draws it as a filled circle with a 10-pixel ring in the given
     * color resource. Example: 400x300 gives size 300, x 50 and y 0.
     */
    public Bitmap transformImg(Bitmap source, int colorId) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap bitmap = Bitmap.createBitmap(source, x, y, size, size);
        // The source is recycled only when createBitmap returned a new bitmap, so a source that
        // was already square is not recycled here.
        if (bitmap != source) {
            source.recycle();
        }
        Bitmap output = Bitmap.createBitmap(size, size, bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(colorId));
        paint.setStrokeWidth(10);
        // The stroke is centred on radius r, so half of the 10-pixel ring falls outside the canvas
        // and is clipped.
        canvas.drawCircle(r, r, r, paint);
        // The square copy is recycled because its pixels have already been drawn into output.
        bitmap.recycle();
        return output;
    }

}
