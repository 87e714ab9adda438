/*
 * Sets up process-wide services at app start and exposes them through static accessors: the
 * application Context, an executor set, a Fresco image pipeline tuned for low memory, and Umeng
 * analytics with crash capture. It also caches two lazily built strings in AtomicReferences. One
 * is a customer-service QQ number fetched as JSON from contactUrl on the network executor, and the
 * other is a per-install user id kept in a file on external storage. Scan filter settings live in
 * the img_recover SharedPreferences file. The static accessors depend on onCreate having run,
 * because getContext and getInstance return null until then.
 */
package com.selvator.zhaopianhuifu.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selvator.zhaopianhuifu.bean.http.config.Contact;
import com.selvator.zhaopianhuifu.itf.Handler;
import com.selvator.zhaopianhuifu.itf.MessageContent;
import com.selvator.zhaopianhuifu.util.HttpUtil;
import com.selvator.zhaopianhuifu.util.MyBitmapMemoryCacheParamsSupplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.rallavex.gsonlibrary.GsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class ImageRecoverApplication extends Application {

    private static ImageRecoverApplication imageRecoverApplication;
    private AppExecutors mAppExecutors;
    private static Context context;
    private static final String contactUrl = "https://api.service.example/config/contact.json";
    private static final AtomicReference<String> kefuQQ = new AtomicReference<>("");
    private static final AtomicReference<String> userid = new AtomicReference<>("");

    @Override
    public void onCreate() {
        super.onCreate();

        imageRecoverApplication = this;
        context = this;
        mAppExecutors = new AppExecutors();

        /**
         * 设置页面收集模式:
         * MobclickAgent.EScenarioType.E_UM_NORMAL--普通统计场景类型
         * MobclickAgent.EScenarioType.E_UM_GAME--游戏场景类型
         */
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        /**
         * 设置是否自动捕获以及自定义错误捕获：
         * 参数： boolean  是否自动捕获, 默认值为true.
         * 参数： Thread.UncaughtExceptionHandler 自定义错误接口
         */
        MobclickAgent.setCatchUncaughtExceptions(true);

        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha, so a
        // 1000x1000 bitmap takes about 2 MB instead of 4 MB. Downsampling lets large images be
        // decoded at a reduced size.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(new MyBitmapMemoryCacheParamsSupplier(
                        (ActivityManager) getSystemService(ACTIVITY_SERVICE)))
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .build();

        //初始化方法
        Fresco.initialize(this, config);
        // With a null handler this only starts the fetch at launch, so the number is cached for
        // later callers such as PayDialog.
        getKefuQQ(null);
    }

    public static ImageRecoverApplication getInstance() {
        return imageRecoverApplication;
    }

    public AppExecutors appExecutors() {
        return mAppExecutors;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * When the number is already cached, the handler runs at once on the caller's thread;
     * otherwise it runs later on a network thread, so UI code must switch threads itself. Calls
     * made before the first fetch finishes each start their own request.
     */
    public static void getKefuQQ(final Handler<MessageContent<String>> handler) {
        if (TextUtils.isEmpty(kefuQQ.get())) {
            initKefuQQ(handler);
        } else {
            handlerMessage(handler, kefuQQ.get(), "", true);
        }
    }


    private static void initKefuQQ(final Handler<MessageContent<String>> handler) {
        getInstance().mAppExecutors.networkIO().execute(new Runnable() {
            @Override
            public void run() {
                String json = HttpUtil.get(contactUrl);
                // If the JSON parses to no contact or an empty qq value, the handler is never
                // called with either success or failure; only an empty response reports an error.
                if (!TextUtils.isEmpty(json)) {
                    Contact contact = GsonUtil.gson().fromJson(json, Contact.class);
                    if (contact != null && !TextUtils.isEmpty(contact.getQq())) {
                        kefuQQ.set(contact.getQq());
                        handlerMessage(handler, kefuQQ.get(), "", true);
                    }
                } else {
                    handlerMessage(handler, "", "网络未请求到数据", false);
                }
            }
        });
    }

    /**
     * Wraps the three values in a one-off MessageContent for the handler. A null handler is
     * skipped, and msg is returned either way.
     */
    private static <T> T handlerMessage(final Handler<MessageContent<T>> handler, final T msg, final String errorMsg, final boolean isSuccess) {
        if (handler != null) {
            handler.handle(new MessageContent<T>() {
                @Override
                public boolean isSuccess() {
                    return isSuccess;
                }

                @Override
                public String errorMsg() {
                    return errorMsg;
                }

                @Override
                public T message() {
                    return msg;
                }
            });
        }
        return msg;
    }

    public static long filterLen() {
        return getContext()
                .getSharedPreferences("img_recover", Context.MODE_PRIVATE)
                .getLong("img_recover_filter_len", 10);
    }

    /**
     * Clamps before saving: 1500 becomes 999, while 0 or -5 become 10, the same value filterLen
     * returns when nothing is stored. Values from 1 to 999 are kept as given.
     */
    public static void setFilterLen(long len) {
        if (len >= 1000) {
            len = 999;
        }
        if (len <= 0) {
            len = 10;
        }
        SharedPreferences preferences = getContext()
                .getSharedPreferences("img_recover", Context.MODE_PRIVATE);
        preferences.edit().putLong("img_recover_filter_len", len).apply();
    }

    /**
     * Each filter getter and setter pair shares one key, and the getter's default applies until
     * the setter first writes it, so JPG and Tencent start on and PNG starts off.
     */
    public static boolean filterJpg() {
        return getContext()
                .getSharedPreferences("img_recover", Context.MODE_PRIVATE)
                .getBoolean("img_recover_filter_jpg", true);
    }

    public static void setFilterJpg(boolean flag) {
        SharedPreferences preferences = getContext()
                .getSharedPreferences("img_recover", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("img_recover_filter_jpg", flag).apply();
    }

    public static boolean filterPng() {
        return getContext()
                .getSharedPreferences("img_recover", Context.MODE_PRIVATE)
                .getBoolean("img_recover_filter_png", false);
    }

    public static void setFilterPng(boolean flag) {
        SharedPreferences preferences = getContext()
                .getSharedPreferences("img_recover", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("img_recover_filter_png", flag).apply();
    }

    /**
     * The key is spelled tentcent in both this getter and its setter; changing it in only one
     * would make the saved choice appear lost.
     */
    public static boolean filterTencent() {
        return getContext()
                .getSharedPreferences("img_recover", Context.MODE_PRIVATE)
                .getBoolean("img_recover_filter_tentcent", true);
    }

    public static void setFilterTencent(boolean flag) {
        SharedPreferences preferences = getContext()
                .getSharedPreferences("img_recover", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("img_recover_filter_tentcent", flag).apply();
    }


    /**
     * Being synchronized stops two threads from both creating the uid file, and once the
     * AtomicReference holds a value, later calls skip the disk.
     */
    public synchronized static String userid() {
        if (TextUtils.isEmpty(userid.get())) {
            String uuid = "";
            File dir = getContext().getExternalFilesDir("imgrecover");
            String uidpath = dir.getAbsolutePath() + File.separator + "uid";
            File uidfile = new File(uidpath);
            if (!uidfile.exists()) {
                try {
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(uidfile)));
                    // A UUID without its hyphens is 32 hex characters. It is written only when the
                    // file is missing, so the same id is reused on every later launch.
                    writer.write(UUID.randomUUID().toString().replace("-", ""));
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(uidfile)));
                // If the write above failed, the read fails and the id stays empty; an empty file
                // gives null. Neither counts as cached, so the next call tries again.
                uuid = reader.readLine();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            userid.set(uuid);
        }

        return userid.get();

    }


    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        // Runs for every trim level and empties only Fresco's in-memory bitmap caches, leaving its
        // disk caches in place.
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Fresco.getImagePipeline().clearMemoryCaches();
    }
}
