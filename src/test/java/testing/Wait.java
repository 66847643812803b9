/*
 * Polls a condition, idling the paused main looper between tries so that replies posted from
 * background threads run, and fails with an AssertionError once fifteen seconds pass.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the paused main looper until background work (AsyncTask, Volley, OkHttp) has answered. */
public final class Wait {
    private Wait() {
    }

    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs whatever was posted as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
