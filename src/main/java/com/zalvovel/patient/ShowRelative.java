/*
 * Shows one relative's details, read from intent extras, in a layout whose view ids are reused
 * with new labels, and lets the user edit and upload them. onCreate fills read-only fields, and
 * the toolbar menu switches between an "Edit" and a "Done" state by comparing the item's title
 * text. In edit mode the photo icon leads through permission checks, an image chooser, rotation
 * and a square crop, which leaves the cropped file path in mProfileFilePath. "Done" validates the
 * fields, registers a response callback and posts a JSON body that includes the photo only if one
 * was cropped.
 */
package com.zalvovel.patient;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.CustomAlerts;
import com.zalvovel.qural.LicenseAgreementActivity;
import com.zalvovel.qural.Patient_ListFragment;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class ShowRelative extends BaseActivity {

    /**
     * Parsed from the "id" and "patientUserId" string extras at the end of onCreate; they keep
     * their default 0 if parsing fails, and are sent as "id" and "userId" in the update body.
     */
    int relativeId, patientUserId;
    TextView relationLabel;
    EditText firstNameField, lastNameField, patientNameField, ageField, relationField;
    LinearLayout nameLayout;
    private final static int TAKE_PHOTO = 200;
    private final static int CHOOSE_PHOTO = 100;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the camera and storage
     * request made in checkPermission.
     */
    private final static int REQUEST_PERMISSION = 101;
    Button qrCodeButton;
    FrameLayout profileImageLayout;
    RelativeLayout progressLayout;
    private Uri uri = null;
    ImageView profileImage;
    ImageView editIcon;
    /**
     * Path of the last successfully cropped image; null until handleCrop receives RESULT_OK, and a
     * photo is added to the upload only when it is non-null.
     */
    private String mProfileFilePath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout also serves the patient screen, so several views below are relabelled or
        // hidden rather than found under relative-specific ids.
        setContentView(R.layout.activity_show_patient);
        Appsee.start(VO.APSEE_KEY);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        ((TextView) toolbar.findViewById(R.id.toolbarTitle)).setText("Patient");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(
                        R.anim.right_slide_in_reverse,
                        R.anim.right_slide_out_reverse);
            }
        });
        // Tint applied through SRC_ATOP to the underline backgrounds of the age, relation and
        // gender fields.
        int colr = Color.parseColor("#0086F8");
        ((TextView) toolbar.findViewById(R.id.toolbarTitle)).setText("Relative Details");

        if (getIntent() != null) {

            // The button with this id is repurposed to open a QR code page instead of its layout
            // role.
            qrCodeButton = (Button) findViewById(R.id.delete_frontoffice_btn);
            qrCodeButton.setVisibility(View.VISIBLE);
            qrCodeButton.setText("Show QR code");
            qrCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(getApplicationContext(), LicenseAgreementActivity.class);
                    in.putExtra("title", "QR Code");
                    // Uses the "QRcode" extra when present, otherwise the fixed
                    // VO.RELATIVE_QR_CODE address.
                    in.putExtra("url", getIntent().getStringExtra("QRcode") != null ?
                            getIntent().getStringExtra("QRcode") : VO.RELATIVE_QR_CODE);
                    startActivity(in);
                }
            });

            profileImage = (ImageView) findViewById(R.id.relativeIV);
            profileImageLayout = findViewById(R.id.relImgLay);
            profileImageLayout.setVisibility(View.VISIBLE);
            editIcon = findViewById(R.id.edit_icon);
            // Hidden and disabled until the Edit menu item turns on edit mode, so the photo flow
            // cannot start while the screen is read-only.
            editIcon.setVisibility(View.GONE);
            editIcon.setEnabled(false);
            // Any exception from loading is swallowed, which leaves the placeholder image in
            // place.
            try {
                if (getIntent().getExtras().getString("pic") != null) {
                    String profileImageURL = getIntent().getExtras().getString("pic");
                    // Clears the cached copy for this URL first, so a picture replaced on the
                    // server under the same URL is fetched again.
                    Picasso.with(this).invalidate(profileImageURL);
                    Picasso.with(ShowRelative.this).load(profileImageURL).placeholder(R.drawable.profile_image).into(profileImage);
                } else {
                    Picasso.with(this).invalidate("");
                    Picasso.with(ShowRelative.this).load("").placeholder(R.drawable.profile_image).into(profileImage);
                }
            } catch (Exception e) {

            }
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPermission();
                }
            });

            patientNameField = findViewById(R.id.patient_name);
            // Shows only the first name while read-only; edit mode hides this field and shows
            // nameLayout with separate name fields.
            patientNameField.setText(getIntent().getExtras().getString("firstname"));
            patientNameField.setVisibility(View.VISIBLE);
            patientNameField.setEnabled(false);

            relationLabel = findViewById(R.id.mobileno_label);
            relationLabel.setText("Relation");
            EditText mobileField = findViewById(R.id.patient_details_mobileno);
            mobileField.setVisibility(View.GONE);

            relationField = findViewById(R.id.patient_details_relation);
            // The relation text arrives in the "mobileno" extra; it is blank when that extra is
            // missing.
            if (getIntent().getExtras().getString("mobileno") != null) {
                relationField.setText(getIntent().getExtras().getString("mobileno"));
            } else
                relationField.setText("");
            relationField.setVisibility(View.VISIBLE);
            relationField.setEnabled(false);

            ageField = findViewById(R.id.patient_details_age);
            ageField.setText(getIntent().getExtras().getString("age"));
            ageField.getBackground().setColorFilter(colr, PorterDuff.Mode.SRC_ATOP);
            // Limits age input to two characters, so values 0 to 99 can be typed.
            setEditTextMaxLength(2);


            relationField.getBackground().setColorFilter(colr, PorterDuff.Mode.SRC_ATOP);

            EditText genderField = findViewById(R.id.patient_details_gender);
            // A "sex" value of "1" shows Male and any other value shows Female; the same extra is
            // parsed as an int when the update is sent.
            genderField.setText(getIntent().getExtras().getString("sex").equals("1") ? "Male" : "Female");
            ((EditText) findViewById(R.id.patient_details_gender)).getBackground().setColorFilter(colr, PorterDuff.Mode.SRC_ATOP);

            nameLayout = findViewById(R.id.patient_name_layout);
            firstNameField = findViewById(R.id.patient_firstname);
            lastNameField = findViewById(R.id.patient_lastname);
            // Only the first name is copied into the edit fields; the update always sends an empty
            // lastName.
            firstNameField.setText(getIntent().getExtras().getString("firstname"));

            // A missing or non-numeric id is only logged, leaving the id fields at 0 for the later
            // update.
            try {
                relativeId = Integer.parseInt(getIntent().getExtras().getString("id"));
                patientUserId = Integer.parseInt(getIntent().getExtras().getString("patientUserId"));
            } catch (Exception e) {
                Log.v("Error", e.toString());
            }

        }
    }


    /**
     * Replaces every filter on ageField with one LengthFilter, so the maximum length applies only
     * to the age field.
     */
    public void setEditTextMaxLength(int length) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        ageField.setFilters(FilterArray);
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The item has no explicit id, so onOptionsItemSelected tells the states apart by this
        // title, which it later switches to "Done" and back.
        menu.add("Edit").setIcon(R.drawable.icn_edit)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        item.getItemId();
        if (item.getTitle().toString().equals("Edit")) {
            // Inactive users get an alert and the screen stays read-only.
            if (Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)) {
                new CustomAlerts(getApplicationContext(), getString(R.string.show_title_inactive_user), getString(R.string.show_message_inactive_user)).showAlert(0);

                return true;
            } else {

                item.setTitle("Done");
                item.setIcon(null);
                patientNameField.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.VISIBLE);
                relationField.setEnabled(true);
                editIcon.setEnabled(true);
                // Age becomes editable only when the int extra "from" is 3; otherwise it keeps its
                // read-only state.
                if (getIntent().getExtras().getInt("from") == 3) {
                    ageField.setEnabled(true);
                }
                return true;
            }
        } else if (item.getTitle().toString().equals("Done")) {
            dismissKeyBoard();
            item.setTitle("Edit")
                    .setIcon(R.drawable.ic_edit_black_24dp);
            editIcon.setVisibility(View.GONE);
            // Both checks trim whitespace, so "  " counts as empty; either failure puts an error
            // on the field and sends nothing.
            if (firstNameField.getText().toString().trim().length() <= 0) {
                firstNameField.setError(firstNameField.getHint() + " cannot be empty");
            } else if (relationField.getText().toString().trim().length() <= 0) {
                relationField.setError("Relation cannot be empty");
            } else {
                try {
                    progressLayout.setVisibility(View.VISIBLE);
                    // The callback is stored under the same string key that is passed as the last
                    // argument of the post call below, which pairs this response with this
                    // request.
                    VO.getPostJsonmap.put(getString(R.string.patient_add_update_relative), new VO.getPostResponse() {
                        @Override
                        public void getPostJsonObject(JSONObject obj) {
                            try {
                                // Hides the progress layout, locks the relation field and
                                // refreshes the list only on this exact message; an exception
                                // while reading the response hides the progress layout.
                                if (obj.getString("message").equals("Your relative updated successfully.")) {
                                    progressLayout.setVisibility(View.GONE);
                                    relationField.setEnabled(false);
                                    Util.displayDialog(ShowRelative.this, obj.getString("message").toString(), SweetAlertDialog.ERROR_TYPE);
                                    // Reloads the patient list through its static instance for the
                                    // currently signed-in app user.
                                    Patient_ListFragment.patientList_instance.getPateientLists(Integer.parseInt(Util._db.getAppUser().QuralUserID));
                                    overridePendingTransition(R.anim.right_slide_in_reverse,
                                            R.anim.right_slide_out_reverse);
                                }

                            } catch (Exception e) {
                                progressLayout.setVisibility(View.GONE);
                            }
                        }

                    });

                    JSONObject json = new JSONObject();
                    json.put("firstName", firstNameField.getText().toString());
                    json.put("lastName", "");
                    json.put("age", ((EditText) findViewById(R.id.patient_details_age)).getText().toString());
                    json.put("id", relativeId);
                    json.put("relation", relationField.getText().toString());
                    // The string extra is sent as an int; a non-numeric value throws here and is
                    // handled by the catch below, which hides the progress layout.
                    json.put("sex", Integer.parseInt(getIntent().getExtras().getString("sex")));
                    json.put("userId", patientUserId);
                    if (mProfileFilePath != null) {
                        // The cropped file is decoded and sent as a JPEG at quality 25,
                        // Base64-encoded.
                        json.put("profilePicString", encodeToBase64(BitmapFactory.decodeFile(mProfileFilePath), Bitmap.CompressFormat.JPEG, 25));
                    }
                    HttpPostConnection post = new HttpPostConnection();
                    post.getPostResponse_WithAsyn(this, URLS.PATIENT_SAVE_UPDATE_RELATIVE,
                            json, getString(R.string.patient_add_update_relative));

                } catch (Exception e) {
                    e.printStackTrace();
                    progressLayout.setVisibility(View.GONE);
                }
                return true;
            }
        }
        return true;
    }

    private void editReceptionist() {
        if (firstNameField.getText().toString().trim().length() <= 0) {
            firstNameField.setError(firstNameField.getHint() + " cannot be empty");
        } else if (relationField.getText().toString().trim().length() > 0) {
            if (relationField.getText().length() != 10) {
                Toast.makeText(getApplicationContext(), "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
            }
        } else {
            relationField.setError(relationField.getHint() + " cannot be empty");
        }
    }

    /**
     * Compresses the bitmap into an in-memory stream and encodes the bytes; URL_SAFE swaps '+' and
     * '/' for '-' and '_', and without NO_WRAP the output carries line breaks.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.URL_SAFE);
    }

    /**
     * Opens a chooser combining gallery and camera; the picked image comes back through the
     * default branch of onActivityResult.
     */
    public void showPictureDialog() {
        try {
            Appsee.addEvent(getString(R.string.appsee_media_dialog));
            EasyImage.openChooserWithGallery(this, "Choose Image", 7458);

        } catch (Exception e) {
            Toast.makeText(this, "An error occurred while opening gallery try taking a photo", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row; when the
     * resolver returns no cursor, the URI's own path is used.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        String result;
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Resets this shared flag on every activity result, whatever the request code.
        VO.from = 0;
        Log.v("REQ::" + requestCode, "RES::" + resultCode);
        switch (requestCode) {
            // Crop results go to handleCrop only when data is present; every other request code is
            // handed to the image picker to decode.
            case Crop.REQUEST_CROP:
                if (data != null) {
                    handleCrop(resultCode, data);
                }
                break;
            default:
                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        // Remove the taken photo if the camera capture was canceled
                        if (source == EasyImage.ImageSource.CAMERA) {
                            // Deletes the photo of a canceled camera capture, trying a second time
                            // if the first delete fails.
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(ShowRelative.this);
                            if (!photoFile.delete()) {
                                photoFile.delete();
                            }
                        }
                    }

                    @Override
                    public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                        try {
                            // Decodes the picked file and rotates it upright by the angle Util
                            // reads from the image; a rotation of 0 leaves the bitmap as decoded.
                            Bitmap myBitmap_orig = BitmapFactory.decodeFile(imageFile.getPath());
                            int orientation = Util.getImageRotation(imageFile);
                            if (orientation != 0) {
                                myBitmap_orig = Util.getBitmapRotatedByDegree(myBitmap_orig, orientation);
                            }
                            // The bitmap is saved to get a URI that can serve as the crop input.
                            Uri uri = Util.getImageUri(myBitmap_orig, ShowRelative.this);
                            File compressedImgeFile = new File(Util.getPath(uri, ShowRelative.this));
                            beginCrop(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.displayDialog(ShowRelative.this, "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
                        }
                    }

                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                        Util.displayDialog(ShowRelative.this, "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
                        e.printStackTrace();
                    }

                });
                break;
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // The path is stored before the EXIF read, so it is kept for upload even if reading
            // the orientation fails.
            mProfileFilePath = getRealPathFromURI(Crop.getOutput(result));
            try {
                ExifInterface ei = new ExifInterface(mProfileFilePath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);

                // Only the preview is rotated; for example, ROTATE_90 decodes the file and turns
                // it 90 degrees before display, while normal or unknown orientations show the
                // cropped URI directly.
                switch (orientation) {

                    case ExifInterface.ORIENTATION_ROTATE_90:
                        profileImage.setImageBitmap(rotateImage(BitmapFactory.decodeFile(mProfileFilePath), 90));
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        profileImage.setImageBitmap(rotateImage(BitmapFactory.decodeFile(mProfileFilePath), 180));
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        profileImage.setImageBitmap(rotateImage(BitmapFactory.decodeFile(mProfileFilePath), 270));
                        break;


                    case ExifInterface.ORIENTATION_NORMAL:
                        profileImage.setImageURI(Crop.getOutput(result));
                        break;

                    default:
                        profileImage.setImageURI(Crop.getOutput(result));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rotates about the origin, and createBitmap fits the result to the rotated bounds, so a
     * 400x300 source turned 90 degrees becomes 300x400; the filter flag smooths the resampling.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Names the output after the current time in milliseconds in the external storage root;
     * asSquare fixes a 1:1 aspect, and the result returns with Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Calendar.getInstance().getTimeInMillis() + ".jpg"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * On API 23 and up, both permissions are requested on every tap and the chooser opens from the
     * result callback; below that, permissions are granted at install, so the chooser opens at
     * once.
     */
    public void checkPermission() {

        String[] permissionsArray = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissionsArray, REQUEST_PERMISSION);
        } else {
            showPictureDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION:
                // Results follow the order of permissionsArray, camera first and then storage, and
                // both must be granted to open the chooser.
                boolean granted = true;

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showPictureDialog();
                } else {
                    granted = false;
                }

                // After a denial, false from both checks means the system will not ask again, so
                // the user is sent to a dialog pointing to settings.
                boolean showCameraRationale = ActivityCompat.shouldShowRequestPermissionRationale(ShowRelative.this, Manifest.permission.CAMERA);
                boolean showWriteRationale = ActivityCompat.shouldShowRequestPermissionRationale(ShowRelative.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Denied without any rationale to show: the user chose 'Never ask again'
                if (!showCameraRationale && !showWriteRationale && !granted) {
                    Util.showPermissionDialog(ShowRelative.this, getResources().getString(R.string.goto_settings));
                }
                break;
        }
    }

    /**
     * Overload with a View parameter, matching the signature of a click handler.
     */
    public void showPictureDialog(View v) {
        showPictureDialog();
    }


    /**
     * Center-crops to a square, draws it as a circle and adds a 10-pixel colored ring; for
     * example, 400x300 gives size 300 with the crop starting at x 50, y 0.
     */
    @Override
    public Bitmap transformImg(Bitmap bitmap, int colorResId) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap squared = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // createBitmap can return the input itself, so the input is recycled only when a new
        // bitmap was made; callers must not use the passed bitmap afterwards.
        if (squared != bitmap) {
            bitmap.recycle();
        }
        Bitmap output = Bitmap.createBitmap(size, size, squared.getConfig());
        Canvas c = new Canvas(output);
        Paint p = new Paint();
        Shader.TileMode mode = Shader.TileMode.CLAMP;
        p.setShader(new BitmapShader(squared, mode, mode));
        p.setAntiAlias(true);
        // The ring is stroked on the edge circle, so half of its width lies outside the bitmap and
        // only the inner 5 pixels show.
        float radius = size / 2.0f;
        c.drawCircle(radius, radius, radius, p);
        p.setShader(null);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(getResources().getColor(colorResId));
        p.setStrokeWidth(10);
        c.drawCircle(radius, radius, radius, p);
        // The output holds its own pixels, so the square copy is recycled once drawing is done.
        squared.recycle();
        return output;
    }

}
