package com.ixvoro.cash.reward.popview;

/**
 * Country picker of the order screen. The chosen country and account go to the CityListener.
 */
public class RewardPopCity {

    public interface CityListener {
        void onCitySelected(String city, String account);
    }
}
