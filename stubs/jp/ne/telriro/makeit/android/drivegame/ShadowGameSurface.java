/*
 * Stand-in for the device's drawing surface. Robolectric's own SurfaceView holder gives no canvas (its
 * lockCanvas returns null), so this shadow's holder hands out a canvas over a bitmap of the view's size
 * and keeps the last posted frame as the screen. Registered for every run in robolectric.properties.
 */
package jp.ne.telriro.makeit.android.drivegame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public class Holder extends FakeSurfaceHolder {
        private Bitmap drawing;
        private volatile Bitmap screen;
        /** Set when the surface goes before its callback runs: lockCanvas then gives null, as a device's does. */
        public volatile boolean gone;

        @Override
        public Canvas lockCanvas() {
            if (gone) return null;
            drawing = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
            return new Canvas(drawing);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            screen = drawing;
        }

        /** The last posted frame, or null before the first. */
        public Bitmap screen() {
            return screen;
        }
    }
}
