/*
 * Serializable medication reminder that holds the drug, schedule, dosage, stock and snooze data as
 * strings, so ReminderOutOfStockDialog can put it in a Bundle.
 */
package com.zalvovel.dao;

import java.io.Serializable;

public class ReminderObject implements Serializable {

    public String ReminderUserName = "";
    public String ReminderPrimaryID = "";
    public String ReminderSecondaryID = "";
    public String DrugName = "";
    public String DrugType = "";
    public String Frequency = "";
    public String FrequencyPeriod = "";
    public String TimeSlot = "";
    public String TimeSlotTime = "";
    public String DosageQuantity = "";
    public String DosageQuantityMeasureUnits = "";
    public String StockQuantity = "";
    public String StockQuantityMeasureUnits = "";
    public String StartDate = "";
    public String EndDate = "";
    /**
     * ReminderDialog treats this as "0", "1" or "2". It parses DosageQuantity and StockQuantity as
     * doubles and TimeSlotTime in the form "hh:mm aaa".
     */
    public String ReminderSnoozeCount = "";
    public String WeekDaySelected = "";
    public String QuralUserID = "";
}
