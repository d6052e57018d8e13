/*
 * Runs a multi-step medicine-ordering wizard on one ViewFlipper. The user picks a family member, a
 * prescription source (stored document, past prescription or newly picked images), home delivery
 * or take-away details, a pharmacy and an optional promotion, then confirms, and the order is
 * posted as a multipart request. setLayout is the single page switcher: it titles the page, binds
 * that page's views, starts any server fetch and pushes the page being left onto backStack, which
 * onBackPressed pops. Selections live in activity fields (row indices into the loaded lists and
 * the chosen ids) that later pages and the final request read, so pages must be visited in wizard
 * order. The showMyPharmacys extra starts on the pharmacy list and asks for the delivery type
 * first; OM_from_search supplies a pharmacy so the summary follows the delivery page directly; the
 * order reply returns through sendHandlerMessage to PharmacyResponseHandler.
 */
package com.zalvovel.patient.pharmacyOrdering.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.zalvovel.Utils.Util;
import com.zalvovel.labs.activities.ViewPharmaOrLabDeatails;
import com.zalvovel.patient.ZoomableImageView;
import com.zalvovel.patient.pharmacyOrdering.adapters.PharmaciesListRecyclerAdapter;
import com.zalvovel.patient.pharmacyOrdering.adapters.PrescriptionListRecyclerAdapter;
import com.zalvovel.patient.pharmacyOrdering.adapters.RelativesListRecyclerAdapter;
import com.zalvovel.patient.pharmacyOrdering.adapters.UploadNewPrescriptionAdapter;
import com.zalvovel.patient.pharmacyOrdering.adapters.UploadedDocumentsAdapter;
import com.zalvovel.patient.pharmacyOrdering.models.PharmacyModel;
import com.zalvovel.patient.pharmacyOrdering.models.PrescriptionModel;
import com.zalvovel.patient.pharmacyOrdering.models.RelativesListModel;
import com.zalvovel.patient.pharmacyOrdering.utils.MultipartUtility;
import com.zalvovel.patient.pharmacyOrdering.utils.Utils;
import com.zalvovel.qural.CustomAlerts;
import com.zalvovel.qural.MedicalStore;
import com.zalvovel.qural.R;
import com.zalvovel.store.adapter.OffersListRecyclerAdapter;
import com.zalvovel.store.models.Promotion;
import com.zalvovel.views.TextViewPlus;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Registered as the click listener for most wizard controls and as the callback of the take-away
 * time picker, so onClick and onTimeSet below receive those events.
 */
public class PharmacyOrderingActivity extends AppCompatActivity implements View.OnClickListener, TimePickerDialog.OnTimeSetListener
{

    /**
     * Dispatches by view id. Each id is bound to this listener only when setLayout first shows its
     * page (imgHome is bound in initializeViews), so a case runs only after the fields it reads,
     * such as addressInput or takeAwayTimeView, have been looked up.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two tab cases set orderType and swap which input block and which order button
            // are visible. setLayout triggers one of them with callOnClick, so the delivery page
            // opens already set up for the chosen mode.
            case R.id.textHomeDelivery:
                orderType = "HOME_DELIVERY";
                homeDeliveryLyt.setVisibility(View.VISIBLE);
                takeAwayLyt.setVisibility(View.GONE);
                homeOrderBtn.setVisibility(View.VISIBLE);
                takeAwayOrderBtn.setVisibility(View.GONE);
                textHomeDelivery.setTextColor(getResources().getColor(R.color.white));
                textTakeAway.setTextColor(getResources().getColor(R.color.black_87percent));
                textHomeDelivery.setBackground(getResources().getDrawable(R.drawable.rectangle_background_gray_png));
                textTakeAway.setBackground(getResources().getDrawable(R.drawable.line_background));
                Appsee.addEvent(getString(R.string.clickedhomedelivery));
                break;
            case R.id.textTakeAway:
                orderType = "TAKE_AWAY";
                takeAwayLyt.setVisibility(View.VISIBLE);
                homeDeliveryLyt.setVisibility(View.GONE);
                takeAwayOrderBtn.setVisibility(View.VISIBLE);
                homeOrderBtn.setVisibility(View.GONE);
                textTakeAway.setTextColor(getResources().getColor(R.color.white));
                textHomeDelivery.setTextColor(getResources().getColor(R.color.black_87percent));
                textTakeAway.setBackground(getResources().getDrawable(R.drawable.rectangle_background_gray_png));
                textHomeDelivery.setBackground(getResources().getDrawable(R.drawable.line_background));
                Appsee.addEvent(getString(R.string.clickedtakeaway));
                break;
            // orderAddress is display text for the summary page only. For address 12 Main St, no
            // landmark and note Ring bell it becomes 12 Main St, a blank line, Note:, then Ring
            // bell on its own line; the empty landmark adds nothing. The order request later reads
            // the raw address, landmark and note fields again instead of this string.
            case R.id.homeOrderBtn:
                orderType = "HOME_DELIVERY";
                String address = addressInput.getText().toString().trim();
                String landMark = landmarkInput.getText().toString().trim();
                String homeNote = homeNoteInput.getText().toString().trim();
                if (validateHomeDeliveryFields(address)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    Utils.hideSoftKeyboard(this);
                    stringBuilder.append(address);
                    if (!landMark.equalsIgnoreCase("")) stringBuilder.append("\n\nLandmark: \n" + landMark);
                    if (!homeNote.equalsIgnoreCase("")) stringBuilder.append("\n\nNote: \n" + homeNote);

                    orderAddress = stringBuilder.toString();
                    // A pharmacy passed in as OM_from_search goes straight to the summary;
                    // otherwise gotoSummary() picks the next step from the showMyPharmacys flag.
                    if (getIntent().hasExtra("OM_from_search")) {
                        gotoSummary((PharmacyModel) getIntent().getSerializableExtra("OM_from_search"));
                    } else {
                        gotoSummary();
                    }
                    Appsee.addEvent(getString(R.string.selectedhomeorder));
                }
                break;
            case R.id.takeAwayOrderBtn:
                orderType = "TAKE_AWAY";
                // The time text is whatever onTimeSet last wrote into the view; an empty string
                // means no time was picked and validateTime stops here with a warning.
                String takeAwayTime = takeAwayTimeView.getText().toString().trim();
                if (validateTime(takeAwayTime)) {
                    Utils.hideSoftKeyboard(this);
                    StringBuilder sb = new StringBuilder();
                    sb.append(takeAwayTime);
                    String takeAwayNote = takeAwayNoteInput.getText().toString().trim();
                    if (!takeAwayNote.equalsIgnoreCase("")) sb.append("\n\nNote: \n" + takeAwayNote);

                    orderAddress = sb.toString();
                    if (getIntent().hasExtra("OM_from_search")) {
                        gotoSummary((PharmacyModel) getIntent().getSerializableExtra("OM_from_search"));
                    } else {
                        gotoSummary();
                    }
                    Appsee.addEvent(getString(R.string.selectedtakeawayorder));
                }
                break;
            // The picked images are already in imagePaths and selectedBitmaps from onImagePicked,
            // so this button only marks the source type and moves on to the delivery page.
            case R.id.uploadPrescriptionButton:
                prescriptionType = "UPLOAD_PRESCRIPTION";
                setLayout(POWizardPage.HomeDeliveryTakeAway, POTransitionReason.UserNext);
                Appsee.addEvent(getString(R.string.selected_uploaded_prescription));
                break;
            // Opens the picker one hour ahead and makes that the earliest selectable time: at
            // 14:20 the dialog starts at 15:20 and earlier times are blocked. The 24-hour checkbox
            // only decides the clock style of the picker.
            case R.id.tTime:
                Calendar now = Calendar.getInstance();
                now.add(Calendar.HOUR,1);
                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        this,
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        mode24Hours.isChecked()
                );

                tpd.setMinTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND));
                tpd.show(getFragmentManager(), "Timepickerdialog");
                break;
            // Confirmation runs through two dialogs: a yes/no question, then a non-cancelable
            // disclaimer whose OK sends the order. The request starts only after that OK and only
            // when Utils.isOnline reports a connection; otherwise a connection warning is shown.
            case R.id.btnConfirmOrder:

                SweetAlertDialog disclaimerDialog = new SweetAlertDialog(PharmacyOrderingActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                disclaimerDialog.setCustomImage(R.drawable.qural_preloader);
                disclaimerDialog.setTitleText(getString(R.string.confirm_order));
                disclaimerDialog.setConfirmText("Yes");
                disclaimerDialog.setCancelText("No");
                disclaimerDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        SweetAlertDialog msg = new SweetAlertDialog(PharmacyOrderingActivity.this, SweetAlertDialog.WARNING_TYPE);
                        msg.setTitle("Disclaimer");
                        msg.setTitleText("Please note that you are placing your order directly with your chosen pharmacy. Qural is only a facilitator and it is not responsible for delivery or quality of the product or service you receive.");
                        msg.setConfirmText("OK");
                        msg.setCancelable(false);
                        msg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                try {
                                    msg.cancel();
                                    if (Utils.isOnline(getApplicationContext())) {
                                        initial_loader.setVisibility(View.VISIBLE);
                                        shimmer.startShimmerAnimation();
                                        // Android does not allow network I/O on the main thread,
                                        // so the multipart request runs on a plain Thread. Its
                                        // only way back to the UI is sendHandlerMessage, which
                                        // hands the reply text to the Handler created in
                                        // initializeViews.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Appsee.addEvent(getString(R.string.ordering_medicine));
                                                try {
                                                    String ACCESS_TOKEN = VO.getInstance().getACCESSTOKEN();
                                                    String charset = "UTF-8";
                                                    // The access token from VO travels as a query
                                                    // parameter, while all order data goes in the
                                                    // multipart body.
                                                    String requestURL = URLS.ORDER_MEDICINE + "?access_token=" + ACCESS_TOKEN;
                                                    MultipartUtility multipart = new MultipartUtility(requestURL, charset, PharmacyOrderingActivity.this);
                                                    multipart.addFormField("userId", String.valueOf(Util._db.getAppUser().QuralUserID));
                                                    multipart.addFormField("patientId", String.valueOf(selectedPatientId));
                                                    multipart.addFormField("pharmacyId", String.valueOf(selectedPharmacyId));
                                                    multipart.addFormField("prescriptionType", prescriptionType);
                                                    multipart.addFormField("orderType", orderType);
                                                    // Only the fields of the chosen delivery mode are
                                                    // sent: address and landmark for home delivery,
                                                    // takeAwayTime otherwise. The note of that same mode
                                                    // becomes the comment field.
                                                    String notes;
                                                    if (orderType.equalsIgnoreCase("HOME_DELIVERY")) {
                                                        multipart.addFormField("address", addressInput.getText().toString().trim());
                                                        multipart.addFormField("landMark", landmarkInput.getText().toString().trim());
                                                        notes = homeNoteInput.getText().toString().trim();
                                                    } else {
                                                        multipart.addFormField("takeAwayTime", takeAwayTimeView.getText().toString().trim());
                                                        notes = takeAwayNoteInput.getText().toString().trim();
                                                    }
                                                    multipart.addFormField("comment", notes);

                                                    // promotionId is added only after a promotion came
                                                    // back from the picker under request code 111 and
                                                    // was not removed again with textRemovePromotion.
                                                    if (promotionSelected) {
                                                        multipart.addFormField("promotionId", String.valueOf(selectedPromotionId));
                                                    }

                                                    // prescriptionType decides how the prescription is
                                                    // identified: a past prescription by prescriptionId,
                                                    // a stored document by imageId, and any other type
                                                    // by uploading every path in imagePaths as a
                                                    // repeated prescriptionImage file part, in pick
                                                    // order.
                                                    if (prescriptionType.equalsIgnoreCase("PAST_PRESCRIPRION")) {
                                                        multipart.addFormField("prescriptionId", String.valueOf(selectedPrescriptionId));
                                                    } else if (prescriptionType.equalsIgnoreCase("MY_DOCUMENTS")) {
                                                        multipart.addFormField("imageId", String.valueOf(selectedDocumentId).trim());
                                                    } else {
                                                        for (int p = 0; p < imagePaths.size(); p++) {
                                                            multipart.addFilePart("prescriptionImage", new File(imagePaths.get(p)));
                                                        }
                                                    }
                                                    // Only the first line returned by finish() is
                                                    // forwarded to the handler; a null or empty result
                                                    // becomes a fixed apology text for the handler to
                                                    // show instead.
                                                    List<String> response = multipart.finish(); // response from server.
                                                    if (response != null) {
                                                        if (response.size() > 0)
                                                            sendHandlerMessage(response.get(0));
                                                        else
                                                            sendHandlerMessage("Sorry, we couldn’t retrieve any data from our servers. Please try again later.");
                                                    } else {
                                                        sendHandlerMessage("Sorry, we couldn’t retrieve any data from our servers. Please try again later.");
                                                    }
                                                } catch (Exception e) {
                                                    // Any exception while building or sending the
                                                    // request is logged and turned into a generic error
                                                    // text, so the handler still hides the loader and
                                                    // shows a warning.
                                                    Log.e(logTag, "" + e.getMessage());
                                                    sendHandlerMessage("There was a error occured while sending the data to server!");
                                                }
                                            }
                                        }).start();
                                    } else {
                                        Util.displayDialog(PharmacyOrderingActivity.this, "Ooops! It looks like your internet connection is lost. Please check and make sure you’re connected to the internet and try again.", SweetAlertDialog.WARNING_TYPE);
                                    }
                                } catch (Exception e) {
                                    Log.d(logTag, e.getMessage());
                                }
                            }
                        });
                        msg.show();
                    }
                });
                disclaimerDialog.show();
                break;
            case R.id.lytUpload:
                Appsee.addEvent(getString(R.string.checking_permissions));
                checkPermission();
                break;
            case R.id.viewDocuments:
                Appsee.addEvent(getString(R.string.viewing_document));
                // mDocPosition was set when a document was chosen on the documents page; its
                // profilePic slot holds the document URL, shown here full screen.
                displayImageDialog(documentsList.get(mDocPosition).getProfilePic());
                break;
            case R.id.fab:
                searchPharmacy();
                break;
            case R.id.selectPromotion:
                // The promotions screen receives the selected pharmacy id and a promotion flag;
                // its pick comes back in onActivityResult under request code 111.
                startActivityForResult(new Intent(PharmacyOrderingActivity.this, ActivePromotionsActrivity.class).putExtra("id", selectedPharmacyId).putExtra("promotion", true), 111);
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                break;
            // Clearing the flag is what keeps promotionId out of the order request; hiding the
            // card alone would not.
            case R.id.textRemovePromotion:
                promotionSelected = false;
                hideSelectedPromotion();
                break;
            case R.id.imgHome:
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
                break;
        }
    }

    /**
     * Only swaps the two promotion cards back to the unselected look; the promotionSelected flag
     * is left to the caller.
     */
    private void hideSelectedPromotion() {
        promotionNameLyt.setVisibility(View.GONE);
        selectPromotion.setVisibility(View.VISIBLE);
    }

