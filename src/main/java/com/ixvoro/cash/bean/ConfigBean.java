/*
 * The page links and contact address from the config response. CommonConstants holds the matching
 * fbLikeUrl, fbLikeHttpUrl, privacyPolicyUrl, TERMS_URL, FAQ_URL and FEEDBACK_EMAIL fields, which
 * stay "" until ConfigManager fills them.
 */
package com.ixvoro.cash.bean;

public class ConfigBean {
    private String fb_like_url;
    private String fb_like_http_url;
    private String privacy_policy;
    private String terms_of_service;
    private String app_faq;
    private String contact_email;

    public String getFb_like_url() {
        return fb_like_url;
    }

    public String getFb_like_http_url() {
        return fb_like_http_url;
    }

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public String getTerms_of_service() {
        return terms_of_service;
    }

    public String getApp_faq() {
        return app_faq;
    }

    public String getContact_email() {
        return contact_email;
    }
}
