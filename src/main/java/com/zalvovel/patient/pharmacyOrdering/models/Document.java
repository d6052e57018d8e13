/*
 * Holds one prescription document's numeric id and URL; Utils builds one per entry of an order's
 * "presciptionUrl" array and stores the list in MyOrdersModel.
 */
package com.zalvovel.patient.pharmacyOrdering.models;

import java.io.Serializable;

public class Document implements Serializable {

    private int id;
    private String documentUrl;

    public String getDocumentUrl() {
        return documentUrl;
    }

    public int getId() {
        return id;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public void setId(int id) {
        this.id = id;
    }
}
