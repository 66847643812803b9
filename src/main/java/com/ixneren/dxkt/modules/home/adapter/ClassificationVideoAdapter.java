package com.ixneren.dxkt.modules.home.adapter;

/**
 * 首页分类视频的"更多"监听接口所在的类（ClassificationVideoRecycleviewAdapter 用的是这里的接口）。
 */
public class ClassificationVideoAdapter {

    /**
     * 点击某个分类的"更多"
     */
    public interface LoadMoreListener {
        /**
         * @param type "tm"、"en" 或 "zh"
         */
        void loadMoreInfo(String type);
    }
}
