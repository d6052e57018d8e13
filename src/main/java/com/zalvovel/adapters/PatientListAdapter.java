/*
 * Backs a filterable list of name strings whose rows take one of two layouts, chosen by which
 * constructor built the adapter. In the first layout, each row shows a clinic name and an assign
 * button that posts an assign request. In the second, each row shows a circular profile picture
 * loaded with Picasso and an optional count label. Every per-row lookup in the maps uses the
 * displayed name as the key, so it does not depend on the row's position. ItemFilter narrows
 * originalData into filteredData, which getCount, getItem and getView all read. For front-office
 * users, a book-appointment icon opens a doctor chooser, and choosing a doctor posts an
 * add-patient request.
 */
package com.zalvovel.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.Utils.Util;
import com.zalvovel.doctor.fragments.DoctorReceptionistFragment;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientListAdapter extends BaseAdapter implements Filterable {
    /**
     * A single filter instance is returned by every getFilter call. Each pass it makes replaces
     * filteredData, which drives getCount, getItem and getView.
     */
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Maps a name to its count. It is read only when from_where matches one of the three count
     * labels in getView.
     */
    private HashMap<String, String> prescriptionCountData;

    private String from_where = "";
    private Dialog dialogChooseDoctor;
    /**
     * Holds the rows currently shown. It starts as a fixed-size list over the constructor's array
     * and is replaced by an ArrayList after each filter pass.
     */
    private List<String> filteredData;
    /**
     * Every filter pass starts from this list, so widening the query again brings back names that
     * an earlier query dropped.
     */
    private List<String> originalData;
    private LayoutInflater mInflater;
    /**
     * Maps a name to a flag, where true hides that row's assign button. If the map is non-empty,
     * getView uses the clinic layout instead of the picture layout.
     */
    private HashMap<String, Boolean> statusMap;
    private String[] mData;
    private Context mContext;
    /**
     * Maps a name to a picture URL.
     */
    private HashMap<String,String> photoPicUrl;
    /**
     * Maps a name to a patient id stored as a decimal string. The id is parsed when the
     * book-appointment icon is tapped.
     */
    private HashMap<String,String> patientIds;
    /**
     * Maps a name to the string that becomes the assign button's tag. The click handler splits
     * that string on '-'.
     */
    private HashMap<String, String> clinicIdsMap;
    private HashMap<String, String> clinicNamesMap;
    /**
     * Sets the row mode: 1 for the clinic constructor and 3 for the picture lists. It is 2 only
     * when the third constructor runs for a front-office user, and only mode 2 shows the
     * book-appointment icon.
     */
    private int from;
    /**
     * Holds the ring colours that the Picasso transformation picks from at random. With six
     * entries, nextInt returns 0 to 5.
     */
    private int[] colorsArray = new int[]{R.color.zxing_transparent,R.color.zxing_transparent,R.color.zxing_transparent,
            R.color.toggle_unselected,R.color.app_new_darkblue,R.color.color_marron};
    /**
     * Builds the clinic layout. statusMap, clinicIdsMap and clinicNamesMap are kept by reference
     * and are all keyed by the names in data, while photoPicUrl starts empty.
     */
    public PatientListAdapter(Context context, final String[] data, HashMap<String, Boolean> statusMap, HashMap<String, String> clinicIdsMap,
                              HashMap<String, String> clinicNamesMap) {
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Arrays.asList returns fixed-size lists backed by data, so both lists share the same
        // elements until the first filter pass replaces filteredData.
        originalData = Arrays.asList(data);
        filteredData = Arrays.asList(data);;
        this.statusMap = new HashMap<>();
        this.statusMap = statusMap;
        this.clinicIdsMap = clinicIdsMap;
        this.clinicNamesMap = clinicNamesMap;
        photoPicUrl = new HashMap<>();
        from = 1;
    }

    /**
     * Builds the picture layout without patient ids. Because statusMap is empty, every row goes to
     * the picture branch.
     */
    public PatientListAdapter(Context context, final String[] data, HashMap<String,String> imgData) {
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalData = Arrays.asList(data);
        filteredData = Arrays.asList(data); ;
        statusMap = new HashMap<>();
        this.photoPicUrl = imgData;
        from = 3;
    }
    /**
     * Adds the name-to-patient-id map. The user's role, read once here, decides whether rows get
     * the book-appointment icon.
     */
    public PatientListAdapter(Context context, final String[] data, HashMap<String,String> imgData,HashMap<String,String> patients) {
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalData = Arrays.asList(data);
        filteredData = Arrays.asList(data); ;
        statusMap = new HashMap<>();
        this.photoPicUrl = imgData;
        this.patientIds = patients;
        from = Util._db.getAppUser().RoleCode.equals(VO.frontoffice)?2:3;
    }
    /**
     * Builds the picture layout with a count label whose wording comes from from_where. For
     * example, "pastpresc" with a stored count of "4" shows "Prescriptions: ( 4 )".
     */
    public PatientListAdapter(Context context, String from_where, HashMap<String, String> prescriptionCountData, final String[] data, HashMap<String, String> imgData) {
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalData = Arrays.asList(data);
        filteredData = Arrays.asList(data); ;
        this.prescriptionCountData = prescriptionCountData;
        statusMap = new HashMap<>();
        this.from_where = from_where;
        this.photoPicUrl = imgData;
        from = 3;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions in the filtered list, so the same name can get a different id after
        // filtering.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are recycled: a view is inflated and its children are cached in a Holder only the
        // first time. Later calls reuse the cached views, so each state set below has to be reset
        // on every path to avoid showing a stale row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.patientlist_item, null);

            holder = new Holder();
            holder.patientName = (TextView) convertView.findViewById(R.id.patientitem_name_id);
            holder.assignUnassignButton = (Button) convertView.findViewById(R.id.assign_unassign_btn);
            holder.clinicNameView = (TextView) convertView.findViewById(R.id.clinicname);
            holder.prescriptionCocunt_tv = (TextView) convertView.findViewById(R.id.prescriptionCocunt_tv);
            holder.profileImage = (ImageView) convertView.findViewById(R.id.patient_profile_image);
            holder.bookAppointmentView = (ImageView) convertView.findViewById(R.id.worklist_book_appointment);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.patientName.setText(filteredData.get(position));

        // The count label shows only when a counts map was given and from_where matches one of
        // three keys, ignoring case. A missing value, or the literal string "null", leaves the
        // label empty.
        if(prescriptionCountData != null){
            holder.prescriptionCocunt_tv.setVisibility(View.VISIBLE);
            // Clears any text left by a recycled row before the branches below decide whether to
            // fill it in.
            holder.prescriptionCocunt_tv.setText("");
            if(from_where.equalsIgnoreCase("familydoctors")){
                if(prescriptionCountData.get(filteredData.get(position)) != null && !prescriptionCountData.get(filteredData.get(position)).equalsIgnoreCase("null")) {
                    holder.prescriptionCocunt_tv.setText("Doctors: ( " + prescriptionCountData.get(filteredData.get(position)) + " )");
                }
            }else if(from_where.equalsIgnoreCase("pastpresc")){
                if(prescriptionCountData.get(filteredData.get(position)) != null && !prescriptionCountData.get(filteredData.get(position)).equalsIgnoreCase("null")) {
                    holder.prescriptionCocunt_tv.setText("Prescriptions: ( " + prescriptionCountData.get(filteredData.get(position)) + " )");
                }
            } else if(from_where.equalsIgnoreCase("familyreports")){
                if(prescriptionCountData.get(filteredData.get(position)) != null && !prescriptionCountData.get(filteredData.get(position)).equalsIgnoreCase("null")) {
                    holder.prescriptionCocunt_tv.setText("Documents: ( " + prescriptionCountData.get(filteredData.get(position)) + " )");
                }
            }else {
                holder.prescriptionCocunt_tv.setVisibility(View.GONE);
            }
        }else {
            holder.prescriptionCocunt_tv.setVisibility(View.GONE);
        }



        // Chooses between the clinic layout and the picture layout. Only the first constructor can
        // supply a non-empty statusMap.
        if (statusMap.size() > 0) {
            holder.assignUnassignButton.setVisibility(statusMap.get(filteredData.get(position)) ? View.GONE : View.VISIBLE);
            // The tag carries the ids, so the click handler reads them from the clicked view
            // instead of relying on the captured position.
            holder.assignUnassignButton.setTag(clinicIdsMap.get(filteredData.get(position)));
            holder.clinicNameView.setVisibility(View.VISIBLE);
            holder.profileImage.setVisibility(View.GONE);
            holder.clinicNameView.setText(clinicNamesMap.get(filteredData.get(position)));
            holder.assignUnassignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The response handler is stored under the same string that is passed as
                        // the request's last argument, and it is registered before the request is
                        // started.
                        VO.getPostJsonmap.put(mContext.getResources().getString(R.string.assign_frontoffice_to_doctor), new VO.getPostResponse() {
                            @Override
                            public void getPostJsonObject(JSONObject json) {
                                try {
                                    // If reading the message fails, a generic text is shown
                                    // instead, so showDialog runs either way.
                                    showDialog(json.getString("message"));
                                } catch (Exception e) {
                                    showDialog("Something went wrong. Please try again later.");
                                }
                            }
                        });
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("doctorId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                        // tag is "clinicId-receptionistId"
                        jsonObject.putOpt("receptionistId", Integer.parseInt(v.getTag().toString().split("-")[1]));
                        jsonObject.putOpt("clinicId", Integer.parseInt(v.getTag().toString().split("-")[0]));
                        // The context is cast to Activity here, so the adapter has to be built
                        // with an Activity. A malformed tag or a non-numeric user id throws before
                        // this call, and the exception is only logged.
                        new HttpPostConnection().getPostResponse_WithAsyn((Activity) mContext, URLS.ASSIGN_FRONTOFFICE_TO_DOCTOR, jsonObject,
                                mContext.getResources().getString(R.string.assign_frontoffice_to_doctor));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.assignUnassignButton.setVisibility(View.GONE);
            if (photoPicUrl .size() > 0) {
                holder.profileImage.setVisibility(View.VISIBLE);
                // invalidate drops any copy of this URL held in Picasso's memory cache, and
                // NO_CACHE skips the memory-cache lookup, so the picture is decoded again on each
                // bind.
                Picasso.with(mContext).invalidate(photoPicUrl.get(filteredData.get(position)));
                Picasso.with(mContext).load(photoPicUrl.get(filteredData.get(position))).placeholder(R.drawable.profile_image).
                        error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE).
                        transform(new Transformation() {
                            @Override
                            public String key() { return "circle"; }
                            @Override
                            public Bitmap transform(Bitmap source) {
                                // A new Random on each call picks a fresh ring colour on each
                                // bind. For example, n = 4 gives app_new_darkblue and n = 5 gives
                                // color_marron.
                                Random rand = new Random();
                                // Three of the entries of colorsArray are the transparent colour.
                                int n = rand.nextInt(colorsArray.length) ;
                                return transformImg(source,colorsArray[n]);
                            }
                        }).into(holder.profileImage);
            }else {
                // This branch runs when photoPicUrl is empty, for example in the clinic
                // constructor with an empty statusMap. The lookup then returns null, and the try
                // keeps any exception from the load inside getView.
                try {
                    Picasso.with(mContext).invalidate(photoPicUrl.get(filteredData.get(position)));
                    Picasso.with(mContext).load(photoPicUrl.get(filteredData.get(position))).placeholder(R.drawable.profile_image).
                            error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE).
                            transform(new Transformation() {
                                @Override
                                public String key() { return "circle"; }
                                @Override
                                public Bitmap transform(Bitmap source) {
                                    Random rand = new Random();
                                    int n = rand.nextInt(colorsArray.length) ;
                                    return transformImg(source,colorsArray[n]);
                                }
                            }).into(holder.profileImage);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Only rows of a front-office adapter get the icon. Its tag holds the row's name, which is
        // mapped to a patient id when tapped.
        if(from == 2){
            holder.bookAppointmentView.setVisibility(View.VISIBLE);
            holder.bookAppointmentView.setTag(filteredData.get(position));
            holder.bookAppointmentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Integer.parseInt throws if the name has no entry in patientIds or the entry is
                // not numeric.
                getDoctorsForFrontOffice(Integer.parseInt(patientIds.get(v.getTag().toString())));
                }
            });
        }
        return convertView;
    }

    /**
     * Shown when the assign request answers. Confirming closes the dialog and calls
     * getFrontOfficers on DoctorReceptionistFragment.FRONTOFFICE_INSTANCE, so that static must be
     * set by then.
     */
    public void showDialog(String msg) {
        SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(msg);
        dialog.setConfirmText("OK");
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
                DoctorReceptionistFragment.FRONTOFFICE_INSTANCE.getFrontOfficers();
            }
        });
        dialog.show();
    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }

    static class Holder {
        TextView patientName;
        Button assignUnassignButton;
        ImageView profileImage;
        TextView clinicNameView;
        ImageView bookAppointmentView;
        public TextView prescriptionCocunt_tv;
    }

    class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test over originalData that keeps the
            // original order. For example, "an" keeps "Anand" and "Susan", and an empty query
            // keeps every name.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<String> list = originalData;
            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<String>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering on a worker thread and this method on the UI thread.
            // Swapping the list here and then notifying keeps getCount and getView in step.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Opens a chooser that lists VO.doctorName; picking a name calls addAsPatient for this patient
     * and closes the dialog. The dialog is kept in a field so the item listener can cancel it, and
     * each call replaces it.
     */
    private void getDoctorsForFrontOffice(final int patientId) {
        dialogChooseDoctor = new Dialog(mContext);
        dialogChooseDoctor.setContentView(R.layout.dialog_layout);
        TextView header_title = (TextView) dialogChooseDoctor.findViewById(R.id.account_selection_tv);
        header_title.setText(mContext.getResources().getString(R.string.choose_doctor_for_opp));
        header_title.setVisibility(View.VISIBLE);
        ListView choose_list = (ListView) dialogChooseDoctor.findViewById(R.id.dialog_listId);
        final ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.layout_list_custom, VO.doctorName);
        dialogChooseDoctor.setTitle("Choose Doctor");
        choose_list.setAdapter(adapter);
        choose_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter.getItem reads from the adapter's filtered list, so a tapped position
                // maps to the correct name even after typing in the search box. doctorIds_map must
                // hold an id for every listed name, because the value is unboxed to an int.
                addAsPatient(patientId, VO.doctorIds_map.get(adapter.getItem(position)));
                dialogChooseDoctor.cancel();
            }
        });

        EditText editText = (EditText) dialogChooseDoctor.findViewById(R.id.dialog_edittext);

        // The search box is hidden when there are fewer than seven doctors: six names show no box,
        // and seven show it. The watcher is attached either way.
        if (adapter.getCount() < 7) {
            editText.setVisibility(View.GONE);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses ArrayAdapter's own filter on the doctor names, which is separate from
                // ItemFilter.
                adapter.getFilter().filter(s);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialogChooseDoctor.show();
    }

    /**
     * doctorId is the chosen doctor's id. relationId is sent as a string of the current user's id,
     * while id and doctorId are ints.
     */
    private void addAsPatient(int patientId, int doctorId) {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",patientId);
            jsonObject.put("doctorId",doctorId);
            jsonObject.put("relationId",""+Util._db.getAppUser().QuralUserID);
            // Registered before the request starts. The handler builds a dialog from the
            // response's message and, for front-office users, switches the main screen to the
            // Dashboard entry when the dialog is confirmed.
            VO.getPostJsonmap.put(mContext.getString(R.string.addpatient_as_my_patient), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject json) {
                    try {
                        SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        dialog.setCustomImage(R.drawable.qural_preloader);
                        dialog.setTitleText(""+json.getString("message"));
                        dialog.setConfirmText("OK");
                        dialog.setCancelable(false);
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                dialog.cancel();
                                if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)){
                                    MainActivity.instance.selectItem("Dashboard", false, 1,"");
                                }
                            }
                        });
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            new HttpPostConnection().getPostResponse_WithAsyn((Activity) mContext, URLS.ADD_PATIENTS_AS_MYPATIENT, jsonObject,
                    mContext.getString(R.string.addpatient_as_my_patient));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Crops the centre square, paints it as a filled circle and strokes a ring around it. For
     * example, a 300x200 source gives size 200, x = 50 and y = 0, and the result is a 200x200
     * bitmap.
     */
    public Bitmap transformImg(Bitmap source,int colorId) {
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap.Config config = source.getConfig();
        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // Picasso expects a transformation to recycle its input when it returns a different
        // bitmap. createBitmap returns the source itself when the crop covers all of it, and in
        // that case the source must stay alive here.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, config);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The radius is half the side, for example 100 for size 200. The stroke is centred on this
        // circle, so about half of its 10-pixel width falls outside the bitmap and is cut off.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mContext.getResources().getColor(colorId));
        paint.setStrokeWidth(10);
        canvas.drawCircle(r, r, r, paint);
        // The shader has already been drawn onto the new bitmap, so the cropped copy can be freed;
        // only the circular bitmap is returned.
        squaredBitmap.recycle();
        return bitmap;
    }
}
