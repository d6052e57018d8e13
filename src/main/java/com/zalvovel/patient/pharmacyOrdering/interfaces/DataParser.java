package com.zalvovel.patient.pharmacyOrdering.interfaces;

/**
 * Implementers get the item position, JSON text they parse themselves, and referralCount as text.
 */
public interface DataParser {

    //method used to return the data back to actiivty or fragment and it will be parse in the implemented class:-

    void onClick(int index, String jsonData ,String referralCount);

}
