package com.synotia.gyuto;

import android.Manifest;

public class Constants {

    /**
     * Dangerous permissions the app cannot work without; NoPermissionsActivity asks for them.
     */
    public static final String[] MINIMUM_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE};
}
