/*
 * Binds each Contact_Model to a contacts_list_item row showing name, email, number and photo, with
 * placeholders for missing values. It also sends invite taps back to the hosting context. The
 * constructor casts that context to inviteFriendsByMobileNoListner, so the host must implement it,
 * as InviteFriendsActivity does. Rows are recycled, and their view lookups are cached in a
 * ViewHodler stored as the row's tag.
 */
package com.zalvovel.Invite.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvovel.Invite.models.Contact_Model;
import com.zalvovel.qural.R;

import java.util.ArrayList;

public class Contact_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Contact_Model> arrayList;
    inviteFriendsByMobileNoListner listner;

    /**
     * The cast throws ClassCastException if the context does not implement the listener. The list
     * is kept by reference, so getCount reflects whatever it currently holds.
     */
    public Contact_Adapter(Context context, ArrayList<Contact_Model> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        listner = (inviteFriendsByMobileNoListner) context;
    }

    @Override
    public int getCount() {
        return this.arrayList.size();
    }

    @Override
    public Contact_Model getItem(int i) {

        return this.arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids are not stable if the list changes.
        return (long) i;
    }

    /**
     * Inflates and caches the views only when no recycled row is offered. Every field and the
     * click listener are then rebound, since a recycled row still shows the previous contact's
     * values.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHodler viewHodler;

        LayoutInflater inflter = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final Contact_Model contact = this.arrayList.get(i);
        if (view == null) {

            view = inflter.inflate(R.layout.contacts_list_item, viewGroup, false);

            viewHodler = new ViewHodler();
            viewHodler.photoCard = view.findViewById(R.id.contactImageVIEW);
            viewHodler.photoView = view.findViewById(R.id.contactImage);
            viewHodler.nameView = view.findViewById(R.id.contactName);
            viewHodler.emailView = view.findViewById(R.id.contactEmail);
            viewHodler.numberView = view.findViewById(R.id.contactNumber);
            viewHodler.detailsView = view.findViewById(R.id.contactOtherDetails);
            viewHodler.inviteButton = view.findViewById(R.id.btninvite);

            view.setTag(viewHodler);

        } else {
            viewHodler = (ViewHodler) view.getTag();
        }


        // Null or empty values get placeholders: "No Name" for the name and "N/A" for email and
        // number.
        if (contact.getContactName() == null || contact.getContactName().equals("")) {
            viewHodler.nameView.setText("No Name");
        } else {
            viewHodler.nameView.setText(contact.getContactName());
        }
        if (contact.getContactEmail() == null || contact.getContactEmail().equals("")) {
            viewHodler.emailView.setText("N/A");
        } else {
            viewHodler.emailView.setText(contact.getContactEmail());
        }
        if (contact.getContactNumber() == null || contact.getContactNumber().equals("")) {
            viewHodler.numberView.setText("N/A");
        } else {
            Log.v("mobile", contact.getContactNumber());
            viewHodler.numberView.setText(contact.getContactNumber());
        }


        Bitmap bitmap;
        // decodeFile returns null when the path cannot be decoded, so both branches end with a
        // bitmap. Decoding runs on the UI thread at each bind.
        if (contact.getContactPhoto() == null || contact.getContactPhoto().equals("")) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.role_citizens);
        } else {
            bitmap = BitmapFactory.decodeFile(contact.getContactPhoto());
            if (bitmap == null)
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.role_citizens);
        }

        viewHodler.photoView.setImageBitmap(bitmap);
        // Replaced on every bind so that a recycled row invites its current contact. The stored
        // number is passed as is, possibly empty, and the activity validates it.
        viewHodler.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listner.inviteFriendsByMobileNo(contact.getContactNumber());

            }
        });

        return view;
    }


    /**
     * Holds the row's view references so findViewById runs once per inflated row instead of once
     * per bind.
     */
    class ViewHodler {
        CardView photoCard;
        ImageView photoView;
        TextView nameView;
        TextView numberView;
        TextView emailView;
        TextView detailsView;
        Button inviteButton;
    }

    /**
     * Implemented by the hosting context to receive the number of the contact whose invite button
     * was tapped.
     */
    public interface inviteFriendsByMobileNoListner{
        void inviteFriendsByMobileNo(String contactNumber);
    }

}
