/*
 * Requests an order from the server for a given image count and passes the reply to one registered
 * callback. order() accepts at most one call per second, signals onStarGetOrder, and posts a JSON
 * body of image count and user id through HttpManager. The reply arrives later as an
 * OrderResponseBean EventBus event, which onReceive turns into success or failure. The singleton
 * registers itself with EventBus when it is built, so a callback set before the reply arrives
 * receives it.
 */
package com.selvator.zhaopianhuifu.dao;

import com.selvator.zhaopianhuifu.bean.http.response.OrderResponseBean;
import com.selvator.zhaopianhuifu.http.HttpManager;
import com.selvator.zhaopianhuifu.ui.ImageRecoverApplication;
import com.rallavex.gsonlibrary.GsonUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDao {
    private static OrderDao orderDao;
    private OrderCallback orderCallback;
    /**
     * Time in milliseconds of the last accepted order() call; starting at zero lets the first call
     * through.
     */
    AtomicLong time = new AtomicLong(0);

    private OrderDao() {
        EventBus.getDefault().register(this);
    }

    public static OrderDao getInstance() {
        if (orderDao == null)
            synchronized (OrderDao.class) {
                if (orderDao == null) {
                    orderDao = new OrderDao();
                }
            }
        return orderDao;
    }

    public OrderDao setOrderCallback(OrderCallback orderCallback) {
        this.orderCallback = orderCallback;
        return this;
    }

    public interface OrderCallback {
        void onStarGetOrder();

        void onOrderSuccess(OrderResponseBean succcessResultBean);

        void onOrderFaile(String errormsg);
    }

    public void order(String imgcount) {
        // Calls within 1000 ms of the last accepted one are dropped without notice, e.g. last at
        // 5000 and now 5600 gives 600, so nothing is sent.
        if (System.currentTimeMillis() - time.get() >= 1000) {
            time.set(System.currentTimeMillis());
            if (orderCallback != null)
                orderCallback.onStarGetOrder();
            HashMap<String, String> map = new HashMap<>();
            map.put("imgcount", "" + imgcount);
            map.put("userid", ImageRecoverApplication.userid());
            HttpManager.instance().Order(GsonUtil.gson().toJson(map));
        }
    }

    /**
     * The BACKGROUND mode never delivers on the main thread, so callbacks run off it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceive(OrderResponseBean bean) {
        // A result code of "0" is the only success case.
        if (bean != null && bean.getHead() != null && "0".equals(bean.getHead().getResultCode())) {
            if (orderCallback != null)
                orderCallback.onOrderSuccess(bean);
        } else if (bean != null && bean.getHead() != null) {//其他错误个给提示
            if (orderCallback != null)
                orderCallback.onOrderFaile(bean.getHead().getResultMsg());
        } else {//网络错误
            if (orderCallback != null)
                orderCallback.onOrderFaile("网络错误");
        }

    }
}
