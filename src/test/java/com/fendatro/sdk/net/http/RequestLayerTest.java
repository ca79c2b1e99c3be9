/*
 * Checks the HTTP request layer against a server handler for the echo action, with the result
 * buffer recording the callbacks in the order they fire. A success answer reaches onNext with the
 * app id and channel echoed back. An error answer calls onError and then onErrorData. A user agent
 * with non-ASCII characters still lets a freshly built client send requests. A server that cannot
 * be reached ends in onError with code -1.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.TestSupport;
import com.fendatro.sdk.Okhttp.OkHttpManger;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebSettings;

import java.lang.reflect.Field;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty buffer.
     */
    private final StringBuilder result = new StringBuilder();
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        BaseInfo.gContext = RuntimeEnvironment.getApplication();
        BaseInfo.gAppId = "1001";
        BaseInfo.gChannelId = "1";
        // ok=yes answers success with msg "appid/channel", which is "1001/1" from the fields set
        // above. Any other value answers error code 5 with "refused".
        server.on("/mpsw/index.php#echo", new StandInServer.Answer() {
            @Override
            public Object answer(Map<String, String> p) {
                return "yes".equals(p.get("ok")) ? StandInServer.ok("msg", p.get("appid") + "/" + p.get("channel"))
                        : StandInServer.err(5, "refused");
            }
        });
    }

    private void send(String ok) {
        HttpUtils.getInstance().postBASE_URL().addDo("echo").addParams("ok", ok).build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        result.append("next:").append(data.getMsg());
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        result.append("error:").append(code).append(msg);
                    }

                    @Override
                    public void onErrorData(int code, String msg, String extra1, String extra2) {
                        result.append(";data");
                    }
                });
        // The success path ends when the buffer starts with "next". The error path waits until
        // ";data" follows, so "error:5refused" alone is not yet done.
        TestSupport.await(() -> result.length() > 0 && (result.indexOf("next") == 0 || result.indexOf(";data") > 0));
    }

    @Test
    public void successAnswerReachesOnNextWithTheGameFields() {
        send("yes");
        assertEquals("next:1001/1", result.toString());
    }

    @Test
    public void aDeviceNameOutsideAsciiInTheUserAgentStillLetsRequestsOut() throws Exception {
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15; 华为 Mate 60)");
        Field instance = OkHttpManger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton makes OkHttpManger build again and pick up the new default user
        // agent.
        instance.set(null, null);   // built again, as on the device's first request
        send("yes");
        assertEquals("next:1001/1", result.toString());
    }

    @Test
    public void errorAnswerReachesOnErrorThenOnErrorData() {
        send("no");
        assertEquals("error:5refused;data", result.toString());
    }

    @Test
    public void unreachableServerReportsANetworkError() {
        String saved = System.getProperty("fendatro.server");
        // Points requests at port 1 on loopback instead of the test server, and the finally block
        // restores the saved value.
        System.setProperty("fendatro.server", "http://127.0.0.1:1");
        try {
            // CallBackAdapter lets this test override only onNext and onError.
            HttpUtils.getInstance().postBASE_URL().addDo("echo").build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
                @Override
                protected void onNext(BaseData data) {
                    result.append("next");
                }

                @Override
                protected void onError(int code, String msg) {
                    result.append("error:").append(code);
                }
            });
            TestSupport.await(() -> result.length() > 0);
        } finally {
            System.setProperty("fendatro.server", saved);
        }
        // The failed connection is reported through onError with code -1.
        assertEquals("error:-1", result.toString());
    }
}
