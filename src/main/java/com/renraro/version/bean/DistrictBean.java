package com.renraro.version.bean;

import java.util.List;

/**
 * 市下的区县列表（port/address/get_counties），由fastjson解析
 */
public class DistrictBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /** 区县的id */
        private String area_id;
        /** 区县名 */
        private String title;

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
