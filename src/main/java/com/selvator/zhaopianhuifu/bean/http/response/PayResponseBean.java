/*
 * Holds the reply to the Pay call, which ResponseManager maps from the name "Pay": the shared head
 * plus a Data block of four string fields read as-is. Any field missing from the JSON stays null.
 */
package com.selvator.zhaopianhuifu.bean.http.response;

public class PayResponseBean extends BaseResponseBean<PayResponseBean.Data> {

    public static class Data {
        private String payorderno;
        private String payplatformno;
        private String payorder;
        private String payurl;

        public String getPayorderno() {
            return payorderno;
        }

        public String getPayplatformno() {
            return payplatformno;
        }

        public String getPayorder() {
            return payorder;
        }

        public String getPayurl() {
            return payurl;
        }
    }
}
