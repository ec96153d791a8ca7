/*
 * FpsManager paces frames in 33 ms slots counted from the start of a 30-frame cycle. startFrame
 * marks a frame's start, and checkArrival says whether the next slot time has come. The 31st
 * startFrame begins a new cycle from its own time.
 */
package jp.ne.telriro.makeit.android.drivegame;

import static org.junit.Assert.*;

import org.junit.Test;

public class FpsManagerTest {
    @Test
    public void framesWaitForSlotsCountedFromTheCycleStart() {
        FpsManager fps = new FpsManager(null);
        fps.startFrame(1000);
        assertFalse(fps.checkArrival(1032));
        assertTrue(fps.checkArrival(1033));
        fps.startFrame(1050);                       // a late frame does not move the next slots
        // Slot two is 1000 + 2 · 33 = 1066, not 1050 + 33.
        assertFalse(fps.checkArrival(1065));
        assertTrue(fps.checkArrival(1066));
        // Frames 2 to 29 complete the 30, each arriving exactly on slot 1000 + 33 · (i + 1).
        for (int i = 2; i < 30; i++) {
            fps.startFrame(1000 + 33 * i);
            assertTrue(fps.checkArrival(1000 + 33 * (i + 1)));
        }
        assertEquals(0, fps.fpsCounter);
        fps.startFrame(5000);                       // after 30 frames a new cycle starts
        assertEquals(5033, fps.afterMillisec);
    }
}
