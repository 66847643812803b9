/*
 * Runs the same favorite query as its parent but posts the reply as message 4; that is the only
 * difference in behavior.
 */
package com.ixneren.dxkt.common.tasks;

import android.content.Context;
import android.os.Handler;

/**
 * 查询一节课是否已收藏（flag、data.is_favorite），参数 uid、item_id、item_type、software_code；应答原文以 msg 4 发给调用方。
 * 与 CourseIsCollectionTask 同一查询接口。
 */
public class FavorStateCheckTask extends CourseIsCollectionTask {

    public FavorStateCheckTask(Context context, Handler handler) {
        super(context, handler, 4);
    }
}
