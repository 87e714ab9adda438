package com.selvator.zhaopianhuifu.bean.http.config;

/**
 * config/contact.json: the customer-service QQ.
 */
public class Contact {
    /**
     * There is no setter, so the value is only set when the JSON is read into the object.
     */
    private String qq;

    public String getQq() {
        return qq;
    }
}
