package com.rallavex.pk10;

/**
 * Java face of the native "common" library. Requests go in as JSON strings, and native code
 * returns an int status. Replies arrive later through onJniDataCallBack on whatever thread native
 * code uses.
 */
public class Pk10 {
    private DataCallBack dataCallBack;
    private static volatile Pk10 pk10;
    private Pk10(){
        initAll();
    }
    /**
     * Lazy singleton. The constructor calls initAll, so native setup runs once, on first use.
     */
    public static Pk10 instance(){
        if(pk10==null){
            synchronized(Pk10.class){
                if(pk10==null){
                    pk10=new Pk10();
                }
            }
        }
        return pk10;
    }
    // called from native code
    private void onJniDataCallBack(String name, String responseData, String requestData) {
        // Native code calls this by name and signature, so renaming it or changing its parameters
        // breaks the callback. A reply that arrives while no callback is set is dropped.
        if(dataCallBack!=null) dataCallBack.callBack(name,responseData,requestData);
    }
    static {
        // Runs before any native method is called, including initAll in the constructor.
        System.loadLibrary("common");
    }
    /*
    函    数：initAll
    描    述：初始化所有函数
    参    数：无
    返回值    ：无
    */
    private native void initAll();
    /*
       函    数：SetBaseUrl
       描    述：设置基础请求的url信息
       参    数：BaseUrl  地址
       返回值    ：无
   */
    public native void SetBaseUrl(String BaseUrl);
    /*
        函    数：SetVersion
        描    述：设置版本号
        参    数：Version  版本号
        返回值    ：无
    */
    public native void SetVersion(String Version);
    /*
        函    数：EncodePassword
        描    述：登录密码加密格式化
        参    数：Password        输入 登录密码
        返回值    ：String          返回 加密后密码
    */
    public native String EncodePassword(String Password);
    /*
       函    数：SetDataCallBack
       描    述：设置处理函数
       参    数：call_back  回调接口
       返回值    ：无
   */
public void SetDataCallBack(DataCallBack call_back){
    // Only one callback at a time. Setting a new one replaces the previous, and passing null stops
    // delivery.
    dataCallBack=call_back;
}
    /*
        函    数：Register
        描    述：注册
    */
public native int Register(String json);
    /*
        函    数：SMSCode
        描    述：短信验证码
    */
public native int SMSCode(String json);
    /*
        函    数：Login
        描    述：登陆
    */
public native int Login(String json);
    /*
        函    数：Logout
        描    述：登出
    */
public native int Logout(String json);
    /*
        函    数：UserInfo
        描    述：用户信息
    */
public native int UserInfo(String json);
    /*
        函    数：ResetPassword
        描    述：密码重置
    */
public native int ResetPassword(String json);
    /*
        函    数：PayOrderInfo
        描    述：订单详情
    */
public native int PayOrderInfo(String json);
    /*
        函    数：PayOrderList
        描    述：订单列表
    */
public native int PayOrderList(String json);
    /*
        函    数：Feedback
        描    述：联系我们
        说    明：留言
    */
public native int Feedback(String json);
public native int Upgrade(String json);
public native int Order(String json);
public native int Order1(String json);
    /*
        函    数：AddRecoverList
        描    述：把删除文件恢复添加到队列中
    */
public native int AddRecoverList(String json);
public native int Pay(String json);
public native int Pay1(String json);
}
