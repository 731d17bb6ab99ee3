/*
 * Holds the data for one offer-wall task: the offer, several reward amounts with their currency
 * unit, display texts, creative entries, a banned-package string and a percentage value. Each
 * field has a getter and setter with no checks, so any value, including null strings and lists, is
 * stored as given. Because the class is Serializable, WallTaskManager.openTaskDetail can pass a
 * whole instance to WallDetailActivity as an Intent extra under the key wall_detail.
 */
package com.ixvoro.cash.wall.bean;

import com.ixvoro.cash.bean.TaskBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization writes the app and creatives references along with the plain fields, so their
 * runtime objects must be serializable too for the Intent extra to work. Int fields that are never
 * set read as 0, and reference fields read as null.
 */
public class WallTaskBean extends TaskBaseBean implements Serializable
{
    //广告类型
    private int ad_type;

    //offer信息
    private WallOfferBean app;

    //offer激活金额
    private int offer_amount;

    //单位
    private String currency;

    //offer描述信息
    private String offer_desc;

    //屏幕类型
    private int screen_type;

    private int quantity;

    //offer引导描述信息
    private String guide_desc;

    //offer installed状态金额
    private int install_amount;

    //offer重连激活金额
    private int reconnect_amount;

    //offer详情描述信息
    private String details_desc;

    //额外金额
    private int extra_amount;

    //广告图
    private List<String> creatives;

    //屏蔽的包名
    private String ban_pkgs;

    //金额提升百分比
    private int amount_inc_offer_per;

    /**
     * The value is stored and returned unchanged; nothing in this class applies it to any amount.
     */
    public int getAmount_inc_offer_per()
    {
        return amount_inc_offer_per;
    }

    public void setAmount_inc_offer_per(int amount_inc_offer_per)
    {
        this.amount_inc_offer_per = amount_inc_offer_per;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes also appear in this
     * bean.
     */
    public List<String> getCreatives()
    {
        return creatives;
    }

    public void setCreatives(List<String> creatives)
    {
        this.creatives = creatives;
    }

    public String getBan_pkgs()
    {
        return ban_pkgs;
    }

    public void setBan_pkgs(String ban_pkgs)
    {
        this.ban_pkgs = ban_pkgs;
    }

    public int getAd_type()
    {
        return ad_type;
    }

    public void setAd_type(int ad_type)
    {
        this.ad_type = ad_type;
    }

    /**
     * May return null when no offer was set; WallTaskManager.getCampIdByPkg checks for null before
     * it reads ids from the offer.
     */
    public WallOfferBean getApp()
    {
        return app;
    }

    public void setApp(WallOfferBean app)
    {
        this.app = app;
    }

    public int getOffer_amount()
    {
        return offer_amount;
    }

    public void setOffer_amount(int offer_amount)
    {
        this.offer_amount = offer_amount;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public String getOffer_desc()
    {
        return offer_desc;
    }

    public void setOffer_desc(String offer_desc)
    {
        this.offer_desc = offer_desc;
    }

    public int getScreen_type()
    {
        return screen_type;
    }

    public void setScreen_type(int screen_type)
    {
        this.screen_type = screen_type;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    public String getGuide_desc()
    {
        return guide_desc;
    }

    public void setGuide_desc(String guide_desc)
    {
        this.guide_desc = guide_desc;
    }

    public int getInstall_amount()
    {
        return install_amount;
    }

    public void setInstall_amount(int install_amount)
    {
        this.install_amount = install_amount;
    }

    public int getReconnect_amount()
    {
        return reconnect_amount;
    }

    public void setReconnect_amount(int reconnect_amount)
    {
        this.reconnect_amount = reconnect_amount;
    }

    public String getDetails_desc()
    {
        return details_desc;
    }

    public void setDetails_desc(String details_desc)
    {
        this.details_desc = details_desc;
    }

    public int getExtra_amount()
    {
        return extra_amount;
    }

    public void setExtra_amount(int extra_amount)
    {
        this.extra_amount = extra_amount;
    }

    @Override
    public String toString()
    {
        // Lists each field declared in this class, with app shown through its own toString, but no
        // fields inherited from TaskBaseBean. String fields are wrapped in single quotes, so a
        // null one prints as 'null'.
        return "WallTaskBean{" +
                "ad_type=" + ad_type +
                ", app=" + app +
                ", offer_amount=" + offer_amount +
                ", currency='" + currency + '\'' +
                ", offer_desc='" + offer_desc + '\'' +
                ", screen_type=" + screen_type +
                ", quantity=" + quantity +
                ", guide_desc='" + guide_desc + '\'' +
                ", install_amount=" + install_amount +
                ", reconnect_amount=" + reconnect_amount +
                ", details_desc='" + details_desc + '\'' +
                ", extra_amount=" + extra_amount +
                ", creatives=" + creatives +
                ", ban_pkgs='" + ban_pkgs + '\'' +
                ", amount_inc_offer_per=" + amount_inc_offer_per +
                '}';
    }
}
