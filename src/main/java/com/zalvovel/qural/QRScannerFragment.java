/*
 * Shows the details of one patient, passed in through the fragment arguments, and lets the
 * signed-in user assign that patient with one button press. onCreateView fills the views and loads
 * the profile picture through Picasso, where transformImg crops it to a circle with a coloured
 * ring. It also wires the assign button. A press disables the button and calls
 * assignPatientToDoctor, which registers a reply handler in VO.getPostJsonmap and then posts the
 * request under the same key string. That handler re-enables the button, shows the server's
 * message and switches MainActivity to a screen chosen by the user's role code.
 */
package com.zalvovel.qural;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class QRScannerFragment extends Fragment {
    /**
     * Shown while the assignment request is in flight. It is hidden again by the reply handler, or
     * by the catch block when building or sending the request throws.
     */
    RelativeLayout loadingLayout;
    /**
     * Made unclickable on each press. Only the reply handler makes it clickable again.
     */
    Button assignButton;
    private ImageView profileImg;
    /**
     * Colour resource ids for the ring around the profile picture. One entry is picked at random
     * on each image load.
     */
    private int[] colorsArray = {R.color.zxing_transparent, R.color.light_orange , R.color.selected, R.color.toggle_unselected, R.color.app_new_darkblue, R.color.color_marron};
    /**
     * Doctor id sent when a front-office user assigns the patient. As an int field it reads 0
     * until something sets it.
     */
    private int doctorSelectedId;
    /**
     * Cached in onCreateView so transformImg can resolve colours. When this is null, transformImg
     * falls back to the activity's resources.
     */
    private Resources appResources;

    /**
     * Builds {"id": patientID, "doctorId": doctorId}. The reply handler is put into
     * VO.getPostJsonmap before either post starts, under the addpatient_as_my_patient string. That
     * same string is passed as the last argument of the post call, so one handler serves both
     * endpoints.
     */
    private void assignPatientToDoctor(int patientID, int doctorId) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", patientID);
            json.put("doctorId", doctorId);

            loadingLayout.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put(getActivity().getString(R.string.addpatient_as_my_patient), new VO.getPostResponse() {
                // Runs with the server reply. Its "message" field is shown as a long toast; a
                // reply without that field throws JSONException, which is only printed.
                @Override
                public void getPostJsonObject(JSONObject json) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        assignButton.setClickable(true);
                        Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_LONG).show();

                        // Any role code other than "Doctor", including front office, goes to the
                        // "Patients" item at index 2. Doctors go to "Dashboard" at index 1 with
                        // VO.DOCTOR_APPOINTMENTS. Any exception during the doctor navigation is
                        // swallowed.
                        if(!Util._db.getAppUser().RoleCode.equals("Doctor")){
                             MainActivity.instance.selectItem("Patients", false, 2, "");
                        }else{
                            try {
                                // Coming from the dashboard page, the hosting activity is finished
                                // first, so the dashboard is not left under it. The selectItem
                                // call itself is the same in both branches.
                                if(VO.fromPage.equalsIgnoreCase("dashboard")) {
                                    getActivity().finish();
                                    MainActivity.instance.selectItem("Dashboard", false, 1, VO.DOCTOR_APPOINTMENTS);
                                }
                                else{
                                    MainActivity.instance.selectItem("Dashboard", false,1, VO.DOCTOR_APPOINTMENTS);

                                }
                            }catch (Exception e){}
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Front-office users add their own QuralUserID as "frontOfficeId" and post to the
            // front-office endpoint. Every other role posts the bare two-field JSON to
            // ADD_PATIENTS_AS_MYPATIENT.
            if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                json.put("frontOfficeId",Util._db.getAppUser().QuralUserID);
                new HttpPostConnection().getPostResponse_WithAsyn(getActivity(),URLS.ASSIGN_PATIENT_FOR_FRONTOFFICE,json,getActivity().getString(R.string.addpatient_as_my_patient));
            } else {

                HttpPostConnection objPost=new HttpPostConnection();
                objPost.getPostResponse_WithAsyn(getActivity(),URLS.ADD_PATIENTS_AS_MYPATIENT,json,getActivity().getString(R.string.addpatient_as_my_patient));
            }
        } catch (Exception e){
            e.printStackTrace();
            loadingLayout.setVisibility(View.GONE);

        }
    }

    /**
     * A front-office user has no doctor id of their own, so the doctorSelectedId field is passed
     * as the doctor.
     */
    private void assignPatientForFrontOffice(int patientID) {
        assignPatientToDoctor(patientID, doctorSelectedId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root is not attached to the container at this
        // point.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_scanned_details_patient, null);
        appResources = getActivity().getApplicationContext().getResources();
        loadingLayout=(RelativeLayout)rootView.findViewById(R.id.loading);
        assignButton = (Button) rootView.findViewById(R.id.qr_assign);

        // With no arguments, the views keep their layout defaults and the assign button gets no
        // listener, so it does nothing.
        if(getArguments()!=null){
            ((TextView)rootView.findViewById(R.id.patient_name)).setText(getArguments().getString("name"));
            ((TextView)rootView.findViewById(R.id.patient_name)).setEnabled(false);
            ((TextView)rootView.findViewById(R.id.qr_username)).setText(getArguments().getString("username"));
            // Starts the Appsee session with the shared VO key each time the view is built with
            // arguments.
            Appsee.start(VO.APSEE_KEY);

            // The arguments must hold a "picUrl" entry. An empty string skips the load, leaving
            // the image view as the layout defines it.
            if (getArguments().getString("picUrl").length() > 0) {
                String picUrl = getArguments().getString("picUrl");
                profileImg = (ImageView) rootView.findViewById(R.id.imgprofile);
                // Invalidating the URL and loading with MemoryPolicy.NO_CACHE makes Picasso fetch
                // the picture afresh rather than reuse a copy from its memory cache.
                Picasso.with(getActivity()).invalidate(picUrl);
                Picasso.with(getActivity()).load(picUrl).placeholder(R.drawable.profile_image).error(R.drawable.profile_image)
                        .memoryPolicy(MemoryPolicy.NO_CACHE).transform(new Transformation() {
                    // A fixed key for the transformation, even though the ring colour differs on
                    // each load.
                    @Override public String key() { return "circle"; }

                    @Override public Bitmap transform(Bitmap source) {
                        Random r = new Random();
                        // Border colour is picked at random on every load, from any entry of
                        // colorsArray.
                        int randInt = r.nextInt(colorsArray.length);
                        return transformImg(source,colorsArray[randInt]);
                    }
                }).into(profileImg);
            }

            ((TextView)rootView.findViewById(R.id.qr_email)).setText(getArguments().getString("city"));
            ((TextView)rootView.findViewById(R.id.qr_mobileno)).setText(getArguments().getString("state"));
            ((TextView)rootView.findViewById(R.id.qr_mobileno)).setEnabled(false);

            assignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blocks repeat presses until the reply handler runs.
                    assignButton.setClickable(false);
                    int patientID = getArguments().getInt("id");
                    if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                        assignPatientForFrontOffice(patientID);
                    } else {
                        // The user's QuralUserID is parsed as the doctor id. A non-numeric value
                        // throws NumberFormatException out of this click handler.
                        assignPatientToDoctor(patientID, Integer.parseInt(Util._db.getAppUser().QuralUserID));
                    }
                }
            });

        }

        return rootView;
    }

    /**
     * Centre-crops the source to a square of its shorter side and paints it as a filled circle
     * through a clamped shader. A 10 px ring in the given colour resource is then stroked on top.
     * Example: a 300x200 source gives size 200 with x 50 and y 0, and a circle of radius 100 at
     * (100, 100). The caller receives a new bitmap; the source and the square copy are recycled,
     * as Picasso expects when a transformation returns a different bitmap.
     */
    public Bitmap transformImg(Bitmap source,int colorValue){

        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // Bitmap.createBitmap may return the source itself when the crop covers all of it, as with
        // a square image. Recycling here would then destroy the pixels about to be drawn.
        if (squaredBitmap != source) {
            source.recycle();
        }

        // The output uses the crop's pixel config and is still fully transparent. Corners outside
        // the circle stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The stroke is centred on the circle's edge, so about 5 px of the 10 px ring falls
        // outside the bitmap and is clipped.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor((appResources != null ? appResources : getActivity().getResources()).getColor(colorValue));
        //applying border width
        paint.setStrokeWidth(10);
        canvas.drawCircle(r, r, r, paint);

        // Freed once both circles are drawn. When the crop returned the source, this is also the
        // point where the source is recycled.
        squaredBitmap.recycle();
        return bitmap;
    }
}
