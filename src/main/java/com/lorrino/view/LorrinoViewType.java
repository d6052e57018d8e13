package com.lorrino.view;

import android.support.annotation.Nullable;

/**
 * Element types of a moment, by the number that follows the screen number in ElementsOrder
 * ("1.13" is the CTA of screen 1).
 */
public enum LorrinoViewType {
    BG(0),
    IMAGE(1),
    IMAGE2(2),
    IMAGE3(3),
    IMAGE4(4),
    IMAGE5(5),
    OVERLAY(6),
    OVERLAY2(7),
    OVERLAY3(8),
    TEXT(9),
    TEXT2(10),
    TEXT3(11),
    TEXT4(12),
    CTA(13),
    CTA2(14),
    CTA3(15),
    CTA4(16);

    private final int value;

    LorrinoViewType(int value) {
        this.value = value;
    }

    @Nullable
    public static LorrinoViewType getNameByValue(int value) {
        for (LorrinoViewType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
