/*
 * Lists the signed-in user's family members from a web service and sends a tap on one of them, or
 * on the fixed "me" row, to a screen chosen by the "from" argument: prescriptions, assigned
 * doctors, documents or past lab orders. Each onResume calls getAllRelatives, which registers a
 * response handler under a string key and posts the request under that same key.
 * updateRelativesList parses the reply into the patient array, the name_position map and a sorted
 * name list for the adapter. The item click handler maps the tapped row's displayed name back
 * through name_position to its Patient. The profile picture is cropped to a circle with a randomly
 * coloured ring.
 */
package com.zalvovel.patient.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.adapters.PatientListAdapter;
import com.zalvovel.healthline.fragments.HealthlineFragmentNew;
import com.zalvovel.labs.LabSearchOrderFragment;
import com.zalvovel.patient.PatientDocumentsActivity;
import com.zalvovel.patient.ShowPrescriptionsListActivity;
import com.zalvovel.qural.Patient;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handlers set up in onCreateView read state that updateRelativesList fills in later (patient,
 * name_position, adapter), so a tap only resolves once a reply has been parsed.
 */
@SuppressWarnings("ALL")
public class ShowFamilyMembersFragment extends Fragment {

    private ListView patientList;
    /**
     * Members in the order the server returned them, which differs from the sorted order shown in
     * the list.
     */
    private Patient[] patient;
    /**
     * Maps a first name to its index in patient; when two members share a first name, the later
     * index overwrites the earlier one.
     */
    private HashMap<String, Integer> name_position;
    private PatientListAdapter adapter;
    private HttpPostConnection post_connection;
    /**
     * Points at the instance whose view was created most recently and is cleared in onDestroy only
     * while it still points at that instance.
     */
    public static ShowFamilyMembersFragment patientList_instance;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private EditText searchET;
    /**
     * The "from" argument. The click handlers and updateRelativesList call equalsIgnoreCase on it
     * directly, so a missing argument makes them throw.
     */
    private String fromBundle;
    /**
     * Visible while the relatives request is pending and hidden once a reply is handled or the
     * request fails.
     */
    private RelativeLayout initial_loader;

