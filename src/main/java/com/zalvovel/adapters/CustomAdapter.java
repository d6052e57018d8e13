/*
 * Presents a list of DataModel items, each row showing a description, a status and three tap
 * targets. Tapping the preview target opens a dialog that loads the item's image with Picasso.
 * Tapping edit hands the item's fields to the host through TheInterface. Tapping delete asks for
 * confirmation, registers a response handler in VO.getPostJsonmap, then posts the item id to the
 * delete endpoint. When the handler sees a success code, it removes the row from the shared list
 * and refreshes the adapter. The context passed in must be an Activity that implements
 * TheInterface.
 */
package com.zalvovel.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvovel.patient.ZoomableImageView;
import com.zalvovel.qural.DataModel;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;
import com.zalvovel.webservices.HttpPostConnection;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapter extends ArrayAdapter<DataModel> implements View.OnClickListener {

    /**
     * This is the same list handed to the ArrayAdapter super constructor, so removing from it in
     * the delete handler changes what the adapter shows once notifyDataSetChanged runs.
     */
    private ArrayList<DataModel> dataSet;
    Context mContext;
    private TheInterface listener;
    /**
     * deleteURL is the endpoint the confirmed delete request is posted to.
     */
    private String editURL, deleteURL;


    // View lookup cache
    private static class ViewHolder {
        TextView descriptionText;
        /**
         * Declared as a TextView although it serves as the tap target that opens the image preview
         * dialog.
         */
        TextView profileImageView;
        TextView statusText;
        ImageView editButton;
        ImageView deleteButton;
    }

    public CustomAdapter(ArrayList<DataModel> data, Context context, String editURL, String deleteURL) {
        super(context, R.layout.profile_item_adapter, data);
        this.dataSet = data;
        this.mContext = context;
        this.editURL= editURL;
        this.deleteURL = deleteURL;
        notifyDataSetChanged();
        // The host context has to implement TheInterface, otherwise this cast throws
        // ClassCastException while the adapter is being built.
        listener = (TheInterface) context;
    }

    @Override
    public void onClick(View v) {

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        final DataModel dataModel = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder = null;//obtain the holder
        // A new row is inflated and its child views are looked up once. Recycled rows get their
        // cached holder back from the view tag instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.profile_item_adapter, parent, false);
            viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.descTV);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.statusTV1);
            viewHolder.profileImageView = (TextView) convertView.findViewById(R.id.profIMGVIEW);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.profDel);
            viewHolder.editButton = (ImageView) convertView.findViewById(R.id.editDesc);

            // Storing the holder as the tag lets the else branch skip the findViewById calls on
            // reused rows.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.descriptionText.setText(dataModel.getDescription());
        viewHolder.statusText.setText("Status: " + dataModel.getStatus());
        // The listeners are set again on every bind, so a recycled row always acts on the item at
        // its current position rather than on the item it showed before.
        viewHolder.profileImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //dialog on click of Image
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                // The Close button has an empty handler, and the dialog's default button behaviour
                // dismisses it.
                builder.setPositiveButton("Close", (dialog1, which) ->
                {
                });

                final AlertDialog dialog = builder.create();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                assert inflater != null;
                View layout1 = inflater.inflate(R.layout.show_image, null);
                // The layout's own cancel text is hidden because the dialog already supplies a
                // Close button.
                TextView textCancel = (TextView) layout1.getRootView().findViewById(R.id.textCancel);
                textCancel.setVisibility(View.GONE);
                dialog.setView(layout1);
                dialog.setTitle("Image preview");
                dialog.setIcon(R.drawable.app_icon);
                // requestWindowFeature has to be called before show(), which is why it comes
                // before the listener setup.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The view given to setView is only installed when the dialog is shown, so the
                // ZoomableImageView lookup and the image load wait for the show callback.
                dialog.setOnShowListener(dialog12 -> {
                    Log.v("IMAGE URL", dataModel.getType());
                    ZoomableImageView imgView = (ZoomableImageView) dialog.findViewById(R.id.goProDialogImage);
                    // getType() holds the image URL here. Invalidating that URL and turning off
                    // memory and network caching forces a fresh download every time the preview
                    // opens.
                    Picasso.with(mContext).invalidate(dataModel.getType());
                    Picasso.with(mContext).load(dataModel.getType()).memoryPolicy(MemoryPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.icn_doc_pic)
                            .error(R.drawable.icn_doc_pic).into(imgView);
                });
                dialog.show();
            }
        });
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the description, the image URL from getType() and getName(), which the
                // delete request below also sends as the item id.
                listener.theMethod(dataModel.getDescription(), dataModel.getType(), dataModel.getName());
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                // setCancelable(false) means the dialog can only be closed by choosing Yes or No.
                alertDialogBuilder.setMessage("Are you sure? Do you want to delete this from your profile?").setTitle("").setCancelable(false).setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // The handler goes into VO.getPostJsonmap under the same resource
                                // string that is then passed to getPostResponse_WithAsyn, and it
                                // is registered before the request is sent.
                                VO.getPostJsonmap.put(mContext.getResources().getString(R.string.delete_fav), new VO.getPostResponse() {
                                    @Override
                                    public void getPostJsonObject(JSONObject object) {
                                        try {
                                            // Only statusCode 1000 removes the row. Any other code
                                            // leaves the list unchanged and shows no message, and
                                            // JSON errors are only printed.
                                            if (object.getInt("statusCode") == 1000) {
                                                // position is the value captured when this row was
                                                // bound.
                                                dataSet.remove(position);
                                                notifyDataSetChanged();
                                                Toast.makeText(mContext,object.getString("message"),Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                                JSONObject jsObject = new JSONObject();
                                try {
                                    jsObject.put("id", dataModel.getName());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                HttpPostConnection connection = new HttpPostConnection();
                                // The cast requires mContext to be an Activity.
                                connection.getPostResponse_WithAsyn((Activity) mContext, deleteURL, jsObject, mContext.getResources().getString(R.string.delete_fav));

                            }
                        }).setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });



        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Callback implemented by the host context and invoked by the edit button with the row's
     * description, image URL and id.
     */
    public interface TheInterface {
        void theMethod(String descText, String imgResult, String ids);
    }
}
