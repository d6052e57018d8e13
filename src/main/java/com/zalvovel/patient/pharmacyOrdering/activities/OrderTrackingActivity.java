/*
 * Shows one pharmacy order and lets the viewer act on it. The same screen serves the pharmacy
 * side, which can accept, advance, reject or ask for an update, and the patient side, which can
 * cancel, update or call the pharmacy. onCreate works out which side and which order from the
 * Intent extras. It then renders a passed-in order directly, or fetches one from the server, and
 * handleStatus draws every screen state from a MyOrdersModel. Each server call first stores a
 * callback in VO.getPostJsonmap under a string key, then posts with that same key; the two must
 * match for the response to reach the callback. The shared fields orderState, reasonFlag, isCancel
 * and requestReason carry the chosen action from the button handlers through the dialogs to
 * confirmOrder.
 */
package com.zalvovel.patient.pharmacyOrdering.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.patient.ZoomableImageView;
import com.zalvovel.patient.pharmacyOrdering.adapters.MedicineReportsFromServerAdapter;
import com.zalvovel.patient.pharmacyOrdering.models.Document;
import com.zalvovel.patient.pharmacyOrdering.models.MyOrdersModel;
import com.zalvovel.patient.pharmacyOrdering.models.PrescriptionModel;
import com.zalvovel.patient.pharmacyOrdering.utils.Utils;
import com.zalvovel.qural.R;
import com.zalvovel.store.StoreDashbaordActivity;
import com.zalvovel.views.TextViewPlus;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick method handles all of the screen's buttons, switching on the clicked view's id.
 */
