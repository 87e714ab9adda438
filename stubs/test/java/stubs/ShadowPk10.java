// Stand-in for the native library libcommon behind Pk10: each request call posts its JSON to
// <base url>/<call name> and hands the reply (or "{}" when none can be had) to Pk10's own
// onJniDataCallBack on a background thread. EncodePassword is a SHA-256 digest.
package stubs;

import com.rallavex.pk10.Pk10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@Implements(Pk10.class)
public class ShadowPk10 {
    @RealObject
    private Pk10 real;
    private volatile String baseUrl;
    private volatile String version = "";

    @Implementation
    protected void SetBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Implementation
    protected void SetVersion(String version) {
        this.version = version;
    }

    @Implementation
    protected String EncodePassword(String password) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Implementation protected int Register(String json) { return send("Register", json); }
    @Implementation protected int SMSCode(String json) { return send("SMSCode", json); }
    @Implementation protected int Login(String json) { return send("Login", json); }
    @Implementation protected int Logout(String json) { return send("Logout", json); }
    @Implementation protected int UserInfo(String json) { return send("UserInfo", json); }
    @Implementation protected int ResetPassword(String json) { return send("ResetPassword", json); }
    @Implementation protected int PayOrderInfo(String json) { return send("PayOrderInfo", json); }
    @Implementation protected int PayOrderList(String json) { return send("PayOrderList", json); }
    @Implementation protected int Feedback(String json) { return send("Feedback", json); }
    @Implementation protected int Upgrade(String json) { return send("Upgrade", json); }
    @Implementation protected int Order(String json) { return send("Order", json); }
    @Implementation protected int Order1(String json) { return send("Order1", json); }
    @Implementation protected int AddRecoverList(String json) { return send("AddRecoverList", json); }
    @Implementation protected int Pay(String json) { return send("Pay", json); }
    @Implementation protected int Pay1(String json) { return send("Pay1", json); }

    private int send(final String name, final String json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(real, "onJniDataCallBack",
                        ClassParameter.from(String.class, name),
                        ClassParameter.from(String.class, post(baseUrl + "/" + name, json)),
                        ClassParameter.from(String.class, json));
            }
        }).start();
        return 0;
    }

    private String post(String url, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Version", version);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "{}";
        }
    }
}
