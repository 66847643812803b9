package com.ixneren.dxkt.common.tasks;

import android.content.Context;
import android.os.Handler;

/**
 * 收藏课程，参数 kid、uid、item_type、item_id；应答原文（flag 1 为成功）以 msg 40 发给调用方。
 * 与 FavorStateTask 的添加收藏同一接口。
 */
public class CourseAddCollectionTask extends FavorStateTask {

    public CourseAddCollectionTask(Context context, Handler handler) {
        super(context, handler, 0, 40);
    }
}
