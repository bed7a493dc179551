/*
 * Runnable that shows a fixed short toast on the stored context when run.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public final class BackgroundToast implements Runnable {

    public final Context context;

    public BackgroundToast(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void run() {
        try {
            // Any error while showing the toast is swallowed.
            Toast.makeText(this.context, "应用已切换到后台", Toast.LENGTH_SHORT).show();
        } catch (Throwable ignored) {
        }
    }
}
