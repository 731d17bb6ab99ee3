/*
 * Checks the HTTP helper's callback contract against a local backend that is started before each
 * test and stopped after it. The cases are a success, a non-2xx status, a transport failure and
 * cancellation. Each callback from record() asserts that it runs on the main looper and appends an
 * "ok:" or "error:" line to the shared answers list. answered(n) lets Backend.await poll until n
 * answers have arrived. The tests use the same callback shape with post, send, sendRequest and
 * request.
 */
package com.ixvoro.cash.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ixvoro.cash.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private BackendServer server;
    /**
     * Holds answers in arrival order. The tests index into it, so each request is awaited before
     * the next one is sent.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HttpRequest.ApiCallback record() {
        return new HttpRequest.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                answers.add("ok:" + result);
            }

            @Override
            public void onFailure(String msg) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                answers.add("error:" + msg);
            }
        };
    }

    private Callable<Boolean> answered(final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() >= n;
            }
        };
    }

    @Test
    public void answerAndFailuresReachTheCallbackOnTheMainThread() throws Exception {
        List<HttpRequest.RequestItem> items = new ArrayList<>();
        items.add(new HttpRequest.RequestItem("uid", "nobody"));
        HttpRequest.post(RuntimeEnvironment.getApplication(), ApiEndpoints.getUrl("11"), record(), items);
        Backend.await(answered(1));
        // The result's text is appended unchanged after "ok:", so a JSON object body shows up as
        // "ok:{".
        assertTrue(answers.get(0), answers.get(0).startsWith("ok:{"));

        // An unknown user is refused by the server: a non-2xx status is a failure with its status.
        HttpRequest.send(RuntimeEnvironment.getApplication(), ApiEndpoints.getUrl("13"), record(), items);
        Backend.await(answered(2));
        assertEquals("error:HTTP 401", answers.get(1));

        // Nothing listens any more: the transport failure still brings a readable message.
        server.stop();
        HttpRequest.sendRequest(RuntimeEnvironment.getApplication(), ApiEndpoints.getUrl("11"), record(), items);
        Backend.await(answered(3));
        assertTrue(answers.get(2).startsWith("error:"));
        // 6 is the length of "error:", so this check and the next one look at the message after
        // the prefix and require it to be non-empty.
        assertNotNull(answers.get(2).substring(6));
        assertTrue(answers.get(2).length() > 6);
    }

    @Test
    public void cancelAllSilencesPendingRequests() throws Exception {
        // This request is cancelled right after it is queued, so only the second request may
        // produce an answer.
        HttpRequest.request(RuntimeEnvironment.getApplication(), ApiEndpoints.getUrl("11"), record(), new ArrayList<HttpRequest.RequestItem>());
        HttpRequest.cancelAll();
        HttpRequest.request(RuntimeEnvironment.getApplication(), ApiEndpoints.getUrl("11"), record(), new ArrayList<HttpRequest.RequestItem>());
        Backend.await(answered(1));
        // After the second answer, the sleep and the main-looper idle give a late answer from the
        // cancelled request time to arrive. A final count of 1 therefore shows it was silenced.
        Thread.sleep(300);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
    }
}
