/*
 * Slides a RecyclerView row's itemView vertically into its resting position. animate is the public
 * entry point and only delegates to slidingAnimation.
 */
package com.zalvovel.patient.pharmacyOrdering.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;

public class MyAnimationUtils {
    public static void animate(RecyclerView.ViewHolder holder, boolean goesDown) {
       slidingAnimation(holder, goesDown);

    }
    private static void slidingAnimation(RecyclerView.ViewHolder holder,
                                                     boolean goesDown) {

        // Runs translationY from +200 px (the row starts below, when goesDown) or -200 px (it
        // starts above) to 0 over 1000 ms, so the row ends at its laid-out position.
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(
                holder.itemView,
                "translationY",
                goesDown ? 200 : -200, 0);
        animatorTranslateY.setDuration(1000);


        animatorTranslateY.start();
    }

    private static void slidingWithBounce(RecyclerView.ViewHolder holder, boolean goesDown) {

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(
                holder.itemView,
                "translationY",
                goesDown ? 200 : -200, 0);


        // Shakes the row sideways with shrinking swings of -30, 30, -20, 20, -5 and 5, ending at
        // 0, played together with the vertical slide for the same 1000 ms.
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(
                holder.itemView,
                "translationX",
                -30, 30, -20, 20, -5, 5, 0);

        animatorTranslateX.setDuration(1000);
        animatorTranslateY.setDuration(1000);

        animatorSet.playTogether(animatorTranslateX, animatorTranslateY);

        animatorSet.start();
    }
}
