/*
 * Pages a ViewPager through result cards, each built from the same position in three parallel
 * lists: a drawable id, a category title and a result text. instantiateItem inflates the card,
 * adds it to the container and returns the view itself as the page key. isViewFromObject matches
 * that key by equality, and destroyItem removes it. No pager state is saved or restored.
 */
package com.zalvovel.patient.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvovel.Utils.Util;
import com.zalvovel.qural.R;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {


    private ArrayList<Integer> IMAGES;
    private LayoutInflater inflater;
    private ArrayList<String> categoryList, resultTvValuesNew;
    private Context context;


    public SlidingImage_Adapter(Context context, ArrayList<Integer> IMAGES,ArrayList<String> resultTvValuesNew, ArrayList<String> categoryList) {
        this.context = context;
        this.IMAGES = IMAGES;
        this.categoryList=categoryList;
        this.resultTvValuesNew=resultTvValuesNew;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count comes from IMAGES alone, so categoryList and resultTvValuesNew must each
        // hold at least as many entries, or get throws IndexOutOfBoundsException.
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        assert imageLayout != null;
        final ImageView imageView =  imageLayout.findViewById(R.id.calorie_result_imv);
        TextView categoryTV=  imageLayout.findViewById(R.id.category_TV);
        TextView resultTV=  imageLayout.findViewById(R.id.result_tv_BFC);
        // Category titles use the bold Roboto face and result values the regular one, both
        // supplied by Util for this context.
        categoryTV.setTypeface(Util.setRobotoBoldFont(context));
        resultTV.setTypeface(Util.setRobotoRegularFont(context));

        imageView.setImageResource(IMAGES.get(position));
        categoryTV.setText(categoryList.get(position));
        resultTV.setText(resultTvValuesNew.get(position));
        // The pager finds the page through the returned layout, compared by isViewFromObject, so
        // inserting at child index 0 does not affect which page is matched or removed.
        view.addView(imageLayout, 0);


        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }


}
