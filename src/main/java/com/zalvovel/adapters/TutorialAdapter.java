/*
 * Lists tutorial titles and, when a row is tapped, opens that row's "videoId" value as a URI with
 * an ACTION_VIEW intent. Rows come from a list of maps keyed by TutorialVideosActivity.TITLE and
 * "videoId". The list is either built from parallel title and url arrays or passed in whole.
 */
package com.zalvovel.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvovel.qural.R;
import com.zalvovel.qural.TutorialVideosActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TutorialAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    ArrayList<HashMap<String, String>> items;
    HashMap<String, String> currentItem = new HashMap<String, String>();
    public String[] title;
    public String[] url;
    public Context context;

    public TutorialAdapter(Context context, String[] title, String[] url) {
        this.title = title;
        this.url = url;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList<HashMap<String, String>>();
        // title and url are paired by index, so url must be at least as long as title.
        for (int i = 0; i < title.length; i++) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put(TutorialVideosActivity.TITLE, title[i]);
            item.put("videoId", url[i]);
            this.items.add(item);
        }
    }

    /**
     * items is passed in by this constructor. getCount and getView read it, while the title/url
     * constructor builds it from the title and url arrays.
     */
    public TutorialAdapter(TutorialVideosActivity context, ArrayList<HashMap<String, String>> items) {
        // title and url stay null here, and only items is read later.
        this.context=context;

        this.items=items;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither getItem nor getItemId identifies a row, so callers read items directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView, so no holder state carries over
        // between rows.
        TutorialAdapter.Holder holder = new TutorialAdapter.Holder();

        final View rowView = inflater.inflate(R.layout.list_item_tutorial, null);

        // currentItem is a shared field overwritten on every bind, so the click handler reads
        // items at its own position instead.
        currentItem = items.get(position);
        holder.labelTV = (TextView) rowView.findViewById(R.id.labelTV);

        holder.labelTV.setText(currentItem.get(TutorialVideosActivity.TITLE));


        Log.v("TITLE", " " + currentItem.get(TutorialVideosActivity.TITLE));

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoId = items.get(position).get("videoId");

                Log.v("TAG_POS "+position, " "+videoId);

                try{
                    // Uri.parse accepts any text. If no app handles the intent or the string is
                    // null, the exception is printed and nothing opens.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoId));
                    context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        return rowView;
    }

    public class Holder {
        TextView labelTV;
    }

}
