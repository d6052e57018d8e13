/*
 * Horizontal alignments, looked up from the service's alignment strings.
 */
package com.lorrino.view;

import android.support.annotation.Nullable;

public enum Alignment {
    LEFT,
    CENTER,
    RIGHT;

    /**
     * Case-insensitive; null for any other string.
     */
    @Nullable
    public static Alignment getAlignmentByString(@Nullable String alignment) {
        // equalsIgnoreCase is false for null, so null input returns null; "Center" returns CENTER.
        for (Alignment value : values()) {
            if (value.name().equalsIgnoreCase(alignment)) {
                return value;
            }
        }
        return null;
    }
}
