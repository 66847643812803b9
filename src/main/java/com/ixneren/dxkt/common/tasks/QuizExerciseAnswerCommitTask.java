/*
 * Reuses the whole commit flow of QACommitTask (dialog, POST, message 1 on a non-empty reply) and
 * only points it at the in-class exercise answer endpoint.
 */
package com.ixneren.dxkt.common.tasks;

import android.content.Context;
import android.os.Handler;

import com.ixneren.dxkt.common.utils.Constants;

/**
 * 提交随堂练习的答案，参数 section_id、answers、uid、token、start；结果以 msg 1 发给调用方
 */
public class QuizExerciseAnswerCommitTask extends QACommitTask {

    public QuizExerciseAnswerCommitTask(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * 随堂练习答案的提交地址
     */
    @Override
    protected String commitUrl() {
        return Constants.BASE_URL + "port/video/commit_in_class_exercise";
    }
}
