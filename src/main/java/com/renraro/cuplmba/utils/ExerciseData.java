/*
 * Holds the in-class exercise reply as Gson fills it in: a flag plus a list of questions, each
 * with its options. The type, answer and explanation are all text, so callers compare type with
 * "1" or "3" as strings. For a choice question they map daan to the matching option getter.
 */
package com.renraro.cuplmba.utils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 随堂练习：{flag, data:[{title, type, daan, jieda, xuanxiang:{"1".."5"}}]}
 * type为"1"是选择题，"3"是问答题；daan是正确选项序号（1-5）或问答题答案，jieda是解析
 */
public class ExerciseData {
    private int flag;
    /**
     * Null when the reply has no "data" key, including the empty object returned on parse failure.
     */
    private List<DataBean> data;

    public int getFlag() {
        return flag;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String type;
        /**
         * For choice questions this is an option number in text form; "3" corresponds to
         * getValue3.
         */
        private String daan;
        private String jieda;
        private XuanxiangBean xuanxiang;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getDaan() {
            return daan;
        }

        public String getJieda() {
            return jieda;
        }

        public XuanxiangBean getXuanxiang() {
            return xuanxiang;
        }

        /**
         * 选择题的五个选项
         */
        public static class XuanxiangBean {
            @SerializedName("1")
            private String value1;
            @SerializedName("2")
            private String value2;
            @SerializedName("3")
            private String value3;
            @SerializedName("4")
            private String value4;
            @SerializedName("5")
            private String value5;

            public String getValue1() {
                return value1;
            }

            public String getValue2() {
                return value2;
            }

            public String getValue3() {
                return value3;
            }

            public String getValue4() {
                return value4;
            }

            public String getValue5() {
                return value5;
            }
        }
    }
}
