/*
 * Loads a patient's uploaded documents and pages through them as zoomable images. onCreate first
 * stores a callback under the key "getPatientReports" and then posts the patient id taken from the
 * "id" extra. The callback collects each element's documentUrl into documentUrls, then either
 * shows a no-documents dialog or attaches CustomPagerAdapter to the pager. The adapter reads
 * documentUrls directly, so its page count and images follow that shared list. transformImg
 * separately crops a bitmap to a centred circle with a coloured ring.
 */
package com.zalvovel.qural;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.patient.ZoomableImageView;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowPatientReportsActivity extends AppCompatActivity {

    CustomPagerAdapter pagerAdapter;
    ViewPager pager;

    int[] drawableIds = {R.drawable.v11, R.drawable.v22, R.drawable.vappointments, R.drawable.vchangepassword, R.drawable.vdashboard, R.drawable.viewprescription};
    /**
     * Filled by the response callback and read by CustomPagerAdapter, both for the page count and
     * for each page's image URL.
     */
    List<String> documentUrls = new ArrayList<String>();
    String patientId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.show_patient_reports);

        Appsee.start(VO.APSEE_KEY);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar_aprove);
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.icn_left);
        ((TextView) myToolbar.findViewById(R.id.toolbar_title)).setText("Patient reports");
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
            }
        });


        // patientId stays "" when there is no intent; Bundle.getString returns null when the
        // extras lack "id".
        if (getIntent() != null)
            patientId = getIntent().getExtras().getString("id");

        try {
            JSONObject getPatientReports = new JSONObject();
            getPatientReports.put("id", patientId);

            // The callback is stored before the request starts, under the same key that is passed
            // as the request's last argument below.
            VO.getPostJsonmap.put("getPatientReports", new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jsonObj) {
                    try {
                        String result = jsonObj.getString("result");

                        // "result" holds a JSON array encoded as a string, so it is parsed a
                        // second time. An element without "documentUrl" throws, so the pager
                        // setup below is skipped and an error dialog is shown instead.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            documentUrls.add(jsonObject.getString("documentUrl"));

                        }

                        // An empty array leaves the pager without an adapter and shows a dialog
                        // that back and outside touches cannot dismiss; only its OK button closes
                        // it.
                        if (documentUrls.size() <= 0) {
                            SweetAlertDialog noDocumentsDialog = new SweetAlertDialog(ShowPatientReportsActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            noDocumentsDialog.setTitleText("Looks like this patient did not uploaded any documents.");
                            noDocumentsDialog.setConfirmText("OK");
                            noDocumentsDialog.setCustomImage(R.drawable.qural_preloader);
                            noDocumentsDialog.setCancelable(false);
                            noDocumentsDialog.show();
                        } else {

                            Log.v("DOCS_COUNT", " " + documentUrls.size());

                            // The adapter is created only after documentUrls is filled, so
                            // getCount already covers the whole list when the pager first asks.
                            pagerAdapter = new CustomPagerAdapter(ShowPatientReportsActivity.this);
                            pager = (ViewPager) findViewById(R.id.pager);
                            pager.setAdapter(pagerAdapter);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Also reached when "result" is missing or is not a valid JSON array.
                        SweetAlertDialog sweetError = new SweetAlertDialog(ShowPatientReportsActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetError.setTitleText("Could not load the patient reports.");
                        sweetError.setConfirmText("OK");
                        sweetError.show();
                    }
                }
            });

            new HttpPostConnection().getPostResponse_WithAsyn(ShowPatientReportsActivity.this, URLS.GET_PATIENT_REPORTS, getPatientReports, "getPatientReports");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PagerAdapter over documentUrls: each page is inflated on demand, added to the container, and
     * returned as its own key.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;

        public CustomPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return documentUrls.size();
        }

        private ZoomableImageView imageView;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false because the view is added to the container
            // explicitly below; Picasso fills the image asynchronously and shows the profile
            // placeholder until it loads or fails.
            View itemView = inflater.inflate(R.layout.patient_reports_item, container, false);


            imageView = (ZoomableImageView) itemView.findViewById(R.id.imageView);


            Picasso.with(ShowPatientReportsActivity.this).load(documentUrls.get(position)).placeholder(R.drawable.profile_image).error(R.drawable.profile_image).into(imageView);

            container.addView(itemView);

            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key is the page view itself, so an identity comparison pairs them; the cast
            // requires the item layout's root to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Crops source to its centred square, then paints that square as a filled circle and draws a
     * 10-pixel ring in the colour resource strokeColor. For example, 400x300 gives size 300, x =
     * 50 and y = 0. Source is recycled in every case, either directly or as squaredBitmap when
     * createBitmap returns the same object, so the caller must not use it afterwards.
     */
    public Bitmap transformImg(Bitmap source, int strokeColor) {
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The stroke is centred on the circle's edge at radius r, so half of its 10-pixel width
        // falls outside the bitmap and is clipped, leaving about 5 pixels visible.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        // strokeColor is a resource id resolved through getResources, not a packed ARGB value.
        paint.setColor(getResources().getColor(strokeColor));
        paint.setStrokeWidth(10);
        canvas.drawCircle(r, r, r, paint);

        squaredBitmap.recycle();
        return bitmap;
    }


}
