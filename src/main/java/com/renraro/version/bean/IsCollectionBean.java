/*
 * Holds the parsed favorite-status reply, whose nested data object carries one boolean. Callers
 * must check getData for null before calling isIs_favorite.
 */
package com.renraro.version.bean;

/**
 * 课程是否已收藏的应答，由Gson解析；data 可能为空
 */
public class IsCollectionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean is_favorite;

        public boolean isIs_favorite() {
            return is_favorite;
        }
    }
}
