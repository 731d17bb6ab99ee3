/*
 * Connects an AnnouncementView to an AnnouncementFetcher: start passes the context on with the
 * presenter as callback, and each loaded list and next value are handed to the view.
 */
package com.ixvoro.cash.announcement.presenter;

import android.content.Context;

import com.ixvoro.cash.announcement.data.AnnouncementDataSource;
import com.ixvoro.cash.announcement.data.AnnouncementFetcher;
import com.ixvoro.cash.announcement.view.AnnouncementView;
import com.ixvoro.cash.bean.AnnouncementBean;

import java.util.List;

public class AnnouncementPresenter implements AnnouncementFetcher.AnnouncementCallback, AnnouncementStarter {
    private AnnouncementView  view;
    private AnnouncementDataSource fetcher;

    public AnnouncementPresenter(AnnouncementView announceView){
        this.view = announceView;
        fetcher = new AnnouncementFetcher();
    }
    @Override
    public void start(Context ctx){
        fetcher.start(ctx, this);
    }

    @Override
    public void onLoaded(List<AnnouncementBean> list, int next){
        // The constructor stores whatever view it is given, so with a null view loaded results are
        // dropped.
        if(view != null)
            view.addAnnounces(list, next);
    }

    @Override
    public void onError(String err){
    }
}
