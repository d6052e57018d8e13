/*
 * Callback contract that hands dialog selections back as lists of medication time slots or of
 * days.
 */
package com.zalvovel.interfaces;

import com.zalvovel.dao.DayDAO;
import com.zalvovel.dao.WhenToTakeMedicationTimeSlots;

import java.util.ArrayList;

public interface DialogListenerResult {

    void onDialogResultSuccess(ArrayList<WhenToTakeMedicationTimeSlots> result);

    void onWeekDialogResultSuccess(ArrayList<DayDAO> result);
}
