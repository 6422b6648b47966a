/*
 * Separates where rate data comes from. There is one local price read that declares no exception
 * and two calls that declare GyutoNetworkException: the price download and the rateplan version
 * fetch.
 */
package com.synotia.gyuto.rates.repositories;

import com.synotia.gyuto.rates.domain.DestinationPrice;
import com.synotia.gyuto.utils.APIRequestManager;

import java.util.List;

public interface RatesRepository {

    List<DestinationPrice> getPricesForNumbers(List<String> numbers);
    List<DestinationPrice> downloadPricesForNumbers(List<String> numbers) throws APIRequestManager.GyutoNetworkException;
    String getCurrentRateplanVersion() throws APIRequestManager.GyutoNetworkException;

}
