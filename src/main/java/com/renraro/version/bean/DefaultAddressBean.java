/*
 * Holds the parsed default-address reply: a status flag and a nested address object that carries
 * only its id. Both are read-only once Gson has filled them.
 */
package com.renraro.version.bean;

/**
 * 用户默认收货地址（port/address/getAddress），由Gson解析；flag 1 为成功
 */
public class DefaultAddressBean {

    private int flag;
    private AddressBean address;

    public int getFlag() {
        return flag;
    }

    public AddressBean getAddress() {
        return address;
    }

    public static class AddressBean {
        private String address_id;

        public String getAddress_id() {
            return address_id;
        }
    }
}
