/*
 * Full-screen themed dialog that stacks a caller-built set of experience views in one FrameLayout,
 * each view with its own layout params. On detach it logs a debug note unless isCloseAction was
 * set first.
 */
package com.lorrino.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrino.R;
import com.lorrino.provider.Lorrino;
import com.lorrino.provider.RotationService;

import java.util.Map;

class MomentDlg extends Dialog {
    private static final String TAG = MomentDlg.class.getSimpleName();

    /**
     * Applies only the theme; no content view is set.
     */
    public MomentDlg(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Package-visible flag; when true, the detach debug note is skipped.
     */
    boolean isCloseAction;

    MomentDlg(@NonNull Context context, @NonNull Map<View, FrameLayout.LayoutParams> experienceViews) {
        super(context, R.style.DialogTheme);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Views are added in the map's iteration order, and FrameLayout draws later children on
        // top, so that order sets the stacking.
        for (View view : experienceViews.keySet()) {
            frameLayout.addView(view, experienceViews.get(view));
        }

        setContentView(frameLayout);
        RotationService.startService(context);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isCloseAction && Lorrino.DEBUG_LOG) {
            Log.d(TAG, "Your dialog was detached from window due to orientation change. \n" +
                        "You can see an error log from Android system that Activity has leaked window. \n" +
                        "Don't pay attention to this error - Lorrino SDK will close the dialog automatically and cleanup resources");
        }
    }

}
