/*
 * Three moment kinds, each with a fixed integer code from 0 to 2 that getValue returns.
 */
package com.lorrino.model;

public enum LorrinoMomentType {
    ON_LAUNCH (0),
    IN_SESSION (1),
    BACK_VIEW (2);

    private final int value;

    LorrinoMomentType(int value) {
        this.value = value;
    }


    public final int getValue() {
        return this.value;
    }
}
