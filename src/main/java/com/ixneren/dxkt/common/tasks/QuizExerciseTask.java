/*
 * Fetches a section's in-class exercises with a POST whose path ends in the section_id from the
 * parameters. It then takes the data array out of the JSON reply and sends it as a string in
 * message 0. An empty reply, or one that is not a JSON object, sends no message; a reply without a
 * data array sends "[]".
 */
package com.ixneren.dxkt.common.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.component.HttpRequest;
import com.renraro.version.exception.MbaException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取一节课的随堂练习题，参数 section_id；以 msg 0 把题目数组（应答的 data）发给调用方，没有题目时为空数组
 */
public class QuizExerciseTask extends AsyncTask<MbaParameters, Integer, String> {
    private Context context;
    private Handler handler;

    public QuizExerciseTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(MbaParameters... params) {
        // 与 ExerciseTask 同一个随堂练习接口
        String quizurl = Constants.BASE_URL + "port/video/get_in_class_exercise/" + params[0]
                .getValue("section_id");

        String quizjson = "";
        try {
            // The same parameters, section_id included, also go in the POST body.
            quizjson = HttpRequest.openUrl(context, quizurl, "POST", params[0]);
        } catch (MbaException e) {
            e.printStackTrace();
        }
        return quizjson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            // optJSONArray yields null when data is absent or is not an array, e.g. {"data":null},
            // hence the fallback below.
            JSONArray data = new JSONObject(result).optJSONArray("data");
            if (data == null) {
                data = new JSONArray();
            }
            Message msg = handler.obtainMessage(0, data.toString());
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
