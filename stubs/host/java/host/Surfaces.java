// Stand-in for the phone's window compositor, not the real SDK: tells a SurfaceView's holder
// callbacks that the surface exists, as a phone does once the window shows.
package host;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class Surfaces {

    public static void create(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        Set<SurfaceHolder.Callback> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (SurfaceHolder.Callback callback : new ArrayList<>(Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            if (seen.add(callback)) {
                callback.surfaceCreated(holder);
            }
        }
    }
}
