/*
 * Lists saved favourites in a filterable ListView adapter, where each row is keyed by a string
 * that also indexes a map of Favourities objects. getView binds each key to a row and stores it as
 * the tag of the row layout and its buttons, and the click handlers read that tag back to find the
 * favourite. Row clicks hand the chosen favourite to the patient chart or lab order fragment
 * through static fields in VO. The edit and delete buttons post JSON through HttpPostConnection
 * after registering a response callback in VO.getPostJsonmap, then make the matching favourites
 * fragment reload or drop the entry. ItemFilter narrows the visible keys by matching either the
 * key or the favourite name.
 */
package com.zalvovel.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.Utils.Util;
import com.zalvovel.doctor.fragments.DoctorLabOrderFragment;
import com.zalvovel.doctor.fragments.DoctorOtherFavouritesFragment;
import com.zalvovel.doctor.fragments.DoctorPatientChartFragment;
import com.zalvovel.qural.FavouriteImagingOrderFragment;
import com.zalvovel.qural.FavouriteNormalOrderFragment;
import com.zalvovel.qural.Favourities;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Favourities_Adapter extends BaseAdapter implements Filterable{
    Context context;
    LayoutInflater inflater;
    String textOne,textTwo,textThree,textFour;
    int count;
    /**
     * Private copy of the map given to the constructor; getView and every click handler look
     * favourites up in it by row key.
     */
    HashMap<String, Favourities> favouritesById;
    ArrayList<String> keys;
    /**
     * Selects behaviour: types 2 and 3 hide edit and delete and send row clicks to the chart or
     * lab order fragment.
     */
    int fragmentType;
    /**
     * getView sets both URLs on every bind from the unit name of the row being bound, and the edit
     * and delete handlers read them only when they run.
     */
    String saveUrl="";
    String deleteUrl="";
    /**
     * Replaced by a new or recycled holder on every getView call.
     */
    Holder holder=new Holder();
    private ItemFilter mFilter = new ItemFilter();
    /**
     * The key list as given; the filter always starts from it, so successive filters do not narrow
     * each other.
     */
    private List<String> originalData = null;
    /**
     * Keys currently shown; getCount, getItem and getView index into it, and publishResults
     * replaces it.
     */
    private List<String> filteredData = null;
    /**
     * Favourite names in the same order as originalData, so index i of both lists describes one
     * favourite.
     */
    private List<String> favNamesData = null;

    /**
     * Stores the four strings and the count in fields; getView, getCount and the filter use none
     * of them.
     */
    public Favourities_Adapter(Context context, String strOne, String strTow, String strThree, int count, String strFour){
        this.context=context;
        this.textOne=strOne;
        this.textTwo=strTow;
        textThree=strThree;
        this.count=count;
        textFour=strFour;
    }
    /**
     * Every key must have an entry in the map, since each one's name is read while building
     * favNamesData. The map is copied, but the key list is kept by reference and serves as both
     * the original and the first filtered list.
     */
    public Favourities_Adapter(Context context,ArrayList<String> keys, HashMap<String, Favourities> favouritesById,int fragmentType){
        System.out.println("ADAPTER CLASS");
        this.context=context;
        this.favouritesById=new HashMap<String, Favourities>();
        this.favNamesData=new ArrayList<String>();
        this.keys=keys;
        this.favouritesById.putAll(favouritesById);
        inflater =(LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        originalData=keys;
        filteredData=keys;
        this.fragmentType=fragmentType;
        int TempSize = keys.size();
        for (int i = 0; i <TempSize; i++) {
            // The filter matches against these names as well as against the keys.
            favNamesData.add(favouritesById.get(keys.get(i)).getPatientName());
        }

    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's key string, not the Favourities object.
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so they change whenever the filter changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        // Listeners and button visibility are set up only when a row view is inflated; recycled
        // views keep them and get only new text and tags further down.
        if (convertview == null) {
            convertview = inflater.inflate(R.layout.favourite_adapter, null);
            holder = new Holder();
            holder.genericName=(TextView)convertview.findViewById(R.id.fav_generic);
            holder.brandName=(TextView)convertview.findViewById(R.id.fav_brand);
            holder.patientName=(TextView)convertview.findViewById(R.id.fav_patientname);
            holder.layout=(LinearLayout)convertview.findViewById(R.id.fav_layout_ID);
            // Front-office users get no row click handler at all.
            if(!Util._db.getAppUser().RoleCode.equals(VO.frontoffice)) {
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VO.FROM_FAV=true;
                        // The tag is the row's key, reset at the end of getView on each bind, so a
                        // recycled view resolves to the row it now shows.
                        VO.fav=favouritesById.get(v.getTag());
                        // Types 2 and 3 close the picker dialog of the chart or lab order fragment
                        // and pass it the chosen favourite; other types only set the VO fields.
                        if(fragmentType==2){
                            DoctorPatientChartFragment.fragment_instance.dialog.dismiss();
                            DoctorPatientChartFragment.fragment_instance.setData_Fav(VO.fav);
                        }
                        if(fragmentType==3){
                            DoctorLabOrderFragment.fragment_instance.dialog.dismiss();
                            DoctorLabOrderFragment.fragment_instance.setData_Fav(VO.fav);
                        }
                    }
                });
            }
            holder.editButton=(ImageButton)convertview.findViewById(R.id.fav_edit);
            holder.deleteButton=(ImageButton)convertview.findViewById(R.id.fav_delete);
            // Editing and deleting are hidden when picking from the chart or lab order screens and
            // for front-office users.
            if(fragmentType==2||Util._db.getAppUser().RoleCode.equals(VO.frontoffice)||fragmentType==3){
                holder.editButton.setVisibility(LinearLayout.GONE);
                holder.deleteButton.setVisibility(LinearLayout.GONE);
            }

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Asks for confirmation first; only Yes posts the delete, No just closes the
                    // dialog.
                    final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    dialog.setTitleText("Do you want to delete this from your favourite list?");
                    dialog.setCustomImage(R.drawable.qural_preloader);
                    dialog.setCancelText("No");
                    dialog.setConfirmText("Yes");
                    dialog.showCancelButton(true);
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            dialog.cancel();
                            // The callback is registered under the same delete_fav string that is
                            // passed to the post below, and before that post is started.
                            VO.getPostJsonmap.put(context.getResources().getString(R.string.delete_fav), new VO.getPostResponse() {
                                @Override
                                public void getPostJsonObject(JSONObject jsonObject) {
                                    try {
                                        // Only this exact message, ignoring case, counts as
                                        // success; any other response is only logged.
                                        if(jsonObject.has("message")&&jsonObject.getString("message").equalsIgnoreCase("Deleted successfully.")){
                                                final SweetAlertDialog dialog1=new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE);
                                                dialog1.setTitleText(jsonObject.getString("message"));
                                                dialog1.setConfirmText("OK");
                                                dialog1.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        dialog1.cancel();
                                                        // The unit name picks the fragment to refresh: nor
                                                        // for normal orders, img for imaging orders,
                                                        // anything else for other favourites; each is given
                                                        // the deleted key.
                                                        if (favouritesById.get(view.getTag())
                                                                .getUnitName().equalsIgnoreCase("nor")){
                                                            FavouriteNormalOrderFragment.FAVOURITIE_ORDER_INSTANCE.refereshList(view.getTag().toString());
                                                        }else if (favouritesById.get(view.getTag())
                                                                .getUnitName().equalsIgnoreCase("img")) {
                                                            FavouriteImagingOrderFragment.FAVOURITIE_IMAGING_ORDER_INSTANCE.refereshList(view.getTag().toString());

                                                        }else {
                                                            DoctorOtherFavouritesFragment.FAVOURITIES_INSTANCE.refereshList(view.getTag().toString());
                                                        }
                                                    }
                                                });
                                                dialog1.show();
                                        }
                                        Log.e("delete response ",String.valueOf(jsonObject));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                            JSONObject obj=new JSONObject();
                            try{
                                // Lab favourites (nor or img) send their prescription id as id,
                                // all others send it as favId.
                                if (favouritesById.get(view.getTag())
                                        .getUnitName().equalsIgnoreCase("nor")|| favouritesById.get(view.getTag())
                                        .getUnitName().equalsIgnoreCase("img")){

                                    obj.put("id",favouritesById.get(view.getTag()).getPrescriptionId());

                                }else {
                                    obj.put("favId",favouritesById.get(view.getTag()).getPrescriptionId());

                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            HttpPostConnection cls = new HttpPostConnection();
                            // The context must be an Activity, since it is cast for the post.
                            cls.getPostResponse_WithAsyn((Activity) context, deleteUrl, obj,
                                    context.getResources().getString(R.string.delete_fav));
                        }
                    });
                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            });
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // custom dialog
                    final Dialog dialog=new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.fav_edit_dialog);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(lp);
                    // Not cancelable, so only the Cancel button or a response to Save closes it.
                    dialog.setCancelable(false);
                    TextView headertext=(TextView)dialog.findViewById(R.id.headerdialogTV);
                    headertext.setText("Set your favourite name");
                    final EditText text=(EditText)dialog.findViewById(R.id.dialogaddnewitemET);
                    TextInputLayout inputLayout=(TextInputLayout)dialog.findViewById(R.id.etPasswordLayout);
                    inputLayout.setHintEnabled(false);
                    text.setHint("");
                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Prefills the current name, treating the literal string null as empty.
                    text.setText(favouritesById.get(view.getTag()).getPatientName().equalsIgnoreCase("null")?"":favouritesById.get(view.getTag()).getPatientName());
                    Button saveBT=(Button)dialog.findViewById(R.id.dialogButtonOK);
                    Button cancelBT=(Button)dialog.findViewById(R.id.cancelBT);
                    cancelBT.setVisibility(LinearLayout.VISIBLE);
                    cancelBT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    saveBT.setText(" Save ");
                    saveBT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A name of only spaces is refused, e.g. "  " trims to length 0; a
                            // valid name is sent as typed, spaces included.
                            if (text.getText().toString().trim().length() > 0) {
                                VO.getPostJsonmap.put(context.getResources().getString(R.string.savefav),new VO.getPostResponse() {
                                    @Override
                                    public void getPostJsonObject(JSONObject jsonObject) {
                                        // Any response closes the edit dialog; a message field
                                        // also shows that message and reloads the favourites
                                        // fragment chosen by unit name, as in delete.
                                        dialog.dismiss();
                                        try {
                                            if(jsonObject.has("message")){
                                                SweetAlertDialog dialog=new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE);
                                                dialog.setTitleText(jsonObject.getString("message"));
                                                dialog.setConfirmText("OK");
                                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog dialog) {
                                                        dialog.cancel();

                                                    }
                                                });
                                                dialog.show();
                                                if (favouritesById.get(view.getTag())
                                                        .getUnitName().equalsIgnoreCase("nor")){
                                                    FavouriteNormalOrderFragment.FAVOURITIE_ORDER_INSTANCE.getFavourities();
                                                }else if (favouritesById.get(view.getTag())
                                                        .getUnitName().equalsIgnoreCase("img")) {
                                                    FavouriteImagingOrderFragment.FAVOURITIE_IMAGING_ORDER_INSTANCE.getFavourities();
                                                }else {
                                                    DoctorOtherFavouritesFragment.FAVOURITIES_INSTANCE.getFavourities();
                                                }

                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                try {
                                    JSONObject object = new JSONObject();
                                    // Lab favourites need only the id and new name; other
                                    // favourites resend every drug field together with the new
                                    // name.
                                    if (favouritesById.get(view.getTag()).getUnitName().equalsIgnoreCase("nor")
                                            || favouritesById.get(view.getTag()).getUnitName().equalsIgnoreCase("img")) {
                                        object.put("id", favouritesById.get(view.getTag()).getPrescriptionId());
                                        object.put("favname", text.getText().toString());
                                    } else {
                                        // QuralUserID must parse as an int; a
                                        // NumberFormatException lands in the catch below and
                                        // nothing is posted.
                                        object.put("doctorId", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                                        object.put("drugName", favouritesById.get(view.getTag()).getBrandName());
                                        object.put("genericId", favouritesById.get(view.getTag()).getGenericName());
                                        object.put("drugStrengthId", favouritesById.get(view.getTag()).getStrengthName());
                                        object.put("unitName", favouritesById.get(view.getTag()).getUnitName());
                                        object.put("formName", favouritesById.get(view.getTag()).getFormName());
                                        object.put("routeName", favouritesById.get(view.getTag()).getOralName());
                                        object.put("frequency", favouritesById.get(view.getTag()).getFrequency());
                                        object.put("duration", favouritesById.get(view.getTag()).getDuration());
                                        object.put("favname", text.getText().toString());
                                    }
                                    HttpPostConnection httpPostConnection = new HttpPostConnection();
                                    httpPostConnection.getPostResponse_WithAsyn((Activity) context, saveUrl, object,
                                            context.getResources().getString(R.string.savefav));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                Util.displayDialog(context, "Name should not be empty.", SweetAlertDialog.SUCCESS_TYPE);
                            }
                        }
                    });

                    dialog.show();



                }
            });

            convertview.setTag(holder);
        } else {
            holder = (Holder) convertview.getTag();
        }
        String name=filteredData.get(position);
        // The row title is the part of the key before the first $% marker, e.g. key Amoxil$%7
        // shows Amoxil; split takes a regex, hence the escaped $.
        String names[]=name.split("\\$%");
        // The literal string null from the data is shown as no name.
        String fdName1=favouritesById.get(filteredData.get(position)).getPatientName().equalsIgnoreCase("null")?"":favouritesById.get(filteredData.get(position)).getPatientName();
        SpannableString str = new SpannableString(fdName1);
        str.setSpan(new UnderlineSpan(), 0, str.length(), 0);
        // Chooses the lab endpoints for nor and img units and the general favourite endpoints
        // otherwise.
        if (favouritesById.get(filteredData.get(position))
                .getUnitName().equalsIgnoreCase("nor")||favouritesById.get(filteredData.get(position))
                .getUnitName().equalsIgnoreCase("img")){
             saveUrl= URLS.UPDATE_LAB_FAVOURITES;
             deleteUrl=URLS.DELETE_LAB_FAVOURITES;
        }else {
             saveUrl= URLS.SAVE_FAVOURITIE;
             deleteUrl=URLS.DELETE_FAVOURITIES;
        }
        // With no favourite name the row shows only the key's first part; otherwise the underlined
        // name, a dash and that part, e.g. "Morning - Amoxil".
        if(fdName1.length()<=0){
            holder.genericName.setText(names[0]);
        }
        else {
            String text="<u>" + fdName1 + "</u>";
            holder.genericName.setText(TextUtils.concat(Html.fromHtml(text), " - "+names[0]));
        }
        holder.brandName.setText("Brand : "+favouritesById.get(filteredData.get(position)).getBrandName());
        holder.patientName.setText("Patient Name: "+favouritesById.get(filteredData.get(position)).getPatientName());
        // Tags carry the key to the click handlers set when the view was inflated.
        holder.layout.setTag(filteredData.get(position));
        holder.deleteButton.setTag(filteredData.get(position));
        holder.editButton.setTag(filteredData.get(position));
        return convertview;
    }
    class Holder {
        TextView genericName;
        TextView brandName;
        LinearLayout layout;
        TextView patientName;
        ImageButton deleteButton;
        ImageButton editButton;
    }

    /**
     * Filters on a background thread and then swaps the visible keys on the UI thread.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching ignores case on both sides; an empty constraint is contained in every
            // string, so it brings back all keys.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final List<String> list = originalData;
            final List<String> favNames=favNamesData;
            int count = list.size();
            final ArrayList<String> nlist = new ArrayList<String>(count);
            String filterableString ;
            String filterableStringFavNames ;
            for (int i = 0; i < count; i++) {
                    filterableString = list.get(i);
                    filterableStringFavNames=favNames.get(i);
                // A key is kept if the text occurs in the key itself or in the favourite name at
                // the same index, e.g. "amo" keeps Amoxil$%7 whatever its name.
                if (filterableString.toLowerCase().contains(filterString) || filterableStringFavNames.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Shows the matched keys and redraws; originalData is left unchanged for the next
            // filter.
            filteredData = (ArrayList<String>) results.values;
            notifyDataSetChanged();

        }

    }

}
