/*
 * Builds the list rows on the screen that shows selected prescriptions. Each row shows one
 * medicine from the shared VO.selected_medicine map and has a delete button and a favourite star.
 * The row keys are copied once from the map given to the constructor. Both buttons open a yes/no
 * dialog. Confirming a delete removes the medicine from the shared maps, asks SMSActivity to
 * refresh, and closes the activity once no medicine is left. Confirming a favourite posts the
 * medicine to one of two web services, chosen by the doctor's specialization. A callback
 * registered in VO.getPostJsonmap then hides the star and marks the medicine as already favourite
 * when the reply message is "Success!".
 */
package com.zalvovel.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.PrescribedMedicine;
import com.zalvovel.qural.R;
import com.zalvovel.qural.SMSActivity;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMS_Adapter extends BaseAdapter {
	Context context;
	/**
	 * Maps each row key to another string. The dialog handlers use the mapped value, not the key
	 * itself, when they read from or remove from the shared maps.
	 */
	HashMap<String, String> keyByTag;
	LayoutInflater inflater;
	/**
	 * A snapshot of keyByTag's keys in HashMap iteration order, which fixes the row order. Keys
	 * added to the map later are not copied in.
	 */
	String[] keys;
	/**
	 * Shared between getView and the dialog handlers. It holds whichever medicine was bound or
	 * confirmed most recently.
	 */
	PrescribedMedicine selectedMedicine;
    public SMS_Adapter(HashMap<String, String> keyByTag_s, Context context) {
	   selectedMedicine = selectedMedicine;
	   this.context = context;
	   // The context must be an Activity: the dialog and post code cast it to one.
	   inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   keyByTag = keyByTag_s;
	   keys = new String[keyByTag.size()];
	   Iterator<String> iterator = keyByTag.keySet().iterator();
	   int count = 0;
	   while (iterator.hasNext()) {
		keys[count++] = iterator.next();
	   }
    }

    @Override
    public int getCount() {
	   return keyByTag.size();
    }

    @Override
    public Object getItem(int position) {
	   return null;
    }

    @Override
    public long getItemId(int position) {
	   return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	   final Holder holder;
	   // Views are looked up once per inflated row and kept in a Holder stored as the view's tag.
	   // A recycled row reuses that holder.
	   if (convertView == null) {
		convertView = inflater.inflate(R.layout.sms_list_adapter, null);
		holder = new Holder();
		holder.generic = (TextView) convertView.findViewById(R.id.sms_adapter_generic);
		holder.drugName = (TextView) convertView.findViewById(R.id.sms_adapter_drugname);
		holder.strength = (TextView) convertView.findViewById(R.id.sms_adapter_strength);
        holder.units = (TextView) convertView.findViewById(R.id.sms_adapter_units);
        holder.routes = (TextView) convertView.findViewById(R.id.sms_adapter_routes);
        holder.form = (TextView) convertView.findViewById(R.id.sms_adapter_from);
        holder.frequency = (TextView) convertView.findViewById(R.id.sms_adapter_frequency);
        holder.instruction = (TextView) convertView.findViewById(R.id.sms_adapter_instruction);
        holder.noOfDays = (TextView) convertView.findViewById(R.id.sms_adapter_noofdays);
		holder.deleteButton = (ImageView) convertView.findViewById(R.id.sms_delete);
        holder.quantityRow = (TableRow) convertView.findViewById(R.id.sms_adapter_quantity_row);
        holder.quantity = (TextView) convertView.findViewById(R.id.sms_adapter_quantity);
        holder.refills = (TextView) convertView.findViewById(R.id.sms_adapter_refills);
		holder. favButton = (ImageView) convertView.findViewById(R.id.sms_fav);
		// The "no" marker is set only on fresh inflation. The star click treats "yes" as already
		// favourite and does nothing then.
		holder. favButton.setContentDescription("no");
		convertView.setTag(holder);
	     } else {
		holder = (Holder) convertView.getTag();
	   }
	   // Rows are looked up by key, not by position. A key with no medicine in the shared map
	   // leaves a recycled row showing its previous medicine's text.
	   selectedMedicine = VO.selected_medicine.get("" + keys[position]);
        // Listeners are replaced on every bind. They read the clicked view's tag, which the code
        // below sets to this row's key.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                        showalert(1,"Do you want to delete this prescription? ",v);
                }
            }
        });
        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((ImageView) v).getContentDescription().equals("yes")){

                }else
                    showalert(2,"Do you want to add this prescription to your favourites? ",v);
            }
        });
	   if (selectedMedicine != null) {
		holder.generic.setText(selectedMedicine.getGeneric());
		holder.drugName.setText(selectedMedicine.getDrug_withgeneric());
		holder.strength.setText(selectedMedicine.getDrugStrengths());
		holder.units.setText(selectedMedicine.getDrugStrengthUnits());
		holder.routes.setText(selectedMedicine.getDrugRoutes());
		holder.form.setText(selectedMedicine.getDrugForms());
		holder.frequency.setText(selectedMedicine.getDrugFrequencies());
            // Every bind resets the shared instruction id array to empty. The favourite request
            // later sends whatever array is there at that moment.
            VO.instructionNameIds = new JSONArray();
		holder.instruction.setText(selectedMedicine.getDrugInstructions());
          holder.refills.setText(selectedMedicine.getNoOfRefills());
		holder.noOfDays.setText(selectedMedicine.getDrug_noofdays());
		holder.deleteButton.setTag(keys[position]);
		holder.favButton.setTag(keys[position]);

		// A medicine already saved as favourite hides its star but keeps its space in the row,
		// because INVISIBLE does not collapse the view.
		if (selectedMedicine.getIsAlreadyFavourite() != null && selectedMedicine.getIsAlreadyFavourite().toString().equals("yes")) {
			holder.favButton.setVisibility(View.INVISIBLE);
		} else {
			holder.favButton.setVisibility(View.VISIBLE);
		}
            // The quantity row appears only for a positive quantity. For example, quantity 2 with
            // type "T" shows "2 T"; a quantity of 0 collapses the row with GONE.
            if (selectedMedicine.getDosage_quantity()>0) {
                holder.quantity.setText(selectedMedicine.getDosage_quantity()+" "+selectedMedicine.getDosage_quantity_type());
                holder.quantityRow.setVisibility(View.VISIBLE);
            } else {
                holder.quantityRow.setVisibility(View.GONE);
            }
	   }
	   return convertView;
    }

    class Holder {
	   TextView generic, drugName, strength, units, routes, form, frequency, instruction, noOfDays,quantity,refills;
	   ImageView deleteButton,favButton;
       TableRow quantityRow;
    }
    /**
     * Type 1 asks to delete and type 2 asks to add a favourite. The view passed in must carry the
     * row key as its tag.
     */
    private void showalert(final int type, String title,final View v){
	   final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
	   alertDialog.setTitleText(title);
	   alertDialog.setCustomImage(R.drawable.qural_preloader);
	   alertDialog.setCancelText("No");
	   alertDialog.setConfirmText("Yes");
	   alertDialog.showCancelButton(true);
	   alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
		  @Override
		  public void onClick(SweetAlertDialog sDialog) {
			 // The dialog is dismissed before any work, so it closes even if the steps below
			 // throw.
			 alertDialog.dismiss();
                if (type == 2) Appsee.addEvent("Doctor added a favourite");
			   if(type == 1){
				   // The same mapped value is removed from both shared maps, which keeps the
				   // medicine and patient entries in step.
				   VO.selected_medicine.remove(keyByTag.get(v.getTag().toString()));
				   VO.selected_patientIDS.remove(keyByTag.get(v.getTag().toString()));
				   SMSActivity.sms_instance.refersh_list(v.getTag().toString());
				   // Finishing the activity when the last medicine is deleted leaves no empty
				   // prescription screen behind.
				   if(VO.selected_medicine.isEmpty()){
					   ((Activity)context).finish();
				   }
			   }else if(type == 2){
                    selectedMedicine = VO.selected_medicine.get(keyByTag.get(v.getTag().toString()));
                    selectedMedicine.setIsfavourite(true);
                    // isfavourite is set before the call, so the non-Ayurvedic request sends
                    // isFavorite as true.
                    addToFavourities_Service(selectedMedicine,v);
			   }else if(type == 3){
				   Toast.makeText(context,"Removing to make as your favourites",Toast.LENGTH_SHORT).show();
				   ((ImageView) v).setBackgroundResource(R.drawable.start);
				   ((ImageView) v).setContentDescription("no");
				   selectedMedicine = VO.selected_medicine.get(keyByTag.get(v.getTag().toString()));
				   selectedMedicine.setIsfavourite(false);
			   }
		  }
	   });
	   alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
		  @Override
		  public void onClick(SweetAlertDialog sDialog) {
			 alertDialog.dismiss();
			
		  }
	   });
	   alertDialog.show();
    }
    private void setAsFav() {

        selectedMedicine.setIsAlreadyFavourite("yes");
    }
    private void addToFavourities_Service(final PrescribedMedicine selectedMedicine, final View view) {
	// The Ayurvedic service takes different field names, and direction-for-use takes the value
	// that the other branch sends as quantity.
	if(VO.specialization.equalsIgnoreCase("Ayurvedic")){
		try{
			// Field names match getters by index: key[0] gets the drug-with-generic text, key[1]
			// the strengths, and so on up to key[5] with the frequencies.
			String[] key = {"subForm","brand","strength","strengthUnits","route","subFormQuantity"};
			JSONObject jobj = new JSONObject();
			// If the user id does not parse as an integer, the NumberFormatException is caught
			// below and no request is sent.
			jobj.put("doctor",Integer.parseInt(Util._db.getAppUser().QuralUserID));
			jobj.put("form",selectedMedicine.getGeneric());
			jobj.put(key[0],selectedMedicine.getDrug_withgeneric());
			jobj.put(key[1],selectedMedicine.getDrugStrengths());
			jobj.put(key[2],selectedMedicine.getDrugStrengthUnits());
			jobj.put(key[3],selectedMedicine.getDrugRoutes());
			jobj.put(key[4],selectedMedicine.getDrugForms());
			jobj.put(key[5],selectedMedicine.getDrugFrequencies());
			jobj.put("duration",selectedMedicine.getDrug_noofdays());
			jobj.put("directionForUse",selectedMedicine.getDosage_quantity());

			// The callback is registered under the same string that is passed to the post call
			// below, before the request starts, so the response can find it. A later favourite
			// request replaces this entry in the map.
			VO.getPostJsonmap.put(context.getString(R.string.addfavourities), new VO.getPostResponse() {

				@Override
				public void getPostJsonObject(JSONObject response) {
					try{
						Toast.makeText(context, response.getString("message").toString(), Toast.LENGTH_SHORT).show();
						// Only an exact "Success!" reply, ignoring case, hides the star and marks
						// the medicine. Any other message is only shown as a toast.
						if(response.getString("message").equalsIgnoreCase("Success!")){
							((ImageView) view).setVisibility(View.INVISIBLE);
							selectedMedicine.setIsAlreadyFavourite("yes");
						}

					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			HttpPostConnection post = new HttpPostConnection();
			post.getPostResponse_WithAsyn((Activity)context, URLS.SAVE_TO_AYURVEDIC_FAVOURITES,jobj, context.getString(R.string.addfavourities));
		}catch(Exception e){
			e.printStackTrace();
		}
	}else{
		try{
			String[] key = {"brandName","strengthName","unitName","oralName","formName","frequency"};
			JSONObject jobj = new JSONObject();
			jobj.put("doctor",Integer.parseInt(Util._db.getAppUser().QuralUserID));
			jobj.put("genericName",selectedMedicine.getGeneric());
			jobj.put(key[0],selectedMedicine.getDrug_withgeneric());
			jobj.put(key[1],selectedMedicine.getDrugStrengths());
			jobj.put(key[2],selectedMedicine.getDrugStrengthUnits());
			jobj.put(key[3],selectedMedicine.getDrugRoutes());
			jobj.put(key[4],selectedMedicine.getDrugForms());
			jobj.put(key[5],selectedMedicine.getDrugFrequencies());
			jobj.put("duration",selectedMedicine.getDrug_noofdays());
			jobj.put("isFavorite",selectedMedicine.isIsfavourite());
			jobj.put("quantity",selectedMedicine.getDosage_quantity());
			// With org.json, putting null removes the key, so a null shared array means no
			// instructionNameIds field is sent.
			jobj.put("instructionNameIds",(VO.instructionNameIds != null) ? VO.instructionNameIds : null);
			// A quantity of zero or less sends the fixed type "NT" in place of the medicine's own
			// type.
			if(selectedMedicine.getDosage_quantity()>0){
				jobj.put("quantityType",selectedMedicine.getDosage_quantity_type());
			}else{
				jobj.put("quantityType","NT");
			}
			VO.getPostJsonmap.put(context.getString(R.string.addfavourities), new VO.getPostResponse() {

				@Override
				public void getPostJsonObject(JSONObject response) {
					try{
						Toast.makeText(context, response.getString("message").toString(), Toast.LENGTH_SHORT).show();
						if(response.getString("message").equalsIgnoreCase("Success!")){
							((ImageView) view).setVisibility(View.INVISIBLE);
							selectedMedicine.setIsAlreadyFavourite("yes");
						}

					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			HttpPostConnection post = new HttpPostConnection();
			// Same payload flow as the Ayurvedic branch, but sent to the general favourites
			// endpoint.
			post.getPostResponse_WithAsyn((Activity)context, URLS.ADD_FAVOURITIES,jobj, context.getString(R.string.addfavourities));
		}catch(Exception e){
			e.printStackTrace();
		}

		}

    }
}
