/*
 * Holds the reply to the Order call: the shared head plus a Data block of four fields. All four,
 * including the count and the price, arrive as strings, so callers parse any number themselves.
 */
package com.selvator.zhaopianhuifu.bean.http.response;

public class OrderResponseBean extends BaseResponseBean<OrderResponseBean.Data> {

    public static class Data {
        private String imgcount;
        private String paytitle;
        private String paycontent;
        private String payprice;

        public String getImgcount() {
            return imgcount;
        }

        public String getPaytitle() {
            return paytitle;
        }

        public String getPaycontent() {
            return paycontent;
        }

        public String getPayprice() {
            return payprice;
        }
    }
}
