/*
 * Holds one named dynamic object: its name, its type and a default value of any Object type, with
 * no check that the value fits the type. The constructor throws IllegalArgumentException on an
 * empty name or a null value or type. The setters instead log and keep the old value on the same
 * bad input, so a built object never gets a null field.
 */
package com.lorrino.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

public class LorrinoDynamicObject {

    private static final String TAG = "LorrinoDynamicObject";

    private String name;
    private Object defaultValue;
    private LorrinoDObjType type;

    /**
     * Package-private, so only code in com.lorrino.model, such as DataStorage, creates
     * instances.
     */
    LorrinoDynamicObject(@NonNull String name, @NonNull Object defaultValue, @NonNull LorrinoDObjType type) {

        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name must be not empty");
        }

        if (defaultValue == null) {
            throw new IllegalArgumentException("defaultValue must be not null");
        }

        if (type == null) {
            throw new IllegalArgumentException("type must be not null");
        }

        this.name = name;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    @NonNull
    public Object getDefaultValue() {
        return defaultValue;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public LorrinoDObjType getType() {
        return type;
    }

    /**
     * DataStorage.getDObjValue returns this value, so changing it here changes what lookups by
     * name report.
     */
    public void setDefaultValue(@NonNull Object defaultValue) {
        if (defaultValue == null) {
            Log.e(TAG, "setDefaultValue is failed. Can't Define a dynamic object without default value.");
            return;
        }
        this.defaultValue = defaultValue;
    }

    /**
     * Renaming does not change the key under which DataStorage stored the object, so lookups there
     * still use the old name.
     */
    public void setName(@NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "setName failed: name must be not null");
            return;
        }
        this.name = name;
    }

    public void setType(@NonNull LorrinoDObjType type) {
        if (type == null) {
            Log.e(TAG, "setType failed: type must be not null");
            return;
        }
        this.type = type;
    }
}
