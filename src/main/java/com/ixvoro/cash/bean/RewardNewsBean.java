/*
 * A reward card as a read-only value: ids and type name, image strings, descriptions, int amounts
 * and discount counters. It implements Serializable, so Java serialisation can write it, for
 * example as an Intent extra. Only toString is overridden, not equals or hashCode, so equals
 * compares identity; cards are compared through their strings instead.
 */
package com.ixvoro.cash.bean;

import java.io.Serializable;

/**
 * One element of the "cards" / "discount_cards" arrays. toString covers every field, so equal
 * strings mean an unchanged card.
 */
public class RewardNewsBean implements Serializable {
    private int card_id;
    private int card_type_id;
    private String card_type_name;
    private String icon;
    private String banner;
    private String desc;
    private int amount;
    /**
     * price is a String while amount and original_amount are ints, so this class does no
     * arithmetic on the price.
     */
    private String price;
    private int original_amount;
    private int discount_count;
    private String detail_desc;
    private String color_img;
    private String tag_img;
    /**
     * is_discount is an int flag, not a boolean; the code here reads no meaning into its values.
     */
    private int is_discount;
    private int remain_discount_count;

    public int getCard_id() {
        return card_id;
    }

    public int getCard_type_id() {
        return card_type_id;
    }

    public String getCard_type_name() {
        return card_type_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public String getDesc() {
        return desc;
    }

    public int getAmount() {
        return amount;
    }

    public String getPrice() {
        return price;
    }

    public int getOriginal_amount() {
        return original_amount;
    }

    public int getDiscount_count() {
        return discount_count;
    }

    public String getDetail_desc() {
        return detail_desc;
    }

    public String getColor_img() {
        return color_img;
    }

    public String getTag_img() {
        return tag_img;
    }

    public int getIs_discount() {
        return is_discount;
    }

    public int getRemain_discount_count() {
        return remain_discount_count;
    }

    @Override
    public String toString() {
        // Every field is joined in declaration order, so two cards with the same values give equal
        // strings. For example, card_id 7 with amount 100 starts "RewardNewsBean{card_id=7," and
        // later includes "amount=100". A null string field prints as null, so it matches a field
        // holding the text "null".
        return "RewardNewsBean{" +
                "card_id=" + card_id +
                ", card_type_id=" + card_type_id +
                ", card_type_name='" + card_type_name + '\'' +
                ", icon='" + icon + '\'' +
                ", banner='" + banner + '\'' +
                ", desc='" + desc + '\'' +
                ", amount=" + amount +
                ", price='" + price + '\'' +
                ", original_amount=" + original_amount +
                ", discount_count=" + discount_count +
                ", detail_desc='" + detail_desc + '\'' +
                ", color_img='" + color_img + '\'' +
                ", tag_img='" + tag_img + '\'' +
                ", is_discount=" + is_discount +
                ", remain_discount_count=" + remain_discount_count +
                '}';
    }
}
