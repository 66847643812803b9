/*
 * Holds one scrolling knowledge-base headline, its title and the URL it links to, both filled by
 * Gson.
 */
package com.renraro.version.bean;

/**
 * 首页滚动的知识库标题（getRollKnowledge 的 data[]，用 Gson 解析）
 */
public class ZhiShiKuBean {

    private String article_title;
    private String url;

    public String getArticle_title() {
        return article_title;
    }

    public String getUrl() {
        return url;
    }
}
