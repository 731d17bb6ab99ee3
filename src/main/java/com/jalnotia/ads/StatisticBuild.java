/*
 * Collects ad statistic fields through a Builder and turns them into one pipe-separated string for
 * upload, plus protocol and function id strings that have defaults. Builder.build copies every
 * Builder field into a new StatisticBuild. getData then writes either the allParams array, when it
 * is non-empty, or the fixed field order followed by customs. Null or blank values become empty
 * slots, so the number of slots does not depend on which fields were set.
 */
package com.jalnotia.ads;

import android.content.Context;

import com.jalnotia.util.SharedPrefs;

public class StatisticBuild {
    private String protocol;
    private String funId;
    private String resId;
    private String operateId;
    private String result;
    private String adStyle;
    private String adType;
    private String fbTitle;
    private String fbImage;
    private String fbClickUrl;
    private String adId;
    private String remarks;
    private String lockType;
    private String adPlacement;
    private String os;
    private String fbDes;
    private String fbAdType;
    private String fbCallToAction;
    private String adLoadTime;
    private String commerceStyle;
    /**
     * Extra values, written after the 18 fixed slots in array order.
     */
    private String[] customs;
    /**
     * When non-empty, replaces the whole fixed layout in getData.
     */
    private String[] allParams;

    /**
     * Arrays are kept by reference, so changing a passed array after build changes what getData
     * writes.
     */
    public StatisticBuild(Builder builder) {
        this.protocol = builder.protocol;
        this.funId = builder.funId;

        this.resId = builder.resId;
        this.operateId = builder.operateId;
        this.result = builder.result;
        this.adStyle = builder.adStyle;
        this.adType = builder.adType;
        this.fbTitle = builder.fbTitle;
        this.fbImage = builder.fbImage;
        this.fbClickUrl = builder.fbClickUrl;
        this.adId = builder.adId;
        this.remarks = builder.remarks;
        this.lockType = builder.lockType;
        this.adPlacement = builder.adPlacement;
        this.os = builder.os;
        this.fbDes = builder.fbDes;
        this.fbAdType = builder.fbAdType;
        this.fbCallToAction = builder.fbCallToAction;
        this.adLoadTime = builder.adLoadTime;
        this.commerceStyle = builder.commerceStyle;
        this.customs = builder.customs;
        this.allParams = builder.allParams;
    }

