/*
 * Bus event carrying prices keyed by number. RatesTasks posts it with cached prices and again with
 * downloaded ones. The constructor stores the given map itself, not a copy.
 */
package com.synotia.gyuto.rates.async.events;

import com.synotia.gyuto.rates.domain.DestinationPrice;

import java.util.Map;

public class PricesReceivedEvent {
    private Map<String, DestinationPrice> prices;

    public PricesReceivedEvent() {
    }

    public PricesReceivedEvent(Map<String, DestinationPrice> prices) {
        this.prices = prices;
    }

    public Map<String, DestinationPrice> getPrices() {
        return this.prices;
    }

    public void setPrices(Map<String, DestinationPrice> prices) {
        this.prices = prices;
    }
}
