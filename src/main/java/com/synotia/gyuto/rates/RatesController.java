/*
 * Gives callers one entry point to rate data. Each method hands its arguments unchanged to
 * whichever RatesRepository Injector returns for the given context. That repository alone decides
 * whether prices come from storage, the network or fixed values.
 */
package com.synotia.gyuto.rates;

import android.content.Context;

import com.synotia.gyuto.Injector;
import com.synotia.gyuto.rates.domain.DestinationPrice;
import com.synotia.gyuto.rates.repositories.RatesRepository;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.List;

public class RatesController {

    private final RatesRepository repository;

    public RatesController(Context context) {
        // The repository is chosen once, when the controller is built. The field is final, so a
        // controller never switches source afterwards.
        this.repository = Injector.getRatesRepository(context);
    }

    public String getCurrentRateplanVersion() throws APIRequestManager.GyutoNetworkException {
        return repository.getCurrentRateplanVersion();
    }

    public List<DestinationPrice> getPricesForNumbers(List<String> numbers) {
        return repository.getPricesForNumbers(numbers);
    }

    public List<DestinationPrice> downloadPricesForNumbers(List<String> numbers) throws APIRequestManager.GyutoNetworkException {
        return repository.downloadPricesForNumbers(numbers);
    }

}
