package com.zalvovel.doctor.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zalvovel.BaseFragment;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import org.json.JSONObject;

/**
 * Drawer "Recommend a Drug": the doctor sends a drug missing from the list (generic name, brand
 * name, strength) to URLS.ADD_DRUG. The form is cleared when the server accepts it (statusCode
 * 1000) and the server's message is shown either way.
 */
public class DoctorRecommendaDrugFragment extends BaseFragment {

    private EditText genericNameET, drugNameET, drugStrengthET;
    private View loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle("Recommend a Drug");
        View rootView = inflater.inflate(R.layout.fragment_recommend_drug, container, false);
        genericNameET = rootView.findViewById(R.id.recommend_generic_name_ET);
        drugNameET = rootView.findViewById(R.id.recommend_drug_name_ET);
        drugStrengthET = rootView.findViewById(R.id.recommend_drug_strength_ET);
        loading = rootView.findViewById(R.id.recommend_drug_loading);
        rootView.findViewById(R.id.recommend_drug_BTN).setOnClickListener(v -> recommendDrug());
        return rootView;
    }

    private void recommendDrug() {
        Util.hide_keyboard_from(getActivity(), drugNameET);
        if (genericNameET.getText().toString().trim().isEmpty()) {
            showAlert("Please enter the generic name");
        } else if (drugNameET.getText().toString().trim().isEmpty()) {
            showAlert("Please enter the drug name");
        } else {
            try {
                loading.setVisibility(View.VISIBLE);
                VO.getPostJsonmap.put("recommendDrug", response -> {
                    loading.setVisibility(View.GONE);
                    try {
                        if (response.getInt("statusCode") == 1000) {
                            genericNameET.setText("");
                            drugNameET.setText("");
                            drugStrengthET.setText("");
                        }
                        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), response.getInt("statusCode") == 1000 ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText(response.getString("message"));
                        dialog.setConfirmText("OK");
                        dialog.setConfirmClickListener(ShowAlertNewListener.INSTANCE);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                JSONObject json = new JSONObject();
                json.put("genericName", genericNameET.getText().toString().trim());
                json.put("drugName", drugNameET.getText().toString().trim());
                json.put("drugStrength", drugStrengthET.getText().toString().trim());
                json.put("country", VO.userCountry);
                JSONObject loginUser = new JSONObject();
                loginUser.put("id", Integer.parseInt(Util._db.getAppUser().QuralUserID));
                json.put("loginUser", loginUser);
                new HttpPostConnection().getPostResponse_WithAsyn(getActivity(), URLS.ADD_DRUG, json, "recommendDrug");
            } catch (Exception e) {
                e.printStackTrace();
                loading.setVisibility(View.GONE);
            }
        }
    }
}
