/*
 * Paces frames at 30 per second: startFrame sets the next frame's deadline from a base time, and
 * checkArrival reports when that deadline has passed and counts the frame.
 */
package jp.ne.telriro.makeit.android.drivegame;

public class FpsManager{
	public long startMillisec = 0; //基準開始描画のタイミング
	public int fpsCounter = 0;
	public long beforeMillisec;
	public long afterMillisec;
	private int fps_rate;
	private int frameDuration;
	
	public FpsManager(DriveGameSurfaceView view){
		fps_rate = 30;
		frameDuration = 1000/fps_rate;
	}

	public void startFrame(long tmp_msec) {
		beforeMillisec = tmp_msec;
		if(fpsCounter == 0) startMillisec = beforeMillisec;
		afterMillisec = startMillisec + (fpsCounter + 1)*frameDuration; //次フレームの時刻
	}

	public boolean checkArrival(long now_millisec) {
		if(now_millisec < afterMillisec){
			return false;
		}else{
			//fpsカウンタをインクリメント
			fpsCounter++;
			// Wrapping at 30 makes the next startFrame re-anchor the base time, so rounding of the
			// 33 ms step cannot build up.
			if(fpsCounter == fps_rate) fpsCounter = 0;
			return true;
		}
	}

}
