/*
 * Holds one banner as delivered by the server: its remote id, the URL of the page to display, and
 * an optional Android activity target, mapped from JSON keys through Gson annotations. parseFrom
 * turns a JSON array into a list of these and turns any parse failure into a server error carrying
 * the invalid-data code.
 */
package com.synotia.gyuto.banners.domain;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.synotia.gyuto.utils.APIRequestManager;

import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Gyuto banner model
 */
public class Banner {

    @SerializedName("id")
    private String remoteId;
    @SerializedName("url")
    private String url;
    @SerializedName("target_android_activity")
    private String targetActivity;

    public Banner(String remoteId, String url, String targetActivity){
        this.remoteId = remoteId;
        this.url = url;
        this.targetActivity = targetActivity;
    }

    public String getTargetActivity() {
        // An empty target is returned as null, so callers see "no target" the same way whether the
        // field was missing or empty; "" and null both yield null, and any other text comes back
        // unchanged.
        if (targetActivity != null && targetActivity.isEmpty()) {
            return null;
        } else {
            return targetActivity;
        }
    }

    public String getRemoteId() {
        return remoteId;
    }

    public String getUrl() {
        return url;
    }

    public static ArrayList parseFrom(String json) throws APIRequestManager.ServerReturnedErrorException {
        try {

            final TypeToken<ArrayList<Banner>> collectionType = new TypeToken<ArrayList<Banner>>() {};
            return new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create().fromJson(json, collectionType.getType());
        } catch (Exception e) {
            throw new APIRequestManager.ServerReturnedErrorException(
                    APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
        }
    }

}
