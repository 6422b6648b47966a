package com.synotia.gyuto.account.domain.events;

import com.synotia.gyuto.account.domain.Country;

import java.util.List;

/**
 * Carries the countries a number can be registered in; empty when the download failed.
 */
public class AvailableCountriesEvent {

    private List<Country> countries;

    public AvailableCountriesEvent(List<Country> countries) {
        this.countries = countries;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
