/*
 * Shows a filterable list of names in checked text rows, and shows "Me" for the row that matches
 * VO.PATIENTNAME. Filtering always starts from the full original list and swaps in a new list of
 * visible rows. Helper methods handle the rest of the flow. One opens a dialog to choose a doctor,
 * whose id is looked up by name in VO.doctorIds_map. Another posts an add-as-patient request after
 * registering its response handler in VO.getPostJsonmap, and for front office users it then
 * navigates to the dashboard. transformImg crops a bitmap to a bordered circle, and showDialog
 * shows a confirmation dialog that refreshes the front office list.
 */
package com.zalvovel.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomCheckedRelativeAdapter extends BaseAdapter implements Filterable {
    /**
     * Static, so every instance of this adapter shares the ids from the most recently built one.
     */
    private static List<String> patientUserIds;
    Dialog dialog;
    private Context mContext;
    private String[] mData;
    private LayoutInflater mInflater;
    private HashMap<String, String> photoPicUrl;
    private HashMap<String, Boolean> statusMap;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * originalData is the full unfiltered list. filteredData is the list that getCount, getItem
     * and getView actually read.
     */
    private List<String> originalData = null;
    private List<String> filteredData = null;
    int visibleLimit;

    public CustomCheckedRelativeAdapter(Context c, String[] d, HashMap<String, String> photoPicUrl, String[] pUserIds) {
        mContext = c;
        mData = d;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both lists are fixed-size views over the same array passed in, so they cannot be added
        // to or removed from until publishResults replaces filteredData with an ArrayList.
        filteredData = Arrays.asList(mData);
        originalData = Arrays.asList(mData);
        statusMap = new HashMap<String, Boolean>();
        this.photoPicUrl = photoPicUrl;
        patientUserIds = Arrays.asList(pUserIds);
        visibleLimit = 3;

    }


    //setup each list item view
    static class Holder implements View.OnClickListener {
        public void onClick(View v) {
        }

        CheckedTextView nameView;
    }

    //basic method overrides
    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position within the current filtered list, so the same name can get a
        // different id after filtering.
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder h;
        //make a new view if it doesn't exist
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom_checked_textview, null);
            h = new Holder();

            //get reference to the checked text view
            h.nameView = (CheckedTextView) convertView.findViewById(R.id.patientitem_name_id);

            //store references
            convertView.setTag(h);
        }
        else {
            h = (Holder) convertView.getTag();
        }

        // The comparison ignores case, so a name that differs from VO.PATIENTNAME only in case is
        // also shown as "Me".
        if (filteredData.get(position).equalsIgnoreCase(VO.PATIENTNAME)) {
            h.nameView.setText("Me");
        } else {
            h.nameView.setText(filteredData.get(position));
        }

        return convertView;
    }

    /**
     * Builds the request from the patient id, the chosen doctor id and the logged-in user's
     * QuralUserID, which is sent as a string, then posts it asynchronously.
     */
    private void addAsPatient(int patientId,int doctorid) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", patientId);
            object.put("doctorId",doctorid);
            object.put("relationId", "" + Util._db.getAppUser().QuralUserID);

            // The response handler is registered under the same string resource that is then
            // passed to getPostResponse_WithAsyn. It toasts the server message whatever the status
            // is.
            VO.getPostJsonmap.put(mContext.getString(R.string.addpatient_as_my_patient), new VO.getPostResponse() {
                public void getPostJsonObject(JSONObject object) {
                    try {
                        Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                        // Only users whose role code equals VO.frontoffice are sent back to the
                        // Dashboard through the static MainActivity instance.
                        if (Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {


                            MainActivity.instance.selectItem("Dashboard", false, 1, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            HttpPostConnection connection = new HttpPostConnection();
            connection.getPostResponse_WithAsyn((Activity) mContext, URLS.ADD_PATIENTS_AS_MYPATIENT, object, mContext.getString(R.string.addpatient_as_my_patient));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    private void getDoctorsForFrontOffice(final int patientId) {

        dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_layout);
        TextView tv = (TextView) dialog.findViewById(R.id.account_selection_tv);
        tv.setText("Choose Doctor to book an appointment");
        tv.setVisibility(View.VISIBLE);
        ListView doctorList = (ListView) dialog.findViewById(R.id.dialog_listId);
        // The list shows the doctor names held in VO.doctorName.
        final ArrayAdapter arrayAdapter = new ArrayAdapter<>(mContext, R.layout.layout_list_custom, VO.doctorName);
        dialog.setTitle("Choose Doctor");
        doctorList.setAdapter(arrayAdapter);
        doctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen name is looked up in VO.doctorIds_map to get the doctor id. The name
                // must be a key there, because a missing key would mean unboxing null into the int
                // parameter.
                addAsPatient(patientId,VO.doctorIds_map.get(adapterView.getItemAtPosition(i)));
                dialog.cancel();
            }
        });
        EditText doctorSearch = (EditText) dialog.findViewById(R.id.dialog_edittext);
        // With fewer than 7 doctors the search box is hidden, but its text listener is still
        // attached.
        if(arrayAdapter.getCount()<7){
            doctorSearch.setVisibility(View.GONE);
        }
        doctorSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the doctor ArrayAdapter inside the dialog, not this adapter.
                arrayAdapter.getFilter().filter(s);
            }
        });

        dialog.show();
    }

    public void showDialog(String msg) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        sweetAlertDialog.setTitleText(msg);
        sweetAlertDialog.setConfirmText("OK");
        sweetAlertDialog.setCustomImage(R.drawable.qural_preloader);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
                // After the dialog is dismissed, the list of front officers is reloaded through
                // the fragment's static instance.
                DoctorReceptionistFragment.FRONTOFFICE_INSTANCE.getFrontOfficers();

            }
        }).show();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both the constraint and each candidate are lowercased, so the match is a
            // case-insensitive substring test.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Every filter pass reads the full original list, so shortening the query widens the
            // results again. For example, with names "Anu" and "Ravi", the query "An" keeps only
            // "Anu", and an empty query keeps both.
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

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swapping in the new list and then notifying makes the ListView read the filtered
            // rows.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }

    }


    /**
     * Crops the centre square of the source and draws it as a circle with a border in colour
     * resource id. For example, a 300x200 source gives size 200 with an offset of x 50 and y 0.
     */
    public Bitmap transformImg(Bitmap source, int id) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // The source is recycled either here or, when createBitmap returns the source itself, at
        // the final recycle call, so callers must not use it after this method returns.
        if (squaredBitmap != source) {
            source.recycle();
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // r is half the side, so the circle's centre and radius both equal r and the circle
        // touches all four edges of the square.
        float r = size / 2.0f;
        canvas.drawCircle(r, r, r, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mContext.getResources().getColor(id));
        // The second drawCircle uses the same circle with a 10-pixel stroke and no shader, which
        // draws the coloured border over the image.
        paint.setStrokeWidth(10);
        canvas.drawCircle(r, r, r, paint);
        squaredBitmap.recycle();
        return bitmap;
    }

    public interface onClickListener {
        void itemClicked(String test);
    }
}
