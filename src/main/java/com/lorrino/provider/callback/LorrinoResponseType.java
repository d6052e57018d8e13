/*
 * Kinds of LorrinoResponse that Lorrino passes to its observers.
 */
package com.lorrino.provider.callback;

public enum LorrinoResponseType {
    RETURN_CONTEXT,
    EVENT,
    LAUNCH_MOMENT,
    CALL_GOAL_REACHED,
    SHOW_FAQ,
    ON_LAUNCH_DISPLAYED
}
