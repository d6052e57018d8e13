/*
 * Pairs an action name, which must be non-empty or the constructor throws, with an optional click
 * listener; DataStorage collects these and looks them up by name. Its transient modifier keeps the
 * listener out of Gson JSON, and its @Expose flags mark it as neither serialized nor deserialized.
 */
package com.lorrino.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lorrino.view.LorrinoOnClickListener;
import com.google.gson.annotations.Expose;

public class LorrinoAction {

    @Expose(serialize = false, deserialize = false)
    @Nullable
    private final transient LorrinoOnClickListener clickListener;

    @NonNull
    private final String name;

    public LorrinoAction(@NonNull String name, @Nullable LorrinoOnClickListener clickListener) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name must be not empty");
        } else {
            this.name = name;
            this.clickListener = clickListener;
        }
    }

    @Nullable
    public LorrinoOnClickListener getClickListener() {
        return this.clickListener;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
