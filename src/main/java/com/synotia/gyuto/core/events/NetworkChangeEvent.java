/*
 * Carries whether the network is available, as posted on the bus.
 */
package com.synotia.gyuto.core.events;

public class NetworkChangeEvent {
    public boolean status;

    public NetworkChangeEvent(boolean status) {
        super();
        this.status = status;
    }

}
