/*
 * Applies app-wide activity callbacks that optionally set FLAG_SECURE on every activity window and
 * count started activities to detect leaving the foreground. onActivityStarted raises the count
 * and onActivityStopped lowers it; at zero, with toasts enabled, a BackgroundToast is posted to
 * the handler so it runs on that handler's thread.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

public final class LifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    public final boolean secureWindows;
    public final boolean toastOnBackground;
    public final Application app;
    public final Handler handler;

    /**
     * Activities between start and stop; kept at or above zero by the guarded decrement.
     */
    public int startedCount;

    public LifecycleMonitor(boolean secureWindows, boolean toastOnBackground, Application app, Handler handler) {
        this.secureWindows = secureWindows;
        this.toastOnBackground = toastOnBackground;
        this.app = app;
        this.handler = handler;
        this.startedCount = 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (this.secureWindows) {
            try {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Throwable ignored) {
            }
        }
    }
    @Override public void onActivityStarted(Activity activity) {
        if (this.secureWindows) {
            try {
                // Reapplied on each start, not only on create.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Throwable ignored) {
            }
        }
        this.startedCount++;
    }
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {
        // Example: A starts B gives counts 1, 2, then A stops to 1 with no toast; Home then stops
        // B to 0 and posts the toast.
        if (this.startedCount > 0) {
            this.startedCount--;
        }
        // No started activities left, and not for a configuration change: the app went to the background
        if (this.toastOnBackground && this.startedCount == 0 && !activity.isChangingConfigurations()) {
            this.handler.post(new BackgroundToast(this.app.getApplicationContext()));
        }
    }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
