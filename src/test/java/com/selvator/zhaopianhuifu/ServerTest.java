/*
 * Robolectric tests of the requests that go to the server started by StubServer. getKefuQQ is
 * checked three ways: a fresh fetch, an answer from its static cache while the server is offline,
 * and a failure when the cache is empty and the server is offline. PayDialog is checked to show
 * the cached QQ. HttpManager's Order, Pay and Login calls are checked to deliver typed replies on
 * the default EventBus, or only a log line when no reply type exists. Replies collects the events
 * in a blocking queue, so the test thread can wait up to 20 seconds for each reply.
 */
package com.selvator.zhaopianhuifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selvator.zhaopianhuifu.bean.http.response.OrderResponseBean;
import com.selvator.zhaopianhuifu.bean.http.response.PayResponseBean;
import com.selvator.zhaopianhuifu.http.HttpManager;
import com.selvator.zhaopianhuifu.itf.Handler;
import com.selvator.zhaopianhuifu.itf.MessageContent;
import com.selvator.zhaopianhuifu.ui.ImageRecoverApplication;
import com.selvator.zhaopianhuifu.ui.PayDialog;
import com.selvator.zhaopianhuifu.ui.activity.QueryPayInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Before
    public void startServer() throws Exception {
        // StubServer is started before every test, so each test can reach it.
        StubServer.start();
    }

    public static class Replies {
        final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

        @Subscribe
        public void onOrder(OrderResponseBean bean) {
            received.add(bean);
        }

        @Subscribe
        public void onPay(PayResponseBean bean) {
            received.add(bean);
        }
    }

    @Test
    public void customerServiceQqIsFetchedCachedAndShown() throws Exception {
        // "kefuQQ" is the private static AtomicReference that caches the QQ number. Setting it to
        // "" forces the next getKefuQQ call to ask the server.
        AtomicReference<String> cached = ReflectionHelpers.getStaticField(ImageRecoverApplication.class, "kefuQQ");
        cached.set("");
        final BlockingQueue<MessageContent<String>> answers = new LinkedBlockingQueue<>();
        Handler<MessageContent<String>> handler = new Handler<MessageContent<String>>() {
            @Override
            public void handle(MessageContent<String> content) {
                answers.add(content);
            }
        };
        ImageRecoverApplication.getKefuQQ(handler);
        // poll returns null after 20 seconds with no answer, so a missing reply fails on the next
        // line with a NullPointerException.
        MessageContent<String> fetched = answers.poll(20, TimeUnit.SECONDS);
        assertTrue(fetched.isSuccess());
        assertEquals(StubServer.QQ, fetched.message());

        // The offline flag makes StubServer fail its requests.
        StubServer.offline = true;
        try {
            ImageRecoverApplication.getKefuQQ(handler);
            // remove() does not wait, so the test expects the cached number to reach the handler
            // before getKefuQQ returns, with no network call.
            assertEquals(StubServer.QQ, answers.remove().message());
            // With the cache empty and the server offline, the request fails and the handler gets
            // a failed content carrying the error text below.
            cached.set("");
            ImageRecoverApplication.getKefuQQ(handler);
            MessageContent<String> failed = answers.poll(20, TimeUnit.SECONDS);
            assertFalse(failed.isSuccess());
            assertEquals("网络未请求到数据", failed.errorMsg());
        } finally {
            // The flag is restored in finally so that later tests find the server online.
            StubServer.offline = false;
        }

        // The cache is filled directly, so the dialog can show the number without a fetch.
        cached.set(StubServer.QQ);
        new PayDialog(Robolectric.setupActivity(QueryPayInfoActivity.class), null).show("", "", "1");
        // getLatestDialog returns the dialog shown most recently, which is the PayDialog just
        // opened.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("客服QQ:" + StubServer.QQ, ((TextView) dialog.findViewById(R.id.tv_qq)).getText().toString());
    }

    @Test
    public void serverRepliesArriveOnEventBus() throws Exception {
        Replies replies = new Replies();
        // The subscriber is registered on the process-wide default bus, so it has to be
        // unregistered in the finally block below.
        EventBus.getDefault().register(replies);
        try {
            String order = "{\"imgcount\":\"3\",\"userid\":\"u\"}";
            HttpManager.instance().Order(order);
            OrderResponseBean ordered = (OrderResponseBean) replies.received.poll(20, TimeUnit.SECONDS);
            assertEquals("0", ordered.getHead().getResultCode());
            assertEquals("3", ordered.getData().getImgcount());
            // The server prices each photo at 2 here, so imgcount 3 gives payprice 3 × 2 = 6.
            assertEquals("6", ordered.getData().getPayprice());
            // The reply carries back the exact JSON that was sent, as getRequestData.
            assertEquals(order, ordered.getRequestData());

            HttpManager.instance().Pay("{\"userid\":\"0123456789\",\"payplatformno\":\"1000\",\"payappname\":\"a\"}");
            PayResponseBean paid = (PayResponseBean) replies.received.poll(20, TimeUnit.SECONDS);
            assertEquals("1000", paid.getData().getPayplatformno());
            // The pay url ends with the order number, so the order number can be read from the
            // url.
            assertTrue(paid.getData().getPayurl().endsWith(paid.getData().getPayorderno()));
            // StubServer.orders maps each order number to its paid flag, and a new order is
            // recorded as unpaid.
            assertFalse(StubServer.orders.get(paid.getData().getPayorderno()));

            HttpManager.instance().Login("{}");
            // Login has no reply type, so nothing is posted to the bus. The callback only logs
            // under "HttpManager#CallBack", and waitFor idles the main looper until that log
            // appears.
            TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("HttpManager#CallBack").isEmpty());
            assertEquals("class not support:Login", ShadowLog.getLogsForTag("HttpManager#CallBack").get(0).msg);
            // poll with no timeout returns at once, and null confirms that Login posted no event.
            assertNull(replies.received.poll());
        } finally {
            EventBus.getDefault().unregister(replies);
        }
        HttpManager http = HttpManager.instance();
        // EncodePassword gives the same output for the same input and different outputs for
        // different inputs.
        assertEquals(http.EncodePassword("secret"), http.EncodePassword("secret"));
        assertNotEquals(http.EncodePassword("secret"), http.EncodePassword("secret2"));
    }
}
