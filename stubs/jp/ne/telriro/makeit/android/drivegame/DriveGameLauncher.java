/*
 * Stand-in for the device that starts the game: under Robolectric, on a 480x800 portrait screen with
 * native graphics and an accelerometer added to its SensorManager, it starts DriveGameActivity, plays
 * the window's part for the surface (surfaceCreated, surfaceChanged, and surfaceDestroyed at the end),
 * then follows the user's steps from -Dsteps. Run by the README's start command; it is not a test.
 */
package jp.ne.telriro.makeit.android.drivegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class DriveGameLauncher {
    static final String DEFAULT_STEPS = "tap 444 277; tap 435 455; tilt -3; wait 1; tilt 0; wait 3; shot target/screen.png";

    static Activity activity;

    /** Starts the activity with an accelerometer, creates its surface and waits for the loop's first frame. */
    public static DriveGameSurfaceView start() throws InterruptedException {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        activity = Robolectric.buildActivity(DriveGameActivity.class).setup().get();
        DriveGameSurfaceView view = gameView(activity);
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : holder(view).getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        }
        waitFor(() -> holder(view).screen() != null);
        return view;
    }

    /** The view that the activity shows as its content. */
    public static DriveGameSurfaceView gameView(Activity activity) {
        return (DriveGameSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Destroys the surface; surfaceDestroyed waits for the loop to end. */
    public static void stop(DriveGameSurfaceView view) {
        for (SurfaceHolder.Callback callback : holder(view).getCallbacks()) callback.surfaceDestroyed(view.getHolder());
    }

    public static ShadowGameSurface.Holder holder(DriveGameSurfaceView view) {
        return (ShadowGameSurface.Holder) view.getHolder();
    }

    /** Sends an accelerometer event with x = g. */
    public static void tilt(float g) {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {g, 0, 9.8f})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    public static void touch(DriveGameSurfaceView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A press held until the loop has seen it, then lifted. */
    public static void tap(DriveGameSurfaceView view, float x, float y) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        frames(view, 3);
        touch(view, MotionEvent.ACTION_UP, x, y);
        frames(view, 2);
    }

    /** Waits until the loop has drawn n more frames. */
    public static void frames(DriveGameSurfaceView view, int n) throws InterruptedException {
        int until = view.frame + n;
        waitFor(() -> view.frame >= until);
    }

    /** Waits for a state of the game, for 60 seconds at the most; says whether it came. */
    public static boolean waitFor(BooleanSupplier state) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!state.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(5);
        }
        return true;
    }

    static String state(DriveGameSurfaceView view) throws ReflectiveOperationException {
        Field px = DriveGameSurfaceView.class.getDeclaredField("px");
        px.setAccessible(true);
        String phase = view.game_over_flag == 1 ? "over" : view.game_start_flag == 1 ? "stopped" : "playing";
        return String.format("frame=%d gear=%s %s score=%d hi=%d time=%d left=%d car_x=%d rotation=%.1f off_road=%d",
                view.frame, "LMH".charAt(view.gear_mode), phase, view.score, view.hi_score, view.game_time,
                view.GAME_TIME_MAX - view.game_time, px.getInt(view), view.rotate_deg, view.off_road_flag);
    }

    @Test
    public void play() throws Exception {
        DriveGameSurfaceView view = start();
        System.out.println("started " + view.getWidth() + "x" + view.getHeight() + ": " + state(view));
        for (String step : System.getProperty("steps", DEFAULT_STEPS).split(";")) {
            String[] word = step.trim().split("\\s+");
            switch (word[0]) {
                case "tap": tap(view, Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
                case "press": touch(view, MotionEvent.ACTION_DOWN, Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
                case "release": touch(view, MotionEvent.ACTION_UP, view.tx, view.ty); break;
                case "tilt": tilt(Float.parseFloat(word[1])); break;
                case "wait": Thread.sleep((long) (Double.parseDouble(word[1]) * 1000)); break;
                case "shot": shot(view, new File(word[1])); break;
                case "": continue;
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            frames(view, 1);
            System.out.println(step.trim() + ": " + state(view));
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("  started " + started.getAction() + " " + started.getData());
            }
        }
        stop(view);
    }

    static void shot(DriveGameSurfaceView view, File file) throws Exception {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            holder(view).screen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
