package com.selvator.zhaopianhuifu.bean.http.response;

/**
 * A server reply: head with the result code and message, data, and the request it answers.
 */
public class BaseResponseBean<T> {
    /**
     * No setters exist, so these stay null until a reply is read into the object.
     */
    private Head head;
    private T data;
    private String requestData;

    public Head getHead() {
        return head;
    }

    public T getData() {
        return data;
    }

    public String getRequestData() {
        return requestData;
    }

    public static class Head {
        private String resultCode;
        private String resultMsg;

        public String getResultCode() {
            return resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }
    }
}
