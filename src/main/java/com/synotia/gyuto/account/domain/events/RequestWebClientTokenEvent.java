package com.synotia.gyuto.account.domain.events;

/**
 * Posted once the web-client token request has succeeded.
 */
public class RequestWebClientTokenEvent {

    private Boolean result;

    public RequestWebClientTokenEvent(Boolean result) {
        this.result = result;
    }

    public Boolean getResult() {
        return result;
    }
}
