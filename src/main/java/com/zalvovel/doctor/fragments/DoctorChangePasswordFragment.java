/*
 * Lets the signed-in user change their password. onCreateView binds the two fields and registers
 * this class as the button's click listener. onClick runs reset, whose result is either a
 * validation message, shown as an error dialog, or the marker "call API", which leads to
 * resetPassword. resetPassword registers a callback in VO.getPostJsonmap under the service name
 * and then posts the encrypted old and new passwords. The callback hands the reply to getResponse,
 * which on the success message stores the new password in VO, and in shared preferences once the
 * dialog is confirmed, before opening the dashboard.
 */
package com.zalvovel.doctor.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appsee.Appsee;
import com.zalvovel.BaseFragment;
import com.zalvovel.Utils.Util;
import com.zalvovel.qural.MainActivity;
import com.zalvovel.qural.R;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DoctorChangePasswordFragment extends BaseFragment implements View.OnClickListener {
  
  // UI references.
  private EditText oldPassword;
  private EditText newPassword;
  /**
   * Loading overlay made visible when the request starts and hidden again in getResponse.
   */
  private RelativeLayout initial_loader;
  
  
  @SuppressLint({"NewApi", "InflateParams"})
  @Override public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup v = (ViewGroup)inflater.inflate(R.layout.fragment_changepassword, null);
    if(getActivity() != null) getActivity().setTitle(getActivity().getResources().getString(R.string.change_password));
    oldPassword = (EditText)v.findViewById(R.id.forgot_password_old);
    newPassword = (EditText)v.findViewById(R.id.forgot_password_new);
    initial_loader = (RelativeLayout)v.findViewById(R.id.loader_mainLayout);
    Appsee.start(VO.APSEE_KEY);
    ((Button)v.findViewById(R.id.forgotpassword_reset_onclick)).setOnClickListener(this);
    return v;
  }

  @Override public void onResume() {
    // Both fields are cleared on every resume, so passwords typed earlier are gone when the screen
    // comes back.
    oldPassword.setText("");
    newPassword.setText("");
    super.onResume();
  }

  //To validate the EditText entries
  private String reset() {
    if(getActivity() != null) Util.hide_keyboard_from(getActivity(),oldPassword);
    // Checks run in order and the first failure is returned. Each check uses trimmed text, so an
    // old password of "abc " counts as 3 characters and fails the 4-character minimum. The final
    // comparison ignores case, so "Pass1" and "pass1" are rejected as the same password.
    String msg = "call API";
    if(oldPassword.getText().toString().trim().isEmpty()) {
      msg = "Please enter old password";
      return msg;
    } else if(oldPassword.getText().toString().trim().length() < 4) {
      msg = "Old password should be minimum 4 characters";
      return msg;
    }
    else if(newPassword.getText().toString().trim().isEmpty()) {
      msg = "Please enter new password";
      return msg;
    } else if(newPassword.getText().toString().trim().length() < 4) {
      msg = "New Password should be minimum 4 characters";
      return msg;
    }
    else if(oldPassword.getText().toString().trim().equalsIgnoreCase(newPassword.getText().toString().trim())) {
      msg = "Old password and new password cannot be same";
      return msg;
    }
    return msg;
  }
  
  /*To reset the user password*/
  private void resetPassword() {
    try {
      HttpPostConnection con = new HttpPostConnection() ;
      initial_loader.setVisibility(View.VISIBLE);
      // The callback is stored under the same service-name string that is passed to the post call
      // below. It is registered before the request is sent, so it is in place when the reply can
      // arrive.
      VO.getPostJsonmap.put(getString(R.string.changepassword_service), new VO.getPostResponse() {
        @Override public void getPostJsonObject(JSONObject response) {
          if(response != null) {
            getResponse(response);
          }
        }
      });
      JSONObject params = new JSONObject();
      // The stored email is sent unless it is blank or the literal text "null"; in that case the
      // phone number is sent in the email field instead.
      params.put("email", !(Util._db.getAppUser().Email.trim().isEmpty() || Util._db.getAppUser().Email.equalsIgnoreCase("null")) ? Util._db.getAppUser().Email: Util._db.getAppUser().PhoneNumber);
      // Both passwords are encrypted from the untrimmed text, whereas validation looked at trimmed
      // text.
      params.put("password", PasswordEncryptor.getEncryptedPassword(oldPassword.getText().toString()));
      params.put("newPassWord", PasswordEncryptor.getEncryptedPassword(newPassword.getText().toString()));
      con.getPostResponse_WithAsyn(getActivity(), URLS.CHANGE_PASSWORD, params, getString(R.string.changepassword_service));
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  
  // Response of Reset Password
  private void getResponse(JSONObject response) {
    try {
      initial_loader.setVisibility(View.GONE);
      // Success is recognised only by this exact message text, ignoring case. Any other message
      // goes to the generic alert.
      if(response.getString("message").equalsIgnoreCase("Password changed successfully.")) {
        // These values are read from the fields before the fields are cleared further down, so VO
        // holds the new password in both plain and encrypted form.
        VO.DECRYPTED_PASSWORD = newPassword.getText().toString();
        VO.PASSWORD = PasswordEncryptor.getEncryptedPassword(newPassword.getText().toString());
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitle(response.getString("message"));
        dialog.setConfirmText("OK");
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
          @Override public void onClick(SweetAlertDialog sDialog) {
            sDialog.cancel();
            // The encrypted password is always saved. The plain copy is kept only when the
            // remember-password preference is true; otherwise any stored plain copy is removed.
            SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            preferences.putString("password", VO.PASSWORD);
            if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(VO.USER_REMEMBER_PWD, false))
              preferences.putString("decrypt_password", VO.DECRYPTED_PASSWORD);
            else
              preferences.remove("decrypt_password");
            preferences.apply();
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // After confirmation the main activity switches to the Dashboard item.
            MainActivity.instance.selectItem("Dashboard",false,1,"");
          }
        });
        dialog.show();
      } else {
        showAlert(response.getString("message"));
      }
      // The fields are cleared after both success and failure. The confirm listener reads VO
      // rather than the fields, so clearing them here does not change what it saves.
      oldPassword.setText("");
      newPassword.setText("");
    } catch(JSONException e) {
      e.printStackTrace();
      initial_loader.setVisibility(View.GONE);
    }
  }
  
  
  @Override public void onClick(View v) {
    if(v.getId() == R.id.forgotpassword_reset_onclick) {
      String str = reset();
      // reset returns the marker "call API" only when every check passes.
      if(str.equalsIgnoreCase("call API")) resetPassword();
      else Util.showAlertDialogWithType(str, getActivity(), SweetAlertDialog.ERROR_TYPE);
    }
  }
}
