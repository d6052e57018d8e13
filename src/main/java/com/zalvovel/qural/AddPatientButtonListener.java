/*
 * Validates the add-patient dialog when its add button is clicked and, if the input passes, posts
 * the new patient to the server. The handler reads the fragment's three dialog fields, gender
 * group and dialog. It registers a response callback in VO.getPostJsonmap under the addpatient
 * string, then starts the post with that same key string. The callback hides the fragment's
 * loader, shows the server's message and reloads the list through the fragment's getPatientLists.
 */
package com.zalvovel.qural;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.hbb20.CountryCodePicker;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.URLS;

import org.json.JSONException;
import org.json.JSONObject;

class AddPatientButtonListener implements View.OnClickListener
{
    /**
     * mobileText is the same view held at index 1 of fragment.addPatientFields, since both are
     * looked up by R.id.editMobile in one dialog.
     */
    final MyPatients_Fragment fragment;
    final CountryCodePicker picker;
    final EditText mobileText;
    // number of fields that passed validation on the current click
    int validFieldCount;

    AddPatientButtonListener(MyPatients_Fragment fragment, CountryCodePicker picker, EditText text) {
        this.fragment = fragment;
        this.picker = picker;
        this.mobileText = text;
        this.validFieldCount = 0;
    }

    @Override
    public void onClick(View view) {
        // Reset on every click so counts from an earlier attempt never carry over; each of the
        // three fields adds at most one.
        validFieldCount = 0;
        for (EditText f : fragment.addPatientFields) {
            String errorMessage;
            if (f.getText().toString().trim().length() > 0) {
                // A non-empty field counts only while the mobile text holds exactly 10 digits,
                // ignoring any formatting. Otherwise the error goes on the mobile field rather
                // than the current one.
                if (fragment.addPatientFields[1].getText().toString().replaceAll("[^0-9]", "").length() == 10) {
                    validFieldCount = 1 + validFieldCount;
                    continue;
                }
                else {
                    f = fragment.addPatientFields[1];
                    errorMessage = "Invalid Mobile number";
                }
            }
            else {
                errorMessage = f.getHint() + " cannot be empty";
            }
            f.setError(errorMessage);
        }
        // A count of 3 means every field was non-empty and the mobile held 10 digits. An unchecked
        // gender group returns here, leaving the dialog open with the entered values.
        if (validFieldCount == 3 && fragment.genderRadioGroup.getCheckedRadioButtonId() == -1) {
            Toast.makeText(fragment.getActivity(), "Please select gender", Toast.LENGTH_SHORT).show();
            return;
        }
        if (validFieldCount == 3) {
            fragment.addPatientDialog.cancel();
            try {
                fragment.initial_loader.setVisibility(View.VISIBLE);
                // The callback is stored before the post starts, under the same key string that is
                // passed as the last argument to getPostResponse_WithAsyn below.
                VO.getPostJsonmap.put(fragment.getString(R.string.addpatient), new VO.getPostResponse() {
                    public void getPostJsonObject(JSONObject result) {
                        try {
                            fragment.initial_loader.setVisibility(View.GONE);
                            Toast.makeText(fragment.getActivity(), result.getString("message"), Toast.LENGTH_SHORT).show();
                            fragment.getPatientLists();
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            fragment.initial_loader.setVisibility(View.GONE);
                        }
                    }
                });
                JSONObject arrayPart = new JSONObject();
                arrayPart.put("name", fragment.addPatientFields[0].getText().toString());
                // The stored number is the picker's code with a plus, followed by the mobile
                // text's digits only; a code of 1 and text "555-010-1234" give "+15550101234".
                arrayPart.put("mobileNumber", picker.getSelectedCountryCodeWithPlus() + mobileText.getText().toString().trim().replaceAll("[^0-9]", ""));
                arrayPart.put("age", fragment.addPatientFields[2].getText().toString());
                // A gender is always checked here, since an unchecked group returns before the
                // dialog is cancelled.
                arrayPart.put("sex", fragment.addPatientDialog.findViewById(fragment.genderRadioGroup.getCheckedRadioButtonId()).getTag());
                arrayPart.put("doctorId", Util._db.getAppUser().QuralUserID);
                fragment.postConnection.getPostResponse_WithAsyn(fragment.getActivity(), URLS.ADD_PATIENTS, arrayPart, fragment.getString(R.string.addpatient));
            }
            catch (Exception e) {
                e.printStackTrace();
                fragment.initial_loader.setVisibility(View.GONE);
            }

        }
    }
}
