/*
 * Shows a fixed contact screen. onCreate inflates the layout and sets up a toolbar whose back
 * arrow finishes the activity. It logs an analytics event and then calls init to fill the views.
 * init joins three string resources into justified HTML paragraphs for the body text. It also
 * builds the phone and email label/value pairs, with the values coloured, for the contact block,
 * and renders both through Html.fromHtml.
 */
package com.zalvovel.qural;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.vo.VO;

import main.java.com.github.worker8.HtmlFormatter;

public class AboutActivity extends AppCompatActivity {


    private void init() {
        TextView contentView = (TextView) findViewById(R.id.content_tv);


        // Each resource string gets its own justified paragraph. The resource text goes in raw, so
        // any markup inside it is interpreted rather than shown as text.
        String desc = "<p align=\"justify\">" + this.getResources().getString(R.string.about_content_1) + "</p>";


        desc += "<p align=\"justify\">";

        desc += this.getResources().getString(R.string.about_content_2) + "</p>";
        desc += "<p align=\"justify\">";

        desc += this.getResources().getString(R.string.about_content_3) + "</p>";


        contentView.setText(Html.fromHtml(desc));
        //for title
       TextView titleView = (TextView) findViewById(R.id.row_help_tv_customer_title);

        // The heading is a fixed literal here, not a string resource, and it matches the toolbar
        // title set in onCreate.
        titleView.setText("Contact Us");


        TextView customerDescView = (TextView) findViewById(R.id.row_help_tv_customer_desc);

        // Labels keep the default styling and only the values get the highlight colour. Two line
        // breaks separate the phone pair from the email pair.
        String title =
                HtmlFormatter.from(this.getResources().getString(R.string.help_customer_support_desc_phone_label))
                        .getHtmlString()
                        +
                        HtmlFormatter.from(this.getResources().getString(R.string.help_customer_support_desc_phone_value))
                                .fontColor("#138BE8").getHtmlString() + "<br>" + "<br>"
                        +
                        HtmlFormatter.from(this.getResources().getString(R.string.help_customer_support_desc_email_label))
                                .getHtmlString() + HtmlFormatter
                                .from(this.getResources().getString(R.string.help_customer_support_desc_email_value))
                                .fontColor("#138BE8").getHtmlString();

        customerDescView.setText(Html.fromHtml(title));


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_about);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Contact Us");

        setTitle("Contact Us");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts the analytics session before the screen-open event is recorded.
        Appsee.start(VO.APSEE_KEY);
        Appsee.addEvent(getString(R.string.appsee_clicked_on_about_us));

        // init must run after setContentView. findViewById only finds views in the inflated
        // layout, so calling init any earlier would give null views.
        init();

    }
}
