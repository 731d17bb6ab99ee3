/*
 * Keeps a list of installed-app offers as JSON under the preference key "delay_open_offer" and
 * decides which of them may be shown. Every read goes through loadOffers, which deserializes the
 * whole list. Every change rewrites the whole list through toJson and saveJson. getReadyOffers
 * combines a time window since install with a per-day display count, kept in preferences under
 * "current_day_install_time" and "current_day_display_time". saveDayInstallTime lets callers set
 * the reference day from outside. The single instance holds the Context of the first getInstance
 * call.
 */
package com.ixvoro.cash.wall.util;

import android.content.Context;

import com.ixvoro.cash.util.JsonUtils;
import com.ixvoro.cash.util.Logger;
import com.ixvoro.cash.util.PrefUtils;
import com.ixvoro.cash.wall.bean.DelayOpenAppOffer;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class DelayOfferStore {
    /**
     * Holds the Context passed to the first getInstance call. Contexts passed later are ignored.
     */
    private Context mContext;
    private static DelayOfferStore sInstance;

    private DelayOfferStore(Context context) {
        this.mContext = context;
    }

    /**
     * Synchronized, so concurrent first calls create one instance.
     */
    public static synchronized DelayOfferStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DelayOfferStore(context);
        }
        return sInstance;
    }

    public String toJson(List<DelayOpenAppOffer> delayOpenAppOffers) {
        // Removing the last offer therefore hands null to saveJson, because an empty list
        // serializes to null here.
        if (delayOpenAppOffers == null || delayOpenAppOffers.size() <= 0) {
            return null;
        }

        return JsonUtils.toJson(delayOpenAppOffers).toString();
    }

    public void saveJson(String json) {
        PrefUtils.putString(mContext, "delay_open_offer",json);
    }

    public List<DelayOpenAppOffer> loadOffers() {
        try {
            // Any parse failure is caught and printed, so unreadable JSON behaves like an empty
            // store and the method returns null.
            String json = PrefUtils.getString(mContext,"delay_open_offer");
            if (json != null) {
                java.lang.reflect.Type type = new TypeToken<List<DelayOpenAppOffer>>() {
                }.getType();
                return JsonUtils.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void removeOffer(String campId) {
        List<DelayOpenAppOffer> delayOpenAppOffers = loadOffers();
        if (delayOpenAppOffers != null) {
            Iterator<DelayOpenAppOffer> iterator = delayOpenAppOffers.iterator();
            DelayOpenAppOffer delayOpenAppOffer;
            while (iterator.hasNext()) {
                delayOpenAppOffer = iterator.next();
                // Only the first offer with a matching campId is removed. The break is needed
                // because the list, not the iterator, was modified, so advancing the iterator
                // again would throw ConcurrentModificationException.
                if (delayOpenAppOffer.getCampId().equals(campId)) {
                    delayOpenAppOffers.remove(delayOpenAppOffer);
                    saveJson(toJson(delayOpenAppOffers));
                    break;
                }
            }
        }
    }

    /**
     * An offer whose campId is already stored is ignored. New offers are appended, so list order
     * is insertion order, which getReadyOffers relies on to find the newest entries.
     */
    public void addOffer(DelayOpenAppOffer offer){
        List<DelayOpenAppOffer> delayOpenAppOffers = loadOffers();
        if (delayOpenAppOffers == null){
            delayOpenAppOffers = new ArrayList<>();
        }
        // Both branches append and save the same way; the size check only skips the duplicate scan
        // on an empty list.
        if (delayOpenAppOffers.size() > 0) {
            Iterator<DelayOpenAppOffer> iterator = delayOpenAppOffers.iterator();
            while (iterator.hasNext()) {
                DelayOpenAppOffer delayOpenAppOffer = iterator.next();
                if(delayOpenAppOffer.getCampId().equals(offer.getCampId())) {
                    return;
                }
            }
            delayOpenAppOffers.add(offer);
            saveJson(toJson(delayOpenAppOffers));
        }else{
            delayOpenAppOffers.add(offer);
            saveJson(toJson(delayOpenAppOffers));
        }
    }

    /**
     * isDisplayed becomes the displayed flag; only offers with false can pass isInInstallWindow.
     */
    public static DelayOpenAppOffer createOffer(String campId,String pkgName,long installTime,boolean isDisplayed){
        DelayOpenAppOffer delayOpenAppOffer = new DelayOpenAppOffer();
        delayOpenAppOffer.setCampId(campId);
        delayOpenAppOffer.setPkgName(pkgName);
        delayOpenAppOffer.setInstallTime(installTime);
        delayOpenAppOffer.setIsDisplayed(isDisplayed);
        return delayOpenAppOffer;
    }

    /**
     * Looks only at the last two offers, the newest appended last, so older ones are never
     * returned or pruned here. Only the check of an offer inside its window uses up a daily count;
     * the else branches just read whether the day's count is used up.
     */
    public List<DelayOpenAppOffer> getReadyOffers(){
        List<DelayOpenAppOffer> delayOpenAppOffers = loadOffers();
        // Stays null only when nothing is stored; otherwise the caller gets a possibly empty list.
        List<DelayOpenAppOffer> readyOffers = null;
        if (delayOpenAppOffers == null){
            return null;
        }else{
            readyOffers = new ArrayList<>();
        }
        if (delayOpenAppOffers.size() == 1){
            DelayOpenAppOffer delayOpenAppOffer = delayOpenAppOffers.get(0);
            // The && short-circuits, so the daily count is touched only when the offer is inside
            // its window. Example: an offer installed five minutes ago and not yet displayed, on
            // the stored day, with a count of 2, raises the count to 3 and is returned.
            if (isInInstallWindow(delayOpenAppOffer) && isDisplayAllowed(delayOpenAppOffer, true)){
                readyOffers.add(delayOpenAppOffer);
            }else{
                // An offer is dropped only when its day's count is already above 3. An offer
                // outside its window on a day with count left, or on a different day, stays
                // stored.
                if (!isDisplayAllowed(delayOpenAppOffer, false)){
                    removeOffer(delayOpenAppOffer.getCampId());
                }
            }
        }else if (delayOpenAppOffers.size() > 1){
            DelayOpenAppOffer delayOpenAppOffer1 = delayOpenAppOffers.get(delayOpenAppOffers.size() - 1);
            DelayOpenAppOffer delayOpenAppOffer2= delayOpenAppOffers.get(delayOpenAppOffers.size() - 2);
            // The newest offer is checked first, so it uses up a daily count before the one stored
            // just before it.
            if (isInInstallWindow(delayOpenAppOffer1) && isDisplayAllowed(delayOpenAppOffer1, true)){
                readyOffers.add(delayOpenAppOffer1);
            }else{
                if (!isDisplayAllowed(delayOpenAppOffer1, false)){
                    removeOffer(delayOpenAppOffer1.getCampId());
                }
            }
            if (isInInstallWindow(delayOpenAppOffer2) && isDisplayAllowed(delayOpenAppOffer2, true)){
                readyOffers.add(delayOpenAppOffer2);
            }else{
                if (!isDisplayAllowed(delayOpenAppOffer2, false)){
                    removeOffer(delayOpenAppOffer2.getCampId());
                }
            }
        }
        return readyOffers;
    }

    private boolean isInInstallWindow(DelayOpenAppOffer delayOpenAppOffer){
        // A negative difference, from an install time later than now, fails the lower bound.
        // Example: an install 30 seconds ago gives 30000, below 120000, so the result is false.
        long time = System.currentTimeMillis() - delayOpenAppOffer.getInstallTime();
        // installed between two minutes and one hour ago, not yet displayed
        if (time <= 3600000L && time >= 120000L && !delayOpenAppOffer.isDisplayed()) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Sets the day that display counts belong to. PackageInstallMonitor calls it with an install
     * time when it starts DelayOfferService.
     */
    public void saveDayInstallTime(long time){
        PrefUtils.putLong(mContext,"current_day_install_time",time);
    }

    private long getDayInstallTime(){
        return PrefUtils.getLong(mContext,"current_day_install_time");
    }

    /**
     * Despite the name, it also uses up one display. Example: a stored count of 3 becomes 4 and
     * the method returns false; the next call reads 4, which is above 3, and returns true without
     * writing.
     */
    private boolean isDailyLimitReached(){
        int displayCount = PrefUtils.getInt(mContext,"current_day_display_time");
        if (displayCount > 3){
            return true;
        }else{
            displayCount++;
            PrefUtils.putInt(mContext,"current_day_display_time",displayCount);
            return false;
        }
    }
    /**
     * On a new day it resets the count to 1 and allows. Counting that reset call, four calls are
     * allowed per day and the fifth is refused. With use false it only reads the count: nothing is
     * used up or reset.
     */
    private boolean isDisplayAllowed(DelayOpenAppOffer delayOpenAppOffer, boolean use){
        // Calendar.getInstance uses the device's default time zone. Days are matched by
        // DAY_OF_MONTH alone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(delayOpenAppOffer.getInstallTime());
        int offerDay = calendar.get(Calendar.DAY_OF_MONTH);
        Logger.log("wss","offerday = " + offerDay);
        calendar.setTimeInMillis(getDayInstallTime());
        int installDay = calendar.get(Calendar.DAY_OF_MONTH);
        Logger.log("wss","installDay =" + installDay);
        if (offerDay == installDay){
            if (use ? isDailyLimitReached() : PrefUtils.getInt(mContext,"current_day_display_time") > 3){
                return false;
            }else {
                return true;
            }
        }else{
            if (use){
                // On a new day the offer's install time becomes the reference day, so later offers
                // installed that same day share its count.
                saveDayInstallTime(delayOpenAppOffer.getInstallTime());
                PrefUtils.putInt(mContext,"current_day_display_time",1);
            }
            return true;
        }
    }
}
