package com.rallavex.pk10;

/**
 * Subclass and override callBack to receive service replies. The default does nothing, so
 * unhandled replies are dropped.
 */
public abstract class DataCallBack {

    /*
        函    数：callBack
        描    述：服务返回数据回调函数
        参    数：name          输出 名称
                 responseData  输出 返回数据
                 requestData   输出 请求数据
        返回值    ：无
    */
    public void callBack(String name, String responseData, String requestData) {
    }
}
