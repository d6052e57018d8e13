/*
 * Backs a searchable list of names. Each row shows the name and either a clinic name with an
 * assign button or a round profile photo, and can also show a booking icon. Every row lookup reads
 * filteredData, which the inner filter replaces with case-insensitive matches taken from
 * originalData. The assign and booking actions each send a JSON POST through HttpPostConnection,
 * after first storing a response callback in VO.getPostJsonmap under the same string key that goes
 * with the request. Booking first opens a doctor chooser dialog, and photos are cut to a ringed
 * circle by transformImg.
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
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class SingleRelativetAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    private String[] mData;
    private LayoutInflater mInflater;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Both lists start as fixed-size Arrays.asList views over the constructor's array; filtering
     * later swaps filteredData for a new ArrayList and leaves originalData unchanged.
     */
    private List<String> originalData = null;
    private List<String> filteredData = null;
    /**
     * Keyed by the row's name; an entry of false shows the assign button for that row, and any
     * entry at all switches every row to the clinic layout.
     */
    private HashMap<String, Boolean> statusMap;
    private HashMap<String, String> clinicNamesMap;
    private HashMap<String, String> clinicIdsMap;
    private HashMap<String, String> photoPicUrl;
    private HashMap<String, String> patientIds;
    Dialog chooserDialog;
    /**
     * Compared against 2 in getView to show the booking icon; the constructor sets it to 3.
     */
    int viewMode;
    /**
     * Colour resource ids for the photo ring; the first three entries are the same transparent
     * colour, so with six entries half the picks give no visible ring.
     */
    private int[] colorsArray = {R.color.zxing_transparent, R.color.zxing_transparent, R.color.zxing_transparent, R.color.toggle_unselected, R.color.app_new_darkblue, R.color.color_marron};

    public SingleRelativetAdapter(Context context, String[] list, HashMap<String, String> map) {
        mContext = context;
        mData = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        originalData = Arrays.asList(list);
        filteredData = Arrays.asList(list);
        statusMap = new HashMap<String, Boolean>();
        photoPicUrl = map;
        viewMode = 3;
    }

    /**
     * Sized from filteredData, so the list shrinks and grows with the current search.
     */
    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }

    /**
     * The id is the position in the filtered list, so the same name can get a different id after a
     * new search.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are inflated only when there is no recycled row; later calls reuse the Holder
        // stored in the tag, which saves repeated findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.patientlist_item, null);
            holder = new Holder();
            holder.nameView = (CheckedTextView) convertView.findViewById(R.id.patientitem_name_id);
            holder.assignButton = (Button) convertView.findViewById(R.id.assign_unassign_btn);
            holder.clinicName = (TextView) convertView.findViewById(R.id.clinicname);
            holder.profileImage = (ImageView) convertView.findViewById(R.id.patient_profile_image);
            holder.bookButton = (ImageView) convertView.findViewById(R.id.worklist_book_appointment);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.nameView.setText(filteredData.get(position));

        if (statusMap.size() > 0) {
            holder.assignButton.setVisibility(statusMap.get(filteredData.get(position)) ? View.GONE : View.VISIBLE);
            // The tag holds the clinic id and receptionist id joined by a dash; the click handler
            // splits it, so "12-45" sends clinicId 12 and receptionistId 45.
            holder.assignButton.setTag(clinicIdsMap.get(filteredData.get(position)));
            holder.clinicName.setVisibility(View.VISIBLE);
            holder.profileImage.setVisibility(View.GONE);
            holder.clinicName.setText(clinicNamesMap.get(filteredData.get(position)));
            holder.assignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The callback is stored before the request is sent. It shows the server's
                        // "message" text, or a generic text if that field cannot be read.
                        VO.getPostJsonmap.put(mContext.getResources().getString(R.string.assign_frontoffice_to_doctor), new VO.getPostResponse() {
                            @Override
                            public void getPostJsonObject(JSONObject response) {

                                try {
                                    showDialog(response.getString("message"));
                                } catch (Exception e) {

                                    showDialog("Something went wrong. Please try again later.");
                                }
                            }
                        });
                        JSONObject json = new JSONObject();
                        // The doctor id is the signed-in user's QuralUserID parsed as an int; if
                        // the parse or the tag split fails, the exception is only printed and no
                        // request is made.
                        json.putOpt("doctorId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                        json.putOpt("receptionistId", Integer.parseInt(v.getTag().toString().split("-")[1]));
                        json.putOpt("clinicId", Integer.parseInt(v.getTag().toString().split("-")[0]));
                        new HttpPostConnection().getPostResponse_WithAsyn((Activity) mContext, URLS.ASSIGN_FRONTOFFICE_TO_DOCTOR, json, mContext.getResources().getString(R.string.assign_frontoffice_to_doctor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.assignButton.setVisibility(View.GONE);
            if (photoPicUrl.size() > 0) {
                holder.profileImage.setVisibility(View.VISIBLE);
                // Invalidating before the load drops any cached bitmap for the URL, and NO_CACHE
                // skips the memory cache lookup, so each bind fetches the photo again.
                Picasso.with(mContext).invalidate(photoPicUrl.get(filteredData.get(position)));
                Picasso.with(mContext).load(photoPicUrl.get(filteredData.get(position))).placeholder(R.drawable.profile_image).error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE).transform(new Transformation() {

                    @Override
                    public Bitmap transform(Bitmap source) {
                        Random rand = new Random();
                        // Any entry of colorsArray can give the ring colour.
                        int n = rand.nextInt(colorsArray.length);
                        // Because a new Random is used on each load, the ring colour can change
                        // every time a row is rebound.
                        return transformImg(source, colorsArray[n]);
                    }

                    @Override
                    public String key() {
                        // Picasso uses this key as part of its cache key; it stays "circle"
                        // whatever colour is drawn.
                        return "circle";
                    }
                }).into(holder.profileImage);
            } else {
                try {
                    Picasso.with(mContext).invalidate(photoPicUrl.get(filteredData.get(position)));
                    Picasso.with(mContext).load(photoPicUrl.get(filteredData.get(position))).placeholder(R.drawable.profile_image).error(R.drawable.profile_image).memoryPolicy(MemoryPolicy.NO_CACHE).transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            Random rand = new Random();
                            // Only indices 0 to 4 are drawn here, so this path never uses the
                            // sixth colour in colorsArray.
                            int n = rand.nextInt(5);
                            return transformImg(source, colorsArray[n]);
                        }

                        @Override
                        public String key() {
                            return "circle";
                        }
                    }).into(holder.profileImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The icon's tag is the row's name, which the click handler looks up in patientIds to get
        // the numeric patient id for the booking dialog.
        if (viewMode == 2) {
            holder.bookButton.setVisibility(View.VISIBLE);
            holder.bookButton.setTag(filteredData.get(position));
            holder.bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDoctorsForFrontOffice(Integer.parseInt(patientIds.get(v.getTag().toString())));
                }
            });
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {

        return mFilter;
    }

    private class ItemFilter extends Filter {

        /**
         * Matching always scans originalData rather than the current results, so typing "an" after
         * "a" still searches the full list; for example, "an" matches both "Anand" and "Joann".
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<String> list = originalData;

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
            // The results are swapped in on the UI thread, and notifyDataSetChanged makes getCount
            // and getView read the new list.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Builds the doctor chooser for one patient. It lists VO.doctorName in a plain ArrayAdapter,
     * and picking a name calls addAsPatient with that doctor's id and then closes the dialog.
     */
    private void getDoctorsForFrontOffice(final int patientId) {
        chooserDialog = new Dialog(mContext);
        chooserDialog.setContentView(R.layout.dialog_layout);
        TextView tv = (TextView) chooserDialog.findViewById(R.id.account_selection_tv);
        tv.setText("Choose Doctor to book an appointment");
        tv.setVisibility(View.VISIBLE);
        ListView listView = (ListView) chooserDialog.findViewById(R.id.dialog_listId);
        final ArrayAdapter adapter = new ArrayAdapter(mContext, R.layout.layout_list_custom, VO.doctorName);
        chooserDialog.setTitle("Choose Doctor");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The clicked position indexes the adapter's current (filtered) list, and the
                // doctor id comes from VO.doctorIds_map for that name.
                addAsPatient(patientId, VO.doctorIds_map.get(adapter.getItem(position)));
                chooserDialog.cancel();

            }
        });

        EditText edittext = (EditText) chooserDialog.findViewById(R.id.dialog_edittext);
        // The search box is hidden when fewer than seven doctors are listed; its text watcher is
        // still attached but receives no typing.
        if (adapter.getCount() < 7)
            edittext.setVisibility(View.GONE);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the dialog's adapter, which is why the click handler
                // reads names back through adapter.getItem.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        chooserDialog.show();

    }

    /**
     * Posts the patient id, the chosen doctor id and the signed-in user's id, sent as a string in
     * relationId, to the add-patient URL. The response callback is stored first under the same
     * string resource key.
     */
    private void addAsPatient(final int patientId, final int doctorId) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", patientId);
            object.put("doctorId", doctorId);
            object.put("relationId", "" + Util._db.getAppUser().QuralUserID);
            VO.getPostJsonmap.put(mContext.getString(R.string.addpatient_as_my_patient), new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject json) {
                    try {
                        Toast.makeText(mContext, json.getString("message"), Toast.LENGTH_SHORT).show();

                        // Only users whose role code equals VO.frontoffice are moved to the
                        // Dashboard after the toast; other users stay on the current screen.
                        if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                            MainActivity.instance.selectItem("Dashboard", false, 1, "");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            new HttpPostConnection().getPostResponse_WithAsyn(((Activity) mContext), URLS.ADD_PATIENTS_AS_MYPATIENT, object, mContext.getString(R.string.addpatient_as_my_patient));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's child views in its tag so getView skips findViewById on recycled rows.
     */
    static class Holder {
        CheckedTextView nameView;
        TextView clinicName;
        Button assignButton;
        ImageView profileImage;
        ImageView bookButton;
    }

    /**
     * The message is shown as the confirm button's text. Because the dialog cannot be cancelled,
     * that button is the only way to close it, and pressing it also reloads the front-office list
     * through the fragment's static instance.
     */
    public void showDialog(String message) {
        SweetAlertDialog alert = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        alert.setConfirmText(message);
        alert.setCustomImage(R.drawable.qural_preloader);
        alert.setCancelable(false);
        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                DoctorReceptionistFragment.FRONTOFFICE_INSTANCE.getFrontOfficers();
            }
        });
        alert.show();
    }

    /**
     * Crops the centre square, paints it as a circle through a BitmapShader, then strokes a
     * 10-pixel ring in the given colour. For a 200x120 source, min is 120, x is 40 and y is 0,
     * giving a 120x120 output with radius 60.
     */
    public Bitmap transformImg(Bitmap bitmap, int color) {

        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());

        int x = (bitmap.getWidth() - min) / 2;
        int y = (bitmap.getHeight() - min) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, x, y, min, min);

        // createBitmap can return the source itself when no crop is needed, so the source is
        // recycled only when a new square was made.
        if (squaredBitmap != bitmap) {
            bitmap.recycle();
        }

        Bitmap output = Bitmap.createBitmap(min, min, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float radius = min / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setShader(null);
        // The stroke is centred on the circle's edge, so about half of the 10-pixel ring falls
        // outside the bitmap and is clipped.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mContext.getResources().getColor(color));
        paint.setStrokeWidth(10f);
        canvas.drawCircle(radius, radius, radius, paint);
        // The square copy is no longer needed once the shader has drawn it into the output.
        squaredBitmap.recycle();
        return output;
    }
}
