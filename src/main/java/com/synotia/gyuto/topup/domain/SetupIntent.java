package com.synotia.gyuto.topup.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.synotia.gyuto.utils.APIRequestManager;

/**
 * A Stripe setup intent as the server's setup_intent answer describes it.
 */
public class SetupIntent {

    @SerializedName("id")
    private String id;

    @SerializedName("client_secret")
    private String clientSecret;

    @SerializedName("status")
    private String status;

    /**
     * A body that cannot be parsed becomes a ServerReturnedErrorException with code 500.
     */
    public static SetupIntent parseFrom(String json) throws APIRequestManager.ServerReturnedErrorException {
        try {
            return new Gson().fromJson(json, SetupIntent.class);
        } catch (Exception e) {
            throw new APIRequestManager.ServerReturnedErrorException(
                    APIRequestManager.INVALID_DATA_RECEIVED_ERROR_CODE);
        }
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
