/*
 * Bundles session data built from an Android context with settings that carry the production flag.
 * Both parts are created in the constructor, which throws IllegalArgumentException on a null
 * context. They are exposed both as public final fields and through matching getters.
 */
package com.lorrino.model;

import android.content.Context;
import android.support.annotation.NonNull;

public class LorrinoSessionParams {

    @NonNull
    public final SessionParamData data;
    @NonNull
    public final SessionParamSettings settings;

    public LorrinoSessionParams(boolean inProduction, @NonNull Context context) {

        if (context == null) {
            throw new IllegalArgumentException("context must be not null");
        }

        data = new SessionParamData(context);
        settings = new SessionParamSettings();
        settings.setInProduction(inProduction);
    }

    @NonNull
    public SessionParamData getData() {
        return data;
    }

    @NonNull
    public SessionParamSettings getSettings() {
        return settings;
    }
}
