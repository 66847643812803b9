package com.ixneren.dxkt.common.tasks;

import android.content.Context;
import android.os.Handler;

/**
 * 取消收藏，参数 uid、item_type、item_id；应答原文（flag 1 为成功）以 msg 50 发给调用方。
 * 与 FavorStateTask 的取消收藏同一接口。
 */
public class CourseRemoveCollectionTask extends FavorStateTask {

    public CourseRemoveCollectionTask(Context context, Handler handler) {
        super(context, handler, 1, 50);
    }
}
