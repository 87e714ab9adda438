/*
 * Gives the app a single entry point to the Pk10 client. Each request method forwards a string
 * payload and returns Pk10's int result unchanged, while responses arrive later through the
 * registered CallBack. CallBack looks up the response class for the call name in ResponseManager,
 * adds the original request payload to the response JSON under requestData, converts it with Gson
 * and posts the object on the default EventBus. Callers therefore get results by subscribing to
 * those event types, not from the methods here.
 */
package com.selvator.zhaopianhuifu.http;

import android.util.Log;

import com.selvator.zhaopianhuifu.bean.ResponseManager;
import com.google.gson.Gson;
import com.rallavex.gsonlibrary.GsonUtil;
import com.rallavex.pk10.DataCallBack;
import com.rallavex.pk10.Pk10;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {

    public static final String BASE_URL = "https://api.service.example";
    private static HttpManager manager;

    public static HttpManager instance() {
        if (manager == null) {
            synchronized (HttpManager.class) {
                if (manager == null) {
                    manager = new HttpManager();
                }
            }
        }
        return manager;
    }

    /**
     * The callback is registered before the base URL is set, and because the constructor runs once
     * inside instance(), any request made through this class has both already in place.
     */
    private HttpManager() {
        Pk10.instance().SetDataCallBack(new CallBack());
        SetBaseUrl(BASE_URL);
    }

    public void SetBaseUrl(String base_url) {
        Pk10.instance().SetBaseUrl(base_url);
    }

    public void SetVersion(String version) {
        Pk10.instance().SetVersion(version);
    }

    public String EncodePassword(String password) {
        return Pk10.instance().EncodePassword(password);
    }

    public int Register(String data) {
        return Pk10.instance().Register(data);
    }

    public int Login(String data) {
        return Pk10.instance().Login(data);
    }

    public int Logout(String data) {
        return Pk10.instance().Logout(data);
    }

    public int Pay(String data) {
        return Pk10.instance().Pay(data);
    }

    public int PayOrderInfo(String data) {
        return Pk10.instance().PayOrderInfo(data);
    }

    public int PayOrderList(String data) {
        return Pk10.instance().PayOrderList(data);
    }

    public int ResetPassword(String data) {
        return Pk10.instance().ResetPassword(data);
    }

    public int SMSCode(String data) {
        return Pk10.instance().SMSCode(data);
    }

    public int UserInfo(String data) {
        return Pk10.instance().UserInfo(data);
    }

    public int Upgrade(String data) {
        return Pk10.instance().Upgrade(data);
    }

    public int Feedback(String data) {
        return Pk10.instance().Feedback(data);
    }

    public int AddRecoverList(String data) {
        return Pk10.instance().AddRecoverList(data);
    }

    public int Order(String data) {
        return Pk10.instance().Order(data);
    }

    public int Order1(String data) {
        return Pk10.instance().Order1(data);
    }

    private class CallBack extends DataCallBack {

        private Gson gson = GsonUtil.gson();

        public CallBack() {
        }

        @Override
        public void callBack(String name, String responseData, String requestData) {
            super.callBack(name, responseData, requestData);
            Class clazz = ResponseManager.classByName(name);
            // Names with no registered response class are logged and dropped, so a new call needs
            // an entry in ResponseManager before any subscriber sees its result.
            if (clazz != null) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // responseData must parse as a JSON object; otherwise the JSONException is
                    // printed and nothing is posted. The added requestData key reaches the event
                    // only if the target class has a matching field for Gson to fill.
                    jsonObject.put("requestData", requestData);
                    EventBus.getDefault().post(gson.fromJson(jsonObject.toString(), ResponseManager.classByName(name)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("HttpManager#CallBack", "class not support:" + name);
            }
        }
    }
}
