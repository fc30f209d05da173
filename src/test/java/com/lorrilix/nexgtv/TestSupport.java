package com.lorrilix.nexgtv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrilix.nexgtv.stubs.ApiStubServer;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/** Waits for work that other threads hand to the main looper (Volley replies, downloads). */
public final class TestSupport {
    private TestSupport() {
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the API stand-in on the app's port around each test. */
    public static class StandInServer extends ExternalResource {
        public ApiStubServer server;

        @Override
        protected void before() throws Exception {
            server = ApiStubServer.start(8765);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}
