/*
 * Lets a logged-in user change their password. The two fields are checked by validateInput, then
 * resetPassword posts the encrypted old and new passwords with the user's email (or mobile
 * number). The callback is registered under the service string key before the post. getResponse
 * treats only the exact success message as success, and then stores the new password in VO and in
 * the default shared preferences. The reset button is made unclickable while a request is pending
 * and clickable again when a response is handled.
 */
package com.zalvovel.qural;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.BaseActivity;
import com.zalvovel.Utils.Util;
import com.zalvovel.security.PasswordEncryptor;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import org.json.JSONException;
import org.json.JSONObject;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class ChangePassword_Activity extends BaseActivity{
	private EditText newPassword,oldPassword;
	private Button resetButton;
    private RelativeLayout initial_loader;

    @Override
	public void onBackPressed() {
		overridePendingTransition(R.anim.right_slide_in_reverse,R.anim.right_slide_out_reverse);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_activity);
		Log.v("Class_Name", "ChangePassword_Activity");
		Appsee.start(VO.APSEE_KEY);

        Toolbar toolbar = findViewById(R.id.toolbar);
        initial_loader = findViewById(R.id.initial_loader);
        toolbar.setNavigationIcon(R.drawable.icn_left);

        TextView ttl_txt = toolbar.findViewById(R.id.title_name1);
        ttl_txt.setText(getResources().getString(R.string.change_password));

        toolbar.setNavigationOnClickListener(v -> {
			overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);
			finish();
		});

		oldPassword =  findViewById(R.id.forgot_password_old);
		newPassword =  findViewById(R.id.forgot_password_new);
		// The fields are also emptied in onResume, so typed text is cleared whenever the screen
		// comes back.
		oldPassword.setText("");
		newPassword.setText("");

		resetButton = findViewById(R.id.forgotpassword_reset_onclick);

		resetButton.setOnClickListener(v -> {
			String returnedString = validateInput();
			// "call API" is the sentinel validateInput returns for valid input; any other string
			// is the error to show.
			if (returnedString.equalsIgnoreCase("call API")) {
				resetPassword();
			} else {
				Util.showAlertDialogWithType(returnedString, ChangePassword_Activity.this, SweetAlertDialog.ERROR_TYPE);
			}
		});

	}

	private void getResponse(JSONObject response) {
		try {
		    initial_loader.setVisibility(View.GONE);
			resetButton.setClickable(true);
			// Success is recognised only by this exact message text (ignoring case); any other
			// message is passed to showAlert with the first argument true.
			String message = response.getString("message");
			if (message.equalsIgnoreCase("Password changed successfully.")) {
				VO.DECRYPTED_PASSWORD = newPassword.getText().toString();
				// The encrypted form is always saved under "password". The plain text is saved
				// under "decrypt_password" only when the remember-password preference is true, and
				// is removed otherwise.
				VO.PASSWORD = PasswordEncryptor.getEncryptedPassword(newPassword.getText().toString());
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(this).edit();
				editor.putString("password", VO.PASSWORD);
				if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(VO.USER_REMEMBER_PWD, false))
					editor.putString("decrypt_password",
							VO.DECRYPTED_PASSWORD);
				else
					editor.remove("decrypt_password");
				editor.apply();
				showAlert(false, "pwd_act", message);
			} else {
				showAlert(true, "pwd_act", message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON failure the loader is hidden; the button was already made clickable above.
			initial_loader.setVisibility(View.GONE);
		}
	}

    // Returns a validation message, or "call API" when the input is valid
    private String validateInput() {
		// Checks run in order and the first failure's message is returned. Lengths are measured
		// after trimming, so "  ab  " counts as 2 and fails the 4-character minimum.
		if (oldPassword.getText().toString().trim().isEmpty()) {
			return "Please enter old password";
		} else if (oldPassword.getText().toString().trim().length() < 4) {
			return "Old password should be minimum 4 characters";
		} else if (newPassword.getText().toString().trim().isEmpty()) {
			return "Please enter new password";
		} else if (newPassword.getText().toString().trim().length() < 4) {
			return "New Password should be minimum 4 characters";
		} else if (oldPassword.getText().toString().trim()
				.equalsIgnoreCase(newPassword.getText().toString().trim())) {
			return "Old password and new password cannot be same";
		}
		return "call API";
	}

    private void resetPassword() {
        try {
            // Made unclickable before the request so a second tap cannot send a duplicate;
            // getResponse makes it clickable again.
            resetButton.setClickable(false);
            HttpPostConnection http = new HttpPostConnection();
    		initial_loader.setVisibility(View.VISIBLE);
            VO.getPostJsonmap.put(getString(R.string.changepassword_service), response -> {
                        if (null != response) {
                            getResponse(response);
                        }
                    }
            );

            JSONObject body = new JSONObject();
            // The email is used when non-empty, otherwise the mobile number.
            body.put("email", VO.EMAIL.length() > 0 ? VO.EMAIL : VO.MOBILENO);
            // The untrimmed field values are encrypted and sent, although validation used trimmed
            // values.
            body.put("password", PasswordEncryptor.getEncryptedPassword(oldPassword.getText().toString()));
            body.put("newPassWord", PasswordEncryptor.getEncryptedPassword(newPassword.getText().toString()));
            http.getPostResponse_WithAsyn(ChangePassword_Activity.this, URLS.CHANGE_PASSWORD,
                    body, getString(R.string.changepassword_service));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onResume() {
		oldPassword.setText("");
		newPassword.setText("");
		super.onResume();
	}

}
