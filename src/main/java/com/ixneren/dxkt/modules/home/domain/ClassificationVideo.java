/*
 * Gson model of the category video list. data holds one entry per category, each pairing a
 * CategoryBean with its list of VideoBean items. All fields are private with getters only, so
 * values come solely from parsing. Objects, lists and strings missing from the reply stay null.
 */
package com.ixneren.dxkt.modules.home.domain;

import java.util.List;

/**
 * 首页分类视频课程（get_category_video_list 的回复，用 Gson 解析）：每个分类一个 DataBean。
 */
public class ClassificationVideo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private CategoryBean category;
        private List<VideoBean> video;

        public CategoryBean getCategory() {
            return category;
        }

        /**
         * Null, not empty, when the reply has no video array for a category.
         */
        public List<VideoBean> getVideo() {
            return video;
        }

        public static class CategoryBean {
            private String title;
            /** 分类 id："7" 为 tm，"1" 为 en，其余为 zh */
            private String zy_video_category_id;

            public String getTitle() {
                return title;
            }

            /**
             * The id is a string, so it is compared as text rather than as a number.
             */
            public String getZy_video_category_id() {
                return zy_video_category_id;
            }
        }

        public static class VideoBean {
            private String id;
            private String video_title;
            private String imgurl;
            /** 购买人数 */
            private String sell;
            /** 价格 */
            private String t_price;
            /** 星级 0-5 */
            private int starlevel;

            public String getId() {
                return id;
            }

            public String getVideo_title() {
                return video_title;
            }

            public String getImgurl() {
                return imgurl;
            }

            /**
             * Buyer count and price are strings as sent; nothing here parses them into numbers.
             */
            public String getSell() {
                return sell;
            }

            public String getT_price() {
                return t_price;
            }

            /**
             * An int field, so a missing starlevel reads as 0.
             */
            public int getStarlevel() {
                return starlevel;
            }
        }
    }
}