    /**
     * Shows one image URL in a full-screen zoomable dialog that can be closed only through its
     * cancel text, since back and outside touches are disabled.
     */
    public void displayImageDialog(final String myUrl)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.show_image);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ZoomableImageView image = (ZoomableImageView)dialog.findViewById(R.id.goProDialogImage);
        TextViewPlus textCancel = (TextViewPlus)dialog.findViewById(R.id.textCancel);
        textCancel.setVisibility(View.VISIBLE);
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Picasso's cached copy of this URL is invalidated first so the image is fetched again;
        // the document icon stands in while loading and on error.
        Picasso.with(this).invalidate(myUrl);
        Picasso.with(this)
                .load(myUrl)
                .placeholder(R.drawable.icn_doc_pic)
                .error(R.drawable.icn_doc_pic)
                .into(image);

        // The window attributes are copied and widened to MATCH_PARENT in both directions after
        // setContentView, so the dialog fills the screen instead of wrapping the image.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Pads each part to two digits before formatting: 9 h, 5 min, 0 s becomes 09:05:00, which
     * Utils.convertAmPm then turns into the text stored in takeAwayTimeView. That view's text is
     * both what validateTime checks and what the order sends as takeAwayTime.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second)
    {
        String hour = String.valueOf(hourOfDay);
        String minutes = String.valueOf(minute);
        String seconds = String.valueOf(second);
        if(hourOfDay<10)
            hour = "0"+hour;
        if(minute<10)
            minutes = "0"+minutes;
        if(second<10)
            seconds = "0"+seconds;

        String time = hour+":"+minutes+":"+seconds;
        time   = Utils.convertAmPm(time);
        takeAwayTimeView.setText(time);
        Appsee.addEvent(getString(R.string.timeselected));
    }

    /**
     * In the showMyPharmacys flow the pharmacy was chosen before the delivery details, so the row
     * at mPharmaPos is checked with orderAvailability; otherwise the pharmacy list page comes
     * next.
     */
    private void gotoSummary()
    {
        if(getIntent().hasExtra("showMyPharmacys"))
            orderAvailability(mPharmaPos);
        else
        {
            setLayout(POWizardPage.Pharmacies, POTransitionReason.UserNext);
        }
    }

    /**
     * Replaces the loaded pharmacy list with a single store built from the passed model and sets
     * mPharmaPos to 0, because the summary page reads the pharmacy through
     * pharmacies.get(mPharmaPos). This route reaches the summary without calling
     * orderAvailability.
     */
    private void gotoSummary(PharmacyModel pharmacy)
    {
        selectedPharmacyId = pharmacy.getUserId();

        MedicalStore store = new MedicalStore(pharmacy.getUserId(),pharmacy.getMedicalStorName(),"",pharmacy.getMobileNumber(),
                pharmacy.getAddress(),pharmacy.getCity(),pharmacy.getLocality(),pharmacy.getMedicalStorName(),"","",
                pharmacy.isPharmacyHomeDelivery(),"",pharmacy.getOffersCount());
        pharmacies.clear();
        pharmacies.add(store);
        mPharmaPos = 0;

        setLayout(POWizardPage.OrderSummary, POTransitionReason.UserNext);
    }

    /**
     * Returns false with a warning only for an empty string; any non-empty text passes.
     */
    private boolean validateTime(String time)
    {
        boolean isValid = true;
        if(time.equalsIgnoreCase(""))
        {
            Util.displayDialog(this,"Please select time.", SweetAlertDialog.WARNING_TYPE);
            addressInput.requestFocus();
            isValid = false;
            return isValid;
        }
        return isValid;
    }

    /**
     * Only an empty (already trimmed) address fails; the warning is shown and focus moves back to
     * the address field.
     */
    private boolean validateHomeDeliveryFields(String address)
    {
        boolean isValid = true;

        if(address.equalsIgnoreCase(""))
        {
            Util.displayDialog(this,"Please enter address.", SweetAlertDialog.WARNING_TYPE);
            addressInput.requestFocus();
            isValid = false;
            return isValid;
        }
        return isValid;
    }

    /**
     * Lets the wizard reach the summary only for a store whose verify text is the member label,
     * and for home delivery only when that store also offers it; take-away needs membership alone.
     * Each refusal shows a warning and leaves the current page unchanged.
     */
    private void orderAvailability(int position)
    {
        if(pharmacies.get(position).getVerify().equalsIgnoreCase("Qural member"))
        {
            if(orderType.equalsIgnoreCase("HOME_DELIVERY"))
            {
                if(pharmacies.get(position).gethomeDelivery())
                {
                    setLayout(POWizardPage.OrderSummary, POTransitionReason.UserNext);
                }
                else
                {
                    Util.displayDialog(this,getString(R.string.home_delivery_avail_check), SweetAlertDialog.WARNING_TYPE);
                }
            } else {
                setLayout(POWizardPage.OrderSummary, POTransitionReason.UserNext);
            }
        }
        else
        {
            Util.displayDialog(this,"This pharmacy is not registered with qural.", SweetAlertDialog.WARNING_TYPE);
        }
    }

    /**
     * Takes a row index into pharmacies and stores it and the store id first, since later pages
     * and the order request read both. In the showMyPharmacys flow it asks for the delivery type
     * next, otherwise it checks availability. The analytics event is logged only on the second
     * path because the first returns early.
     */
    public void pharmaItemClickListener(int position)
    {
        mPharmaPos = position;
        selectedPharmacyId = pharmacies.get(position).getId();
        if(getIntent().hasExtra("showMyPharmacys"))
        {

            chooseDeliveryType(position);
            return;
        }
        else
        {
            orderAvailability(position);
        }
        Appsee.addEvent(getString(R.string.selected_pharmacy));
    }

    /**
     * Asks for home delivery or take-away in a cancelable dialog before the family member step.
     * The choice is recorded in isHomeDelivery, which setLayout later uses to decide which
     * delivery tab the delivery page shows.
     */
    private void chooseDeliveryType(int position)
    {
        // Reset on every call so a home-delivery choice from an earlier dialog does not carry over
        // when take-away is picked this time.
        isHomeDelivery = false;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.home_take_away_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        TextView textOk = (TextView) dialog.findViewById(R.id.textOk);
        final TextView textCancel = (TextView) dialog.findViewById(R.id.textCancel);
        final RadioGroup radioGroup = (RadioGroup)dialog.findViewById(R.id.radioGroup);

        // Disabling the first radio child makes it unselectable when this store has no home
        // delivery.
        if(!pharmacies.get(position).gethomeDelivery()){
            radioGroup.getChildAt(0).setEnabled(false);
        }
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        final PharmacyOrderingActivity activity = this;
        textOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = radioGroup.getCheckedRadioButtonId();
                // -1 means no radio button is checked, so the dialog stays open with a warning.
                if(id == -1){
                    Util.displayDialog(activity,"Please select delivery type.", SweetAlertDialog.WARNING_TYPE);
                    return;
                }
                dialog.cancel();
                if(id == R.id.homeDeliveryRb){
                    isHomeDelivery = true;
                }
                setLayout(POWizardPage.RelativesList, POTransitionReason.UserNext);
            }
        });
        dialog.show();
    }

    /**
     * from tells which list the index refers to: 1 for relatives, 3 for stored documents, any
     * other value for past prescriptions. Each branch stores the index and the id the order
     * request needs, then advances; any exception, such as an index outside the list, is only
     * printed and the page stays.
     */
    public void relativeOrPrescriptionClickListener(int position,int from)
    {
        try {
            if (from == 1)
            {
                mPosition = position;
                // The relative's id field (read from id in bindResponse) is the patient id for the
                // order and the key for past prescriptions, while its user id slot (patientUserId)
                // is used to fetch reports.
                selectedPatientId = relativesList.get(position).getPrescriptionId();
                setLayout(POWizardPage.SelectOrderType, POTransitionReason.UserNext);
                Appsee.addEvent(getString(R.string.selected_relative));
            }
            else if(from == 3)
            {
                mDocPosition = position;
                prescriptionType = "MY_DOCUMENTS";
                // For documents the user id slot of the model holds the report id read from the
                // reports reply, which the order sends as imageId.
                selectedDocumentId= documentsList.get(position).getUserId();
                Appsee.addEvent(getString(R.string.selected_document));
                setLayout(POWizardPage.HomeDeliveryTakeAway, POTransitionReason.UserNext);
            }
            else
            {
                mPrescPos = position;
                selectedPrescriptionId = prescriptionsList.get(position).getPresId();
                prescriptionType = "PAST_PRESCRIPRION";
                Appsee.addEvent(getString(R.string.selected_prescription));
                setLayout(POWizardPage.HomeDeliveryTakeAway, POTransitionReason.UserNext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen for one store with request code 101, adding unSelect in the
     * showMyPharmacys flow. An OK result reloads the store list in onActivityResult.
     */
    public void viewPharmacyClickListener(int position)
    {
        Appsee.addEvent(getString(R.string.viewing_pharmacy));
        Intent intent = new Intent(PharmacyOrderingActivity.this,ViewPharmaOrLabDeatails.class);
        intent.putExtra("pharmaList",pharmacies.get(position));
        if(getIntent().hasExtra("showMyPharmacys"))
        {
            intent.putExtra("unSelect",true);
        }
        startActivityForResult(intent,101);
        overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);

    }

    /**
     * Shows one store's promotions for browsing: unlike selectPromotion it passes no promotion
     * flag and expects no result, but it does overwrite selectedPharmacyId with this row's id.
     */
    public void viewPromotions(int position)
    {
        selectedPharmacyId = pharmacies.get(position).getId();
        startActivity(new Intent(PharmacyOrderingActivity.this,ActivePromotionsActrivity.class).putExtra("id",selectedPharmacyId));
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    /**
     * Handles the camera and storage request made by checkPermission. The chooser opens only when
     * both are granted; any other outcome sets storageDenied for the settings prompt below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull  String[] permissions,@NonNull  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                boolean storageDenied = false;
                // Index 0 is the camera result and index 1 the storage result, in the order
                // checkPermission requested them.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    displayDialog();
                } else {
                    storageDenied = true;
                }

                // When no rationale is shown any more (e.g. "Never Ask Again" was chosen), a denied user is
                // sent to the app settings to change the permission manually.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.e(logTag, "User denied the permissions");
                } else {
                    if (storageDenied) {
                        Util.showPermissionDialog(this, getResources().getString(R.string.goto_settings));
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Opens the EasyImage chooser with camera and gallery. The pick comes back through
     * onActivityResult, where every request code not claimed by the earlier branches is handed to
     * EasyImage.
     */
    public void displayDialog()
    {
        EasyImage.openChooserWithGallery(this,"Choose Image", 7458);
    }

    /**
     * Both permissions are requested in one call; onRequestPermissionsResult opens the chooser
     * once both are granted.
     */
    public void checkPermission()
    {
        final String permission1 = Manifest.permission.CAMERA;
        final String permission2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        final String[] permissionsList = new String[2];

        permissionsList[0] = permission1;
        permissionsList[1] = permission2;
        // Runtime permissions only exist from Marshmallow on; older versions go straight to the chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionsList, REQUEST_PERMISSION);
        } else {
            displayDialog();
        }
    }

    /**
     * Binds the relatives list with a vertical layout; its adapter is attached later in
     * bindResponse when the data arrives.
     */
    private void initializeRecycler()
    {
        recyclerRelativesList = (RecyclerView) findViewById(R.id.recyclerRelativesList);
        recyclerRelativesList.setLayoutManager(new LinearLayoutManager(this));
        recyclerRelativesList.setHasFixedSize(true);
    }

    /**
     * Binds the promotions list; getPromotions attaches the adapter when its reply holds at least
     * one promotion.
     */
    private void initializePromotionsRecycler()
    {
        recyclerPromotionsList = (RecyclerView) findViewById(R.id.recyclerPromotionsList);
        recyclerPromotionsList.setLayoutManager(new LinearLayoutManager(this));
        recyclerPromotionsList.setHasFixedSize(true);
    }

    /**
     * Horizontal strip on the summary page that shows the newly picked images through
     * UploadedDocumentsAdapter.
     */
    private void initializeUploadedRecycler()
    {
        uploadedImagesRecycler = (RecyclerView) findViewById(R.id.selectedImage_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        uploadedImagesRecycler.setLayoutManager(layoutManager);
        uploadedImagesRecycler.setHasFixedSize(true);
    }

    /**
     * Empty until a source is chosen, then UPLOAD_PRESCRIPTION, MY_DOCUMENTS or PAST_PRESCRIPRION,
     * spelled exactly as compared by the order request and the summary page.
     */
    String prescriptionType = "";

    /**
     * Request code for the permission request; it equals the store details request code, but the
     * two arrive through different callbacks.
     */
    private static final int REQUEST_PERMISSION = 101;

    /**
     * HOME_DELIVERY or TAKE_AWAY. It starts as home delivery and is set again by the delivery tabs
     * and order buttons; getPharmacies reads it to ask only for home-delivery stores.
     */
    String orderType = "HOME_DELIVERY";

    /**
     * Summary text built by the order buttons in onClick and shown on the summary page.
     */
    private String orderAddress = "";

    private TextView textOrderAddress;

    /**
     * Rebuilds relativesList from the result array, mapping firstName, profilePicString,
     * patientUserId and id. A first entry whose id is the text null means no relatives and shows
     * the no-records view. An empty array makes getJSONObject(0) throw, which lands in the catch
     * that hides the loader and shows a toast.
     */
    private void bindResponse(JSONObject response)
    {
        relativesList = new ArrayList<>();
        try
        {
            JSONArray jsonArray = response.getJSONArray("result");
            if (jsonArray.getJSONObject(0).has("id")) {
                if(jsonArray.getJSONObject(0).getString("id").equalsIgnoreCase("null")) {
                    textNoRecords.setVisibility(View.VISIBLE);
                    return;
                }
            }
            for (int i = 0; i < jsonArray.length(); i++)
            {
                RelativesListModel model = new RelativesListModel();
                String name = jsonArray.getJSONObject(i).getString("firstName");
                String image = jsonArray.getJSONObject(i).getString("profilePicString");
                long userId = jsonArray.getJSONObject(i).getLong("patientUserId");
                long prescriptionId = jsonArray.getJSONObject(i).getLong("id");
                model.setName(name);
                model.setProfilePic(image);
                model.setUserId(userId);
                model.setPrescriptionId(prescriptionId);
                relativesList.add(model);
            }
            // The adapter is wrapped twice, alpha then scale, so rows fade in over 1500 ms while
            // scaling.
            if (relativesList.size() > 0) {
                textNoRecords.setVisibility(View.GONE);
                adapter = new RelativesListRecyclerAdapter(this, relativesList,"RelativesList");
                AlphaInAnimationAdapter alpha = new AlphaInAnimationAdapter(adapter);
                alpha.setDuration(1500);
                recyclerRelativesList.setAdapter(new ScaleInAnimationAdapter(alpha));
                Appsee.addEvent(getString(R.string.got_relative_list));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            initial_loader.setVisibility(View.GONE);
            shimmer.setVisibility(View.GONE);
            Toast.makeText(PharmacyOrderingActivity.this,"No data found..",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers the reply callback in VO.getPostJsonmap under the getall_relatives string before
     * posting with that same key, so the reply is routed to bindResponse. The loader stays visible
     * until the callback or a failure hides it.
     */
    public void getAllRelatives()
    {
        try
        {
            initial_loader.setVisibility(View.VISIBLE);
            shimmer.startShimmerAnimation();
            VO.getPostJsonmap.put(getString(R.string.getall_relatives), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObj) {
                    initial_loader.setVisibility(View.GONE);
                    shimmer.stopShimmerAnimation();
                    bindResponse(jsonObj);
                }
            });
            JSONObject jsonObject = new JSONObject();
            try {
                // The stored user id text is sent as an int; non-numeric text throws
                // NumberFormatException, which only the outer catch handles.
                jsonObject.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            } catch (JSONException e) {
                initial_loader.setVisibility(View.GONE);
                shimmer.stopShimmerAnimation();
                e.printStackTrace();
            }
            post_connection.getPostResponse_WithAsyn(PharmacyOrderingActivity.this, URLS.PATIENT_GETALL_RELATIVES, jsonObject, getString(R.string.getall_relatives));

        } catch (Exception e) {
            initial_loader.setVisibility(View.GONE);
            shimmer.stopShimmerAnimation();
        }
    }

    /**
     * Loads the stored reports of the relative at mPosition by their patientUserId, so mPosition
     * must already point into relativesList. Entries with documentUrl and id become selectable
     * documents; an entry carrying the no-reports message only shows the no-records view.
     */
    private void getPatientReports()
    {
        try
        {
            initial_loader.setVisibility(View.VISIBLE);
            shimmer.startShimmerAnimation();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",relativesList.get(mPosition).getUserId());
            VO.getPostJsonmap.put("getPatientReports", new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObj)
                {
                    initial_loader.setVisibility(View.GONE);
                    shimmer.stopShimmerAnimation();
                    try
                    {
                        documentsList = new ArrayList<>();
                        String resp_string = jsonObj.getString("result");
                        // result arrives as a string holding the array, so it is parsed a second
                        // time here.
                        JSONArray jsonArray = new JSONArray(resp_string);
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if(jsonObject.getString("message").equalsIgnoreCase("No patient reports found"))
                                textNoRecords.setVisibility(View.VISIBLE);
                            else
                            {
                                RelativesListModel model = new RelativesListModel();
                                if(jsonObject.has("documentUrl"))
                                    model.setProfilePic(jsonObject.getString("documentUrl"));
                                if(jsonObject.has("id"))
                                    model.setUserId(jsonObject.getLong("id"));
                                documentsList.add(model);
                            }
                        }
                        if (documentsList.size() > 0)
                        {
                            textNoRecords.setVisibility(View.GONE);
                            recyclerDocumentsList.setVisibility(View.VISIBLE);
                            adapter = new RelativesListRecyclerAdapter(PharmacyOrderingActivity.this, documentsList, "UploadDocumentsList");
                            AlphaInAnimationAdapter alpha = new AlphaInAnimationAdapter(adapter);
                            alpha.setDuration(1500);
                            recyclerDocumentsList.setAdapter(new ScaleInAnimationAdapter(alpha));
                        }
                        else {
                            textNoRecords.setVisibility(View.VISIBLE);
                            recyclerDocumentsList.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e)
                    {
                        initial_loader.setVisibility(View.GONE);
                        shimmer.stopShimmerAnimation();
                        e.printStackTrace();
                    }
                }
            });
            post_connection.getPostResponse_WithAsyn(PharmacyOrderingActivity.this, URLS.GET_MY_REPORTS, jsonObject, "getPatientReports");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds prescriptionsList from a reply that has result and no fail key. Each kept row copies
     * the date, doctor and patient first names, drug names, instructions, frequency and diagnosis
     * that the summary page later shows for mPrescPos. A missing field in a kept row throws and is
     * only logged.
     */
    private void UpdateHistory(JSONObject response)
    {
        try
        {
            if(!response.has("fail") && response.has("result"))
            {
                JSONArray jsonArray = response.getJSONArray("result");
                prescriptionsList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // A prescriptionId of the text null marks a row without a prescription, which
                    // is skipped.
                    if(!jsonArray.getJSONObject(i).getString("prescriptionId").equals("null"))
                    {
                        PrescriptionModel model = new PrescriptionModel();
                        long id = jsonArray.getJSONObject(i).getLong("prescriptionId");
                        String date = jsonArray.getJSONObject(i).getString("createdDateString");
                        String doctorName = jsonArray.getJSONObject(i).getJSONObject("doctor").getString("firstName");
                        String patientName = jsonArray.getJSONObject(i).getJSONObject("patient").getString("firstName");
                        String genericName = jsonArray.getJSONObject(i).getString("genericName");
                        String brandName = jsonArray.getJSONObject(i).getString("brandName");
                        String instuctions = jsonArray.getJSONObject(i).getString("instructionName");
                        String daysNum = jsonArray.getJSONObject(i).getString("frequency");
                        String diagnosis = jsonArray.getJSONObject(i).getString("diagnosis");
                        model.setPresId(id);
                        model.setDate(date);
                        model.setDoctorName(doctorName);
                        model.setPatientName(patientName);
                        model.setGenericName(genericName);
                        model.setBrandName(brandName);
                        model.setInstructions(instuctions);
                        model.setNumOfdays(daysNum);
                        model.setDiagnosis(diagnosis);
                        prescriptionsList.add(model);
                    }
                }
                if (prescriptionsList.size() > 0)
                {
                    textNoRecords.setVisibility(View.GONE);
                    recyclerPrescriptionsList.setVisibility(View.VISIBLE);
                    prescriptionListRecyclerAdapter = new PrescriptionListRecyclerAdapter(PharmacyOrderingActivity.this, prescriptionsList);
                    AlphaInAnimationAdapter alpha = new AlphaInAnimationAdapter(prescriptionListRecyclerAdapter);
                    alpha.setDuration(1500);
                    recyclerPrescriptionsList.setAdapter(new ScaleInAnimationAdapter(alpha));
                }
                else
                {
                    textNoRecords.setVisibility(View.VISIBLE);
                    recyclerPrescriptionsList.setVisibility(View.GONE);
                }
            }
            else
            {
                textNoRecords.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            Log.e(logTag,ex.getMessage());
        }
    }

    /**
     * Requests the past prescriptions using the relative's id field (getPrescriptionId) and routes
     * the reply to UpdateHistory through the patientprescription key.
     */
    private void getPastPrescriptions()
    {

        try {
            initial_loader.setVisibility(View.VISIBLE);
            shimmer.startShimmerAnimation();
            VO.getPostJsonmap.put(getString(R.string.patientprescription), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObj)
                {
                    initial_loader.setVisibility(View.GONE);
                    shimmer.stopShimmerAnimation();
                    UpdateHistory(jsonObj);

                }
            });

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",relativesList.get(mPosition).getPrescriptionId());
            HttpPostConnection connection = new HttpPostConnection();
            connection.getPostResponse_WithAsyn(PharmacyOrderingActivity.this, URLS.PATIENT_VIEW_RELATIVE_PRESCRIPTION, jsonObject, getString(R.string.patientprescription));
        } catch (Exception e) {
            initial_loader.setVisibility(View.GONE);
            shimmer.stopShimmerAnimation();
            e.printStackTrace();
        }
    }

    /**
     * Loads the user's saved stores into pharmacies, clearing it on every reply. Outside the
     * showMyPharmacys flow a home-delivery order adds pharmacyHomeDelivery true to the request.
     * Any parse failure, including a reply without a result array, is treated as having no stores
     * and offers a search instead.
     */
    private void getPharmacies()
    {
        try {
            initial_loader.setVisibility(View.VISIBLE);
            shimmer.startShimmerAnimation();
            VO.getPostJsonmap.put(getString(R.string.getallpatientstores), new VO.getPostResponse()
            {
                @Override
                public void getPostJsonObject(JSONObject response)
                {
                    try {
                        initial_loader.setVisibility(View.GONE);
                        shimmer.stopShimmerAnimation();
                        JSONArray jsonArray = response.getJSONArray("result");
                        pharmacies.clear();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            // verify gets the member label only when status is true;
                            // orderAvailability refuses stores without it.
                            String verify = "";
                            if(jsonArray.getJSONObject(i).getBoolean("status"))
                                verify = "Qural member";

                            String offersCount = "";
                            if(jsonArray.getJSONObject(i).has("offersCount") && jsonArray.getJSONObject(i).getString("offersCount")!=null)
                                offersCount = jsonArray.getJSONObject(i).getString("offersCount");

                            MedicalStore store = new MedicalStore(jsonArray.getJSONObject(i).getLong("userId"),
                                    jsonArray.getJSONObject(i).getString("medicalStorName"),
                                    jsonArray.getJSONObject(i).getString("roleOrNew"),
                                    jsonArray.getJSONObject(i).getString("mobileNumber"),
                                    jsonArray.getJSONObject(i).getString("address"),
                                    jsonArray.getJSONObject(i).getString("city"),
                                    jsonArray.getJSONObject(i).getString("locality"),
                                    jsonArray.getJSONObject(i).getString("medicalStorName"),
                                    "",
                                    verify,
                                    jsonArray.getJSONObject(i).getBoolean("pharmacyHomeDelivery"),
                                    jsonArray.getJSONObject(i).getString("profilePicString"),
                                    offersCount);
                            pharmacies.add(store);
                        }

                        // The showMyPharmacys flow builds the adapter variant that takes the
                        // orderMedicine argument.
                        pharmaciesListRecyclerAdapter = getIntent().hasExtra("showMyPharmacys") ? new PharmaciesListRecyclerAdapter(PharmacyOrderingActivity.this, pharmacies, "orderMedicine")
                                : new PharmaciesListRecyclerAdapter(PharmacyOrderingActivity.this, pharmacies);
                        AlphaInAnimationAdapter alpha = new AlphaInAnimationAdapter(pharmaciesListRecyclerAdapter);
                        alpha.setDuration(1500);
                        recyclerPharmaList.setAdapter(new ScaleInAnimationAdapter(alpha));
                        // The preference flag is written before the tap target is shown, so the
                        // hint about adding a pharmacy appears only on the first successful load.
                        if (!prefs.getBoolean("ADD_PHARMACY", false)) {
                            prefs.edit().putBoolean("ADD_PHARMACY", true).commit();
                            Util.showTapTarget(PharmacyOrderingActivity.this, fab, getString(R.string.add_pref_phar_text), "");
                        }
                    } catch (Exception e) {
                        Log.e(logTag, e.getMessage());
                        SweetAlertDialog dialog = new SweetAlertDialog(PharmacyOrderingActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        dialog.setTitleText(getString(R.string.patient_no_pharmacies_found));
                        dialog.setCustomImage(R.drawable.qural_preloader);
                        dialog.setCancelText("Cancel");
                        dialog.setConfirmText("Search");
                        dialog.setCancelable(false);
                        dialog.showCancelButton(true);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                dialog.cancel();
                                // An inactive account gets an alert instead of the search screen.
                                if (Util._db.getAppUser().RoleCode.equals(VO.USER_INACTIVE)) {
                                    CustomAlerts mCustomAlerts = new CustomAlerts(PharmacyOrderingActivity.this, getString(R.string.show_title_inactive_user), getString(R.string.show_message_inactive_user));
                                    mCustomAlerts.showAlert(0);
                                }
                                else
                                    searchPharmacy();
                            }
                        });
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.cancel();
                                // Cancel leaves through onBackPressed, so the back rule of the
                                // current page decides whether the activity closes.
                                onBackPressed();
                            }
                        });
                        dialog.show();
                    }
                }
            });
            JSONObject jsonObject = new JSONObject();
            // The user id is sent as a long parsed from its stored text.
            jsonObject.put("id", Long.parseLong(Util._db.getAppUser().QuralUserID));
            if(!getIntent().hasExtra("showMyPharmacys"))
            {
                if(orderType.equalsIgnoreCase("HOME_DELIVERY"))
                {
                    jsonObject.put("pharmacyHomeDelivery",true);
                }

            }
            HttpPostConnection connection = new HttpPostConnection();
            connection.getPostResponse_WithAsyn(PharmacyOrderingActivity.this, URLS.PATIENT_GET_STORES_MYSTORES, jsonObject, getString(R.string.getallpatientstores));
        } catch (Exception e) {
            initial_loader.setVisibility(View.GONE);
            shimmer.stopShimmerAnimation();
            Log.e(logTag,e.getMessage());
        }
    }

    /**
     * Opens the store search with showMyPharmacys set and request code 11; onActivityResult sends
     * a chosen store to gotoSummary(PharmacyModel).
     */
    private void searchPharmacy()
    {
        Appsee.addEvent(getString(R.string.clickedonsearchpharmacy));
        Intent registerIntent = new Intent(PharmacyOrderingActivity.this,SearchPharmaciesActivity.class);
        registerIntent.putExtra("showMyPharmacys",true);
        startActivityForResult(registerIntent,11);
        overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
    }

    /**
     * Wizard pages in the same order as the ViewFlipper children: setLayout shows the child at
     * index ordinal(), so reordering constants or layout children changes which view a page
     * displays.
     */
    enum POWizardPage
    {
        RelativesList,
        SelectOrderType,
        UploadedDocumentsList,
        PastPrescriptions,
        UploadPrescription,
        Pharmacies,
        HomeDeliveryTakeAway,
        OrderSummary,
        Promotions
    };

    /**
     * onBackPressed only ever chooses EEnableBack or EClosePOActivitySilently; the other two
     * constants only lead to a toast.
     */
    enum BackBehavior
    {
        EEnableBack,
        EClosePOActivityWithWarning,
        EClosePOActivitySilently,
        EForceCloseAppWithWarning,
    };

    /**
     * Chooses the page animation in setLayout and whether the page being left is pushed: UserBack
     * slides in from the left and pushes nothing, UserNext slides in from the right, StartUp
     * leaves the flipper's animations unchanged, and Automatic uses the fades.
     */
    enum POTransitionReason
    {
        UserBack,
        UserNext,
        Automatic,
        StartUp
    };

    // Views Related
    private ViewFlipper                 mFlipper;
    private LinearLayout                toolbarBack;
    private TextView                    textTitle;
    private String title;
    private Animation                   mOutToRight;
    private Animation                   mOutToLeft;
    private Animation                   mInFromRight;
    private Animation                   mInFromLeft;
    private Animation                   mFadeOut;
    private Animation                   mFadeIn;
    private LinearLayout                textNoRecords;
    RelativeLayout initial_loader;
    private ImageView imgHome;
    private TextView homeOrderBtn;
    private TextView takeAwayOrderBtn;
    /**
     * Delivery mode chosen in chooseDeliveryType; together with the homeDelivery extra it makes
     * the delivery page open on the home-delivery tab.
     */
    private boolean isHomeDelivery;

    private HttpPostConnection          post_connection;
    /**
     * Page shown now. It is null until the first setLayout, so that first call pushes null as the
     * bottom entry of backStack.
     */
    private POWizardPage                mCurrentPage;
    /**
     * Row indices into pharmacies, documentsList, relativesList and prescriptionsList chosen so
     * far; the summary page and the order read them, so they only point at the chosen rows while
     * those lists are not reloaded.
     */
    public int mPharmaPos;
    public int mDocPosition;
    public int mPosition;
    public int mPrescPos = 0;
    /**
     * Ids copied out of the chosen rows and sent in the order request.
     */
    long selectedPharmacyId;
    long selectedPrescriptionId;
    long selectedDocumentId;
    long selectedPatientId;
    /**
     * Set from the promotion result; read only while promotionSelected is true.
     */
    Long selectedPromotionId;
    private RecyclerView recyclerRelativesList;
    private RecyclerView recyclerPharmaList;
    private RecyclerView recyclerPrescriptionsList;
    private RecyclerView recyclerDocumentsList;
    private RecyclerView recyclerPromotionsList;
    /**
     * documentsList reuses RelativesListModel, with profilePic holding the document URL and the
     * user id slot holding the report id.
     */
    ArrayList<RelativesListModel> relativesList,documentsList;
    ArrayList<PrescriptionModel> prescriptionsList;
    /**
     * Created once in initializeViews and cleared in place, by getPharmacies on each reload and by
     * gotoSummary(PharmacyModel) to hold a single store.
     */
    ArrayList<MedicalStore> pharmacies;
    private PharmaciesListRecyclerAdapter pharmaciesListRecyclerAdapter;
    private PrescriptionListRecyclerAdapter prescriptionListRecyclerAdapter;
    private RelativesListRecyclerAdapter adapter;
    // Back stack
    ArrayList<POWizardPage>             backStack = new ArrayList<>();
    private SharedPreferences prefs;
    private FloatingActionButton fab;



    private TextView textHomeDelivery;
    private TextView textTakeAway;
    private EditText addressInput;
    private EditText landmarkInput;
    private EditText homeNoteInput;
    private EditText takeAwayNoteInput;
    private LinearLayout homeDeliveryLyt;
    private LinearLayout takeAwayLyt;
    private CheckBox mode24Hours;
    private TextView takeAwayTimeView;
    String logTag = getClass().getName();

    private Bitmap compressedImageBitmap;
    TextView uploadPrescriptionButton;
    LinearLayout uploadLayout;
    LinearLayout previewLayout ;
    /**
     * Filled together in onImagePicked, so the same index refers to the same image: the bitmap
     * feeds the previews and summary, the path is uploaded. Both are recreated empty each time the
     * upload page is shown.
     */
    ArrayList<Bitmap> selectedBitmaps;
    private RecyclerView recyclerUploadDocList;
    UploadNewPrescriptionAdapter uploadNewPrescriptionAdapter;
    /**
     * File paths sent as prescriptionImage parts, one per picked image in pick order.
     */
    ArrayList<String> imagePaths;

    /**
     * PharmacyResponseHandler created in initializeViews; the order thread reaches the UI only
     * through it.
     */
    private Handler handler;
    private TextView textDate;
    private TextView textPatientName;
    private TextView textPharmacyname;
    private TextView textPharmacyDetails;

    ShimmerFrameLayout shimmer;
    TextView btnConfirmOrder;
    private TextView textDeliveryTitle;
    LinearLayout lytDocument,lytPrescription;
    private RecyclerView uploadedImagesRecycler;
    private TextView viewDocument;

    /**
     * Order of steps: push the page being left (unless going back or staying on the same page),
     * set the title, bind the new page's views and start its data load, choose animations from
     * reason, then record mCurrentPage and show the child at the page's ordinal. Views are looked
     * up on every visit, so the fields they fill are set only after their page has been shown
     * once.
     */
    public void setLayout(POWizardPage newPage, POTransitionReason reason)
    {
        textNoRecords.setVisibility(View.GONE);
        // Remember the page we are leaving so that back navigation can return to it.
        if (newPage != mCurrentPage && reason != POTransitionReason.UserBack)
        {
            backStack.add(mCurrentPage);
        }

        
        switch(newPage)
        {
            case RelativesList:
                title = getString(R.string.select_family_member);
                break;
            case SelectOrderType:
                title = getString(R.string.select_order_type);
                break;
            case UploadedDocumentsList:
                title = getString(R.string.select_uploaded_document);
                break;
            case PastPrescriptions:
                title = getString(R.string.past_prescriptions);
                break;
            case UploadPrescription:
                title = getString(R.string.upload_prescription);
                break;
            case HomeDeliveryTakeAway:
                title = getString(R.string.delivery_details);
                break;
            case Pharmacies:
                if(getIntent().hasExtra("showMyPharmacys"))
                    title = "My Pharmacies";
                else
                    title = getString(R.string.select_pharma);
                break;
            case OrderSummary:
                title = getString(R.string.order_summary);
                break;
            case Promotions:
                title = "Offers";
                break;
        }

        textTitle.setText(title);

        // A page reached again, by back or next, reruns its fetch, so its data and adapter are
        // rebuilt on each visit.
        if (newPage.ordinal() == POWizardPage.RelativesList.ordinal())
        {
            initializeRecycler();
            getAllRelatives();
        }

        else if (newPage.ordinal() == POWizardPage.SelectOrderType.ordinal())
        {
            // The three source choices get fresh listeners on each visit; each one simply advances
            // to its matching source page.
            TextView uploadDocuments = (TextView)findViewById(R.id.uploadedDocuments);
            TextView uploadNew = (TextView)findViewById(R.id.uploadNew);
            TextView pastOrders = (TextView)findViewById(R.id.pastorders);

            uploadDocuments.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    Appsee.addEvent(getString(R.string.clicked_document_type));
                    setLayout(POWizardPage.UploadedDocumentsList, POTransitionReason.UserNext);
                }
            });

            uploadNew.setOnClickListener(view -> {
                Appsee.addEvent(getString(R.string.clicked_new_document));
                setLayout(POWizardPage.UploadPrescription, POTransitionReason.UserNext);
            });

            pastOrders.setOnClickListener(view -> {
                Appsee.addEvent(getString(R.string.clickedpastprescriptiontype));
                setLayout(POWizardPage.PastPrescriptions, POTransitionReason.UserNext);
            });
        }

        else if(newPage.ordinal() == POWizardPage.UploadedDocumentsList.ordinal())
        {
            recyclerDocumentsList = (RecyclerView)findViewById(R.id.recyclerDocumentsList);
            recyclerDocumentsList.setLayoutManager(new LinearLayoutManager(this));
            recyclerDocumentsList.setHasFixedSize(true);
            getPatientReports();
        }

        else if(newPage.ordinal() == POWizardPage.PastPrescriptions.ordinal())
        {
            recyclerPrescriptionsList = (RecyclerView) findViewById(R.id.recyclerPrescriptionsList);
            recyclerPrescriptionsList.setLayoutManager(new LinearLayoutManager(this));
            recyclerPrescriptionsList.setHasFixedSize(true);
            getPastPrescriptions();
        }
        else if(newPage.ordinal() == POWizardPage.UploadPrescription.ordinal())
        {
            uploadLayout = (LinearLayout) findViewById(R.id.lytUpload);
            recyclerUploadDocList = (RecyclerView)findViewById(R.id.addImage_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
            recyclerUploadDocList.setLayoutManager(layoutManager);
            uploadPrescriptionButton = (TextView)findViewById(R.id.uploadPrescriptionButton);
            previewLayout = (LinearLayout)findViewById(R.id.lytPreviewImage);
            // Entering the upload page starts a new pick: earlier paths and bitmaps are dropped
            // and the upload prompt shows instead of the preview.
            imagePaths = new ArrayList<>();
            selectedBitmaps = new ArrayList<>();
            uploadNewPrescriptionAdapter = new UploadNewPrescriptionAdapter(this,selectedBitmaps);
            recyclerUploadDocList.setAdapter(uploadNewPrescriptionAdapter);

            uploadLayout.setOnClickListener(this);
            uploadPrescriptionButton.setOnClickListener(this);

            uploadLayout.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
        }
        else if (newPage.ordinal() == POWizardPage.HomeDeliveryTakeAway.ordinal())
        {
            textHomeDelivery = (TextView) findViewById(R.id.textHomeDelivery);
            textTakeAway = (TextView)findViewById(R.id.textTakeAway);
            takeAwayTimeView = (TextView)findViewById(R.id.tTime);
            takeAwayLyt = (LinearLayout)findViewById(R.id.takeAwayLyt);
            homeDeliveryLyt = (LinearLayout)findViewById(R.id.homeDeliveryLyt);
            mode24Hours = (CheckBox)findViewById(R.id.mode_24_hours);
            addressInput = (EditText)findViewById(R.id.hAddress);
            landmarkInput = (EditText)findViewById(R.id.hLandMark);
            homeNoteInput = (EditText)findViewById(R.id.hNote);
            takeAwayNoteInput = (EditText)findViewById(R.id.tNote);
            homeNoteInput.setHorizontallyScrolling(false);
            homeNoteInput.setMaxLines(Integer.MAX_VALUE);
            takeAwayNoteInput.setHorizontallyScrolling(false);
            takeAwayNoteInput.setMaxLines(Integer.MAX_VALUE);
            landmarkInput.setHorizontallyScrolling(false);
            landmarkInput.setMaxLines(Integer.MAX_VALUE);
            addressInput.setHorizontallyScrolling(false);
            addressInput.setMaxLines(Integer.MAX_VALUE);
            addressInput.setHorizontallyScrolling(false);
            addressInput.setMaxLines(Integer.MAX_VALUE);
            homeOrderBtn = (TextView)findViewById(R.id.homeOrderBtn);
            takeAwayOrderBtn =(TextView)findViewById(R.id.takeAwayOrderBtn);

            // The address is prefilled from the UserSelecetdAddress extra when present, else from
            // the stored user address; the field stays editable.
            if(getIntent().hasExtra("UserSelecetdAddress")&&getIntent().getStringExtra("UserSelecetdAddress")!=null)
                addressInput.setText("" + getIntent().getStringExtra("UserSelecetdAddress"));
            else if(Util._db.getAppUser().Address!=null)
            {
                addressInput.setText("" + Util._db.getAppUser().Address);
            }

            textHomeDelivery.setOnClickListener(this);
            textTakeAway.setOnClickListener(this);
            homeOrderBtn.setOnClickListener(this);
            takeAwayOrderBtn.setOnClickListener(this);
            takeAwayTimeView.setOnClickListener(this);

            // Only one delivery tab is made visible, so the mode cannot be switched on this page.
            // callOnClick runs that tab's case in onClick, which sets orderType and shows the
            // matching inputs and order button.
            textHomeDelivery.setVisibility(View.GONE);
            textTakeAway.setVisibility(View.GONE);
            if(getIntent().hasExtra("homeDelivery") || isHomeDelivery) {
                textHomeDelivery.setVisibility(View.VISIBLE);
                textHomeDelivery.callOnClick();
            }
            else{
                textTakeAway.setVisibility(View.VISIBLE);
                textTakeAway.callOnClick();
            }
        }
        else if(newPage.ordinal() == POWizardPage.Pharmacies.ordinal())
        {
            recyclerPharmaList = (RecyclerView) findViewById(R.id.recyclerPharmaList);
            fab = (FloatingActionButton)findViewById(R.id.fab);
            recyclerPharmaList.setLayoutManager(new LinearLayoutManager(this));
            recyclerPharmaList.setHasFixedSize(true);
            fab.setOnClickListener(this);
            getPharmacies();
        }

        else if (newPage.ordinal() == POWizardPage.OrderSummary.ordinal())
        {
            textDate = (TextView)findViewById(R.id.orderDate);
            textPatientName = (TextView)findViewById(R.id.textPatientName);
            textPharmacyname = (TextView)findViewById(R.id.pharmacyName);
            textPharmacyDetails = (TextView)findViewById(R.id.pharmacyDetails);
            textOrderAddress = (TextView)findViewById(R.id.textOrderAddress);

            btnConfirmOrder = (TextView)findViewById(R.id.btnConfirmOrder);
            textDeliveryTitle = (TextView)findViewById(R.id.textDeliveryTitle);

            btnConfirmOrder.setOnClickListener(this);

            lytDocument = (LinearLayout)findViewById(R.id.lytDocuments);
            lytPrescription = (LinearLayout)findViewById(R.id.lytItems);


            initializeUploadedRecycler();
            // The prescription block follows prescriptionType: the document row, the past
            // prescription at mPrescPos in prescriptionsList, or, for any other type, the strip of
            // newly picked bitmaps.
            if(prescriptionType.equalsIgnoreCase("MY_DOCUMENTS"))
            {
                lytDocument.setVisibility(View.VISIBLE);
                lytPrescription.setVisibility(View.GONE);
                uploadedImagesRecycler.setVisibility(View.GONE);
            }
            else if(prescriptionType.equalsIgnoreCase("PAST_PRESCRIPRION"))
            {
                lytPrescription.setVisibility(View.VISIBLE);
                lytDocument.setVisibility(View.GONE);
                uploadedImagesRecycler.setVisibility(View.GONE);

                TextView dates = (TextView)findViewById(R.id.dates);
                TextView doctorNames = (TextView)findViewById(R.id.doctorNames);
                TextView patientNames = (TextView)findViewById(R.id.patientNames);
                TextView Genricnames = (TextView)findViewById(R.id.Genericnames);
                TextView brandNames = (TextView)findViewById(R.id.brandNames);
                TextView instructionss = (TextView)findViewById(R.id.instructionss);
                TextView numOfDayss = (TextView)findViewById(R.id.numOfDayss);
                TextView diagnosiss = (TextView)findViewById(R.id.diagnosiss);

                dates.setText(prescriptionsList.get(mPrescPos).getDate());
                doctorNames.setText(prescriptionsList.get(mPrescPos).getDoctorName());
                patientNames.setText(prescriptionsList.get(mPrescPos).getPatientName());
                Genricnames.setText(prescriptionsList.get(mPrescPos).getGenericName());
                brandNames.setText(prescriptionsList.get(mPrescPos).getBrandName());
                instructionss.setText(prescriptionsList.get(mPrescPos).getInstructions());
                numOfDayss.setText(prescriptionsList.get(mPrescPos).getNumOfdays());
                diagnosiss.setText(prescriptionsList.get(mPrescPos).getDiagnosis());

            }
            else
            {
                lytPrescription.setVisibility(View.GONE);
                lytDocument.setVisibility(View.GONE);
                uploadedImagesRecycler.setVisibility(View.VISIBLE);
                uploadedImagesRecycler.setAdapter(new UploadedDocumentsAdapter(this,selectedBitmaps));


            }

            viewDocument = (TextView) findViewById(R.id.viewDocuments);
            viewDocument.setOnClickListener(this);
            // Patient and pharmacy come from relativesList at mPosition and pharmacies at
            // mPharmaPos, so both lists must still hold the rows chosen earlier in the wizard.
            textPatientName.setText(relativesList.get(mPosition).getName());
            textPharmacyname.setText(pharmacies.get(mPharmaPos).getMedicalStoreName());
            textPharmacyDetails.setText(pharmacies.get(mPharmaPos).getAddress());
            textOrderAddress.setText(orderAddress);
            try{
                // The order date shown is the current device time in the default locale's
                // date-time format.
                DateFormat dateFormat = DateFormat.getDateTimeInstance();
                Date obj = new Date();
                textDate.setText(""+dateFormat.format(obj));
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // The heading over the order address follows orderType; anything but TAKE_AWAY reads
            // as delivery details.
            textDeliveryTitle.setText(orderType.equalsIgnoreCase("TAKE_AWAY") ? "Take Away Time:" : "Delivery Details:");

            selectPromotion = (CardView) findViewById(R.id.selectPromotion);
            promotionNameLyt = (CardView) findViewById(R.id.promotionNameLyt);
            textPromotionName = (TextView) findViewById(R.id.textPromotionName);
            textRemovePromotion = (TextView) findViewById(R.id.textRemovePromotion);

            selectPromotion.setOnClickListener(this);
            promotionNameLyt.setOnClickListener(this);
            textRemovePromotion.setOnClickListener(this);

            // Each visit starts with no promotion name shown and the select card visible.
            textPromotionName.setText("");
            hideSelectedPromotion();
        }

        else if(newPage.ordinal() == POWizardPage.Promotions.ordinal())
        {

            initializePromotionsRecycler();
            getPromotions();
        }

        // StartUp keeps whatever animations the flipper already has; reasons other than UserNext
        // and UserBack fall back to the fades.
        if (reason != POTransitionReason.StartUp)
        {
            Animation inAnimation  = mFadeIn;
            Animation outAnimation = mFadeOut;

            if (reason == POTransitionReason.UserNext)
            {
                inAnimation  = mInFromRight;
                outAnimation = mOutToLeft;
            }
            if (reason == POTransitionReason.UserBack)
            {
                inAnimation  = mInFromLeft;
                outAnimation = mOutToRight;
            }

            mFlipper.setInAnimation(inAnimation);
            mFlipper.setOutAnimation(outAnimation);

        }
        // mCurrentPage is updated only after the push above, so the pushed entry is the page that
        // was left.
        mCurrentPage = newPage;
        mFlipper.setDisplayedChild(mCurrentPage.ordinal());

    }

    /**
     * Loads the active promotions of selectedPharmacyId, sent nested as tblUser.id. On success
     * each promotion's id, active flag, dates, name and content go into promotionsList; any other
     * status shows the no-records view and the server message.
     */
    public void getPromotions()
    {

        try {
            initial_loader.setVisibility(View.VISIBLE);
            shimmer.startShimmerAnimation();
            VO.getPostJsonmap.put(getString(R.string.get_offers), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObj) {
                    initial_loader.setVisibility(View.GONE);
                    shimmer.stopShimmerAnimation();
                    try
                    {
                        // Only the text 1000 in statusCode counts as success, and the list is
                        // rebuilt from scratch on each reply.
                        if (jsonObj.getString("statusCode").equals("1000"))
                        {
                            promotionsList = new ArrayList<>();
                            JSONArray resultArray = jsonObj.getJSONArray("result");
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject promotionObject = resultArray.getJSONObject(i);
                                Promotion promotion = new Promotion();
                                promotion.setId(promotionObject.getLong("id"));
                                promotion.setActive(promotionObject.getBoolean("active"));
                                promotion.setStartDate(promotionObject.getString("startDate"));
                                promotion.setEndDate(promotionObject.getString("endDate"));
                                promotion.setName(promotionObject.getString("name"));
                                promotion.setContent(promotionObject.getString("content"));
                                promotionsList.add(promotion);
                            }
                            if (promotionsList.size() > 0) {
                                OffersListRecyclerAdapter offersListRecyclerAdapter = new OffersListRecyclerAdapter(promotionsList, PharmacyOrderingActivity.this);
                                AlphaInAnimationAdapter alpha = new AlphaInAnimationAdapter(offersListRecyclerAdapter);
                                alpha.setDuration(1500);
                                recyclerPromotionsList.setAdapter(new ScaleInAnimationAdapter(alpha));
                            }
                        } else {
                            textNoRecords.setVisibility(View.VISIBLE);
                            Util.displayDialog(getApplication(), jsonObj.getString("message"), SweetAlertDialog.WARNING_TYPE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            JSONObject jsonObject = new JSONObject();
            JSONObject tblUserObject = new JSONObject();
            tblUserObject.put("id", selectedPharmacyId);
            jsonObject.put("tblUser", tblUserObject);
            post_connection.getPostResponse_WithAsyn(PharmacyOrderingActivity.this, URLS.GET_PHARMACY_PROMOTIONS, jsonObject, getString(R.string.get_offers));
        } catch (Exception e) {
            initial_loader.setVisibility(View.GONE);
            shimmer.stopShimmerAnimation();
            Log.e(logTag, e.getMessage());
        }
    }

    private ArrayList<Promotion> promotionsList;

    /**
     * Specifies how we should handle back button for particular back-stack entry.
     */
    @Override
    public void onBackPressed()
    {
        // Every page is mapped below; this default would only apply to a page the switch leaves
        // out, and it closes the activity.
        BackBehavior backBehavior = BackBehavior.EClosePOActivitySilently;

        // RelativesList and Pharmacies swap behavior between the two flows: each closes the
        // activity when it is the first page of its flow and steps back otherwise.
        switch(mCurrentPage)
        {
            case UploadedDocumentsList:
            case PastPrescriptions:
            case UploadPrescription:
                backBehavior = BackBehavior.EEnableBack;
                break;
            case RelativesList:
                if(getIntent().hasExtra("showMyPharmacys"))
                    backBehavior = BackBehavior.EEnableBack;
                else
                    backBehavior = BackBehavior.EClosePOActivitySilently;
                break;
            case SelectOrderType:
                backBehavior = BackBehavior.EEnableBack;
                break;
            case HomeDeliveryTakeAway:
                backBehavior = BackBehavior.EEnableBack;
                break;
            case Pharmacies:
                if(getIntent().hasExtra("showMyPharmacys"))
                    backBehavior = BackBehavior.EClosePOActivitySilently;
                else
                    backBehavior = BackBehavior.EEnableBack;
                break;
            case OrderSummary:
                backBehavior = BackBehavior.EEnableBack;
                break;
            case Promotions:
                backBehavior = BackBehavior.EEnableBack;
                break;
        }

        switch(backBehavior)
        {
            case EEnableBack:
                // Handle going one step back in our wizard-flow.
                if (backStack.size() == 0)
                {
                    // With nothing to return to, back only shows a toast and the activity stays
                    // open.
                    Toast.makeText(this, "Force close", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Go to this page in the back-stack
                    POWizardPage newPage = backStack.get(backStack.size()-1);

                    // setLayout with UserBack pushes nothing, so removing the last entry
                    // afterwards drops exactly the page just restored.
                    setLayout(newPage, POTransitionReason.UserBack);

                    backStack.remove(backStack.size()-1);
                }

                break;
            case EClosePOActivityWithWarning:
                Toast.makeText(this, "Force Warning", Toast.LENGTH_SHORT).show();
                break;
            case EClosePOActivitySilently:
                finish();

                break;
            case EForceCloseAppWithWarning:
                Toast.makeText(this, "Force silent", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The flipper layout holds every wizard page; initializeViews then chooses and shows the first
     * one.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flipper_main);
        getSupportActionBar().hide();

        initializeViews();
    }

    /**
     * Dispatches by request code: 11 is the store search, 111 the promotion pick and 101 the store
     * details. Each of these returns early, so only other codes, such as the image chooser's,
     * reach EasyImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==11)
        {
            if (resultCode == RESULT_OK)
            {
                // The search screen returns the chosen store as a serialized PharmacyModel under
                // the pharmacy extra.
                PharmacyModel pharmacyModel = (PharmacyModel) data.getSerializableExtra("pharmacy");
                gotoSummary(pharmacyModel);
            }
            else
            {
                // The search was cancelled. With no stores, the activity is left through
                // onBackPressed. Otherwise the list is shown again, as a fresh start with an empty
                // back stack only in the showMyPharmacys flow.
                if(pharmacies.size() == 0)
                {
                    onBackPressed();
                }
                else
                {
                    if (getIntent().hasExtra("showMyPharmacys"))
                        backStack.clear();
                    setLayout(POWizardPage.Pharmacies, POTransitionReason.StartUp);
                }
            }
            return;
        }else if(requestCode==111)
        {
            if (resultCode == RESULT_OK)
            {
                promotionSelected = true;
                // The promotion id falls back to 0 when the extra is missing; the name is shown on
                // the selected-promotion card.
                selectedPromotionId = data.getLongExtra("id",0);
                textPromotionName.setText(""+data.getStringExtra("name"));
                selectPromotion.setVisibility(View.GONE);

                promotionNameLyt.setVisibility(View.VISIBLE);
                return;
            }
            return;
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // An OK from the details screen reloads the store list.
                getPharmacies();
            }
            return;
        }
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                callAlert();
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                    int rotation = Util.getImageRotation(imageFile);
                    if (rotation != 0) bitmap = Util.getBitmapRotatedByDegree(bitmap, rotation);

                    Uri tempUri = Util.getImageUri(bitmap, PharmacyOrderingActivity.this);
                    File finalFile = new File(Util.getPath(tempUri, PharmacyOrderingActivity.this));
                    imagePaths.add(finalFile.toString());
                    selectedBitmaps.add(bitmap);
                    uploadNewPrescriptionAdapter.notifyDataSetChanged();
                    showPreviewImages();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callAlert();
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // A cancelled camera capture still leaves its photo file, which is deleted here;
                // gallery cancels need no cleanup.
                if (source == EasyImage.ImageSource.CAMERA) {
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(PharmacyOrderingActivity.this);
                    // Retry once if the first delete fails.
                    if (!photoFile.delete()) photoFile.delete();
                }
            }
        });
    }

    private void callAlert() {
        String message = "Oh no! There seems to be an error picking that image. Please try again.";
        Util.displayDialog(this, message, SweetAlertDialog.WARNING_TYPE);
    }

    /**
     * Starts analytics and binds the shared toolbar, loader and no-records views and the
     * animations before the first setLayout, because setLayout uses textTitle, textNoRecords and
     * the flipper. The first page is RelativesList, or Pharmacies with showMyPharmacys.
     */
    private void initializeViews()
    {
        Appsee.start(VO.APSEE_KEY);
        mFlipper                = (ViewFlipper) findViewById(R.id.MainViewFlipper);
        textTitle               = (TextView) findViewById(R.id.textTitle);
        toolbarBack             = (LinearLayout) findViewById(R.id.toolbarBackLyt);

        textNoRecords           = (LinearLayout) findViewById(R.id.textNoRecords);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgHome.setVisibility(View.VISIBLE);
        imgHome.setOnClickListener(this);



        setAnimations();

        initial_loader = (RelativeLayout) findViewById(R.id.initial_loader);
        shimmer = (ShimmerFrameLayout)findViewById(R.id.shimmer_view_container);
        post_connection = new HttpPostConnection();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        pharmacies = new ArrayList<>();

        // A page returned by getLastNonConfigurationInstance skips the start-up setLayout below.
        mCurrentPage = (POWizardPage)getLastNonConfigurationInstance();

        if (mCurrentPage == null)
        {
            POWizardPage newPage = POWizardPage.RelativesList;
            if (getIntent().hasExtra("showMyPharmacys")) {
                newPage = POWizardPage.Pharmacies;
            }

            setLayout(newPage, POTransitionReason.StartUp);
        }

        toolbarBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // Created inside onCreate, so the handler belongs to the main thread and order replies
        // sent from the worker thread are handled there.
        handler =  new PharmacyResponseHandler(this);
    }

    /**
     * Builds four slides measured in parent widths (1 is one full width) and two fades, all 350 ms
     * long. Next pairs in-from-right with out-to-left; back pairs in-from-left with out-to-right.
     */
    private void setAnimations()
    {
        // Create animations.
        final float    fromXDelta = 0.f;
        final float    toXDelta   = 0.f;
        final float    fromYDelta = 0.f;
        final float    toYDelta   = 0.f;
        final int      pivotX     = Animation.RELATIVE_TO_PARENT;
        final int      pivotY     = Animation.RELATIVE_TO_PARENT;
        final int      duration   = 350;

        // Moves the old page from x 0 to -1, one parent width to the left, while mInFromRight
        // brings the new page from 1 to 0.
        mOutToLeft = new TranslateAnimation(pivotX, fromXDelta, pivotX, -1.f, pivotY, fromYDelta, pivotY, toYDelta);
        mOutToLeft.setDuration(duration);
        mOutToLeft.setInterpolator(new AccelerateInterpolator());

        mInFromRight = new TranslateAnimation(pivotX, 1.f, pivotX, toXDelta, pivotY, fromYDelta, pivotY, toYDelta);
        mInFromRight.setDuration(duration);
        mInFromRight.setInterpolator(new AccelerateInterpolator());

        mInFromLeft = new TranslateAnimation(pivotX, -1.f, pivotX, toXDelta, pivotY, fromYDelta, pivotY, toYDelta);
        mInFromLeft.setDuration(duration);
        mInFromLeft.setInterpolator(new AccelerateInterpolator());

        mOutToRight = new TranslateAnimation(pivotX, fromXDelta, pivotX, 1.f, pivotY, fromYDelta, pivotY, toYDelta);
        mOutToRight.setDuration(duration);
        mOutToRight.setInterpolator(new AccelerateInterpolator());

        mFadeOut = new AlphaAnimation(1,0);
        mFadeOut.setDuration(duration);

        mFadeIn = new AlphaAnimation(0,1);
        mFadeIn.setDuration(duration);
    }

    /**
     * True only between a successful promotion pick and its removal; it gates the promotionId
     * field of the order.
     */
    boolean promotionSelected;

    private TextView textPromotionName, textRemovePromotion;

    private CardView selectPromotion, promotionNameLyt;

    /**
     * Swaps the upload prompt for the preview strip once an image has been picked.
     */
    public void showPreviewImages() {
        uploadLayout.setVisibility(View.GONE);
        previewLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Reverse of showPreviewImages, showing the upload prompt again.
     */
    public void hidePreviewImages() {
        uploadLayout.setVisibility(View.VISIBLE);
        previewLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the path at the given index; indices match selectedBitmaps because onImagePicked
     * appends to both lists together.
     */
    public void removePath(int position) {
        imagePaths.remove(position);
    }



     /**
      * Marks the document at position as checked and redraws through adapter, the field that both
      * bindResponse and getPatientReports assign, so it refers to whichever list loaded last.
      */
     public void onDocumentChecked(final boolean isChecked, final int position) {
        documentsList.get(position).setChecked(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Wraps the text in a Message bundle under response, the key PharmacyResponseHandler reads. It
     * is called from the order thread, and sendMessage queues it for the handler's thread.
     */
    final void sendHandlerMessage(String response){
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("response", response);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }


}
