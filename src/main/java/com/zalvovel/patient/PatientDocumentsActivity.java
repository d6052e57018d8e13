/*
 * Shows a patient's stored documents, lets the user pick or photograph new images, and sends them,
 * along with sharing and delete changes, to the server. onCreate wires the views and calls
 * getReports, whose JSON reply fills listOfReportsFromServer and switches among three layouts:
 * server list, staged picks, or an empty state. Picked images pass through EasyImage and
 * Compressor into pickedImages, a list the add-image adapter shares, and uploadReportsToServer
 * sends them as one batch. Each request registers a callback in VO.getPostJsonmap under the same
 * key string it passes to HttpPostConnection. Confirming a success dialog restarts the activity so
 * the list is fetched again.
 */
package com.zalvovel.patient;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.RecyclerCirclePagerIndicatorDecoration;
import com.zalvovel.Utils.Util;
import com.zalvovel.app_rating.RatingActivity;
import com.zalvovel.patient.adapters.HorizontalAdapter;
import com.zalvovel.patient.adapters.PatientReportsFromServerAdapter;
import com.zalvovel.patient.models.PatientReportsModel;
import com.zalvovel.qural.R;
import com.zalvovel.views.TextViewPlus;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Index-based methods (previewImage, shareImageAsPublicOrPrivate, removeImage) address positions
 * in listOfReportsFromServer, so they need a reports response to have filled that list first.
 */
public class PatientDocumentsActivity extends AppCompatActivity implements View.OnClickListener {

    public String TAG = MyDocumentsActivity.class.getSimpleName();
    /**
     * Request code for the camera-and-storage permission request; onRequestPermissionsResult
     * ignores results that carry any other code.
     */
    private static final int REQUEST_PERMISSION = 101;
    private RecyclerView horizontal_recycler_view, recyclerAddReports;
    LinearLayout addImageLayout, serverImagesLayout, noRecordsLayout;
    private TextView btnAddReports, familyMemName, btnUploadReports;
    /**
     * idBundle is the patient ID as a string: the "id" extra when present, otherwise the app
     * user's ID. It is parsed as an int for the reports fetch and sent as a string in upload
     * bodies.
     */
    private String idBundle, name;
    /**
     * Created in initViews so the isShowing() guards never see null; each confirm or success alert
     * replaces it with a fresh instance.
     */
    private SweetAlertDialog sweetAlertDialog;
    private RelativeLayout loader;
    private Bitmap compressedImageBitmap;
    private SharedPreferences prefs;
    private SharedPreferences.Editor edit;
    /**
     * Built once in initViews; the alert guards also refuse to open a new alert while it is
     * showing.
     */
    private AlertDialog dialog;

    HorizontalAdapter addImageAdapter;

