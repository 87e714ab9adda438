/*
 * Holds fixed app settings: the channel name, the free-trial length in days, a charge-once switch
 * and the recovery folder name.
 */
package com.selvator.zhaopianhuifu;

public class AppConfig {

    //渠道名
    public static final String CHANNEL = "baidu_tuiguang";

    //免费体验天数
    public static final long freeDay = 7;

    public static final long currentTimeMillis = 1547657860;

    //是否只收费一次
    public static final boolean FREE_ONE = false;

    public static final String RECOVERY_DIR = "XLYImageRecover";

}
