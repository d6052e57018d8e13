/*
 * Immutable record of a moment: its name, version, show flag, integer type, index string and a
 * list of sub-objects. The constructor checks nothing, so any null passed in is stored as it is;
 * DataStorage.addMoment rejects moments with an empty name before storing them.
 */
package com.lorrino.model;

import android.support.annotation.NonNull;

import com.lorrino.network.model.response.SubObject;

import java.util.List;

public class LorrinoMoment {

    @NonNull
    private final String name;

    @NonNull
    private final String version;

    private final boolean show;

    private final int type;

    @NonNull
    private final List<SubObject> subObjects;

    @NonNull
    private final String index;

    public LorrinoMoment(@NonNull String name, @NonNull String version, boolean show, int type,
                            @NonNull List<SubObject> subObjects, @NonNull String index) {
        this.name = name;
        this.version = version;
        this.show = show;
        this.type = type;
        this.subObjects = subObjects;
        this.index = index;
    }

    @NonNull
    public String getIndex() {
        return index;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public List<SubObject> getSubObjects() {
        // Returns the list given to the constructor, not a copy.
        return subObjects;
    }

    public int getType() {
        return type;
    }

    @NonNull
    public String getVersion() {
        return version;
    }

    public boolean isShow() {
        return show;
    }
}
