package com.sytavik.bnzapp.start;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * loopj 1.4.4 hands its replies to the main thread through a Handler that holds the response handler
 * only weakly; a device runs the main thread at once, but under Robolectric the main thread may be busy
 * (opening an activity) when a garbage collection runs, and the reply is then lost. Keeps every response
 * handler strongly referenced until the test (or the start) ends.
 */
@Implements(AsyncHttpResponseHandler.class)
public class ShadowAsyncHttpResponseHandler {
    private static final List<AsyncHttpResponseHandler> KEPT = new ArrayList<>();
    @RealObject private AsyncHttpResponseHandler real;

    @Implementation
    protected void __constructor__() {
        Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
        synchronized (KEPT) {
            KEPT.add(real);
        }
    }

    @Resetter
    public static void reset() {
        synchronized (KEPT) {
            KEPT.clear();
        }
    }
}
