// Stand-in for the app's server (api.service.example and api.photorestore.example): one HTTPS
// server on 127.0.0.1:443, started once per JVM; stubs/hosts and stubs/server.p12, given to the
// JVM by surefire's argLine, point both names here. Replies are computed from the requests.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final String QQ = "800012345";
    /** Price of one photo, in 元. */
    public static volatile String pricePerPhoto = "2";
    /** The pay platform Pay answers; null answers the one asked for. */
    public static volatile String payPlatform;
    /** While true every call fails with 503, as if the server could not be reached. */
    public static volatile boolean offline;
    /** Order number -> paid. */
    public static final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    /** What AddRecoverList was sent. */
    public static final List<JSONObject> recoverReports = new CopyOnWriteArrayList<>();
    private static final AtomicInteger orderCount = new AtomicInteger();
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    String reply = offline ? null : answer(exchange);
                    byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(offline ? 503 : reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static void markPaid(String payorderno) {
        orders.put(payorderno, true);
    }

    private static String answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/config/contact.json")) {
            return new JSONObject().put("qq", QQ).toString();
        }
        if (path.equals("/recover/img/pay_order_info.action")) {
            String query = exchange.getRequestURI().getRawQuery();
            String orderno = URLDecoder.decode(query.substring(query.indexOf("payorderno=") + 11), "UTF-8");
            return new JSONObject().put("data", new JSONObject()
                    .put("ispay", Boolean.TRUE.equals(orders.get(orderno))).put("kefuqq", QQ)).toString();
        }
        JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject data = new JSONObject();
        switch (path) {
            case "/Order":
                String imgcount = request.getString("imgcount");
                data.put("imgcount", imgcount).put("paytitle", "照片恢复")
                        .put("paycontent", "恢复" + imgcount + "张照片")
                        .put("payprice", new BigDecimal(pricePerPhoto).multiply(new BigDecimal(imgcount))
                                .stripTrailingZeros().toPlainString());
                break;
            case "/Pay":
                String orderno = "P" + request.getString("userid").substring(0, 8) + orderCount.incrementAndGet();
                orders.put(orderno, false);
                String platform = payPlatform != null ? payPlatform : request.getString("payplatformno");
                data.put("payorderno", orderno).put("payplatformno", platform)
                        .put("payorder", platform.equals("2000") ? weixinOrder(orderno)
                                : "out_trade_no=" + orderno + "&subject=" + request.getString("payappname"))
                        .put("payurl", "https://api.photorestore.example/pay?payorderno=" + orderno);
                break;
            case "/AddRecoverList":
                recoverReports.add(request);
                break;
            default:
                return null;
        }
        return new JSONObject().put("head", new JSONObject().put("resultCode", "0").put("resultMsg", "成功"))
                .put("data", data).toString();
    }

    /** The order WeChat pays, signed with an MD5 digest of its sorted fields. */
    private static String weixinOrder(String orderno) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", "YOUR_WECHAT_APP_ID");
        fields.put("partnerid", "1900000109");
        // prepayid here is the stub's own order number, whereas in WeChat Pay it is the id that
        // WeChat's unified-order API returns for the order.
        fields.put("prepayid", orderno);
        fields.put("package", "Sign=WXPay");
        // noncestr is derived from the hash of the order number, so it is the same every time that
        // number is signed; WeChat Pay expects a random string here.
        fields.put("noncestr", Integer.toHexString(orderno.hashCode()));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The hashed string is the sorted fields each followed by '&', with no merchant key added;
        // WeChat Pay's sign is instead the uppercase MD5 of the sorted fields joined by '&',
        // followed by "&key=" and the merchant's API key.
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        return new JSONObject(fields).put("sign", sign).toString();
    }
}
