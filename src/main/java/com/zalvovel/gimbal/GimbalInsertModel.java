/*
 * Holds the title, message body and date strings of one stored notification. They are filled from
 * cursor columns 1–3 and cannot be changed after construction.
 */
package com.zalvovel.gimbal;

public class GimbalInsertModel {

    private String title;
    private String messageBody;
    private String date;

    public GimbalInsertModel(String title, String messageBody, String date) {
        this.title = title;
        this.messageBody = messageBody;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public String getTitle() {
        return title;
    }
}
