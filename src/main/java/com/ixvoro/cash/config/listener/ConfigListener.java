package com.ixvoro.cash.config.listener;

import com.ixvoro.cash.bean.ConfigBean;
import com.ixvoro.cash.bean.DialogBean;
import com.ixvoro.cash.bean.FBADIDSettingBean;

import java.util.List;

/**
 * Receives the result of the remote config call, on the main thread.
 */
public interface ConfigListener {
    void onSettingsLoaded(ConfigBean config, List<FBADIDSettingBean> fbidSetting, List<DialogBean> dialog);

    void onSettingsError(String errmsg);
}
