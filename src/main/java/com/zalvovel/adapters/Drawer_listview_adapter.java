/*
 * Builds each navigation drawer row from a DrawerListItems array, showing the item's icon and a
 * label in a typeface loaded from assets. Each label's tag is the item name with all whitespace
 * and any slash removed.
 */
package com.zalvovel.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvovel.qural.DrawerListItems;
import com.zalvovel.qural.R;

public class Drawer_listview_adapter extends BaseAdapter {
    private DrawerListItems obj[];
    private Context con;
    private LayoutInflater inflater;

    public Drawer_listview_adapter(Context con, DrawerListItems[] obj) {
        this.con = con;
        this.obj = obj;
        inflater = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // One row per array element. Items are not exposed through getItem or getItemId.
        return obj.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, which is why the
        // ViewHolder lint warning is suppressed. The typeface is also loaded from assets on each
        // call.
        View vi = inflater.inflate(R.layout.listview_item_row, null);
        ImageView imageView = (ImageView) vi.findViewById(R.id.imageViewIcon);
        TextView textView = (TextView) vi.findViewById(R.id.textViewName);
        Typeface typeface = Typeface.createFromAsset(con.getAssets(),
                "Avenir_LT_65_ Medium.ttf");
        textView.setTypeface(typeface);
        DrawerListItems items = obj[position];
        imageView.setImageResource(items.icon);
        // The MedicationReminder entry shows a string resource instead of its raw name but follows
        // the same tag rule. For example, a name of "Order / Refill" gives the tag "OrderRefill".
        if(items.name.equalsIgnoreCase("MedicationReminder")){
            textView.setText(con.getResources().getString(R.string.reminder_title));
            textView.setTag(items.name.replaceAll("\\s+",""));
            if(items.name.contains("/")){
                textView.setTag(items.name.replaceAll("\\s+","").replace("/",""));
            }
        }else {
            textView.setText(items.name);
            textView.setTag(items.name.replaceAll("\\s+",""));
            if(items.name.contains("/")){
                textView.setTag(items.name.replaceAll("\\s+","").replace("/",""));
            }
        }

        return vi;
    }
}
