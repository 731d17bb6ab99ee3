/*
 * Extends the base reward display data with card id, price, coin amount, images, date and discount
 * details, and builds reward lists from server JSON. buildRewardBeans maps the "cards" array onto
 * the inner GsonConvertBean and then copies each entry into a RewardBean, while buildRewards maps
 * a JSON array straight onto RewardBean. Both builders catch every exception and return an empty
 * list on failure. The parcel form carries only part of the fields, so some values reset after a
 * parcel round trip.
 */
package com.ixvoro.cash.reward.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvoro.cash.bean.PrizeListBean;
import com.ixvoro.cash.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardBean extends BaseRewardBean {
    private String mPrice;
    private int mCardId;
    private int mCoin;
    /**
     * Not written to or read from a parcel, so it is null on any unparceled copy.
     */
    private PrizeListBean mPrizeListBean;
    private String color_img;
    private String detail_desc;
    private String date;
    private int original_amount;
    private String tag_img;
    private int discount_count;

    /**
     * Replaces the base CREATOR for this class; its read order must mirror writeToParcel below.
     */
    public static final Parcelable.Creator<RewardBean> CREATOR = new Parcelable.Creator<RewardBean>() {
        @Override
        public RewardBean createFromParcel(Parcel source) {
            return readFromParcel(source);
        }


        public RewardBean readFromParcel(Parcel source) {

            // mCardId, mPrice, mPrizeListBean, tag_img and discount_count are not in the parcel
            // and stay null or 0 on the rebuilt bean.
            RewardBean bean = new RewardBean();
            // Order is coin, tag, type, the four base strings, color_img, detail_desc, date,
            // original_amount. Each read must match the write at the same position; for example,
            // swapping tag and type here would silently exchange their values.
            bean.mCoin = source.readInt();
            bean.setTag(source.readInt());
            bean.setType(source.readInt());
            bean.setTitle(source.readString());
            bean.setDescription(source.readString());
            bean.setIcon(source.readString());
            bean.setBanner(source.readString());
            bean.setColor_img(source.readString());
            bean.setDetail_desc(source.readString());
            bean.setDate(source.readString());
            bean.setOriginal_amount(source.readInt());
            return bean;
        }


        @Override
        public RewardBean[] newArray(int size) {
            return new RewardBean[size];
        }
    };

    public int getCoin() {
        return mCoin;
    }

    public void setCoin(int coin) {
        mCoin = coin;
    }

    public int getCardId() {
        return mCardId;
    }

    public void setCardId(int cardId) {
        mCardId = cardId;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public String getColor_img() {
        return color_img;
    }

    public void setColor_img(String color_img) {
        this.color_img = color_img;
    }

    public String getDetail_desc() {
        return detail_desc;
    }

    public void setDetail_desc(String detail_desc) {
        this.detail_desc = detail_desc;
    }

    public void setPrizeListBean(PrizeListBean prizeListBean) {
        mPrizeListBean = prizeListBean;
    }

    public PrizeListBean getPrizeListBean() {
        return mPrizeListBean;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getOriginal_amount() {
        return original_amount;
    }

    public void setOriginal_amount(int original_amount) {
        this.original_amount = original_amount;
    }

    public String getTag_img() {
        return tag_img;
    }

    public void setTag_img(String tag_img) {
        this.tag_img = tag_img;
    }

    public int getDiscount_count() {
        return discount_count;
    }

    public void setDiscount_count(int discount_count) {
        this.discount_count = discount_count;
    }

    @Override
    public String toString() {
        return "RewardBean{" +
                "mCardId=" + mCardId +
                ", mPrice='" + mPrice + '\'' +
                ", mCoin=" + mCoin +
                ", mPrizeListBean=" + mPrizeListBean +
                ", color_img='" + color_img + '\'' +
                ", detail_desc='" + detail_desc + '\'' +
                ", date='" + date + '\'' +
                ", original_amount=" + original_amount +
                ", tag_img='" + tag_img + '\'' +
                ", discount_count=" + discount_count +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns the base value, 0, since no file descriptors are written.
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Does not call super.writeToParcel: the base fields are written through getters in this
        // class's own order, ints first, so this layout can only be read back with
        // RewardBean.CREATOR, not BaseRewardBean.CREATOR.
        dest.writeInt(mCoin);
        dest.writeInt(getTag());
        dest.writeInt(getType());
        dest.writeString(getTitle());
        dest.writeString(getDescription());
        dest.writeString(getIcon());
        dest.writeString(getBanner());
        dest.writeString(getColor_img());
        dest.writeString(getDetail_desc());
        dest.writeString(getDate());
        dest.writeInt(getOriginal_amount());
    }

    /**
     * Parses an object whose "cards" array holds card entries and returns one RewardBean per
     * entry. Without a "cards" key the list is empty. When "cards" is not an array, optJSONArray
     * gives null and calling toString on it throws, which the generic catch also turns into an
     * empty list.
     */
    public static List<RewardBean> buildRewardBeans(String str) {
        List<RewardBean> list = new ArrayList<RewardBean>();
        try {
            JSONObject rewardsResult = new JSONObject(str);

            if (rewardsResult.has("cards")) {
                // The anonymous TypeToken subclass keeps the generic element type at runtime,
                // since List<GsonConvertBean>.class cannot be written.
                List<GsonConvertBean> cards = JsonUtils.fromJson(rewardsResult.optJSONArray("cards").toString(), new TypeToken<List<GsonConvertBean>>() {
                }.getType());
                for (GsonConvertBean bean : cards) {
                    // Each entry becomes a new RewardBean in array order; for example,
                    // {"card_id":7,"card_type_id":2,"amount":500} yields cardId 7, type 2 and coin
                    // 500.
                    list.add(bean.convertToRewardBean());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Expects the whole string to be a JSON array. Parsing it with JSONArray first means a
     * non-array input throws JSONException and yields an empty list before JsonUtils is reached;
     * the array is then re-serialized with toString for mapping.
     */
    public static List<RewardBean> buildRewards(String str) {
        List<RewardBean> list = new ArrayList<RewardBean>();
        try {
            JSONArray array = new JSONArray(str);
            List<RewardBean> listCards = JsonUtils.fromJson(array.toString(), new TypeToken<List<RewardBean>>() {
            }.getType());
            // Copies into the freshly created list, so the caller always gets a list built by this
            // method, even when an error occurs.
            for (RewardBean card : listCards) {

                list.add(card);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Target type for each entry of the "cards" array in buildRewardBeans, and a non-static inner
     * class, so direct construction needs an enclosing RewardBean instance. convertToRewardBean
     * renames fields on the way: amount becomes coin, card_type_id becomes type, card_type_name
     * becomes title, and desc becomes description.
     */
    public class GsonConvertBean {
        public int card_id;
        public int card_type_id;
        public String card_type_name;
        public String icon;
        public String banner;
        public String desc;
        public int amount;
        public String price;
        public String color_img;
        public String detail_desc;
        public String date;
        /**
         * Private, unlike the fields above, but still copied by convertToRewardBean and exposed
         * through the accessors below.
         */
        private int original_amount;
        private String tag_img;
        private int discount_count;

        @Override
        public String toString() {
            return "GsonConvertBean{" +
                    "card_id=" + card_id +
                    ", card_type_id=" + card_type_id +
                    ", card_type_name='" + card_type_name + '\'' +
                    ", icon='" + icon + '\'' +
                    ", banner='" + banner + '\'' +
                    ", desc='" + desc + '\'' +
                    ", amount=" + amount +
                    ", price='" + price + '\'' +
                    ", color_img='" + color_img + '\'' +
                    ", detail_desc='" + detail_desc + '\'' +
                    ", date='" + date + '\'' +
                    ", original_amount=" + original_amount +
                    ", tag_img='" + tag_img + '\'' +
                    ", discount_count=" + discount_count +
                    '}';
        }

        /**
         * Builds a fresh RewardBean from this entry; mPrizeListBean is not set here and stays
         * null.
         */
        public RewardBean convertToRewardBean() {
            RewardBean rewardBean = new RewardBean();
            rewardBean.setCardId(card_id);
            rewardBean.setType(card_type_id);
            rewardBean.setTitle(card_type_name);
            rewardBean.setIcon(icon);
            rewardBean.setBanner(banner);
            rewardBean.setDescription(desc);
            rewardBean.setCoin(amount);
            rewardBean.setPrice(price);
            rewardBean.setColor_img(color_img);
            rewardBean.setDetail_desc(detail_desc);
            rewardBean.setDate(date);
            rewardBean.setOriginal_amount(original_amount);
            rewardBean.setTag_img(tag_img);
            rewardBean.setDiscount_count(discount_count);
            return rewardBean;
        }

        public String getTag_img() {
            return tag_img;
        }

        public void setTag_img(String tag_img) {
            this.tag_img = tag_img;
        }

        public int getDiscount_count() {
            return discount_count;
        }

        public void setDiscount_count(int discount_count) {
            this.discount_count = discount_count;
        }

        public int getCard_id() {
            return card_id;
        }

        public void setCard_id(int card_id) {
            this.card_id = card_id;
        }

        public int getCard_type_id() {
            return card_type_id;
        }

        public void setCard_type_id(int card_type_id) {
            this.card_type_id = card_type_id;
        }

        public String getCard_type_name() {
            return card_type_name;
        }

        public void setCard_type_name(String card_type_name) {
            this.card_type_name = card_type_name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getColor_img() {
            return color_img;
        }

        public void setColor_img(String color_img) {
            this.color_img = color_img;
        }

        public String getDetail_desc() {
            return detail_desc;
        }

        public void setDetail_desc(String detail_desc) {
            this.detail_desc = detail_desc;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getOriginal_amount() {
            return original_amount;
        }

        public void setOriginal_amount(int original_amount) {
            this.original_amount = original_amount;
        }
    }
}
