/*
 * Copies the two entries of a pay result map into fields once, when constructed; a null map, or a
 * missing key, leaves the matching value null.
 */
package com.selvator.zhaopianhuifu.dao.bean;

import java.util.Map;

/**
 * The fields of the pay SDK's result map.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
