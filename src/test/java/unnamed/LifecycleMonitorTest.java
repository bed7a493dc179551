/*
 * Robolectric tests for LifecycleMonitor's two options, adding FLAG_SECURE to activity windows and
 * toasting when the app goes to the background, plus BackgroundToast on its own. Each test
 * registers a fresh monitor on the application, drives activities through ActivityController, and
 * idles the main looper before reading the latest toast, so work posted to the monitor's
 * main-looper handler has run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LifecycleMonitorTest {

    private static final int SECURE = WindowManager.LayoutParams.FLAG_SECURE;

    private LifecycleMonitor register(boolean secureWindows, boolean toastOnBackground) {
        Application app = RuntimeEnvironment.getApplication();
        // The handler is bound to the main looper, so the idle() call in toastAfterIdle runs
        // anything the monitor posts to it.
        LifecycleMonitor monitor = new LifecycleMonitor(secureWindows, toastOnBackground, app, new Handler(Looper.getMainLooper()));
        app.registerActivityLifecycleCallbacks(monitor);
        return monitor;
    }

    /**
     * Masking keeps only the secure bit, so the result is SECURE when it is set and 0 otherwise.
     */
    private static int flags(ActivityController<Activity> controller) {
        return controller.get().getWindow().getAttributes().flags & SECURE;
    }

    private static String toastAfterIdle() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void secureWindowsSetsFlagOnCreateAndAgainOnStart() {
        register(true, false);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        assertEquals(SECURE, flags(controller));
        // Clearing the flag before start proves that onStart sets it again rather than it simply
        // surviving from create.
        controller.get().getWindow().clearFlags(SECURE);
        controller.start();
        assertEquals(SECURE, flags(controller));
    }

    @Test
    public void noFlagWhenSecureWindowsOff() {
        register(false, false);
        assertEquals(0, flags(Robolectric.buildActivity(Activity.class).create().start()));
    }

    @Test
    public void toastOnlyWhenLastStartedActivityStops() {
        LifecycleMonitor monitor = register(false, true);
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).create().start();
        // Recreate rebuilds the activity but leaves one started, so the count never reaches zero
        // and no toast appears.
        a.recreate();
        assertNull(toastAfterIdle());
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).create().start();
        // Both a (after recreate) and b are started, giving 2.
        assertEquals(2, monitor.startedCount);
        a.stop();
        assertNull(toastAfterIdle());
        b.stop();
        assertEquals("应用已切换到后台", toastAfterIdle());
        assertEquals(0, monitor.startedCount);
    }

    @Test
    public void noToastWhenToastsOffAndStopAtZeroStaysAtZero() {
        LifecycleMonitor monitor = register(false, false);
        // Stopping an activity that was never started must leave the count at 0 rather than making
        // it negative.
        Robolectric.buildActivity(Activity.class).create().stop();
        assertEquals(0, monitor.startedCount);
        assertNull(toastAfterIdle());
    }

    @Test
    public void backgroundToastShowsOnStoredContextAndSwallowsErrors() {
        new BackgroundToast(RuntimeEnvironment.getApplication()).run();
        assertEquals("应用已切换到后台", ShadowToast.getTextOfLatestToast());
        // With a null context the test passes only if run() returns without throwing.
        new BackgroundToast(null).run();
    }
}
