/*
 * Checks the app's HTTP layer against a local test backend that is started once for the class. The
 * banner task must fetch and cache its reply. The exercise task posts a section id, and its reply
 * must parse into ExerciseData. A refused request must surface as MbaException. The two task tests
 * share one main-looper handler that copies each message into received, then poll until the first
 * message arrives and assert on its what code and string payload. Each test reads only
 * received.get(0), so it relies on JUnit making a fresh instance, with an empty list, per test
 * method.
 */
package com.ixneren.dxkt.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixneren.dxkt.common.tasks.ExerciseTask;
import com.ixneren.dxkt.common.tasks.GetAdvertisementTask;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.renraro.cuplmba.utils.ExerciseData;
import com.renraro.questionbank.json.XpathJson;
import com.renraro.version.exception.MbaException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * Messages collected by the handler, in arrival order.
     */
    private final List<Message> received = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The copy matters because the looper recycles the dispatched message once
            // handleMessage returns. That would clear what and obj before the assertions read
            // them.
            received.add(Message.obtain(msg));
        }
    };

    @BeforeClass
    public static void startBackend() {
        // Runs once before any test in the class, so all three tests talk to the same backend.
        Backend.start();
    }

    @Test
    public void bannersAreFetchedByGetAndCached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new GetAdvertisementTask(context, handler).execute(new MbaParameters());
        // The task reports only through the handler, so the test polls for the first message
        // instead of reading a return value.
        Wait.until(() -> !received.isEmpty());

        // 3 is the what code this task sends with its reply; the exercise task below sends 1.
        assertEquals(3, received.get(0).what);
        String reply = (String) received.get(0).obj;
        assertTrue(reply, reply.contains("\"bannerurl\""));
        // The same reply string must also be stored under advertisement1 in the DOUXUE
        // preferences. The empty default makes a missing entry fail the comparison.
        assertEquals(reply, context.getSharedPreferences("DOUXUE", Context.MODE_PRIVATE).getString("advertisement1", ""));
    }

    @Test
    public void exercisesArePostedAndParsedIntoTheirDataClass() throws Exception {
        // ExerciseTask is given an Activity rather than the application context, so a real
        // activity is built and taken through setup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MbaParameters params = new MbaParameters();
        params.add("section_id", "301");
        new ExerciseTask(activity, handler).execute(params);
        Wait.until(() -> !received.isEmpty());

        assertEquals(1, received.get(0).what);
        // The raw JSON is parsed here with XpathJson, so transport and parsing are checked in one
        // test: flag 1, two items, and the first item's answer and third option.
        ExerciseData data = XpathJson.getInstance().getExerciseData((String) received.get(0).obj);
        assertEquals(1, data.getFlag());
        assertEquals(2, data.getData().size());
        assertEquals("3", data.getData().get(0).getDaan());
        assertEquals("200分", data.getData().get(0).getXuanxiang().getValue3());
    }

    /**
     * Passes only if openUrl throws MbaException for a page the backend does not serve.
     */
    @Test(expected = MbaException.class)
    public void aRefusedRequestIsAnMbaException() throws MbaException {
        HttpRequest.openUrl(RuntimeEnvironment.getApplication(), "http://m.learnhub.example/port/no_such_page", "GET", new MbaParameters());
    }
}
