/*
 * Serializable day name plus checked flag, exchanged between DaysOfWeekDialog and its host.
 */
package com.zalvovel.dao;

import java.io.Serializable;

public class DayDAO implements Serializable {
    public String day="";
    public boolean isChecked = false;
}
