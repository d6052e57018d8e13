/*
 * Serializable medication time slot with its checked flag and the chosen time.
 */
package com.zalvovel.dao;

import java.io.Serializable;

public class WhenToTakeMedicationTimeSlots implements Serializable {

    public String TimeSlot="";
    public boolean Checked=false;
    public String SelectedTime="";
}