public class OrderTrackingActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView textDate;
    private TextView textPatientName;
    private TextView textMobileNumber;
    private TextView textPharmacyDetails;
    private TextView textOrderStatus;
    private ImageView imgHome;
    private TextView textOrderAddress;
    private TextView textReason;
    private TextView textOrderID;


    private TextView textPharmacyname;
    private TextView textTypeOfDelivery;
    private TextView btnUpdateOrder;

    private TextView btnOrder;
    private TextView btnCancelOrder;
    private TextView viewDocument;
    private TextView orderStatus;
    private LinearLayout lytDocument;
    private LinearLayout lytPrescription;

    /**
     * The order passed in through the "tracking" extra; it is only set on the path that renders
     * without a network call.
     */
    MyOrdersModel trackingOrder;
    private LinearLayout toolbarBack;
    /**
     * The status that a confirmed btnOrder press will send. handleStatus sets it to the next step
     * after the current status, and confirmOrder overwrites it for a reject or an update request.
     */
    private String orderState;

    /**
     * Taken from the extras or from the last rendered order, and sent as "orderId" in every order
     * request.
     */
    private String orderId;
    private TextView textTitle;
    /**
     * Holds the text box of the most recently opened reason dialog; confirmOrder and
     * cancelMedicineOrder read the reason from it, so a reason dialog must open before they use
     * it.
     */
    private EditText editCancelReason;

    TextView dateText;
    TextView doctorNameText;
    TextView patientNameText;
    TextView genericNameText;
    TextView brandNameText;
    TextView instructionsText;
    TextView numOfDaysText;
    TextView diagnosisText;

    /**
     * The order's document list; displayImageDialog indexes into it by position.
     */
    private ArrayList<Document> preList;
    /**
     * True for the pharmacy-side view. It decides which buttons show, which phone number is
     * dialled and how cancel and update behave.
     */
    private boolean isFromPharmacy;
    /**
     * Set when the reason dialog hands off to btnOrder, so the confirmation dialog shows
     * requestReason instead of typeReason.
     */
    private boolean isCancel;
    /**
     * Patient-side flag from the "notifyPatient" or "viewOrder" extras; it hides btnOrder and
     * enables the patient's update option.
     */
    private boolean isPatient;
    private TableLayout pharmaNameLyt;
    private TableLayout promotionlyt;
    private TableLayout pharmaAddlyt;
    private TextView textLandMark;
    private TableLayout mobileLyt;
    private ImageView newOrderImg;
    private ImageView orderAcceptedImg;
    private ImageView orderShippedImg;
    private ImageView newTakeawayImg;
    private ImageView orderTakeawayAcceptedImg;
    private ImageView orderTakeawayImg;
    private TextView textPatientComment;
    private RecyclerView recyclerMedicineReports;
    private TextView textPromotionName;
    /**
     * The confirmation question for the normal status advance, set per state in handleStatus.
     */
    private String typeReason;

    /**
     * One connection object reused for all of this screen's posts.
     */
    private HttpPostConnection post_connection;

    /**
     * Full-screen loader that is shown while a request is in flight and hidden in every callback
     * and error path.
     */
    private RelativeLayout initial_loader;

    /**
     * Layout and views must exist before any branch below runs, because both handleStatus and the
     * fetch methods write to the views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_tracking);
        // The layout has its own toolbar views (toolbarBack, title), so the framework action bar
        // is hidden.
        getSupportActionBar().hide();

        initViews();
        if (getIntent().getExtras() != null) {
            try {
                // A true "fromNotification" extra puts the screen in pharmacy mode; the order is
                // then fetched by id.
                isFromPharmacy = getIntent().getBooleanExtra("fromNotification", false);
                if (isFromPharmacy) {
                    orderId = getIntent().getStringExtra("orderId");
                    getCurrentOrderMedicine();
                } else {
                    isPatient = getIntent().getBooleanExtra("notifyPatient", false);
                    if (getIntent().hasExtra("viewOrder")) {
                        // A "viewOrder" extra, when present, replaces the patient flag read from
                        // "notifyPatient".
                        isPatient = getIntent().getBooleanExtra("viewOrder", false);
                    }
                    // This test reads "notifyPatient" from the Intent again, not isPatient. So a
                    // "viewOrder" extra alone does not cause a fetch, and the serialized order is
                    // used instead.
                    if (getIntent().getBooleanExtra("notifyPatient", false)) {
                        orderId = getIntent().getStringExtra("orderId");
                        getCurrentOrderMedicine();
                    } else {
                        // The caller passed the whole order as a Serializable, so it is rendered
                        // at once with no request.
                        trackingOrder = (MyOrdersModel) getIntent().getSerializableExtra("tracking");
                        isFromPharmacy = getIntent().getBooleanExtra("pharmacy", false);
                        handleStatus(trackingOrder);
                    }
                }
            } catch (Exception e) {
                // A failure here, such as a missing "tracking" extra reaching handleStatus, is
                // only printed and the screen stays unfilled.
                e.printStackTrace();
            }
        } else {
            // With no extras at all, the current user's order is looked up on the server instead.
            getTrackingDetails();
        }

    }

    private void initViews() {
        // Starts the Appsee analytics session on each creation of the screen.
        Appsee.start(VO.APSEE_KEY);
        initial_loader = (RelativeLayout) findViewById(R.id.initial_loader);
        post_connection = new HttpPostConnection();
        textDate = (TextView) findViewById(R.id.orderDate);
        textPatientName = (TextView) findViewById(R.id.textPatientName);
        textMobileNumber = (TextView) findViewById(R.id.textPatientNum);
        textPharmacyname = (TextView) findViewById(R.id.pharmacyName);
        textPharmacyDetails = (TextView) findViewById(R.id.pharmacyDetails);
        textOrderStatus = (TextView) findViewById(R.id.orderStatus);
        textOrderAddress = (TextView) findViewById(R.id.AddressText);
        textOrderID = (TextView) findViewById(R.id.textOrderID);
        lytDocument = (LinearLayout) findViewById(R.id.lytDocuments);
        viewDocument = (TextView) findViewById(R.id.viewDocuments);
        // orderStatus and textOrderStatus are bound to the same view id; handleStatus writes the
        // status through orderStatus.
        orderStatus = (TextView) findViewById(R.id.orderStatus);
        toolbarBack = (LinearLayout) findViewById(R.id.toolbarBack);
        btnOrder = (TextView) findViewById(R.id.btnOrder);
        btnUpdateOrder = (TextView) findViewById(R.id.updateOrder);

        btnCancelOrder = (TextView) findViewById(R.id.btnCancelOrder);
        textTitle = (TextView) findViewById(R.id.title);
        textReason = (TextView) findViewById(R.id.textReason);
        pharmaNameLyt = (TableLayout) findViewById(R.id.pharmaNameLyt);
        pharmaAddlyt = (TableLayout) findViewById(R.id.pharmaAddlyt);
        promotionlyt = (TableLayout) findViewById(R.id.promotionlyt);
        mobileLyt = (TableLayout) findViewById(R.id.mobileLyt);

        textTypeOfDelivery = (TextView) findViewById(R.id.textTypeOfDelivery);

        lytPrescription = (LinearLayout) findViewById(R.id.lytItems);

        textLandMark = (TextView) findViewById(R.id.textLandMark);

        dateText = (TextView) findViewById(R.id.dates);
        doctorNameText = (TextView) findViewById(R.id.doctorNames);
        patientNameText = (TextView) findViewById(R.id.patientNames);
        genericNameText = (TextView) findViewById(R.id.Genericnames);
        brandNameText = (TextView) findViewById(R.id.brandNames);
        instructionsText = (TextView) findViewById(R.id.instructionss);
        numOfDaysText = (TextView) findViewById(R.id.numOfDayss);
        diagnosisText = (TextView) findViewById(R.id.diagnosiss);
        newOrderImg = (ImageView) findViewById(R.id.newOrderImg);
        orderAcceptedImg = (ImageView) findViewById(R.id.orderAcceptedImg);
        orderShippedImg = (ImageView) findViewById(R.id.orderShippedImg);
        newTakeawayImg = (ImageView) findViewById(R.id.newTakeawayImg);
        orderTakeawayAcceptedImg = (ImageView) findViewById(R.id.orderTakeawayAcceptedImg);
        orderTakeawayImg = (ImageView) findViewById(R.id.orderTakeawayImg);
        textPatientComment = (TextView) findViewById(R.id.textPatientComment);
        textPromotionName = (TextView) findViewById(R.id.textPromotioName);
        imgHome = (ImageView) findViewById(R.id.home);
        // The title is fixed text, whatever the order state.
        textTitle.setText("Tracking Details");


        btnUpdateOrder.setOnClickListener(this);
        btnCancelOrder.setOnClickListener(this);
        viewDocument.setOnClickListener(this);
        toolbarBack.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        // The home icon gets a listener but starts hidden, so its onClick branch acts only if
        // something else makes it visible.
        imgHome.setVisibility(View.GONE);
        initializeRecycler();
    }

    private void initializeRecycler() {
        recyclerMedicineReports = (RecyclerView) findViewById(R.id.orderedImagesRecycler);
        // Order documents appear as a horizontal strip; the adapter is attached later in
        // handleStatus.
        recyclerMedicineReports.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Handles the state of the current Order
     */
    private void handleStatus(MyOrdersModel order) {
        // handleStatus can run more than once, for example after every successful confirmOrder
        // refetch. It therefore first resets the button states it may have changed before. An
        // exception from any getter, such as a null order type, ends the rest of the rendering and
        // is only printed.
        try {
            btnOrder.setEnabled(true);
            btnUpdateOrder.setVisibility(View.GONE);
            textReason.setVisibility(View.GONE);
            // A status string not listed below leaves pos at -1. No state block then runs, but the
            // shared fields after the second switch are still filled.
            int pos = -1;
            btnCancelOrder.setVisibility(View.GONE);
            switch (order.getOrderStatus()) {
                case "ORDER_NEW":
                    pos = 0;
                    break;
                case "ORDER_CONFIRMED":
                    pos = 1;
                    break;
                case "ORDER_READY_TO_TAKE_AWAY":
                    pos = 2;
                    break;
                case "ORDER_ONTHEWAY_TO_DELIVERY":
                    pos = 3;
                    break;
                case "ORDER_COMPLETED":
                    pos = 4;
                    break;
                case "ORDER_CANCELLED":
                    pos = 5;
                    break;
                case "ORDER_CANCELLED_BY_PHARMACY":
                    pos = 6;
                    break;
                case "ORDER_CANCELLED_BY_PATIENT":
                    pos = 7;
                    break;
                case "ORDER_REQ_CHANGE_PRESCRIPTION":
                    pos = 8;
                    break;
            }
            // Each state sets the next orderState, the btnOrder label, the status line and the
            // prompt. For example, a pharmacy viewing ORDER_CONFIRMED for TAKE_AWAY gets
            // orderState ORDER_READY_TO_TAKE_AWAY and the label "READY FOR TAKE AWAY".
            switch (pos) {
                case 0:
                    orderState = "ORDER_CONFIRMED";
                    btnOrder.setText("ACCEPT ORDER");
                    orderStatus.setText("Order Status: NEW ORDER");
                    typeReason = "Are you sure you want to accept the order?";
                    // The progress images belong to the patient view only. HOME_DELIVERY uses the
                    // delivery set, and any other type uses the take-away set.
                    if (!isFromPharmacy)
                        if (order.getOrderType().equalsIgnoreCase("HOME_DELIVERY")) {
                            newOrderImg.setVisibility(View.VISIBLE);
                            orderAcceptedImg.setVisibility(View.GONE);
                            orderShippedImg.setVisibility(View.GONE);
                        } else {
                            newTakeawayImg.setVisibility(View.VISIBLE);
                            orderTakeawayAcceptedImg.setVisibility(View.GONE);
                            orderTakeawayImg.setVisibility(View.GONE);
                        }
                    // btnOrder shows only when isFromPharmacy is true and isPatient is false. The
                    // same rule repeats in cases 1 to 3.
                    if (isPatient || !isFromPharmacy) {
                        btnOrder.setVisibility(View.GONE);
                    } else {
                        btnOrder.setVisibility(View.VISIBLE);
                    }
                    if (isFromPharmacy) {
                        // On the pharmacy side, any prescription type other than the
                        // past-prescription constant can be sent back to the patient for an
                        // update.
                        if (!order.getPrescriptionType().equalsIgnoreCase("PAST_PRESCRIPRION")) {
                            btnUpdateOrder.setVisibility(View.VISIBLE);
                            btnUpdateOrder.setText("REQUEST UPDATE");
                        }
                    }
                    if (isPatient)
                        if (order.getReqImageChange()) {
                            btnUpdateOrder.setVisibility(View.VISIBLE);
                            btnUpdateOrder.setText("UPDATE ORDER");
                        }
                    // Cancel or reject is offered only for a new order, because the button was
                    // hidden at the top for all other states.
                    btnCancelOrder.setVisibility(View.VISIBLE);
                    // A missing, empty or literal "null" pharmacy comment shows nothing. Otherwise
                    // it is shown as the update reason.
                    if (order.getCommentFromPharma() != null && order.getCommentFromPharma().length() > 0 && !order.getCommentFromPharma().equalsIgnoreCase("null")) {
                        textReason.setText("Update reason*: " + "\n" + order.getCommentFromPharma());
                        textReason.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // The order type picks the next step. TAKE_AWAY goes to ready-for-take-away,
                    // and any other type goes to on-the-way-to-delivery.
                    if (order.getOrderType().equalsIgnoreCase("TAKE_AWAY")) {
                        orderState = "ORDER_READY_TO_TAKE_AWAY";
                        btnOrder.setText("READY FOR TAKE AWAY");
                        orderStatus.setText("Order Status: CONFIRMED");
                        typeReason = "Are you sure you want to update the status to ‘Ready for take away’?";
                    } else {
                        orderState = "ORDER_ONTHEWAY_TO_DELIVERY";
                        btnOrder.setText("READY FOR DELIVERY");
                        typeReason = "Are you sure you want to update the status to ‘Ready for delivery’?";
                        orderStatus.setText("Order Status: CONFIRMED");
                    }
                    if (!isFromPharmacy)
                        if (order.getOrderType().equalsIgnoreCase("HOME_DELIVERY")) {
                            newOrderImg.setVisibility(View.GONE);
                            orderAcceptedImg.setVisibility(View.VISIBLE);
                            orderShippedImg.setVisibility(View.GONE);
                        } else {
                            newTakeawayImg.setVisibility(View.GONE);
                            orderTakeawayAcceptedImg.setVisibility(View.VISIBLE);
                            orderTakeawayImg.setVisibility(View.GONE);
                        }
                    if (isPatient || !isFromPharmacy)
                        btnOrder.setVisibility(View.GONE);
                    else
                        btnOrder.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // The take-away state and the delivery state (case 3) both advance to
                    // ORDER_COMPLETED.
                    orderState = "ORDER_COMPLETED";
                    btnOrder.setText("COMPLETE ORDER");
                    orderStatus.setText("Order Status: READY TO TAKE AWAY");
                    typeReason = "Are you sure you want update the status of this order to ‘Complete’?";
                    if (!isFromPharmacy) {
                        newTakeawayImg.setVisibility(View.GONE);
                        orderTakeawayAcceptedImg.setVisibility(View.GONE);
                        orderTakeawayImg.setVisibility(View.VISIBLE);
                    }
                    if (isPatient || !isFromPharmacy)
                        btnOrder.setVisibility(View.GONE);
                    else
                        btnOrder.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    orderState = "ORDER_COMPLETED";
                    btnOrder.setText("COMPLETE ORDER");
                    orderStatus.setText("Order Status: ON THE WAY TO DELIVERY");
                    typeReason = "Are you sure you want update the status of this order to ‘Complete’?";
                    if (!isFromPharmacy) {
                        newOrderImg.setVisibility(View.GONE);
                        orderAcceptedImg.setVisibility(View.GONE);
                        orderShippedImg.setVisibility(View.VISIBLE);
                    }
                    if (isPatient || !isFromPharmacy)
                        btnOrder.setVisibility(View.GONE);
                    else
                        btnOrder.setVisibility(View.VISIBLE);
                    break;
                // Cases 4 to 7 are final. There is no action button and every progress image is
                // hidden.
                case 4:
                    orderStatus.setText("Order Status: COMPLETED");
                    btnOrder.setVisibility(View.GONE);
                    hideTrackingImage();
                    break;
                case 5:
                    orderStatus.setText("Order Status: CANCELLED");
                    btnOrder.setVisibility(View.GONE);
                    hideTrackingImage();
                    btnOrder.setVisibility(View.GONE);
                    break;
                case 6:
                    orderStatus.setText("Order Status: CANCELLED BY PHARMACY");
                    btnOrder.setVisibility(View.GONE);
                    hideTrackingImage();
                    btnOrder.setVisibility(View.GONE);
                    if (isPatient) {
                        textReason.setVisibility(View.VISIBLE);
                        // On the patient side, the pharmacy's cancel reason is built as HTML and
                        // passed through Html.fromHtml before it is shown.
                        String text = "<b>Cancelled Reason:</b> <br><br>" + order.getCancelReason() + "</br></br>\"";
                        textReason.setText("" + Html.fromHtml(text));
                    }
                    break;
                case 7:
                    orderStatus.setText("Order Status: CANCELLED BY PATIENT");
                    btnOrder.setVisibility(View.GONE);
                    hideTrackingImage();
                    btnOrder.setVisibility(View.GONE);
                    break;
                case 8:
                    // While a prescription change is requested, neither the advance nor the update
                    // button is offered.
                    btnOrder.setVisibility(View.GONE);
                    btnUpdateOrder.setVisibility(View.GONE);
                    break;
            }
            // The shared fields below are filled for every status. The mobile row is hidden here
            // and shown again only in the pharmacy branch further down.
            mobileLyt.setVisibility(View.GONE);
            textDate.setText(order.getCreatedDate());
            orderId = order.getOrderId();
            textOrderID.setText("Order ID: " + orderId);
            textPatientName.setText("" + order.getUserName());
            textPharmacyDetails.setText(order.getPharmacyAddress());
            // The promotion row becomes visible only for a non-null name; nothing here hides it
            // again.
            if (order.getPromotionName() != null) {
                promotionlyt.setVisibility(View.VISIBLE);
                textPromotionName.setText("" + order.getPromotionName());
            }
            if (order.getLandmark() != null && !order.getLandmark().isEmpty()) {
                textLandMark.setVisibility(View.VISIBLE);
                textLandMark.setText("Landmark: " + "\n" + order.getLandmark());
            }
            // Without a pharmacy name the whole name row is hidden instead of showing empty text.
            if (order.getPharmacyName() != null)
                textPharmacyname.setText(order.getPharmacyName());
            else
                pharmaNameLyt.setVisibility(View.GONE);

            // Orders other than past prescriptions carry uploaded documents. Past prescriptions
            // show the typed prescription fields instead.
            if (!order.getPrescriptionType().equalsIgnoreCase("PAST_PRESCRIPRION")) {
                try {
                    preList = order.getDocList();
                    // preList is kept, so the image viewer can open a document by its position in
                    // this list.
                    if (preList != null) {
                        MedicineReportsFromServerAdapter adapter = new MedicineReportsFromServerAdapter(this, order.getDocList());
                        recyclerMedicineReports.setAdapter(adapter);
                        lytDocument.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                lytPrescription.setVisibility(View.VISIBLE);
                setPrescriptionData(order.getPrescription());
            }
            // For take-away orders the address slot shows the pickup time and its label is
            // changed.
            if (order.getOrderType().equalsIgnoreCase("TAKE_AWAY")) {
                textOrderAddress.setText(order.getTakeAwayTime());
                textTypeOfDelivery.setText("Take Away Time : ");
            } else {
                textOrderAddress.setText(order.getDeliveryaddress());
            }
            // The patient comment is hidden when it is missing, empty or the literal text "null".
            if (order.getPatientComment() != null && order.getPatientComment().length() > 0 && !order.getPatientComment().equalsIgnoreCase("null")) {
                textPatientComment.setText("Comment: " + "\n" + order.getPatientComment());
                textPatientComment.setVisibility(View.VISIBLE);
            }
            // The pharmacy sees the patient's number, unless it is the text "null", and gets a
            // "reject" label on the cancel button. The patient's view shows the pharmacy's number.
            if (isFromPharmacy) {
                if (!order.getPatientMobileNumber().equalsIgnoreCase("null")) {
                    textMobileNumber.setText(order.getPatientMobileNumber());
                    mobileLyt.setVisibility(View.VISIBLE);
                }
                pharmaAddlyt.setVisibility(View.GONE);
                btnCancelOrder.setText(R.string.reject_order);
            } else {
                textMobileNumber.setText(order.getPharmacyMobileNumber());
            }
            // The number is underlined to mark it as tappable.
            textMobileNumber.setPaintFlags(textMobileNumber.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textMobileNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        // The number is chosen when tapped, using isFromPharmacy. ACTION_DIAL only
                        // opens the dialer with the number filled in and does not place the call.
                        callIntent.setData(Uri.parse(isFromPharmacy ? "tel:" + order.getPatientMobileNumber() : "tel:" + order.getPharmacyMobileNumber()));
                        startActivity(callIntent);
                    } catch (Exception e) {

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides all six progress images, the delivery set and the take-away set, for final states
     * where neither set applies.
     */
    private void hideTrackingImage() {
        newOrderImg.setVisibility(View.GONE);
        orderAcceptedImg.setVisibility(View.GONE);
        orderShippedImg.setVisibility(View.GONE);
        newTakeawayImg.setVisibility(View.GONE);
        orderTakeawayAcceptedImg.setVisibility(View.GONE);
        orderTakeawayImg.setVisibility(View.GONE);
    }

    /**
     * Copies each prescription field into its text view. A null prescription throws here, and that
     * aborts the rendering in handleStatus through its catch.
     */
    private void setPrescriptionData(PrescriptionModel prescription) {
        dateText.setText(prescription.getDate());
        doctorNameText.setText(prescription.getDoctorName());
        patientNameText.setText(prescription.getPatientName());
        genericNameText.setText(prescription.getGenericName());
        brandNameText.setText(prescription.getBrandName());
        instructionsText.setText(prescription.getInstructions());
        numOfDaysText.setText(prescription.getNumOfdays());
        diagnosisText.setText(prescription.getDiagnosis());

    }

    /**
     * Button flow: reject and update requests go through showCancelReasonDialog, which collects a
     * reason and then clicks btnOrder programmatically. That way every pharmacy action ends in the
     * same confirmation dialog and confirmOrder.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOrder:
                // Every status change asks for confirmation first; the dialog cannot be dismissed
                // without choosing a button.
                SweetAlertDialog catDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                catDialog.setCustomImage(R.drawable.qural_preloader);
                // The reject and update texts come from requestReason only when the reason dialog
                // has set isCancel; a plain press shows typeReason.
                catDialog.setTitleText(isCancel ? requestReason : typeReason);
                catDialog.setConfirmText("OK");
                catDialog.setCancelText("Cancel");
                catDialog.setCancelable(false);
                catDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Appsee.addEvent(typeReason + getString(R.string.order));
                        sweetAlertDialog.cancel();
                        // Closing the dialog before confirmOrder keeps it from staying open over
                        // the loader.
                        confirmOrder();
                    }
                });
                catDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        isCancel = false;
                        // Backing out clears the reject or update intent, so the next plain press
                        // only advances the status.
                        reasonFlag = 0;
                    }
                });
                catDialog.show();
                break;
            case R.id.updateOrder:
                // requestReason is set before either branch, but only the pharmacy path reaches a
                // dialog that shows it.
                requestReason = "Are you sure you want to send this ‘Request to update the order’ to the patient?";
                if (isFromPharmacy) {
                    reasonFlag = 2;
                    showCancelReasonDialog();
                } else {
                    // Request code 10 is matched in onActivityResult.
                    startActivityForResult(new Intent(this, UpdateOrderActivity.class).putExtra("orderId", orderId), 10);
                }
                break;
            case R.id.btnCancelOrder:
                requestReason = "Are you sure you want to reject the order?";
                // The patient path leaves reasonFlag as it is; the reason dialog then goes to
                // patientCancelOrder and not to confirmOrder.
                if (isFromPharmacy)
                    reasonFlag = 1;
                showCancelReasonDialog();
                break;
            case R.id.toolbarBack:
                onBackPressed();
                break;
            case R.id.home:
                if (!isPatient) {
                    Intent intent = new Intent(this, StoreDashbaordActivity.class);
                    // Clears the task, so the dashboard becomes the new root and back does not
                    // return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
                }
                break;
        }
    }


    /**
     * pos must be a valid index into preList. An index out of range throws, and the catch below
     * only prints it. With no documents the call does nothing.
     */
    public void displayImageDialog(int pos) {
        try {
            if (preList != null && preList.size() > 0) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.show_image);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                ZoomableImageView image = (ZoomableImageView) dialog.findViewById(R.id.goProDialogImage);
                TextViewPlus textCancel = (TextViewPlus) dialog.findViewById(R.id.textCancel);
                textCancel.setVisibility(View.VISIBLE);
                textCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Dropping Picasso's cached copy first makes the image load again from its URL.
                Picasso.with(this).invalidate(preList.get(pos).getDocumentUrl());
                Picasso.with(OrderTrackingActivity.this)
                        .load(preList.get(pos).getDocumentUrl())
                        .placeholder(R.drawable.sample)
                        .error(R.drawable.sample)
                        .into(image);
                // The viewer window is stretched to fill the screen, so the zoomable image has the
                // full area.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                lp.copyFrom(window.getAttributes());
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                dialog.show();
                Appsee.addEvent(getResources().getString(R.string.viewing_document));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function to Confirm the order
     */
    private void confirmOrder() {
        // Sends the status change held in orderState. After success, the order is fetched again
        // and redrawn by handleStatus.
        try {
            initial_loader.setVisibility(View.VISIBLE);
            // The callback is registered under the same key that is passed to the post below; a
            // different key would leave the response without a handler.
            VO.getPostJsonmap.put(getString(R.string.pharmacy_order_medicine), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject response) {
                    Log.e("Reorder Medicine Res : ", response.toString());
                    initial_loader.setVisibility(View.GONE);
                    try {
                        // Only statusCode 1000 counts as success. Any other code shows the
                        // server's message as a warning and leaves the screen as it was.
                        switch (response.getInt("statusCode")) {
                            case 1000:
                                SweetAlertDialog catDialog = new SweetAlertDialog(OrderTrackingActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                catDialog.setTitleText(response.getString("message"));
                                catDialog.setConfirmText("OK");
                                catDialog.setCancelable(false);
                                catDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        try {
                                            sweetAlertDialog.cancel();
                                            isCancel = false;
                                            reasonFlag = 0;
                                            // Resetting the flags and refetching makes
                                            // handleStatus recompute orderState from the new
                                            // server status.
                                            getCurrentOrderMedicine();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                catDialog.show();
                                break;

                            default:
                                Util.displayDialog(OrderTrackingActivity.this, response.getString("message"), SweetAlertDialog.WARNING_TYPE);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("orderId", orderId);

                // reasonFlag 0 sends orderState unchanged. A value of 1 sends
                // ORDER_CANCELLED_BY_PHARMACY with "cancelReason", and 2 sends
                // ORDER_REQ_CHANGE_PRESCRIPTION with "reason". For example, a pharmacy reject of a
                // new order sends {orderId, cancelReason, orderStatus:
                // ORDER_CANCELLED_BY_PHARMACY}.
                switch (reasonFlag) {
                    case 1:

                        orderState = "ORDER_CANCELLED_BY_PHARMACY";

                        try {
                            jsonObject.put("cancelReason", editCancelReason.getText().toString().trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2:

                        orderState = "ORDER_REQ_CHANGE_PRESCRIPTION";
                        try {
                            jsonObject.put("reason", editCancelReason.getText().toString().trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }

                // orderStatus goes in last, so it carries any override from the switch above.
                jsonObject.put("orderStatus", orderState);

            } catch (JSONException e) {
                initial_loader.setVisibility(View.GONE);
                e.printStackTrace();
            }
            // The request runs asynchronously; the loader stays up until the callback hides it.
            post_connection.getPostResponse_WithAsyn(this, URLS.PHARMACY_ORDER, jsonObject, getString(R.string.pharmacy_order_medicine));
        } catch (Exception e) {
            // If setting up the request fails, the loader is hidden and no callback will run.
            initial_loader.setVisibility(View.GONE);
        }
    }

    /**
     * Function to cancel the medicine order
     */
    private void cancelMedicineOrder() {
        // The patient-side cancel uses its own endpoint and key, and a fixed target status. On
        // success the screen is closed instead of being redrawn.
        try {
            initial_loader.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put(getString(R.string.cancel_pharma_order), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject response) {
                    Log.e("cancel order", response.toString());
                    initial_loader.setVisibility(View.GONE);
                    try {
                        switch (response.getInt("statusCode")) {
                            case 1000:
                                SweetAlertDialog catDialog = new SweetAlertDialog(OrderTrackingActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                catDialog.setTitleText(response.getString("message"));
                                catDialog.setConfirmText("OK");
                                catDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                        // The screen closes only after the user acknowledges the
                                        // success message.
                                        finish();
                                    }
                                });
                                catDialog.show();
                                Appsee.addEvent(getString(R.string.cancelled_the_order));
                                break;
                            default:
                                Util.displayDialog(OrderTrackingActivity.this, response.getString("message"), SweetAlertDialog.WARNING_TYPE);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", orderId);
                jsonObject.put("cancelReason", editCancelReason.getText().toString().trim());
                // The status is fixed here, so no shared state from handleStatus is involved.
                jsonObject.put("orderStatus", "ORDER_CANCELLED_BY_PATIENT");

            } catch (JSONException e) {
                initial_loader.setVisibility(View.GONE);
                e.printStackTrace();
            }
            post_connection.getPostResponse_WithAsyn(this, URLS.CANCEL_PHARMACY_ORDER_PATIENT, jsonObject, getString(R.string.cancel_pharma_order));
        } catch (Exception e) {
            initial_loader.setVisibility(View.GONE);
        }
    }

    /**
     * Function to call the patient cancel order dialog
     */
    private void patientCancelOrder() {
        // A second confirmation after the reason has been entered; only OK goes on to
        // cancelMedicineOrder.
        SweetAlertDialog catDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        catDialog.setCustomImage(R.drawable.qural_preloader);
        catDialog.setTitleText("Are you sure you want to cancel the order?");
        catDialog.setConfirmText("OK");
        catDialog.setCancelText("Cancel");
        catDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                cancelMedicineOrder();
            }
        });
        catDialog.show();
    }

    /**
     * Which pharmacy action the reason dialog belongs to: 0 means none, 1 means reject, 2 means
     * update request. confirmOrder reads it, and the cancel paths reset it to 0.
     */
    private int reasonFlag = 0;
    /**
     * Confirmation question shown by the btnOrder dialog when isCancel is set.
     */
    private String requestReason = "";

    /**
     * Function to show the Cancel reason Dialog
     */
    private void showCancelReasonDialog() {
        // Builds a fresh reason dialog on each call. editCancelReason is rebound to its text box,
        // so later reads see the latest text typed.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cancellation_reason_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        editCancelReason = (EditText) dialog.findViewById(R.id.editCancelReason);
        editCancelReason.setHorizontallyScrolling(false);
        // Text wraps onto any number of lines instead of scrolling sideways.
        editCancelReason.setMaxLines(Integer.MAX_VALUE);
        Button buttonCross = (Button) dialog.findViewById(R.id.cancel_button);
        Button btnOk = (Button) dialog.findViewById(R.id.okButton);
        buttonCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Closing with the cross button drops the pending reject or update request.
                reasonFlag = 0;
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A reason that is blank after trimming is refused with a warning, and the dialog
                // stays open.
                if (!editCancelReason.getText().toString().trim().equalsIgnoreCase("")) {
                    dialog.cancel();
                    if (isFromPharmacy) {
                        isCancel = true;
                        // Sets isCancel and clicks btnOrder, so the pharmacy's reject or update
                        // goes through the normal confirmation dialog.
                        btnOrder.performClick();
                    } else
                        patientCancelOrder();
                } else {
                    Util.displayDialog(OrderTrackingActivity.this, "Please enter reason.", SweetAlertDialog.WARNING_TYPE);
                }
            }
        });

        // Unlike the image viewer, this dialog sizes to its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        lp.copyFrom(window.getAttributes());
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Function to get the current order details
     */
    public void getCurrentOrderMedicine() {
        // Fetches one order by orderId and renders it. It runs from onCreate for notification
        // launches and again after each successful confirmOrder.
        try {
            initial_loader.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put(getString(R.string.get_current_order_status), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject response) {
                    Log.e("Tracking list", response.toString());
                    initial_loader.setVisibility(View.GONE);
                    try {
                        switch (response.getInt("statusCode")) {
                            case 1000:
                                // Utils.handleTrackingResponse turns the response JSON into the
                                // MyOrdersModel that handleStatus reads.
                                handleStatus(Utils.handleTrackingResponse(response));
                                Appsee.addEvent(getString(R.string.current_order));
                                break;
                            default:
                                // Any non-1000 code is ignored, apart from hiding the loader.
                                break;
                        }
                    } catch (JSONException e) {
                        // A response without a readable statusCode disables btnOrder until a later
                        // handleStatus enables it again.
                        btnOrder.setEnabled(false);
                        e.printStackTrace();
                    }
                }
            });
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("orderId", orderId);

            } catch (JSONException e) {
                initial_loader.setVisibility(View.GONE);
                e.printStackTrace();
            }
            post_connection.getPostResponse_WithAsyn(this, URLS.GET_MEDICINE_ORDER, jsonObject, getString(R.string.get_current_order_status));
        } catch (Exception e) {
            initial_loader.setVisibility(View.GONE);
        }
    }

    /**
     * Function to get the tracking details
     */
    public void getTrackingDetails() {
        // Looks up the current user's order when the screen is opened with no extras; the response
        // is rendered the same way as a fetched order.
        try {
            initial_loader.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put(getString(R.string.order_tracking), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject response) {
                    Log.e("Tracking list", response.toString());
                    initial_loader.setVisibility(View.GONE);
                    try {
                        switch (response.getInt("statusCode")) {
                            case 1000:
                                handleStatus(Utils.handleTrackingResponse(response));
                                Appsee.addEvent(getString(R.string.got_tracking_details));
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        btnOrder.setEnabled(false);
                        e.printStackTrace();
                    }
                }
            });
            JSONObject jsonObject = new JSONObject();
            try {
                // The stored user id is parsed as an int. A non-numeric value throws here, and the
                // outer catch hides the loader without sending a request.
                jsonObject.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));

            } catch (JSONException e) {
                initial_loader.setVisibility(View.GONE);
                e.printStackTrace();
            }
            post_connection.getPostResponse_WithAsyn(this, URLS.CURRENT_MEDICINE_ORDER, jsonObject, getString(R.string.order_tracking));
        } catch (Exception e) {
            initial_loader.setVisibility(View.GONE);
        }
    }

    /**
     * Closes with the reverse slide animation, the same one used for the home navigation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from UpdateOrderActivity (request code 10) acts; cancelling
        // there leaves this screen open.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                // If the screen was opened with a passed-in order, it just closes. Otherwise it
                // opens the orders list with CLEAR_TOP and then closes.
                if (getIntent().hasExtra("tracking")) {
                    finish();
                } else {
                    Intent intent = new Intent(this, MyOrdersActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
