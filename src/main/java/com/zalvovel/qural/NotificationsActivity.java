/*
 * Fetches the current user's notifications from the server and lists them, with unread ones in
 * bold italic. onCreate registers a response callback under the key "notifications" in
 * VO.getPostJsonmap and then posts the user id. A status of 1000 fills four parallel lists and
 * attaches the adapter; a status of 2000 shows the server's message in place of the list.
 * Expanding a row marks it read both in readStatuses and on the server, and the reply to that
 * update stores the returned count in VO.notificationsCount.
 */
package com.zalvovel.qural;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.Utils.Util;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.zalvovel.webservices.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsActivity extends AppCompatActivity {
    ListView listView;
    /**
     * messages, ids, dates and readStatuses are parallel lists in which index i describes the same
     * notification. getCount uses the size of messages, and getView indexes the other three, so
     * all four must keep the same length.
     */
    ArrayList<String> messages = new ArrayList<>();
    ArrayList<Integer> ids;
    ArrayList<String> dates;
    ArrayList<String> readStatuses;
    TextView noNotificationsText;
    public boolean isClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icn_left);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolBarTitle);
        tv.setText("Notifications");

        // Created before the request is posted, since the response callback appends to them.
        ids = new ArrayList<>();
        dates = new ArrayList<>();
        readStatuses = new ArrayList<>();

        Appsee.start(VO.APSEE_KEY);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.right_slide_in_reverse, R.anim.right_slide_out_reverse);

            }
        });


        listView = (ListView) findViewById(R.id.list);

        noNotificationsText = (TextView) findViewById(R.id.noNoticationsTV);

        try {

            // The callback is stored under the same key passed as the last argument to
            // getPostResponse_WithAsyn at the end of this block, and it is registered before the
            // post starts.
            VO.getPostJsonmap.put("notifications", new VO.getPostResponse() {
                @Override
                public void getPostJsonObject(JSONObject response) {
                    try {
                        int statusCode = response.getInt("statusCode");
                        // For 1000, result holds a JSON array as a string. Each entry adds one
                        // value to each of the four lists, so 3 entries give 3 rows, and the
                        // adapter is attached only after the loop. Any other status besides 2000
                        // changes nothing on screen.
                        if (statusCode == 1000) {
                            String res = response.getString("result");
                            JSONArray jsonArray = new JSONArray(res);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                messages.add(jsonObject.getString("message"));
                                ids.add(jsonObject.getInt("id"));
                                dates.add(jsonObject.getString("date"));
                                readStatuses.add(jsonObject.getString("readStatus"));

                            }
                            listView.setAdapter(new dataListAdapter(messages, ids, dates, readStatuses));

                        } else if (statusCode == 2000) {
                            noNotificationsText.setText(response.getString("message"));
                            noNotificationsText.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            JSONObject mainObj = new JSONObject();
            mainObj.put("id", Util._db.getAppUser().QuralUserID);
            HttpPostConnection httpConnection = new HttpPostConnection();
            httpConnection.getPostResponse_WithAsyn(NotificationsActivity.this, URLS.NOTIFICATIONS_FOR_USER, mainObj, "notifications");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Holds references to the activity's own lists, so the readStatuses.set call made on a click
     * changes the same list that onCreate filled. getView reads dates and readStatuses, so only
     * the four-argument constructor gives it everything it needs.
     */
    class dataListAdapter extends BaseAdapter {
        List<String> messages;
        List<Integer> ids;
        List<String> dates;
        List<String> readStatuses;

        public dataListAdapter(ArrayList<String> messages) {
            super();
            this.messages = messages;
        }

        public dataListAdapter(ArrayList<String> messages, ArrayList<Integer> ids) {
            super();
            this.messages = messages;
            this.ids = ids;
        }

        public dataListAdapter(ArrayList<String> messages, ArrayList<Integer> ids, ArrayList<String> dates) {
            super();
            this.messages = messages;
            this.ids = ids;
            this.dates = dates;
        }

        public dataListAdapter(ArrayList<String> messages, ArrayList<Integer> ids, ArrayList<String> dates, ArrayList<String> readStatuses) {
            super();
            this.messages = messages;
            this.ids = ids;
            this.dates = dates;
            this.readStatuses = readStatuses;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. A row's expanded
            // state therefore lives only in that view, while its font style is rebuilt from
            // readStatuses each time.
            View rowView = getLayoutInflater().inflate(R.layout.notification_list_item, parent, false);
            final TextView readMoreView = (TextView) rowView.findViewById(R.id.imgNotification);
            final TextView messageView = (TextView) rowView.findViewById(R.id.notListItem);
            messageView.setText(messages.get(position));

            // A readStatus of "NO", in any case, is shown in bold italic; any other value is shown
            // normal.
            messageView.setTypeface(null, (readStatuses.get(position).equalsIgnoreCase("NO")) ? Typeface.BOLD_ITALIC : Typeface.NORMAL);
            TextView timeView = (TextView) rowView.findViewById(R.id.timeItem);
            timeView.setText(dates.get(position));
            readMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle is driven by the label's current text. "Read more +" expands to
                    // unlimited lines, clears the bold style and marks the row read, both remotely
                    // and in readStatuses. "Read less -" collapses the message back to two lines.
                    // Any other label does nothing. Each expansion calls updateStatus again, even
                    // for a row already read.
                    if (readMoreView.getText().toString().equalsIgnoreCase("Read more +")) {
                        messageView.setMaxLines(Integer.MAX_VALUE);
                        messageView.setTypeface(null, Typeface.NORMAL);
                        updateStatus(position);
                        readStatuses.set(position, "YES");
                        readMoreView.setText("Read less -");

                    } else if (readMoreView.getText().toString().equalsIgnoreCase("Read less -")) {
                        messageView.setMaxLines(2);
                        readMoreView.setText("Read more +");

                    }

                }
            });
            return rowView;
        }

        /**
         * Posts the notification's id with readStatus YES. The callback is registered under the
         * key "Loading", which each call replaces. A 1000 reply copies the returned count into
         * VO.notificationsCount.
         */
        public void updateStatus(int position) {
            final int n_id = ids.get(position);
            try {
                VO.getPostJsonmap.put("Loading", new VO.getPostResponse() {
                    @Override
                    public void getPostJsonObject(JSONObject response) {
                        try {
                            int statusCode = response.getInt("statusCode");
                            if (statusCode == 1000) {
                                VO.notificationsCount = response.getInt("count");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                JSONObject mainObj = new JSONObject();
                mainObj.put("id", n_id);
                mainObj.put("readStatus", "YES");
                HttpPostConnection httpConnection = new HttpPostConnection();
                httpConnection.getPostResponse_WithAsyn(NotificationsActivity.this, URLS.NOTIFICATION_READ, mainObj, "Loading");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
