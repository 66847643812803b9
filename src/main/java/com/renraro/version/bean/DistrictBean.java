package com.renraro.version.bean;

/**
 * 市下的区县列表（port/address/get_counties），应答格式与城市列表相同
 */
public class DistrictBean extends CityBean {
}
