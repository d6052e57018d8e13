/*
 * Holds one contact's six string values, all set once in the constructor and never changed
 * afterwards, since every field is final; four of them can be read back through getters.
 */
package com.zalvovel.Invite.models;

/**
 * One phone contact offered for an invitation.
 */
public class Contact_Model {

    private final String contactId, contactName, contactNumber, contactEmail, contactPhoto, contactOtherDetails;

    /**
     * Arguments are stored exactly as given, null included, with no checking or trimming.
     */
    public Contact_Model(String contactId, String contactName, String contactNumber, String contactEmail,
                         String contactPhoto, String contactOtherDetails) {
        this.contactId = contactId;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.contactEmail = contactEmail;
        this.contactPhoto = contactPhoto;
        this.contactOtherDetails = contactOtherDetails;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactPhoto() {
        return contactPhoto;
    }
}
