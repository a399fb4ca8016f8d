/*
 * Read-only holder for the share content of the H5 page: a title and a site, each with its URL,
 * plus text and comment, all strings with only getters.
 */
package com.allefen.infit.mvp.bean;

/**
 * H5页面 getShareDetail() 返回的分享内容
 */
public class ShareBean {

    private String title;
    private String titleUrl;
    private String text;
    private String comment;
    private String site;
    private String siteUrl;

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getText() {
        return text;
    }

    public String getComment() {
        return comment;
    }

    public String getSite() {
        return site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }
}
