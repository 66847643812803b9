/*
 * Model for the shipping list of purchased books. fastjson fills data through the public setters,
 * with one entry per book carrying its title, courier and tracking number.
 */
package com.renraro.version.bean;

import java.util.List;

/**
 * 已购图书的快递列表（port/book/getExpressList），由fastjson解析
 */
public class BooksBean {

    /**
     * Stays null when the response has no data, so readers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Public and static, so fastjson can create entries without an outer instance.
     */
    public static class DataBean {
        /** 书名 */
        private String title;
        /** 快递公司 */
        private String delivery_company;
        /** 快递单号，未发货时为空 */
        private String delivery_number;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDelivery_company() {
            return delivery_company;
        }

        public void setDelivery_company(String delivery_company) {
            this.delivery_company = delivery_company;
        }

        public String getDelivery_number() {
            return delivery_number;
        }

        public void setDelivery_number(String delivery_number) {
            this.delivery_number = delivery_number;
        }
    }
}
