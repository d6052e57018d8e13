/*
 * Builds one onboarding page from the fragment's arguments: an image from the "pic" key and text
 * from the "desc" key. Each time the view is created, it starts an Appsee session with the key
 * from VO.
 */
package com.zalvovel.OnBoarding.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsee.Appsee;
import com.zalvovel.qural.R;
import com.zalvovel.vo.VO;

public class PagerFragment extends Fragment {

    ImageView pagerImage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate( R.layout.pager_screen_layout, container, false );
        pagerImage = (ImageView) v.findViewById( R.id.pager_image );
        TextView desc = (TextView) v.findViewById( R.id.pager_desc );

        // The image is set only when a "pic" argument exists. Otherwise the layout's own image
        // stays.
        if ((getArguments() != null) && getArguments().containsKey( "pic" )) {
            pagerImage.setImageResource( ((getArguments().getInt( "pic" )) ));
        }
        // If there are no arguments, the text is set to null, which a TextView shows as empty.
        desc.setText( getArguments() != null ? getArguments().getString( "desc" ) : null );
        // Runs on every page whose view is created, so a pager with three pages calls it three
        // times.
        Appsee.start (VO.APSEE_KEY);
        return v;
    }
}
