/*
 * Tests of the HttpUtilNew request helper against the mock backend: a successful post, an HTTP
 * error status and a stopped server. The shared callback stores failure messages in result[0] and
 * bodies in result[1], so each test expects one slot filled and the other null.
 */
package com.synerel.housekeeper.yk;

import com.synerel.housekeeper.yk.activity.PopularPrivilegeActivity;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class NetTest extends AppTestBase {
    /**
     * Slot 0 holds the failure message and slot 1 the response body. JUnit builds a new instance
     * per test, so both start null.
     */
    private final String[] result = new String[2];
    private final RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(Exception e, String msg) {
            result[0] = e.getMessage();
        }

        @Override
        public void onResponse(String response) {
            result[1] = response;
        }
    };

    @Test
    public void postsParamsAndSessionToTheKeysUrlAndAnswersOnMainThread() throws Exception {
        login();
        answers.put("getmore", "{\"result\":0}");
        RequestParams params = new RequestParams();
        // A null-valued parameter is left out, so the body holds only page and the session id.
        params.addBodyParameter("tag", null);
        params.addBodyParameter("page", "2");
        HttpUtilNew.send(context, UrlConfigManager.getURLData(context, "getmore"), params, callBack);
        settle();
        assertEquals("page=2&ssid=s1\n", sent("getmore"));
        assertEquals("{\"result\":0}", result[1]);
        assertNull(result[0]);
    }

    @Test
    public void httpErrorStatusIsAFailure() throws Exception {
        // "!500" makes the backend answer status 500, which must arrive in onFailure as "HTTP
        // 500".
        answers.put("getmore", "!500");
        HttpUtilNew.send(context, UrlConfigManager.getURLData(context, "getmore"), new RequestParams(), callBack);
        settle();
        assertEquals("HTTP 500", result[0]);
        assertNull(result[1]);
    }

    @Test
    public void stoppedBackendToastsNetworkError() throws Exception {
        // With the server down, the privilege screen's first load fails and shows the
        // network-error toast.
        server.shutdown();
        start(PopularPrivilegeActivity.class);
        assertEquals("网络异常，请稍后尝试", toast());
    }
}
