package com.renraro.ixneren.adapter;

/**
 * 视频列表适配器。唯一的使用处（DownloadedCourseFragment）只声明了这个类型的字段，从未创建或调用它。
 */
public class VideoListViewAdapter {
}
