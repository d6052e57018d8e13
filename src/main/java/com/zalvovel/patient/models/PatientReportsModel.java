/*
 * Plain data holder for one patient report: a numeric report id, the document's address and a
 * viewReports flag, each read and written through its own getter and setter.
 */
package com.zalvovel.patient.models;

public class PatientReportsModel {

    private String documentUrl;
    private long reportId;
    private boolean viewReports;

    public String getDocumentUrl() {
        return documentUrl;
    }

    public long getReportId() {
        return reportId;
    }

    public boolean isViewReports() {
        return viewReports;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public void setViewReports(boolean viewReports) {
        this.viewReports = viewReports;
    }
}
