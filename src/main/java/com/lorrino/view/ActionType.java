package com.lorrino.view;

import android.support.annotation.Nullable;

/**
 * Built-in button actions, by the code in Action.n.
 */
public enum ActionType {
    CLOSE_ONBOARDING("0"),
    NEXT_SCREEN("1"),
    PREVIOUS_SCREEN("2"),
    LAUNCH_MOMENT("3"),
    REDIRECT_TO_APPSTORE("4");

    private final String value;

    ActionType(String value) {
        this.value = value;
    }

    /**
     * Null for any other value, such as the name of an action the app defined.
     */
    @Nullable
    public static ActionType getActionTypeByValue(@Nullable String value) {
        for (ActionType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