    /**
     * Builds and wires the view but loads no data; the member list is filled only after onResume's
     * request is answered.
     */
    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_show_familymembers, null);
        patientList_instance = this;
        patientList = (ListView) root.findViewById(R.id.patients_list_ID);
        patientList.setSelector(R.drawable.list_selector);
        ImageView add_btn = (ImageView) root.findViewById(R.id.add_btn_ID);
        add_btn.setVisibility(View.GONE);
        searchET = (EditText) root.findViewById(R.id.search_editText);
        searchET.setVisibility(View.GONE);
        LinearLayout searchLi = root.findViewById(R.id.search_layout_ID);
        searchLi.setVisibility(View.GONE);
        TextView desc = root.findViewById(R.id.descTV);
        initial_loader = root.findViewById(R.id.initial_loader);
        desc.setVisibility(View.VISIBLE);
        Appsee.start(VO.APSEE_KEY);
        Bundle bundle = getArguments();
        // The title and description are set only when arguments are present, and an unrecognised
        // "from" value leaves the description with its layout text.
        if (getActivity() != null && bundle != null) {
            getActivity().setTitle("Select Family Members");
            fromBundle = bundle.getString("from");
            if (fromBundle != null) {
                if (fromBundle.equalsIgnoreCase("pastpresc")) {
                    desc.setText(getActivity().getResources().getString(R.string.select_member_prescription));
                } else if (fromBundle.equalsIgnoreCase("familydoctors")) {
                    desc.setText(getActivity().getResources().getString(R.string.select_member_doctor));
                } else if (fromBundle.equalsIgnoreCase("familyreports")) {
                    desc.setText(getActivity().getResources().getString(R.string.select_member_document));
                } else if (fromBundle.equalsIgnoreCase("pastorders")) {
                    desc.setText(getActivity().getResources().getString(R.string.select_member_past_orders));
                }
            }
        }
        post_connection = new HttpPostConnection();
        View toggleView = root.findViewById(R.id.searchView1);
        toggleView.setVisibility(View.GONE);
        ImageView my_image = (ImageView) root.findViewById(R.id.patient_profile_image);
        TextView myName_text = (TextView) root.findViewById(R.id.patientitem_name_id);
        RelativeLayout me_layout = (RelativeLayout) root.findViewById(R.id.myprescription_relativelayout);
        if (getActivity() != null) {
            myName_text.setText(getActivity().getResources().getString(R.string.me));
        }
        // Opens the same target as a member row but with the signed-in user's own identity: the
        // literal "ME" for prescriptions, QuralUserID from the local database for doctors and
        // documents, and VO.loginPatientId for past orders.
        me_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromBundle.equalsIgnoreCase("pastpresc")) {
                    Intent intent = new Intent(getActivity(), ShowPrescriptionsListActivity.class);
                    intent.putExtra("id", "ME");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                } else if (fromBundle.equalsIgnoreCase("familydoctors")) {
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", Util._db.getAppUser().QuralUserID);
                    Fragment fragment = new AssignedDoctorListFragment();
                    fragment.setArguments(bundle);
                    ft.replace(R.id.content_frame, fragment);
                    // Adding a back stack entry lets the back button return to this list instead
                    // of leaving the content frame empty.
                    ft.addToBackStack(null);
                    ft.commit();
                } else if (fromBundle.equalsIgnoreCase("familyreports")) {
                    Intent intent = new Intent(getActivity(), PatientDocumentsActivity.class);
                    intent.putExtra("id", Util._db.getAppUser().QuralUserID);
                    startActivity(intent);
                } else if (fromBundle.equalsIgnoreCase("pastorders")) {
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    Log.v("LOGIN PATIENT ID", " " + VO.loginPatientId);
                    bundle.putString("id", VO.loginPatientId);
                    bundle.putString("from", "patients");
                    Fragment fragment = new LabSearchOrderFragment();
                    fragment.setArguments(bundle);
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });
        // Candidate ring colours. zxing_transparent appears twice, so it is picked with a
        // probability of 2 in 6.
        int colorsArray[] = {R.color.zxing_transparent, R.color.light_orange, R.color.zxing_transparent, R.color.toggle_unselected, R.color.app_new_darkblue, R.color.color_marron};
        try {
            // Invalidating the URL and using NO_CACHE makes the picture reload from its source
            // each time the view is created, rather than coming from memory.
            Picasso.with(getActivity()).invalidate(VO.PROFILE_PIC);
            Picasso.with(getActivity()).load(VO.PROFILE_PIC).placeholder(R.drawable.profile_image).error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            // A colour is drawn at random on every load, so the ring colour can
                            // change between visits.
                            Random r = new Random();
                            int n = r.nextInt(colorsArray.length);
                            return transformImg(source, colorsArray[n]);

                        }

                        @Override
                        public String key() {
                            return "circle";
                        }
                    }).into(my_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The filter goes through the adapter, which is null until the first reply is parsed; the
        // resulting exception is caught.
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    adapter.getFilter().filter(charSequence);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Looks the row up by its displayed name rather than by position, because the list shows
        // the names sorted while patient keeps the server's order. For example, a reply of [B, A]
        // is shown as A, B; tapping position 0 reads "A", name_position gives 1, and patient[1] is
        // used.
        patientList.setOnItemClickListener((parent, view1, position, id) -> {
            TextView name = view1.findViewById(R.id.patientitem_name_id);
            String name_str = name.getText().toString();
            int pos = name_position.get(name_str);
            if (fromBundle.equalsIgnoreCase("pastpresc")) {
                Intent intent = new Intent(getActivity(), ShowPrescriptionsListActivity.class);
                intent.putExtra("firstname", patient[pos].getFirstName());
                intent.putExtra("lastname", "");
                intent.putExtra("mobileno", patient[pos].getmobileno());
                intent.putExtra("age", patient[pos].getagr());
                // Only the exact string "Male" maps to "1"; any other value, including an empty
                // one, maps to "2".
                intent.putExtra("sex", (patient[pos].getsex().equals("Male") ? "1" : "2"));
                String patName = patient[pos].getFirstName();
                try {
                    // The stored user ID is parsed as a JSON object to read its id. If parsing
                    // fails, for instance on the "Not Find" placeholder, familyMemName and memId
                    // are left out but the activity still starts.
                    String patID = patient[pos].geUserID();
                    JSONObject j = new JSONObject(patID);
                    intent.putExtra("familyMemName", patName);
                    intent.putExtra("memId", j.getString("id"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    intent.putExtra("id", patient[pos].getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            } else if (fromBundle.equalsIgnoreCase("familydoctors")) {
                String patName = patient[pos].getFirstName();
                String patId = patient[pos].getId();
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                Bundle memberBundle = new Bundle();
                // If the user ID fails to parse, the bundle stays empty but
                // AssignedDoctorListFragment is still opened with it.
                try {
                    String patID = patient[pos].geUserID();
                    JSONObject j = new JSONObject(patID);

                    memberBundle.putString("id", j.getString("id"));
                    memberBundle.putString("name", patName);
                    memberBundle.putString("patient_id", patId);
                    memberBundle.putBoolean("isFromDoctors", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Fragment fragment = new AssignedDoctorListFragment();
                fragment.setArguments(memberBundle);
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            } else if (fromBundle.equalsIgnoreCase("familyreports")) {
                Intent intent = new Intent(getActivity(), PatientDocumentsActivity.class);
                Log.v("PATIENT ID NEW", "--------> " + patient[pos].getId());
                // The document screen receives the id and firstName taken from the parsed user ID
                // object, not the member record's own id.
                try {
                    String patID = patient[pos].geUserID();
                    JSONObject j = new JSONObject(patID);
                    String userID = j.getString("id");
                    String Uname = j.getString("firstName");
                    Log.v("ACTUAL ID", "" + userID);
                    intent.putExtra("id", userID);
                    intent.putExtra("name", Uname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            } else if (fromBundle.equalsIgnoreCase("pastorders")) {
                fm = getFragmentManager();
                ft = fm.beginTransaction();
                try {
                    Bundle memberBundle = new Bundle();
                    // Past orders use the member record's id with from="patients", which matches
                    // the shape of the "me" row's bundle.
                    memberBundle.putString("id", patient[pos].getId());
                    memberBundle.putString("from", "patients");
                    Fragment fragment = new LabSearchOrderFragment();
                    fragment.setArguments(memberBundle);
                    ft.replace(R.id.content_frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return root;
    }

    /**
     * When the arguments carry back_to="back_to_healthline", detaching this fragment pushes
     * HealthlineFragmentNew. Any failure, including a null back_to value, is caught and only
     * logged.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("back_to")) {
                    if (bundle.getString("back_to").equalsIgnoreCase("back_to_healthline")) {
                        replaceFragment(new HealthlineFragmentNew());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each onResume. The string used as the handler's map key is also the request tag, so
     * the two must stay the same for the reply to reach updateRelativesList.
     */
    public void getAllRelatives() {
        try {
            initial_loader.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put(getString(R.string.getall_relatives), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject jObj) {
                    updateRelativesList(jObj);
                }
            });
            JSONObject obj = new JSONObject();
            try {
                // If QuralUserID is not numeric, parseInt throws NumberFormatException, which this
                // inner catch does not handle. The outer catch then hides the loader and no
                // request is sent.
                obj.put("userId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
            } catch (JSONException e) {
                // A JSONException here leaves the loader visible, and the request is still posted,
                // with an empty body.
                initial_loader.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
            post_connection.getPostResponse_WithAsyn(getActivity(), URLS.PATIENT_GETALL_RELATIVES,
                    obj, getString(R.string.getall_relatives));
        } catch (Exception e) {
            // Any other setup failure hides the loader so the screen does not keep spinning.
            initial_loader.setVisibility(View.GONE);
        }
    }

    /**
     * Runs with the server reply. Any missing field or parse error drops the whole list into the
     * catch, which shows a toast.
     */
    private void updateRelativesList(JSONObject jObj) {
        try {
            initial_loader.setVisibility(View.GONE);
            JSONArray arr = jObj.getJSONArray("result");
            // A first element whose id is the string "null" means there are no members: search
            // stays hidden and the list is left unchanged. An empty result array makes
            // getJSONObject(0) throw, which ends in the "No data found.." toast.
            if (arr.getJSONObject(0).has("id") && arr.getJSONObject(0).getString("id")
                    .equalsIgnoreCase("null")) {
                searchET.setVisibility(View.GONE);
                return;
            }
            patient = new Patient[arr.length()];
            String[] memberNames = new String[arr.length()];
            name_position = new HashMap<String, Integer>();
            HashMap<String, String> profilePic = new HashMap<String, String>();
            HashMap<String, String> recordCount = new HashMap<String, String>();
            // Reset for each member, so one with no readable sex gets an empty value
            String patientSex = "";
            for (int i = 0; i < arr.length(); i++) {
                patient[i] = new Patient();
                // Reset for each member, so one with no readable sex gets an empty value instead
                // of the previous member's.
                patientSex = "";

                try {
                    patientSex = arr.getJSONObject(i).getJSONObject("sex").getString("sex");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // userId is optional; a missing one is stored as "Not Find", which later fails
                // JSON parsing in the click handlers.
                patient[i].setData(arr.getJSONObject(i).getString("firstName"),
                        "",
                        arr.getJSONObject(i).getString("age"),
                        arr.getJSONObject(i).getString("relation"),
                        patientSex,
                        arr.getJSONObject(i).getString("id"),
                        arr.getJSONObject(i).has("userId") ? arr.getJSONObject(i).getString("userId") : "Not Find",
                        "", "");
                HashMap<String, String> hashMap = new HashMap<>();
                memberNames[i] = arr.getJSONObject(i).getString("firstName");
                // The count shown per row depends on the mode: familydoctors uses myDoctorsCount,
                // familyreports uses reportsCount, and every other mode, pastorders included, uses
                // pastPrecriptionCount. Counts are keyed by first name.
                if (fromBundle.equalsIgnoreCase("familydoctors")) {
                    recordCount.put(arr.getJSONObject(i).getString("firstName"),
                            arr.getJSONObject(i).getString("myDoctorsCount"));
                } else if (fromBundle.equalsIgnoreCase("familyreports")) {
                    recordCount.put(arr.getJSONObject(i).getString("firstName"),
                            arr.getJSONObject(i).getString("reportsCount"));
                } else {
                    recordCount.put(arr.getJSONObject(i).getString("firstName"),
                            arr.getJSONObject(i).getString("pastPrecriptionCount"));
                }
                // Records the response index for each name so that a sorted row can be mapped back
                // to its Patient.
                name_position.put(arr.getJSONObject(i).getString("firstName"), i);
                // Profile pictures are keyed by first name, as are the counts, so the adapter can
                // find them for a name in any order.
                profilePic.put(arr.getJSONObject(i).getString("firstName"),
                        arr.getJSONObject(i).getString("profilePicString"));
            }
            // Arrays.asList is backed by memberNames, so this sort reorders memberNames itself
            // (case-sensitive) before it goes to the adapter.
            List<String> nameTemp = Arrays.asList(memberNames);
            Collections.sort(nameTemp);
            // The adapter receives the sorted names plus the two name-keyed maps and has no access
            // to response indexes.
            adapter = new PatientListAdapter(getActivity(), fromBundle, recordCount, memberNames, profilePic);
            patientList.setAdapter(adapter);
            searchET.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            initial_loader.setVisibility(View.GONE);
            searchET.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "No data found..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloading here refreshes the list each time the fragment returns to the foreground, such as
     * after coming back from a member's screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAllRelatives();
    }

    /**
     * Unlike the click handlers, which add unnamed entries, this names its back stack entry after
     * the fragment's class.
     */
    public void replaceFragment(Fragment fragment) {
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    /**
     * Crops the source to a square, draws it as a filled circle and strokes a coloured ring on
     * top. Called from the Picasso transformation with a randomly chosen colour resource.
     */
    public Bitmap transformImg(Bitmap source, int color) {
        int size = Math.min(source.getWidth(), source.getHeight());

        // The spare length is divided by 3, not 2, so the crop starts a third of the way in. For a
        // 300x600 source, size is 300, x is 0 and y is 100, which leaves 100 px trimmed above and
        // 200 px below.
        int x = (source.getWidth() - size) / 3;
        int y = (source.getHeight() - size) / 3;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers the whole image, as it
        // does for a square source; recycling it then would destroy the bitmap still being drawn.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The ring is drawn on the same radius as the image. A 10 px stroke is centred on the
        // edge, so about 5 px of it lies inside the bitmap and the rest is clipped.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // If the fragment is detached, getActivity() is null; the ring and the recycling of
        // squaredBitmap are then skipped, but the circular image is still returned.
        try {
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getActivity().getResources().getColor(color));
            paint.setStrokeWidth(10f);
            canvas.drawCircle(r, r, r, paint);
            squaredBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Clears the static reference only while it still refers to this instance, so a newer
     * instance's reference is kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (patientList_instance == this) {
            patientList_instance = null;
        }
    }

}