    /**
     * Null until the reports response arrives, then holds one model per server report in reply
     * order.
     */
    private ArrayList<PatientReportsModel> listOfReportsFromServer;
    /**
     * Images compressed after picking and not yet uploaded. The same list instance is handed to
     * addImageAdapter, so adding here and calling notifyDataSetChanged is what updates the staging
     * strip.
     */
    ArrayList<Bitmap> pickedImages;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_documents);
        getSupportActionBar().hide();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        edit = prefs.edit();

        // initViews must run first, because getReports shows the loader view and reads idBundle,
        // and both are set there.
        initViews();
        getReports();
    }

    private void initViews() {
        // The analytics session starts here, before any addEvent call made by this screen.
        Appsee.start(VO.APSEE_KEY);
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        recyclerAddReports = (RecyclerView) findViewById(R.id.addImage_recycler_view);
        addImageLayout = (LinearLayout) findViewById(R.id.lyt_add_image);
        serverImagesLayout = (LinearLayout) findViewById(R.id.lyt_server_images);
        noRecordsLayout = (LinearLayout) findViewById(R.id.no_recordsfound_lyt);
        btnAddReports = (TextView) findViewById(R.id.btn_add_report);
        familyMemName = (TextView) findViewById(R.id.familyMemName);
        btnUploadReports = (TextView) findViewById(R.id.btn_upload_reports);
        loader = (RelativeLayout) findViewById(R.id.loader);
        addImageLayout.setOnClickListener(this);
        pickedImages = new ArrayList<>();

        addImageAdapter = new HorizontalAdapter(this, pickedImages);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(PatientDocumentsActivity.this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager horizontalLayoutManagerForAddImage
                = new LinearLayoutManager(PatientDocumentsActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        recyclerAddReports.setLayoutManager(horizontalLayoutManagerForAddImage);
        recyclerAddReports.setAdapter(addImageAdapter);
        // Page-indicator dots are drawn only under the server reports strip, not under the
        // staged-images strip.
        horizontal_recycler_view.addItemDecoration(new RecyclerCirclePagerIndicatorDecoration());

        // An "id" extra selects whose reports to show; without one the screen falls back to the
        // app user's own ID.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("id") != null) {
            idBundle = getIntent().getExtras().getString("id");
        } else {
            idBundle = Util._db.getAppUser().QuralUserID;
        }

        // The displayed name follows the same order: the "name" extra first, then VO.USERNAME when
        // it is non-empty; otherwise the TextView keeps its layout text.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("name") != null) {
            name = getIntent().getExtras().getString("name");
            Log.v("PATIENT_ID", " " + idBundle);
            familyMemName.setText(name);
        } else if (VO.USERNAME != null && !VO.USERNAME.isEmpty()) {
            familyMemName.setText(VO.USERNAME);
        }
        // Tapping the empty-state layout starts the same permission-then-chooser path as the add
        // button.
        noRecordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkPermission();
            }
        });
        sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        // Its Close button has an empty listener, so a click only does AlertDialog's default
        // dismiss.
        final AlertDialog.Builder newDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        newDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog = newDialog.create();
    }

    /**
     * Fetches all reports for idBundle and renders them; the loader is shown here and hidden when
     * the callback runs.
     */
    private void getReports() {
        loader.setVisibility(View.VISIBLE);
        try {
            JSONObject jsonObject = new JSONObject();
            // A non-numeric idBundle makes parseInt throw; the outer catch logs it and no request
            // is sent.
            jsonObject.put("id", Integer.parseInt(idBundle));

            // The callback is stored under "getPatientReports", the same key passed as the last
            // argument of the request below.
            VO.getPostJsonmap.put("getPatientReports", new VO.getPostResponse() {

                @Override
                public void getPostJsonObject(JSONObject json) {
                    loader.setVisibility(View.GONE);

                    try {
                        listOfReportsFromServer = new ArrayList<>();
                        // The "result" field holds the array as a JSON string, so it is read as a
                        // string and parsed a second time.
                        String result = json.getString("result");
                        JSONArray jsonArray = new JSONArray(result);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            // Each element must carry "message": getString throws JSONException
                            // otherwise, the catch below swallows it, and the loop ends with the
                            // reports parsed so far. An element whose message is the no-reports
                            // text marks the empty state.
                            if (jsonObj.getString("message").equalsIgnoreCase("No patient reports found")) {
                                Log.e(TAG, "works");
                                // With no stored reports, all 10 slots count as remaining.
                                VO.remainingCount = 10;
                                hideRecycler();
                            } else {
                                // Optional fields are copied only when present, so a report
                                // without documentUrl, viewReports or id keeps the model's
                                // defaults.
                                PatientReportsModel reportsModel = new PatientReportsModel();
                                if (jsonObj.has("documentUrl")) {
                                    reportsModel.setDocumentUrl(jsonObj.getString("documentUrl"));
                                }
                                if (jsonObj.has("viewReports")) {
                                    reportsModel.setViewReports(jsonObj.getBoolean("viewReports"));
                                }
                                if (jsonObj.has("id")) {
                                    reportsModel.setReportId(jsonObj.getLong("id"));
                                }

                                listOfReportsFromServer.add(reportsModel);

                                // Count and remaining slots are recomputed after every add, so
                                // after the loop they reflect the full list; for example, 3
                                // reports give serverReportsCount 3 and remainingCount 7.
                                VO.serverReportsCount = listOfReportsFromServer.size();
                                VO.remainingCount = 10 - VO.serverReportsCount;
                                showRecycler();

                                // The adapter is rebuilt and reattached for each element; only the
                                // one set on the last iteration stays.
                                PatientReportsFromServerAdapter horizontalAdapter = new PatientReportsFromServerAdapter(PatientDocumentsActivity.this, listOfReportsFromServer);
                                horizontal_recycler_view.setAdapter(horizontalAdapter);

                                // At 10 or more stored reports the add button is hidden; 10
                                // reports leave remainingCount at 0.
                                if (VO.serverReportsCount == 10 || VO.serverReportsCount > 10) {
                                    btnAddReports.setVisibility(View.GONE);
                                } else {
                                    btnAddReports.setVisibility(View.VISIBLE);
                                }
                                Appsee.addEvent(getString(R.string.appsee_got_documents));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // The reply is handled by the callback registered above under the same key; nothing is
            // read from this call's return.
            new HttpPostConnection().getPostResponse_WithAsyn(PatientDocumentsActivity.this, URLS.GET_MY_REPORTS, jsonObject, "getPatientReports");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes a View so it can serve as a layout onClick handler; nothing is sent when no image is
     * staged, since uploadReportsToServer checks the list.
     */
    public void uploadReports(View view) {
        Appsee.addEvent(getString(R.string.appsee_upload_document));
        uploadReportsToServer();
    }

    public void finishActivity(View view) {
        finish();
    }

    public void addImage(View view) {
        Appsee.addEvent(getString(R.string.appsee_add_document));
        checkPermission();
    }

    /**
     * On Android 6.0 and later, camera and storage are requested at runtime and the chooser opens
     * from onRequestPermissionsResult; earlier versions grant them at install, so the chooser
     * opens directly.
     */
    public void checkPermission() {

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_PERMISSION);
        } else {
            displayDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {

            // The chooser opens only when both entries are granted; grantResults follows the order
            // of the permissions array, camera first, storage second.
            boolean allGranted = false;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                allGranted = true;
                displayDialog();
            }
            // After a denial, the rationale check returns false for a permission the system will
            // no longer prompt for. Only when that holds for both and access was not granted does
            // the settings dialog appear; for example, a plain denial of camera makes the check
            // true, and nothing more is shown.
            if (!(
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            )) {
                if (!allGranted) {
                    Util.showPermissionDialog(this, getResources().getString(R.string.goto_settings));
                }
            }
        }
    }

    public void displayDialog() {
        Appsee.addEvent(getString(R.string.appsee_media_dialog));
        // 7458 is passed as the type value that EasyImage hands back to each DefaultCallback
        // method.
        EasyImage.openChooserWithGallery(this, "Choose Image", 7458);
    }

    /**
     * Server list mode: shows the reports strip and hides staging.
     */
    public void showRecycler() {
        serverImagesLayout.setVisibility(View.VISIBLE);
        addImageLayout.setVisibility(View.GONE);
    }

    /**
     * Called for the no-reports reply. With an empty list it shows the empty state and hides the
     * add button; with existing items it shows the staging layout instead.
     */
    public void hideRecycler() {
        if (listOfReportsFromServer != null && listOfReportsFromServer.size() == 0) {
            serverImagesLayout.setVisibility(View.GONE);
            addImageLayout.setVisibility(View.GONE);
            noRecordsLayout.setVisibility(View.VISIBLE);
            btnAddReports.setVisibility(View.GONE);
        } else {
            serverImagesLayout.setVisibility(View.GONE);
            addImageLayout.setVisibility(View.VISIBLE);
            noRecordsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with request code 201 reloads the screen by restarting; the same result is
        // still passed to EasyImage below.
        if (requestCode == 201) {
            restartActivity();
        }

        VO.from = 0;

        // Picker outcomes arrive through the three callbacks below: error, cancel or picked file.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                //Some error handling
                callAlert();
                e.printStackTrace();
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                //Cancel handling, you might wanna remove taken photo if it was canceled

                if (source == EasyImage.ImageSource.CAMERA) {
                    // The file EasyImage created for a camera shot that was then cancelled is
                    // deleted; gallery cancels leave no such file.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(PatientDocumentsActivity.this);
                    if (photoFile != null) {
                        photoFile.delete();
                    }
                }
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                //Handle the image
                try {
                    // Compression runs synchronously on this thread and yields a bitmap kept in
                    // memory. Any failure, such as an unreadable file, shows the same alert as a
                    // picker error.
                    compressedImageBitmap = new Compressor(PatientDocumentsActivity.this).compressToBitmap(imageFile);
                    pickedImages.add(compressedImageBitmap);
                    addImageAdapter.notifyDataSetChanged();
                    // Switches to staging mode now that pickedImages is non-empty.
                    showAddImagelayout();
                } catch (Exception e) {
                    e.printStackTrace();
                    callAlert();
                }
            }
        });
    }

    /**
     * Displays an error alert when picking an image failed
     */
    private void callAlert() {

        Util.displayDialog(PatientDocumentsActivity.this, "Oh no! There seems to be an error picking that image. Please try again.", SweetAlertDialog.WARNING_TYPE);
    }

    /**
     * Relaunches this activity with its own intent, re-adding "id" so a fallback ID taken from the
     * app user is carried too; finishing first removes the current instance, so the new one
     * fetches the reports again.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        intent.putExtra("id", idBundle);
        finish();
        startActivity(intent);
    }

    /**
     * i is a position in listOfReportsFromServer.
     */
    public void previewImage(int i) {
        Appsee.addEvent(getString(R.string.appsee_view_document));
        displayImageDialog(listOfReportsFromServer.get(i).getDocumentUrl());
    }

    /**
     * Skipped while a confirm or success alert is showing. The dialog has no title and a
     * transparent background, and only its cancel text closes it.
     */
    public void displayImageDialog(String imgurl) {
        if (!sweetAlertDialog.isShowing()) {
            final Dialog dialogImage = new Dialog(this);
            dialogImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogImage.setContentView(R.layout.show_image);
            dialogImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogImage.setCancelable(false);
            dialogImage.setCanceledOnTouchOutside(false);
            ZoomableImageView webImage = (ZoomableImageView) dialogImage.findViewById(R.id.goProDialogImage);
            TextViewPlus dialogCancel = (TextViewPlus) dialogImage.findViewById(R.id.textCancel);
            dialogCancel.setVisibility(View.VISIBLE);
            dialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogImage.dismiss();
                }
            });
            // Dropping the cached copy first makes Picasso fetch the URL again, so a document
            // replaced on the server under the same URL shows its new content.
            Picasso.with(this).invalidate(imgurl);
            Picasso.with(this).load(imgurl).placeholder(R.drawable.icn_doc_pic).error(R.drawable.icn_doc_pic).into(webImage);

            // Layout params are copied from the window and widened to MATCH_PARENT after
            // setContentView, making the dialog fill the screen.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialogImage.getWindow();
            window.setGravity(Gravity.CENTER);
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            dialogImage.show();
        }
    }

    /**
     * Asks before changing whether the report at index i is shared with the doctor. isReportPublic
     * is the new state sent on confirm, while the title wording follows the report's current
     * viewReports flag.
     */
    public void shareImageAsPublicOrPrivate(final int i, final boolean isReportPublic) {
        if (!sweetAlertDialog.isShowing() && !dialog.isShowing()) {
            sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            if (listOfReportsFromServer.get(i).isViewReports()) {
                sweetAlertDialog.setTitleText("Are you sure you don't want to share this document to doctor?");
            } else {
                sweetAlertDialog.setTitleText("Are you sure you want to share this document to doctor?");
            }
            sweetAlertDialog.setConfirmText("OK");
            sweetAlertDialog.setCustomImage(R.drawable.qural_preloader);
            sweetAlertDialog.setCancelText("Cancel");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // Dismissing before the request lets the later success alert pass its
                    // isShowing guard, since sDialog is the instance held in sweetAlertDialog.
                    sDialog.dismiss();
                    uploadImageDataToServer(i, isReportPublic);
                }
            });
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            sweetAlertDialog.show();
        }
    }

    /**
     * Sends the new sharing flag for one report: the body holds reportStatus, the patient id and
     * reportId. Any reply that has a message shows the update success alert.
     */
    public void uploadImageDataToServer(final int index, final boolean isReportPublic) {

        loader.setVisibility(View.VISIBLE);
        try {
            Appsee.startScreen("Document uploaded");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reportStatus", isReportPublic);
            jsonObject.put("id", idBundle);
            jsonObject.put("reportId", listOfReportsFromServer.get(index).getReportId());
            // Uses the same callback key and endpoint as uploadReportsToServer.
            VO.getPostJsonmap.put(getResources().getString(R.string.editmyprofile), new VO.getPostResponse() {

                @Override
                public void getPostJsonObject(JSONObject json) {
                    loader.setVisibility(View.GONE);

                    try {

                        // A reply without a message is only logged, and the screen stays as it is.
                        if (json.isNull("message")) {
                            Log.i(TAG, "json.isNull(message)");
                        } else {
                            showSweetHeartDialog("Document updated successfully.");
                            Appsee.addEvent(getString(R.string.appsee_share_document));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            new HttpPostConnection().getPostResponse_WithAsyn(PatientDocumentsActivity.this, URLS.PATIENT_DOCS_UPLOAD, jsonObject, getResources().getString(R.string.editmyprofile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removal asks first; idx is a position in listOfReportsFromServer. The analytics event is
     * recorded even when the guard below keeps the dialog from opening.
     */
    public void removeImage(final int idx) {
        Appsee.addEvent(getString(R.string.appsee_remove_document));
        if (!sweetAlertDialog.isShowing() && !dialog.isShowing()) {
            sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
            sweetAlertDialog.setCustomImage(R.drawable.qural_preloader);
            sweetAlertDialog.setTitleText("Are you sure you want to remove this document?");
            sweetAlertDialog.setCancelText("No");
            sweetAlertDialog.setConfirmText("Yes");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                    deleteReportFromServer(idx);
                }
            });
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            sweetAlertDialog.show();
        }
    }

    /**
     * Deletes by the report's server id. The success alert shows the server's own message text,
     * which opens the rating screen only if it matches the upload text.
     */
    private void deleteReportFromServer(final int index) {
        try {
            loader.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", listOfReportsFromServer.get(index).getReportId());

            VO.getPostJsonmap.put(getResources().getString(R.string.delete_report), new VO.getPostResponse() {

                @Override
                public void getPostJsonObject(JSONObject json) {
                    loader.setVisibility(View.GONE);

                    try {

                        if (json.isNull("message")) {
                            Log.i(TAG, "json.isNull(message)");
                        } else {
                            Appsee.addEvent(getString(R.string.appsee_removed_document));
                            showSweetHeartDialog(json.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            new HttpPostConnection().getPostResponse_WithAsyn(PatientDocumentsActivity.this, URLS.PATIENT_DELETE_REPORT, jsonObject, getResources().getString(R.string.delete_report));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every staged image in one request; with nothing staged it returns without showing the
     * loader.
     */
    private void uploadReportsToServer() {
        if (pickedImages != null && pickedImages.size() > 0) {
            loader.setVisibility(View.VISIBLE);
            Appsee.startScreen("Document uploaded");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("reportStatus", false);
                jsonObject.put("id", idBundle);
                // JSONObject.put with a null value removes the key, so the body carries no
                // reportId.
                jsonObject.put("reportId", null);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < pickedImages.size(); i++) {

                    // Each bitmap becomes one string element, and the array keeps the order of
                    // pickedImages, which is the order the images were picked.
                    jsonArray.put(Util.getEncoded64ImageStringFromBitmap(pickedImages.get(i)));
                }
                jsonObject.put("patientReportsStringList", jsonArray);
                VO.getPostJsonmap.put(getResources().getString(R.string.editmyprofile), new VO.getPostResponse() {

                    @Override
                    public void getPostJsonObject(JSONObject json) {
                        loader.setVisibility(View.GONE);
                        Log.e("Json", String.valueOf(json));

                        try {

                            if (json.isNull("message")) {
                                Log.i(TAG, "json.isNull(message)");
                            } else {
                                showSweetHeartDialog("Documents uploaded successfully.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                new HttpPostConnection().getPostResponse_WithAsyn(PatientDocumentsActivity.this, URLS.PATIENT_DOCS_UPLOAD, jsonObject, getResources().getString(R.string.editmyprofile));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a success alert, and confirming it restarts the activity to reload the reports. If
     * another alert is already showing, nothing appears and no reload happens.
     */
    private void showSweetHeartDialog(final String message) {
        if (!sweetAlertDialog.isShowing() && !dialog.isShowing()) {
            sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
            sweetAlertDialog.setTitleText(message);
            sweetAlertDialog.setConfirmText("OK");
            // Not cancellable, so back presses or outside taps cannot skip the restart in the
            // confirm handler.
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.cancel();
                    // Only the batch upload text matches; the status change uses "Document updated
                    // successfully." and delete shows server text. The rating screen opens only
                    // when both stored flags are true; SHOW_RATING false skips it.
                    if (message.equalsIgnoreCase("Documents uploaded successfully.")) {
                        if (prefs.getBoolean("PATIENT_RATING_UPLOAD_DOCUMENT", false)) {
                            if (prefs.getBoolean("SHOW_RATING", false)) {
                                Intent intent = new Intent(PatientDocumentsActivity.this, RatingActivity.class);
                                intent.putExtra("ratingModule", "patient_rating_upload_document");
                                startActivity(intent);
                            }
                        }
                    }
                    restartActivity();
                }
            });
            sweetAlertDialog.show();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            default:
                break;
        }


    }


    /**
     * Picks the layout after staging changes. With no server reports and nothing staged it shows
     * the empty state; with any staged image it shows the staging strip and the upload button;
     * otherwise it shows the server list and the add button. While listOfReportsFromServer is
     * still null and nothing is staged, the last case applies.
     */
    public void showAddImagelayout() {
        if (listOfReportsFromServer != null && listOfReportsFromServer.size() == 0 && pickedImages != null && pickedImages.size() == 0) {
            serverImagesLayout.setVisibility(View.GONE);
            addImageLayout.setVisibility(View.GONE);
            noRecordsLayout.setVisibility(View.VISIBLE);
            btnAddReports.setVisibility(View.GONE);
            btnUploadReports.setVisibility(View.GONE);
        } else if (pickedImages != null && pickedImages.size() > 0) {
            addImageLayout.setVisibility(View.VISIBLE);
            btnUploadReports.setVisibility(View.VISIBLE);
            btnAddReports.setVisibility(View.GONE);
            serverImagesLayout.setVisibility(View.GONE);
            noRecordsLayout.setVisibility(View.GONE);
        } else {
            serverImagesLayout.setVisibility(View.VISIBLE);
            addImageLayout.setVisibility(View.GONE);
            btnUploadReports.setVisibility(View.GONE);
            btnAddReports.setVisibility(View.VISIBLE);
            noRecordsLayout.setVisibility(View.GONE);
        }
    }

    //Draws the bitmap clipped to a rounded rectangle of the given size
    public Bitmap getRoundedCornerBitmap(
            Context context, Bitmap bitmap, int pixels, int w, int h, boolean squareTL,
            boolean squareTR, boolean squareBL, boolean squareBR) {
        // The output is exactly w by h, whatever the source bitmap's size.
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final float densityMultiplier = context.getResources().getDisplayMetrics().density;
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so the area outside the rounded shape stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The rounded shape, with a corner radius of 20 on both axes, serves as a mask; only its
        // alpha matters.
        canvas.drawRoundRect(rectF, 20, 20, paint);
        // SRC_IN keeps source pixels only where the mask is opaque, so the bitmap drawn next shows
        // only inside the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Drawn unscaled from the top-left corner: a source larger than w by h is cropped at the
        // right and bottom, and a smaller one leaves transparent space.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
