/*
 * Turns API reply strings into the reply data classes through one shared Gson instance behind a
 * lazily created singleton. Each public method calls parse and replaces a null result with a new
 * empty object. Callers therefore always get an object back and must check its flag, and then the
 * lists, which stay null.
 */
package com.renraro.questionbank.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renraro.cuplmba.utils.CourseDetailData;
import com.renraro.cuplmba.utils.ExerciseData;
import com.renraro.cuplmba.utils.LearnTogetherData;
import com.renraro.cuplmba.utils.NoteObtainData;
import com.renraro.cuplmba.utils.SyncData;

/**
 * 把接口返回的JSON解析成对应的数据类。
 * 返回内容为空或无法解析时，返回一个flag为0的空对象，调用方按flag判断是否成功。
 */
public class XpathJson {
    private static XpathJson instance;
    private Gson gson = new Gson();

    private XpathJson() {
    }

    /**
     * Synchronized so that two threads calling first at the same time cannot create two instances.
     */
    public static synchronized XpathJson getInstance() {
        if (instance == null) {
            instance = new XpathJson();
        }
        return instance;
    }

    /**
     * 已购课程详情（章节、课时）
     */
    public CourseDetailData getCourseDetail(String json) {
        CourseDetailData data = parse(json, CourseDetailData.class);
        // A null or empty string makes Gson return null, and that becomes an empty object whose
        // flag is 0.
        return data == null ? new CourseDetailData() : data;
    }

    /**
     * 随堂练习
     */
    public ExerciseData getExerciseData(String json) {
        ExerciseData data = parse(json, ExerciseData.class);
        return data == null ? new ExerciseData() : data;
    }

    /**
     * 共同学习列表
     */
    public LearnTogetherData getLearnTogetherData(String json) {
        LearnTogetherData data = parse(json, LearnTogetherData.class);
        return data == null ? new LearnTogetherData() : data;
    }

    /**
     * 一节课的笔记列表
     */
    public NoteObtainData getNoteObtainData(String json) {
        NoteObtainData data = parse(json, NoteObtainData.class);
        return data == null ? new NoteObtainData() : data;
    }

    /**
     * 同步资料
     */
    public SyncData getSyncData(String json) {
        SyncData data = parse(json, SyncData.class);
        return data == null ? new SyncData() : data;
    }

    private <T> T parse(String json, Class<T> cls) {
        try {
            // Malformed JSON and wrong value types, such as text in an int field, throw
            // JsonSyntaxException. That is a subclass of JsonParseException, so it is caught here.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
