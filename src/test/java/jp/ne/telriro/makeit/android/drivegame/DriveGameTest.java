/*
 * Plays DriveGameSurfaceView under Robolectric through DriveGameLauncher. start creates the view's
 * surface and game loop, tilt sends accelerometer x values, tap and touch dispatch presses, and
 * frames or waitFor poll until the loop thread has drawn. Results are read mostly from the last
 * posted frame, by matching pixel colours for the car, the grey road blocks and the panels. They
 * are also read from the view's public fields, some of which the tests set to jump the game ahead.
 * Each test that starts the game keeps it in view so the after-step can end its loop before the
 * next test runs.
 */
package jp.ne.telriro.makeit.android.drivegame;

import static jp.ne.telriro.makeit.android.drivegame.DriveGameLauncher.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriveGameTest {
    private DriveGameSurfaceView view;

    @After
    public void stopLoop() throws InterruptedException {
        // stop destroys the surface, and surfaceDestroyed waits for the loop thread to finish, so
        // no drawing thread outlives its test; a test that never sets view has no loop to end.
        if (view != null) stop(view);
    }

    // ---- what the game shows ----

    private Bitmap screen() throws InterruptedException {
        // Waiting two frames makes the returned bitmap one drawn wholly after the caller's last
        // change, since a frame may already be under way when the change is made.
        frames(view, 2);
        return holder(view).screen();
    }

    private static boolean near(int c, int r, int g, int b) {
        // Alpha is ignored and each of red, green and blue may differ by up to 7, so 0xFF3C8D30
        // still matches the grass colour (58, 143, 46).
        return Math.abs(((c >> 16) & 255) - r) < 8 && Math.abs(((c >> 8) & 255) - g) < 8 && Math.abs((c & 255) - b) < 8;
    }

    /** Mean x of the car's pixels, blue or spinning orange; -1 when none shows. */
    private static int carX(Bitmap screen) {
        long sum = 0, n = 0;
        // Only the band from y 150 to 529 is scanned, across the whole 480-pixel width.
        for (int y = 150; y < 530; y++)
            for (int x = 0; x < 480; x++) {
                int c = screen.getPixel(x, y);
                if (near(c, 31, 95, 224) || near(c, 255, 140, 26)) { sum += x; n++; }
            }
        // Integer mean of the matching columns, e.g. pixels at x 40 and 43 give 41.
        return n == 0 ? -1 : (int) (sum / n);
    }

    /** x of the leftmost block pixel on line y, or 320 when no block shows left of the panel. */
    private static int leftBlock(Bitmap screen, int y) {
        int x = 0;
        while (x < 320 && !near(screen.getPixel(x, y), 74, 74, 74)) x++;
        return x;
    }

    /** Where the left block changes, from the top down to the wheel: {y, x} a row start. */
    private static List<int[]> rows(Bitmap screen) {
        List<int[]> rows = new ArrayList<>();
        int last = -1;
        for (int y = 0; y < 536; y++) {
            int x = leftBlock(screen, y);
            // Lines with no block left of 320 are skipped without touching last, so a gap between
            // two rows at the same x is not seen as a change.
            if (x == 320) continue;
            if (last >= 0 && x != last) rows.add(new int[] {y, x});
            last = x;
        }
        return rows;
    }

    /**
     * Counts matches in the half-open box x0 ≤ x < x1, y0 ≤ y < y1.
     */
    private static int count(Bitmap screen, int r, int g, int b, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++) if (near(screen.getPixel(x, y), r, g, b)) n++;
        return n;
    }

    // ---- the game's inputs ----

    private void tapArea(int x, int y, int w, int h) throws InterruptedException {
        // Taps the box's centre, e.g. x 380 with width 40 gives x 400.
        tap(view, x + w / 2, y + h / 2);
    }

    private void play() throws InterruptedException {
        tapArea(view.play_area_org_x, view.play_area_org_y, view.play_area_width, view.play_area_height);
    }

    private void stopButton() throws InterruptedException {
        tapArea(view.stop_area_org_x, view.stop_area_org_y, view.stop_area_width, view.stop_area_height);
    }

    /** Tilts toward x from where the car shows, gently near it. */
    private static void steer(int at, int x) {
        // Positive tilt moves the car left, as startWithTheCarLeft shows, so a car right of its
        // target gets a positive value: car at 200 and target 140 give 60 / 12 = 5, capped at 3,
        // while a car at 146 gives 0.5.
        tilt(Math.max(-3, Math.min(3, (at - x) / 12f)));
    }

    /** Starts the game and tilts the car to the left edge; gives where it shows. */
    private int startWithTheCarLeft() throws InterruptedException {
        view = start();
        tilt(3);
        // The wait reads whatever frame is posted; screen() then waits two more frames, so the
        // returned x comes from a frame drawn after the wait ended.
        assertTrue(waitFor(() -> carX(holder(view).screen()) < 60));
        return carX(screen());
    }

    /** Steers by tilt to the middle of the road on line y. */
    private void followRoad(int y) {
        Bitmap screen = holder(view).screen();
        int x = leftBlock(screen, y);
        // Only a line that shows a block changes the tilt, with x + 89 taken as the road's middle;
        // otherwise the last tilt stays.
        if (x < 320) steer(carX(screen), x + 89);
    }

    /** Follows the road where its items are picked up; says whether one was. */
    private boolean followRoadUntilScored() {
        followRoad(350);
        return view.score > 0;
    }

    /** Row spacing for a road of the given row speed: one row each 10 frames. */
    private void assertRowsMoveAt(int speed) throws InterruptedException {
        // Three row starts give at least two spacings to check.
        assertTrue(waitFor(() -> rows(holder(view).screen()).size() >= 3));
        List<int[]> rows = rows(screen());
        int least = Integer.MAX_VALUE;
        for (int i = 1; i < rows.size(); i++) {
            int spacing = rows.get(i)[0] - rows.get(i - 1)[0];
            // Each spacing must be a whole number of rows, because neighbouring rows with the same
            // x merge in rows(); with speed 16, spacings of 160 or 320 pass and 240 fails.
            assertEquals(0, spacing % (10 * speed));
            least = Math.min(least, spacing);
        }
        // The smallest spacing pins one row to exactly 10 * speed pixels, which the multiple check
        // alone would not.
        assertEquals(10 * speed, least);
    }

    // ---- playing the game ----

    @Test
    public void startShowsTheGameFullScreenAndDrawsFramesUntilTheSurfaceIsDestroyed() throws Exception {
        view = start();
        assertSame(view, gameView(activity));
        assertEquals(480, view.getWidth());
        assertEquals(800, view.getHeight());
        // More than 30 frames shows the loop keeps drawing on its own.
        assertTrue(waitFor(() -> view.frame > 30));
        Bitmap screen = screen();
        assertTrue(near(screen.getPixel(5, 5), 58, 143, 46));          // grass
        assertTrue(carX(screen) > 0);                                   // car
        assertTrue(near(screen.getPixel(392, 300), 90, 12, 12));        // gear panel
        assertTrue(near(screen.getPixel(470, 600), 20, 20, 20));        // dashboard
        assertTrue(count(screen, 250, 250, 120, 280, 630, 480, 665) > 50); // score text
        play();
        assertTrue(waitFor(() -> !rows(holder(view).screen()).isEmpty()));

        Thread loop = view.thread;
        // After stop the old thread has ended and the frame counter stays put for 200 ms, so
        // nothing is drawing.
        stop(view);
        assertFalse(loop.isAlive());
        int frame = view.frame;
        Thread.sleep(200);
        assertEquals(frame, view.frame);

        SurfaceHolder holder = view.getHolder();
        // A new surface starts a new loop thread, which view.thread then holds.
        view.surfaceCreated(holder);
        loop = view.thread;
        frames(view, 2);
        view.surfaceDestroyed(holder);                                  // away and back at once
        view.surfaceCreated(holder);
        assertFalse(loop.isAlive());                                    // one loop, not two

        loop = view.thread;
        List<Throwable> thrown = new ArrayList<>();
        // An exception on the loop thread is collected here, so the test can check that none was
        // thrown.
        loop.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
        holder(view).gone = true;                                       // the surface goes before its callback
        // With gone set, lockCanvas returns null, and the loop has to end by itself within 5
        // seconds.
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertTrue(thrown.isEmpty());
    }

    @Test
    public void tiltMovesAndTurnsTheCarUpToTheCap() throws Exception {
        int left = startWithTheCarLeft();
        // Rotation is -140 / 9 degrees per unit of tilt, so tilt 3 gives -46.67.
        assertEquals(-140f * 3 / 9, view.rotate_deg, 0.01);

        tilt(-2);
        frames(view, 20);
        assertTrue(carX(screen()) > left + 30);
        // Tilt -2 gives 140 * 2 / 9 = 31.11 degrees, and the car has moved over 30 pixels right.
        assertEquals(140f * 2 / 9, view.rotate_deg, 0.01);

        tilt(-10);
        frames(view, 2);
        // Tilt -10 would give 155.6 degrees, but the rotation is capped at 85.
        assertEquals(85, view.rotate_deg, 0.01);
    }

    @Test
    public void touchInTheDriveAreaSteersUntilTheFingerLifts() throws Exception {
        int left = startWithTheCarLeft();
        // Tilt 0, so the car's movement comes from the press alone.
        tilt(0);
        int centreX = view.drive_area_org_x + view.drive_area_width / 2;
        int centreY = view.drive_area_org_y + view.drive_area_height / 2;
        touch(view, MotionEvent.ACTION_DOWN, centreX + 60, centreY);
        frames(view, 10);
        // drive_mode 1 marks a press in the drive area that is steering.
        assertEquals(1, view.drive_mode);
        assertEquals(140f * 3 / 9, view.rotate_deg, 0.01);             // offset 60 / 20 = 3 units right
        assertTrue(carX(screen()) > left + 30);
        tilt(2);                                                        // tilt is ignored while pressed
        frames(view, 2);
        assertEquals(140f * 3 / 9, view.rotate_deg, 0.01);

        touch(view, MotionEvent.ACTION_UP, centreX + 60, centreY);
        frames(view, 2);
        assertEquals(0, view.drive_mode);
        // After the lift the tilt of 2 sent during the press applies: -140 * 2 / 9 = -31.11.
        assertEquals(-140f * 2 / 9, view.rotate_deg, 0.01);
    }

    @Test
    public void gearsAreChosenWhileStoppedAndSetTheRowSpeed() throws Exception {
        view = start();
        tilt(-10);                                                      // the car keeps off the left blocks
        tapArea(view.gear_h_area_org_x, view.gear_h_area_org_y, view.gear_h_area_width, view.gear_h_area_height);
        // While stopped, the H area sets gear_mode 2.
        assertEquals(2, view.gear_mode);
        Bitmap screen = screen();
        // The slider colour fills the top-left 10 x 10 corner of the H area and none of the L
        // area's.
        assertTrue(count(screen, 164, 106, 7, view.gear_h_area_org_x, view.gear_h_area_org_y,
                view.gear_h_area_org_x + 10, view.gear_h_area_org_y + 10) > 50);       // slider on H
        assertEquals(0, count(screen, 164, 106, 7, view.gear_l_area_org_x, view.gear_l_area_org_y,
                view.gear_l_area_org_x + 10, view.gear_l_area_org_y + 10));
        play();
        // Gear H moves rows at speed 16, so they are 160 pixels apart.
        assertRowsMoveAt(16);
        tapArea(view.gear_m_area_org_x, view.gear_m_area_org_y, view.gear_m_area_width, view.gear_m_area_height);
        assertEquals(2, view.gear_mode);                                // no change while playing

        stopButton();
        tapArea(view.gear_m_area_org_x, view.gear_m_area_org_y, view.gear_m_area_width, view.gear_m_area_height);
        assertEquals(1, view.gear_mode);
        play();
        // Gear M gives speed 8, rows 80 pixels apart.
        assertRowsMoveAt(8);
        stopButton();
        tapArea(view.gear_l_area_org_x, view.gear_l_area_org_y, view.gear_l_area_width, view.gear_l_area_height);
        assertEquals(0, view.gear_mode);                                // its rows: the road test
    }

    @Test
    public void playStartsTheRoadAndStopClearsAndHaltsIt() throws Exception {
        view = start();
        tilt(-10);
        // Set before play to see that play clears them.
        view.score = 50;
        view.game_time = 5;
        play();
        // game_start_flag 0 means playing; state() reports 1 as stopped.
        assertEquals(0, view.game_start_flag);
        assertEquals(0, view.score);
        assertEquals(0, view.game_time);
        assertTrue(waitFor(() -> rows(holder(view).screen()).size() >= 2));

        view.score = 30;
        // Stop clears score, time and count_start and takes the road off the screen; 30 frames
        // later it has not come back.
        stopButton();
        assertEquals(1, view.game_start_flag);
        assertEquals(0, view.score);
        assertEquals(0, view.game_time);
        assertEquals(0, view.count_start);
        assertTrue(rows(screen()).isEmpty());
        frames(view, 30);
        assertTrue(rows(screen()).isEmpty());
    }

    @Test
    public void roadRowsStayOnScreenAndDriftByTheGearsStep() throws Exception {
        view = start();
        tilt(-10);
        play();
        assertTrue(waitFor(() -> rows(holder(view).screen()).size() >= 6));
        // The gear the game starts in moves rows at speed 4, 40 pixels apart.
        assertRowsMoveAt(4);
        List<int[]> rows = rows(screen());
        for (int i = 0; i < rows.size(); i++) {
            int x = rows.get(i)[1];
            // Each row start leaves room for a whole road inside dispX, and neighbouring starts
            // are at most 20 pixels apart.
            assertTrue(x >= 0 && x <= view.dispX - view.road_width);
            if (i > 0) assertTrue(Math.abs(x - rows.get(i - 1)[1]) <= 20);
        }
    }

    @Test
    public void pastTheBlocksTheCarSpinsAndBetweenThemItDrives() throws Exception {
        view = start();
        // Tilt 10 drives the car left into the blocks.
        tilt(10);
        play();
        assertTrue(waitFor(() -> view.off_road_flag == 1));
        frames(view, 2);
        // While spinning, the rotation moves in steps of 30 degrees.
        assertEquals(0, view.rotate_deg % 30, 0.01);
        assertTrue(count(screen(), 255, 140, 26, 0, 150, 200, 560) > 100);      // spin sprite

        tilt(-10);
        // Tilted back right, the flag reaches 2 before following the road brings it to 0.
        assertTrue(waitFor(() -> view.off_road_flag == 2));
        assertTrue(waitFor(() -> { followRoad(300); return view.off_road_flag == 0; }));   // the row just above the car
        tilt(0);
        frames(view, 2);
        // Back on the road with tilt 0, the rotation is 0 and only the blue car shows.
        assertEquals(0, view.rotate_deg, 0.01);
        Bitmap screen = screen();
        assertTrue(count(screen, 31, 95, 224, 0, 150, 480, 560) > 100);
        assertEquals(0, count(screen, 255, 140, 26, 0, 150, 480, 560));
    }

    @Test
    public void anItemDrivenOverCountsOnceAndTurnsBlack() throws Exception {
        view = start();
        // Gear H, rows 160 pixels apart.
        tapArea(view.gear_h_area_org_x, view.gear_h_area_org_y, view.gear_h_area_width, view.gear_h_area_height);
        play();
        assertTrue(waitFor(this::followRoadUntilScored));
        tilt(0);
        int score = view.score;
        frames(view, 3);
        assertTrue(view.score <= score + 20);                          // not again each frame
        // The picked-up item then shows as black pixels in the band from y 300 down.
        assertTrue(waitFor(() -> count(holder(view).screen(), 0, 0, 0, 0, 300, 480, 560) > 100));
    }

    @Test
    public void roadContactStartsTheClockAndTimeUpEndsTheGame() throws Exception {
        view = start();
        play();
        // Play alone does not start the clock.
        assertEquals(0, view.game_time);
        // count_start 1 marks that contact with the road has started the clock.
        assertTrue(waitFor(() -> { followRoad(120); return view.count_start == 1; }));   // in the rows above the car
        assertTrue(count(holder(view).screen(), 74, 74, 74, 0, 290, 480, 530) > 0);   // a row has reached the car
        tilt(10);                                                       // to the left edge, away from the items
        assertTrue(waitFor(() -> view.game_time >= 1));
        view.score = 70;
        // With time at 60, the next tick takes it past 60 and ends the game, keeping 70 as the
        // high score.
        view.game_time = 60;
        assertTrue(waitFor(() -> view.game_over_flag == 1));
        assertEquals(70, view.hi_score);
        Bitmap screen = screen();
        // The game-over panel is drawn dark grey at its corner, and the rows are cleared.
        assertTrue(near(screen.getPixel(view.gameover_area_org_x + 3, view.gameover_area_org_y + 3), 32, 32, 32));
        assertTrue(rows(screen).isEmpty());
    }

    @Test
    public void theClockTurnsYellowThenRedWithALargeNumeral() throws Exception {
        view = start();
        // Timer box: x 350 to 459, y 720 to 774.
        int[] timer = {350, 720, 460, 775};
        view.game_time = 45;
        Bitmap screen = screen();
        // 15 seconds left: white digits.
        assertTrue(count(screen, 255, 255, 255, timer[0], timer[1], timer[2], timer[3]) > 50);
        view.game_time = 52;
        screen = screen();
        // 8 seconds left: yellow digits, no white ones and no large red numeral.
        assertTrue(count(screen, 255, 255, 0, timer[0], timer[1], timer[2], timer[3]) > 50);
        assertEquals(0, count(screen, 255, 255, 255, timer[0], timer[1], timer[2], timer[3]));
        assertEquals(0, count(screen, 196, 43, 14, 0, 0, 380, 560));
        view.game_time = 58;
        screen = screen();
        // 2 seconds left: red digits.
        assertTrue(count(screen, 255, 0, 0, timer[0], timer[1], timer[2], timer[3]) > 50);
        assertTrue(count(screen, 196, 43, 14, 0, 0, 380, 560) > 1000);  // large red 2 over the grass
    }

    @Test
    public void gameTimeEndsTheGameOnlyPastSixtyAndKeepsTheBetterScore() {
        // The activity is set up without surface callbacks, so no loop runs and only these direct
        // calls change the state.
        DriveGameActivity activity = Robolectric.buildActivity(DriveGameActivity.class).setup().get();
        DriveGameSurfaceView game = gameView(activity);
        game.score = 40;
        game.game_time = 60;
        game.check_game_time();
        // 60 is not past the limit; 61 is.
        assertEquals(0, game.game_over_flag);
        game.game_time = 61;
        game.check_game_time();
        assertEquals(1, game.game_over_flag);
        assertEquals(40, game.hi_score);
        game.score = 20;
        game.check_game_time();
        // A lower score leaves hi_score at 40.
        assertEquals(40, game.hi_score);
        game.game_time = 0;
        game.check_game_time();
        // With the time back at 0, the same call clears game_over_flag.
        assertEquals(0, game.game_over_flag);
    }

    private void gameOver() throws InterruptedException {
        view = start();
        play();
        view.score = 40;
        // 61 is past 60, so the loop's next check ends the game with a score of 40.
        view.game_time = 61;
        assertTrue(waitFor(() -> view.game_over_flag == 1));
    }

    @Test
    public void touchingGameOverResetsScoreAndClock() throws Exception {
        gameOver();
        tapArea(view.gameover_area_org_x, view.gameover_area_org_y, view.gameover_area_width, view.gameover_area_height);
        // Tapping the panel starts again: score and clock reset, the high score is kept.
        assertEquals(0, view.game_over_flag);
        assertEquals(0, view.score);
        assertEquals(0, view.game_time);
        assertEquals(40, view.hi_score);
    }

    @Test
    public void storeLinksOpenOnlyOnTheGameOverPanel() throws Exception {
        gameOver();
        // The search address every link must open, with that link's query appended.
        String search = "https://market.android.com/search?q=example+games";
        int[][] areas = {
                {view.linkmore_area_org_x, view.linkmore_area_org_y, view.linkmore_area_width, view.linkmore_area_height},
                {view.link_shoot_area_org_x, view.link_shoot_area_org_y, view.link_shoot_area_width, view.link_shoot_area_height},
                {view.link_ball_area_org_x, view.link_ball_area_org_y, view.link_ball_area_width, view.link_ball_area_height},
                {view.link_dglite_area_org_x, view.link_dglite_area_org_y, view.link_dglite_area_width, view.link_dglite_area_height},
                {view.link_dgsimple_area_org_x, view.link_dgsimple_area_org_y, view.link_dgsimple_area_width, view.link_dgsimple_area_height}};
        // Query suffixes in the order of areas; the first link opens the plain search.
        String[] queries = {"", "+shootstar", "+ball", "+drivegamelite", "+drivegamesimple"};
        // A point 3 pixels inside the last link's area, whose colour shows whether that link is
        // dimmed.
        int lastX = view.link_dgsimple_area_org_x + 3, lastY = view.link_dgsimple_area_org_y + 3;
        int last = screen().getPixel(lastX, lastY);
        for (int i = 0; i < areas.length; i++) {
            int[] a = areas[i];
            touch(view, MotionEvent.ACTION_DOWN, a[0] + a[2] / 2, a[1] + a[3] / 2);
            // Pressing any of the first four leaves the last link's colour unchanged; pressing the
            // last one dims it.
            assertEquals(i < 4, near(screen().getPixel(lastX, lastY), (last >> 16) & 255, (last >> 8) & 255, last & 255));
            assertEquals(i + 1, view.link_touch_flag);                  // only the touched one dims
            touch(view, MotionEvent.ACTION_UP, a[0] + a[2] / 2, a[1] + a[3] / 2);
            frames(view, 2);
            // After the lift, the view intent opens the search for that link.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(search + queries[i] + "&so=1&c=apps", started.getDataString());
            assertNull(shadowOf(activity).getNextStartedActivity());    // once, though held for frames
        }

        // Once the panel is tapped away, the link areas start nothing.
        tapArea(view.gameover_area_org_x, view.gameover_area_org_y, view.gameover_area_width, view.gameover_area_height);
        for (int[] a : areas) tapArea(a[0], a[1], a[2], a[3]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
