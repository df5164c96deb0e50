/*
 * Holds one contact as a row of the ORMLite table "AvaContacts", with each annotated field
 * persisted as a column and the getters and setters giving the rest of the program access to it.
 * ORMLite builds instances through the no-argument constructor and fills the fields directly,
 * while app code can use the full constructor.
 */
package com.mivatia.ava_beta.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

// Ormlite to store, add, and remove entries in the database
@DatabaseTable(tableName = "AvaContacts")
public class AvaContactsItem implements Serializable {
    @DatabaseField
    private String displayName;

    @DatabaseField(columnName = "phoneNumber")
    private String phoneNumber;

    @DatabaseField
    private String emailAddress;

    @DatabaseField(columnName = "facebookUserId")
    private String facebookUserId;

    @DatabaseField
    private String photoUri;

    @DatabaseField
    private boolean onAva;

    @DatabaseField(columnName = "avaId")
    private String avaId;

    @DatabaseField(columnName = "avaCode")
    private String avaCode;

    /**
     * DataType.SERIALIZABLE stores the array as a serialized Java object in a blob column, not as
     * raw bytes.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private byte[] status;

    @DatabaseField
    private int colorResId;

    @DatabaseField
    private long recentContact;

    public AvaContactsItem() {
        // A newly built item holds a zeroed 32-byte status array, so getStatus returns non-null
        // until setStatus or a database load replaces it.
        status = new byte[32];
    }

    public AvaContactsItem(String displayName, String phoneNumber, String emailAddress,
                           String facebookUserId, String photoUri, boolean onAva, String avaName,
                           String avaId, byte[] status, int colorResId, long recentContact) {

        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.emailAddress = emailAddress;
        this.facebookUserId = facebookUserId;
        this.photoUri = photoUri;
        this.onAva = onAva;
        // The avaName argument lands in the avaId field and the avaId argument lands in avaCode,
        // which is what getAvaName and getAvaCode read back.
        this.avaId = avaName;
        this.avaCode = avaId;
        this.status = status;
        this.colorResId = colorResId;
        this.recentContact = recentContact;
    }

    public String getAvaCode() {
        return avaCode;
    }

    public String getAvaName() {
        return avaId;
    }

    public int getColorResId() { return colorResId; }

    public String getDisplayName() {
        return displayName;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public boolean getOnAva() { return onAva; }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public long getRecentContact() {
        return recentContact;
    }

    /**
     * Returns the stored array itself, so changes made through it alter this item.
     */
    public byte[] getStatus() {
        return status;
    }

    public void setAvaCode(String avaCode) {
        this.avaCode = avaCode;
    }

    public void setAvaName(String avaName) {
        this.avaId = avaName;
    }

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setOnAva(boolean onAva) { this.onAva = onAva; }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setStatus(byte[] status) {
        this.status = status;
    }

    /**
     * Overwrites the stored value with no check against the previous one.
     */
    public void updateRecentContact(long recentContact) {
        this.recentContact = recentContact;
    }

}
