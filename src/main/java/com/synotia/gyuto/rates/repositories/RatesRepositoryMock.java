/*
 * Answers rate calls without storage or network. Every requested number gets a price built from
 * the same fixed fields. Downloads return null and the rateplan version is always "0".
 */
package com.synotia.gyuto.rates.repositories;

import com.synotia.gyuto.rates.domain.DestinationPrice;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.ArrayList;
import java.util.List;

public class RatesRepositoryMock implements RatesRepository {

    @Override
    public List<DestinationPrice> getPricesForNumbers(List<String> numbers) {
        ArrayList<DestinationPrice> prices = new ArrayList<>();
        for(String num: numbers) {
            DestinationPrice dp = new DestinationPrice();
            dp.setNumber(num);
            dp.setPrice("5");
            dp.setCurrency("€");
            dp.setDestName("Patagonia Movil");
            prices.add(dp);
        }

        return prices;
    }

    @Override
    public List<DestinationPrice> downloadPricesForNumbers(List<String> numbers) throws APIRequestManager.GyutoNetworkException {
        // Through GetPricesForNumbers this is not reached, because every number already got a
        // price above. A null here would make constructMap return null, and no event would be
        // posted.
        return null;
    }

    @Override
    public String getCurrentRateplanVersion() {
        // With a constant version, a change is reported only while the stored version differs from
        // "0". Once "0" is stored, no later change is reported.
        return "0";
    }
}
