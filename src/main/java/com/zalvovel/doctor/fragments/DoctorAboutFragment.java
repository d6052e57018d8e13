/*
 * Shows a fixed About screen. onCreateView inflates the layout, sets the activity title, fills the
 * text views through init and then starts Appsee with the key held in VO. init joins three string
 * resources into justified HTML paragraphs for the main text. It also builds a contact block from
 * phone and email labels, colouring each value with HtmlFormatter, and renders both blocks through
 * Html.fromHtml.
 */
package com.zalvovel.doctor.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

import main.java.com.github.worker8.HtmlFormatter;

@SuppressLint("NewApi")
public class DoctorAboutFragment extends Fragment {

	private void init(ViewGroup v) {
		TextView contentTv = (TextView) v.findViewById(R.id.content_tv);
		// Each resource string is wrapped in its own paragraph tag so Html.fromHtml keeps the
		// three sections apart.
		String messageText = "<p align=\"justify\">"
				+ getResources().getString(R.string.about_content_1)
				+ "</p>";
		messageText = messageText + "<p align=\"justify\">"
				+ getResources().getString(R.string.about_content_2)
				+ "</p>";
		messageText = messageText + "<p align=\"justify\">"
				+ getResources().getString(R.string.about_content_3)
				+ "</p>";
		Spanned sp = Html.fromHtml(messageText);
		contentTv.setText(sp);
		TextView customerTitle=((TextView) v.findViewById(R.id.row_help_tv_customer_title));
        customerTitle.setText("Contact Us");
		TextView customerDescTv = ((TextView) v.findViewById(R.id.row_help_tv_customer_desc));
		String customerSupportDescValue = HtmlFormatter
				.from(getResources().getString(
						R.string.help_customer_support_desc_phone_label))
				.getHtmlString()
				+ HtmlFormatter
						.from(getResources()
								.getString(
										R.string.help_customer_support_desc_phone_value))
						.fontColor("#138BE8").getHtmlString();
		// Html.fromHtml treats plain newlines as spaces, so the two br tags are what put a blank
		// line between the phone entry and the email entry.
		customerSupportDescValue += "<br>";
		customerSupportDescValue += "<br>";
		customerSupportDescValue += HtmlFormatter
				.from(getResources().getString(
						R.string.help_customer_support_desc_email_label))
				.getHtmlString()
				+ HtmlFormatter
						.from(getResources()
								.getString(
										R.string.help_customer_support_desc_email_value))
						.fontColor("#138BE8").getHtmlString();
		customerDescTv.setText(Html.fromHtml(customerSupportDescValue));

	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inf, ViewGroup g, Bundle b) {
		// Inflating with a null parent means the layout root's own layout parameters are not
		// applied against a container.
		ViewGroup v = (ViewGroup) inf.inflate(R.layout.activity_about, null);
		getActivity().setTitle("About");
		init(v);
		Appsee.start(VO.APSEE_KEY);
		return v;
	}
}