    /**
     * Every value is followed by "|", the last one too, and only setFbTitle replaces "|" inside a
     * value. Example: allParams ("a", null, " ") gives "a|||". With no allParams and no field set,
     * the result is "|" repeated 18 times.
     */
    public String getData() {
        StringBuffer buffer = new StringBuffer();
        // An empty allParams array falls back to the fixed layout below.
        if (allParams != null && allParams.length > 0) {
            for (String p : allParams) {
                buffer.append(blankToEmpty(p)).append("|");
            }
        } else {
            // Slot order is fixed: resId first, commerceStyle eighteenth, then any customs.
            buffer.append(blankToEmpty(this.resId)).append("|");
            buffer.append(blankToEmpty(this.operateId)).append("|");
            buffer.append(blankToEmpty(this.result)).append("|");
            buffer.append(blankToEmpty(this.adStyle)).append("|");
            buffer.append(blankToEmpty(this.adType)).append("|");

            buffer.append(blankToEmpty(this.fbTitle)).append("|");
            buffer.append(blankToEmpty(this.fbImage)).append("|");
            buffer.append(blankToEmpty(this.fbClickUrl)).append("|");
            buffer.append(blankToEmpty(this.adId)).append("|");
            buffer.append(blankToEmpty(this.remarks)).append("|");

            buffer.append(blankToEmpty(this.lockType)).append("|");
            buffer.append(blankToEmpty(this.adPlacement)).append("|");
            buffer.append(blankToEmpty(this.os)).append("|");
            buffer.append(blankToEmpty(this.fbDes)).append("|");
            buffer.append(blankToEmpty(this.fbAdType)).append("|");

            buffer.append(blankToEmpty(this.fbCallToAction)).append("|");
            buffer.append(blankToEmpty(this.adLoadTime)).append("|");
            buffer.append(blankToEmpty(this.commerceStyle)).append("|");

            if (customs != null && customs.length > 0) {
                for (String custom : customs) {
                    buffer.append(blankToEmpty(custom)).append("|");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Returns "73" when protocol is null or only whitespace; Statistic parses the result as an
     * int.
     */
    public String getProtocol() {
        return "".equals(blankToEmpty(protocol)) ? "73" : protocol;
    }

    /**
     * Returns "2" when funId is null or only whitespace; Statistic parses the result as an int.
     */
    public String getFunId() {
        return "".equals(blankToEmpty(funId)) ? "2" : funId;
    }

    /**
     * Maps null and whitespace-only strings to ""; any other string comes back untrimmed, so " a "
     * stays " a ".
     */
    private static String blankToEmpty(String s) {
        return s == null || s.trim().length() == 0 ? "" : s;
    }

    /**
     * Each setter returns the Builder for chaining; fields left unset stay null and print as empty
     * slots.
     */
    public static class Builder {
        private String protocol;
        private String funId;

        private String resId;
        private String operateId;
        private String result;
        private String adStyle;
        private String adType;
        private String fbTitle;
        private String fbImage;
        private String fbClickUrl;
        private String adId;
        private String remarks;
        private String lockType;
        private String adPlacement;
        private String os;
        private String fbDes;
        private String fbAdType;
        private String fbCallToAction;
        private String adLoadTime;
        private String commerceStyle;
        private String[] customs;
        private String[] allParams;

        public Builder() {
        }

        public Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder setFunId(String funId) {
            this.funId = funId;
            return this;
        }

        public Builder setResId(String resId) {
            this.resId = resId;
            return this;
        }

        public Builder setOperateId(String operateId) {
            this.operateId = operateId;
            return this;
        }

        public Builder setResult(String result) {
            this.result = result;
            return this;
        }

        public Builder setAdStyle(String adStyle) {
            this.adStyle = adStyle;
            return this;
        }

        // "1".."5" are used as is; any other value is a key looked up in the stored preferences
        public Builder setAdType(String adType, Context context) {
            if ("1".equals(adType) || "2".equals(adType) || "3".equals(adType)
                    || "4".equals(adType) || "5".equals(adType)) {
                this.adType = adType;
            } else {
                // A null context or a blank key leaves adType as it was, so an earlier value
                // survives. Otherwise the value stored under that key replaces it, with "0" passed
                // as the lookup default.
                if (context != null && !"".equals(blankToEmpty(adType))) {
                    this.adType = (String)SharedPrefs.get(context.getApplicationContext(), adType, "0");
                }
            }
            return this;
        }

        public Builder setFbTitle(String fbTitle) {
            // Turning "|" into "*" keeps the title from adding slots to getData's output; null or
            // blank titles are kept as given and print empty.
            this.fbTitle = !"".equals(blankToEmpty(fbTitle)) ? fbTitle.replace("|", "*") : fbTitle;
            return this;
        }

        public Builder setFbImage(String fbImage) {
            this.fbImage = fbImage;
            return this;
        }

        public Builder setFbClickUrl(String fbClickUrl) {
            this.fbClickUrl = fbClickUrl;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setRemarks(String remarks) {
            this.remarks = remarks;
            return this;
        }

        public Builder setLockType(String lockType) {
            this.lockType = lockType;
            return this;
        }

        public Builder setAdPlacement(String adPlacement) {
            this.adPlacement = adPlacement;
            return this;
        }

        public Builder setOs(String os) {
            this.os = os;
            return this;
        }

        public Builder setFbDes(String fbDes) {
            this.fbDes = fbDes;
            return this;
        }

        public Builder setFbAdType(String fbAdType) {
            this.fbAdType = fbAdType;
            return this;
        }

        public Builder setFbCallToAction(String fbCallToAction) {
            this.fbCallToAction = fbCallToAction;
            return this;
        }

        public Builder setAdLoadTime(String adLoadTime) {
            this.adLoadTime = adLoadTime;
            return this;
        }

        public Builder setCommerceStyle(String commerceStyle) {
            this.commerceStyle = commerceStyle;
            return this;
        }

        /**
         * Calling with no arguments stores an empty array, which adds no slots.
         */
        public Builder setCustoms(String... customs) {
            this.customs = customs;
            return this;
        }

        /**
         * Once it has at least one element, it overrides every other field in getData.
         */
        public Builder setAllParams(String... params) {
            this.allParams = params;
            return this;
        }

        public StatisticBuild build() {
            return new StatisticBuild(this);
        }
    }
}
