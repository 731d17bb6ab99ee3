/*
 * Holds a reward's display data (title, description, icon, banner, type, tag) and flattens it into
 * an Android Parcel. writeToParcel writes the four strings and then the two ints, and CREATOR
 * reads them back in exactly that order. Any field that is added or moved must change both sides
 * together, or every later field is read into the wrong slot.
 */
package com.ixvoro.cash.reward.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseRewardBean implements Parcelable {

    private String mTitle;

    private String mDescription;

    private String mIcon;

    private String mBanner;

    private int mType;

    private int mTag;

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getBanner() {
        return mBanner;
    }

    public int getType() {
        return mType;
    }

    public int getTag() {
        return mTag;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setBanner(String banner) {
        mBanner = banner;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    /**
     * The Parcelable framework finds this static field by name to rebuild instances; both
     * overridden methods hand off to the helper methods below.
     */
    public static final Parcelable.Creator<BaseRewardBean> CREATOR = new Parcelable.Creator<BaseRewardBean>() {
        @Override
        public BaseRewardBean createFromParcel(Parcel source) {
            return readFromParcel(source);
        }


        public BaseRewardBean readFromParcel(Parcel source) {
            BaseRewardBean bean = new BaseRewardBean();
            bean.mTitle = source.readString();
            bean.mDescription = source.readString();
            bean.mIcon = source.readString();
            bean.mBanner = source.readString();
            bean.mType = source.readInt();
            bean.mTag = source.readInt();
            return bean;
        }

        @Override
        public BaseRewardBean[] newArray(int size) {
            return createArray(size);
        }

        public BaseRewardBean[] createArray(int size) {
            return new BaseRewardBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are accepted here and come back as null from readString.
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mIcon);
        dest.writeString(mBanner);
        dest.writeInt(mType);
        dest.writeInt(mTag);
    }

    @Override
    public String toString() {
        // Prints mTag before mType, the reverse of the parcel order; this text format has no
        // bearing on parceling.
        return "mTitle = " + mTitle + ";mDescription = " + mDescription + ";mIcon = " + mIcon + ";mBanner = " + mBanner
                + ";mTag = " + mTag + ";mType = " + mType + ";";
    }
}
