package com.synotia.gyuto.core.async;

import com.squareup.otto.Bus;

/**
 * The app's single event bus. Events are posted on the main thread.
 */
public class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
