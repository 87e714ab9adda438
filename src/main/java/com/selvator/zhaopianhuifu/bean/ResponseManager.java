package com.selvator.zhaopianhuifu.bean;

import com.selvator.zhaopianhuifu.bean.http.response.OrderResponseBean;
import com.selvator.zhaopianhuifu.bean.http.response.PayResponseBean;

/**
 * Maps a server reply's name (the Pk10 call name) to the class it is read into.
 */
public class ResponseManager {

    /**
     * Any other name, null included, gives null, so callers must check before using the class.
     */
    public static Class classByName(String name) {
        if ("Order".equals(name)) return OrderResponseBean.class;
        if ("Pay".equals(name)) return PayResponseBean.class;
        return null;
    }
}
