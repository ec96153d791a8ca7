/*
 * Shows the game by setting a new DriveGameSurfaceView as the activity's whole content when the
 * activity is created.
 */
package jp.ne.telriro.makeit.android.drivegame;

import android.app.Activity;
import android.os.Bundle;

public class DriveGameActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new DriveGameSurfaceView(this));
    }
}
