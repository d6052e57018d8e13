package com.zalvovel.scheduling.models;

/**
 * The doctor's address on an appointment ("doctorAddress"), the same shape as a clinic's.
 */
public class DoctorAddress extends Address {
}
