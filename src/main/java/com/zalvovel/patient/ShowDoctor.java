/*
 * Shows one doctor's details from the "doctor" Bundle in the launching Intent, and lets the
 * patient select or unselect that doctor. The bundle's "from" value picks the button label in
 * onCreate, and it is read again at click time to choose the request. "myDocs" posts to the
 * unassign URL and "allDocs" posts to the assign URL. Each request first registers its response
 * callback in VO.getPostJsonmap under the same string key it is sent with. The doctor's picture
 * goes through Picasso with a transformation that crops it to a circle and draws a randomly
 * coloured ring around it, using transformImg.
 */
package com.zalvovel.patient;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.Random;

import org.json.JSONObject;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class ShowDoctor extends AppCompatActivity {
    private Button deleteDoctor;
    private ImageView profileImg;
    private TextView name, specality, emailId, mobile, gender, address, city;
    /**
     * The bundle's "patientID" if present; otherwise the signed-in user's id. It must be numeric,
     * because both requests parse it with Integer.parseInt.
     */
    String userId;
    /**
     * Set from the bundle at the end of onCreate. It is sent as entryDoctorString in the unassign
     * request.
     */
    private String status = "";
    private String from = "";
    /**
     * Colour resource ids, not colour values; transformImg resolves them through
     * getResources().getColor.
     */
    private int[] colorsArray = new int[]{R.color.zxing_transparent, R.color.light_orange, R.color.selected, R.color.toggle_unselected, R.color.app_new_darkblue, R.color.color_marron};

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_doctor);
        Appsee.start(VO.APSEE_KEY);
        Toolbar tlb = findViewById(R.id.toolbar_show_doc);
        setSupportActionBar(tlb);
        tlb.setNavigationIcon(R.drawable.icn_left);
        ((TextView) tlb.findViewById(R.id.titleTv)).setText("Doctor Details");

        tlb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity finishes and then the reverse slide animation is applied to its
                // exit.
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse,
                        R.anim.right_slide_out_reverse);

            }
        });
        Color.parseColor("#0086F8");

        ((TextView) tlb.findViewById(R.id.titleTv)).setText("Doctor Details");// Used for settings title according to the needs
        name = (TextView) findViewById(R.id.doctor_name);
        specality = (TextView) findViewById(R.id.doctore_show_specialzation);
        emailId = (TextView) findViewById(R.id.doctor_email);
        mobile = (TextView) findViewById(R.id.doctor_mobile);
        gender = (TextView) findViewById(R.id.doctor_gender);
        address = (TextView) findViewById(R.id.doctor_address);
        city = (TextView) findViewById(R.id.doctor_city);
        deleteDoctor = (Button) findViewById(R.id.delete_doctor_btn);
        // The bundle is fetched from the Intent on every access in this class; it and its "from"
        // key must be present, or these calls throw.
        userId = getIntent().getExtras().getBundle("doctor").getString("patientID") != null ? (getIntent().getExtras().getBundle("doctor").getString("patientID")) : Util._db.getAppUser().QuralUserID;
        profileImg = findViewById(R.id.docpic);

        try {
            // The picture is loaded only for a non-empty picUrl; otherwise the ImageView keeps the
            // image set by the layout.
            if (getIntent().getExtras().getBundle("doctor").getString("picUrl") != null && getIntent().getExtras().getBundle("doctor").getString("picUrl").length() > 0) {
                // Clears any cached copy of this URL so a replaced picture is fetched again.
                Picasso.with(ShowDoctor.this).invalidate(getIntent().getExtras().getBundle("doctor").getString("picUrl"));
                // A failed load shows profile_image, and that image does not pass through the
                // circle transformation.
                Picasso.with(ShowDoctor.this).load(getIntent().getExtras().getBundle("doctor").getString("picUrl")).error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE).transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap source)
                    {
                        Random random = new Random();
                        // The ring colour is any entry of colorsArray.
                        int k = random.nextInt(colorsArray.length);
                        return transformImg(source, colorsArray[k]);
                    }

                    @Override
                    public String key() {
                        // Picasso uses this key to identify the transformation. It is the same for
                        // every ring colour.
                        return "circle";
                    }
                }).into(profileImg);
            }

        } catch (Exception e) {
            // Any failure while setting up the image is only printed, and the rest of onCreate
            // still runs.
            e.printStackTrace();
        }

        // The comparison ignores case, so "MyDocs" also matches. Any value other than these two
        // leaves the button's layout text in place.
        if (getIntent().getExtras().getBundle("doctor").getString("from").equalsIgnoreCase("myDocs")) {
            deleteDoctor.setText("Unselect");
        } else if (getIntent().getExtras().getBundle("doctor").getString("from").equalsIgnoreCase("allDocs")) {
            deleteDoctor.setText("Select");
        }


        deleteDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "from" is read from the Intent again at click time, not taken from the field.
                if (getIntent().getExtras().getBundle("doctor").getString("from").equalsIgnoreCase("myDocs")) {
                    VO.getPostJsonmap.put(getString(R.string.unassign_doctor), new VO.getPostResponse() {
                        @Override
                        public void getPostJsonObject(JSONObject response) {
                            try {
                                // The server's message is shown in an error-style dialog, and the
                                // activity finishes right after.
                                Util.displayDialog(ShowDoctor.this, response.getString("message"), SweetAlertDialog.ERROR_TYPE);
                                finish();
                                overridePendingTransition(R.anim.right_slide_in_reverse,
                                        R.anim.right_slide_out_reverse);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Integer.parseInt runs before the post, so a non-numeric userId lands in the
                    // catch and no request is sent.
                    try {
                        JSONObject params = new JSONObject();

                        // "{'userId':1,     'doctorId':2,         'entryDoctorString':'YES'}"

                        params.put("userId", Integer.parseInt(userId));
                        // Bundle.getInt gives 0 when "id" is missing.
                        params.put("doctorId", getIntent().getExtras().getBundle("doctor").getInt("id"));
                        params.put("entryDoctorString", status);

                        HttpPostConnection httpPostConnection = new HttpPostConnection();
                        httpPostConnection.getPostResponse_WithAsyn(ShowDoctor.this, URLS.DELETE_ASSIGNED_DOCTORS_PATIENT, params, getString(R.string.unassign_doctor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getIntent().getExtras().getBundle("doctor").getString("from").equalsIgnoreCase("allDocs")) {
                    // On success the server message is shown as a toast and the screen closes.
                    VO.getPostJsonmap.put(getString(R.string.assignsdoctor_patient), new VO.getPostResponse() {
                        @Override
                        public void getPostJsonObject(JSONObject response) {
                            try {
                                Toast.makeText(ShowDoctor.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    try {
                        JSONObject params = new JSONObject();
                        // This request sends the doctor id under "id", while the unassign request
                        // uses "doctorId".
                        params.put("id", getIntent().getExtras().getBundle("doctor").getInt("id"));
                        params.put("userId", Integer.parseInt(userId));
                        // entryDoctorString is taken directly from the bundle's "status", not from
                        // the status field.
                        params.put("entryDoctorString", getIntent().getExtras().getBundle("doctor").getString("status"));
                        HttpPostConnection httpPostConnection = new HttpPostConnection();
                        httpPostConnection.getPostResponse_WithAsyn(ShowDoctor.this, URLS.ASSIGN_DOCTOR_TO_PATIENT, params, getString(R.string.assignsdoctor_patient));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (getIntent().getExtras() != null) {
            name.setText(getIntent().getExtras().getBundle("doctor").getString("name"));
            specality.setText(getIntent().getExtras().getBundle("doctor").getString("specality"));
            emailId.setText(getIntent().getExtras().getBundle("doctor").getString("email"));
            mobile.setText(getIntent().getExtras().getBundle("doctor").getString("phoneno"));
            // An empty gender is shown as "N/A", e.g. "" gives "N/A" and "Male" stays "Male".
            gender.setText(getIntent().getExtras().getBundle("doctor").getString("gender").length() > 0 ? (getIntent().getExtras().getBundle("doctor").getString("gender")) : "N/A");
            address.setText(getIntent().getExtras().getBundle("doctor").getString("address"));
            city.setText(getIntent().getExtras().getBundle("doctor").getString("city"));
            // Read after the click listener is attached, which works because a click can only come
            // once onCreate has returned.
            status = getIntent().getExtras().getBundle("doctor").getString("status");
            from = getIntent().getExtras().getBundle("doctor").getString("from");
        }
    }

    /**
     * Takes the centred square of source, draws it inside a circle, and strokes a ring in the
     * given colour resource over the circle's edge. Both input bitmaps are recycled, and a new
     * bitmap is returned, as Picasso transformations require.
     */
    public Bitmap transformImg(Bitmap source, int colorToApply) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // Offsets centre the crop; for a 400x300 source, size is 300, x is 50 and y is 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return source itself when the crop covers all of it. It is recycled
        // only when it is a separate bitmap, because squaredBitmap is still needed.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // CLAMP extends edge pixels, but the circle lies fully inside the square, so only real
        // pixels are drawn.
        BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // For size 300, r is 150.0, so the circle touches all four edges.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // The shader is removed so the ring is drawn in one solid colour instead of the image.
        paint.setShader(null);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(colorToApply));
        // The 10 px stroke is centred on the circle's edge, so its outer half falls outside the
        // bitmap and only about 5 px of ring shows.
        paint.setStrokeWidth(10);
        canvas.drawCircle(r, r, r, paint);

        // Covers both cases from above: when squaredBitmap is source, this is the only recycle of
        // the input.
        squaredBitmap.recycle();
        return bitmap;
    }
}
