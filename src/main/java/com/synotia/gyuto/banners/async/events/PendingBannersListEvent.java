package com.synotia.gyuto.banners.async.events;

import com.synotia.gyuto.banners.domain.Banner;

import java.util.List;

/**
 * Carries the pending banners; the list is null when the request failed.
 */
public class PendingBannersListEvent {

    private final List<Banner> banners;

    public PendingBannersListEvent(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Banner> getBanners() {
        return banners;
    }
}
