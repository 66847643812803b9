/*
 * Holds the parsed list of a course's lecturers, each with a name, an avatar and an introduction.
 * Setters on every level let fastjson fill the objects. The data list is null when the reply has
 * none.
 */
package com.renraro.version.bean;

import java.util.List;

/**
 * 课程的主讲老师列表，由fastjson解析
 */
public class TeacherBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一位老师：姓名、头像和简介
     */
    public static class DataBean {
        private String name;
        private String head_img;
        /**
         * The field is spelled inro, and the JSON key must match that spelling for the
         * introduction to be filled.
         */
        private String inro;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public String getInro() {
            return inro;
        }

        public void setInro(String inro) {
            this.inro = inro;
        }
    }
}
