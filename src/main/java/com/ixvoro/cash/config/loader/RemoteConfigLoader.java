/*
 * Adapts SettingsFetcher's callback to the ConfigListener held by this loader: load starts a fetch
 * with a new SettingsFetcher and forwards its error message or its three results unchanged. The
 * listener is fixed at construction, so every load on one instance reports to the same listener.
 */
package com.ixvoro.cash.config.loader;

import android.content.Context;

import com.ixvoro.cash.bean.ConfigBean;
import com.ixvoro.cash.bean.DialogBean;
import com.ixvoro.cash.bean.FBADIDSettingBean;
import com.ixvoro.cash.config.listener.ConfigListener;
import com.ixvoro.cash.fetch.SettingsFetcher;

import java.util.List;

/**
 * Loads the config through SettingsFetcher (endpoint "49") and reports to the listener given at
 * construction.
 */
public class RemoteConfigLoader implements ConfigLoader {
    private final ConfigListener listener;

    public RemoteConfigLoader(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void load(Context context, String referrer) {
        // Each call builds its own fetcher and callback, so overlapping loads do not share state
        // here.
        new SettingsFetcher().fetch(context, referrer, new SettingsFetcher.ConfigCallback() {
            @Override
            public void onError(String msg) {
                listener.onSettingsError(msg);
            }

            @Override
            public void onConfigLoaded(ConfigBean config, List<FBADIDSettingBean> fbidSetting, List<DialogBean> dialog) {
                listener.onSettingsLoaded(config, fbidSetting, dialog);
            }
        });
    }
}
