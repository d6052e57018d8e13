/*
 * Turns a click into calls on a MomentUtils, chosen by the Action and context map set beforehand.
 * A click does nothing until setMomentUtils has been called. After that, each check runs on its
 * own in a fixed order, so several calls can fire from one click.
 */
package com.lorrino.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lorrino.network.model.response.Action;

import java.util.Map;

public class LorrinoOnClickListener implements View.OnClickListener {

    @Nullable
    private Action action;

    @Nullable
    private Map<String, Object> context;

    @Nullable
    private MomentUtils momentUtils;

    @Nullable
    public Map<String, Object> getContext() {
        return context;
    }

    @Override
    public void onClick(View v) {
        // With no MomentUtils the click is dropped, even if an action and context are set.
        if (null != momentUtils) {
            if (null != context) {
                momentUtils.notifyObserversAboutButtonClick(context);
            }
            if (null != action && action.c) { //goal
                momentUtils.notifyObserversAndCallGoalReached();
            }
            // dismissMoment is called before the event, analytics and launch calls, which still
            // run afterwards on the same click.
            if (null != action && action.em){
                momentUtils.dismissMoment();
            }
            if (null != action && null != action.e) {
                momentUtils.notifyObserversAboutEvent(action.e);
            }
            if (null != action && null != action.e3pa) {
                momentUtils.performThirdPartyAnalytics(action.e3pa);
            }
            if (null != action && null != action.mn) {
                momentUtils.notifyObserversAboutLaunchMoment(action.mn);
            }
        }
    }

    public void setAction(@NonNull Action action) {
        this.action = action;
    }

    public void setContext(@NonNull Map<String, Object> context) {
        this.context = context;
    }

    public void setMomentUtils(@NonNull MomentUtils momentUtils) {
        this.momentUtils = momentUtils;
    }
}
