package com.ixvoro.cash.ad.luck;

/**
 * Ad placement ids per slot. ConfigManager fills the named slots from the server's fb-pid
 * settings; "" means the slot has no placement.
 */
public class AdPlacements {
    public static class Slots {
        public static String adSlotLottery = "";
        public static String adSlotLuck = "";
        public static String adSlotDaily = "";
        public static String adSlotReconnect = "";
        public static String adSlotFriend = "";
        public static String adSlotBalanceDisplay = "";
        public static String adSlotLocker = "";
        public static String adSlotReceiveGold = "";
        public static String adSlotNotification = "";
        public static String adSlotLock = "";
        public static String adSlotOpenMain = "";
        public static String adSlotCloseMain = "";
        public static String adSlotCloseCoin = "";
        public static String adSlotMonitorUninstall = "";
        public static String adSlotSlotsAbout = "";
        public static String adSlotSlotsSendGold = "";
        public static String adSlotLockOpen = "";
    }
}
