// Stand-in for the SparkButton library (not served by any registry here): an image toggle. A tap
// toggles it, shows the active or inactive image, plays a pop animation when it turns on, tells
// the SparkEventListener and then the click listener. Layouts may give the images with the
// attributes sparkbutton_activeImage and sparkbutton_inActiveImage.
package com.varunest.sparkbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SparkButton extends FrameLayout {

    private final ImageView imageView;
    private int activeImage = android.R.drawable.btn_star_big_on;
    private int inactiveImage = android.R.drawable.btn_star_big_off;
    private boolean checked;
    private SparkEventListener eventListener;
    private OnClickListener clickListener;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SparkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This stub finds the two image attributes by raw name through the AttributeSet, in any
        // namespace, where the library reads them from its declared styleable; any other
        // sparkbutton attributes are ignored here.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("sparkbutton_activeImage".equals(attrs.getAttributeName(i))) {
                    activeImage = attrs.getAttributeResourceValue(i, activeImage);
                } else if ("sparkbutton_inActiveImage".equals(attrs.getAttributeName(i))) {
                    inactiveImage = attrs.getAttributeResourceValue(i, inactiveImage);
                }
            }
        }
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showImage();
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
                if (eventListener != null) {
                    eventListener.onEvent(imageView, checked);
                }
                if (checked) {
                    playAnimation();
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setEventListener(SparkEventListener listener) {
        eventListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showImage();
    }

    public void setActiveImage(int resId) {
        activeImage = resId;
        showImage();
    }

    public void setInactiveImage(int resId) {
        inactiveImage = resId;
        showImage();
    }

    /**
     * The library's animation also bursts a circle and dots around the icon; this stub only scales
     * the image from 0 back to full size over 500 ms with an overshoot.
     */
    public void playAnimation() {
        imageView.animate().cancel();
        imageView.setScaleX(0f);
        imageView.setScaleY(0f);
        imageView.animate().scaleX(1f).scaleY(1f).setDuration(500)
                .setInterpolator(new OvershootInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (eventListener != null) {
                            eventListener.onEventAnimationStart(imageView, checked);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (eventListener != null) {
                            eventListener.onEventAnimationEnd(imageView, checked);
                        }
                    }
                });
    }

    private void showImage() {
        imageView.setImageResource(checked ? activeImage : inactiveImage);
    }
}
