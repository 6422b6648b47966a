/*
 * Holds one contact's id, lookup key, thumbnail uri and display name, plus the id of one of its
 * phone data rows. The adapter reads the id and thumbnail uri to build avatars.
 * ContactsInfoStorage fills in the row id during a number lookup and returns the same object.
 */
package com.synotia.gyuto.contacts.domain;

public class ContactBadgeData {
    private String id;
    private String lookupKey;
    private String photoThumbnailUri;
    private String displayName;
    /**
     * Stays -1 until a lookup finds a matching phone row, so -1 means the row is unresolved.
     */
    private long contactDataRowId = -1;

    public ContactBadgeData(String id, String lookupKey, String photoThumbnailUri, String displayName) {
        this.id = id;
        this.lookupKey = lookupKey;
        this.photoThumbnailUri = photoThumbnailUri;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public String getPhotoThumbnailUri() {
        return photoThumbnailUri;
    }

    public void setPhotoThumbnailUri(String photoThumbnailUri) {
        this.photoThumbnailUri = photoThumbnailUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getContactDataRowId() {
        return contactDataRowId;
    }

    public void setContactDataRowId(long contactDataRowId) {
        this.contactDataRowId = contactDataRowId;
    }
}
