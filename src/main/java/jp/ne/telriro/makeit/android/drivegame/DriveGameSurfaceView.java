/*
 * Runs a top-down driving game on a SurfaceView: a thread started in surfaceCreated loops through
 * the game clock, touch handling, car movement, scrolling road strips with hit and item checks,
 * and drawing, then waits on FpsManager before the next frame. Steering comes either from the
 * accelerometer (onSensorChanged stores gx) or from a touch in the drive area (onTouchEvent
 * records the last touch, and check_touch acts on it once per frame). Game state lives in integer
 * flags (game_start_flag, game_over_flag, count_start, off_road_flag) that the touch handlers,
 * check_game_time and the frame loop all read and write. Every layout rectangle and the strip
 * scale values come from onSizeChanged and stay zero until it runs. surfaceDestroyed stops the
 * loop by clearing thread and joining it.
 */
package jp.ne.telriro.makeit.android.drivegame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class DriveGameSurfaceView extends SurfaceView 
	implements SurfaceHolder.Callback, SensorEventListener, Runnable  {

	/**
	 * Frames per game-clock tick: run adds one to game_time each time frame is a multiple of 30,
	 * but only once count_start is 1.
	 */
	public final int FPSrate = 30;
	/**
	 * Frames counted in the current wall-clock second; run copies the count to resultFPS and
	 * resets it once a second has passed.
	 */
	public int FPScounter = 0;

	public int resultFPS = 0;

	/**
	 * Block speeds for the high, medium, low and stopped gears. run copies one into each block's
	 * vy_f and also scales strip height by it, so a higher gear draws taller strips.
	 */
	public final int gear_h = 16;
	public final int gear_m = 8;
	public final int gear_l = 4;
	public final int gear_p = 0;

	/**
	 * Game length in clock ticks; check_game_time ends the game only once game_time exceeds it, so
	 * the game ends at tick 61.
	 */
	public final int GAME_TIME_MAX = 60;
	/**
	 * Limit in degrees for the car and steering-wheel tilt while on the road.
	 */
	public final int ROT_MAX = 85;  
	final public float vy_config = 3.0F; // block speed

	 /**
	  * Top-left draw position of the car; car_move changes px from the steering and clamps it, and
	  * resets py to car_pos_y every frame.
	  */
	 private int px = 10;
	 private int py = 10;
	 /**
	  * Latest accelerometer x and y readings from onSensorChanged; gx is the steering input in
	  * drive_mode 0.
	  */
	 private float gx = 4.0f;
	 private float gy = 4.0f;
	 private float vx = 0.0f;
	 private float vy = 0.0f;

	 /**
	  * Last touch inside the drive area; car_move measures it from the centre of that area for
	  * touch steering.
	  */
	 public int touch_gx = 0;
	 public int touch_gy = 0;
	 
	 /**
	  * Signed steering amount for this frame: a positive value moves the car left and gives a
	  * negative tilt.
	  */
	 public float car_gx = 0.0f;

	 /**
	  * Field paint used for text by drawScore, drawHiScore and drawDebugMsg; run draws bitmaps
	  * with a local paint of the same name.
	  */
	 Paint pt = new Paint();
	 String msg = new String();
	/**
	 * View size in pixels from onSizeChanged; most sizes and positions are fractions of these two
	 * values.
	 */
	public int dispX = 0;
	public int dispY = 0;
	/**
	 * Frames since construction; it drives block spawning, the game clock and the off-road spin
	 * angle.
	 */
	public int frame = 0;
        
    SurfaceHolder surfaceHolder;
    private SensorManager sensorManager;
    private Sensor accelometer;
    private Bitmap car_img;
    private Bitmap car_spin_img;
    private Bitmap block_img;
    private Bitmap gold_item_img;
    private Bitmap item_got_img;
    private Bitmap road_img;
    private Bitmap bg_0_img;
    private Bitmap game_over_img;
    private Bitmap gear_l_img; 
    private Bitmap gear_m_img;
    private Bitmap gear_h_img;
    private Bitmap panel_img;
    private Bitmap play_img;
    private Bitmap stop_img;
    private Bitmap slider_img;
    private Bitmap handle_img;
    private Bitmap drivepanel_img;
    private Bitmap link_img;
    private Bitmap linkmore_img;
    private Bitmap link_shootstar_img;
    private Bitmap link_ball_img;
    private Bitmap link_drivegamelite_img;
    private Bitmap link_drivegamesimple_img;
    private int carWidth;
    private int carHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Road strips on screen: run drops those whose isLive is false, moves and draws the rest, and
     * appends new ones.
     */
    private ArrayList<block> blocks;
    
    public int x_pre = 100;
    public int hi_score = 0;
    public int score = 0;
    public int game_time = 0;
    /**
     * 1 once time has run out (set by check_game_time); blocks then stop, hit checks are skipped
     * and the link screen shows.
     */
    public int game_over_flag = 0;
    /**
     * 1 while paused before play (at start and after the stop button, cleared by play); like game
     * over, it freezes blocks and skips hit checks.
     */
    public int game_start_flag = 1;
    /**
     * 0 on road, 1 off the left edge, 2 off the right. Only the hit checks in run set it and
     * resets clear it; it selects the spin image and the spin direction.
     */
    public int off_road_flag = 0;
    public int frame_flag = 0; 
    /**
     * Pixels the car may pass beyond a block before it counts as off road.
     */
    public int off_road_margin = 20; 
    /**
     * 0 low, 1 medium, 2 high; the gear buttons change it only while paused or after game over.
     */
    public int gear_mode = 0;
    public int gearing = 0; 
    /**
     * A new block is added every this many frames, as long as BLOCK_MAX allows.
     */
    public int block_interval = 10;
    
    public int road_width = 0;
    /**
     * Becomes 1 the first frame the car matches an on-road or off-road test during play; the game
     * clock runs only after that.
     */
    public int count_start = 0;
    
    public float tmp_vy_f = 0.0F;
    public int tmp_h = 0;
    
    /**
     * Fixed vertical car position, dispY * 8 / 20, from onSizeChanged.
     */
    public int car_pos_y;
    
    public int block_count = 0;
    
    /**
     * 0 steers with the accelerometer, 1 with a touch in the drive area; check_touch switches
     * between them.
     */
    public int drive_mode = 0;
    
    /**
     * Strip-height factor; onSizeChanged replaces the starting 10 with 4830 / dispY, so strip
     * height in pixels doesn't depend on screen height.
     */
    public float mul_vy_h = 10.0F;
    /**
     * HEIGHT_MUL, Y_START_OFFSET and BLOCK_MAX are all derived from dispY in onSizeChanged; worked
     * numbers are given there.
     */
    public float HEIGHT_MUL;
    public int Y_START_OFFSET;
    public int BLOCK_MAX;
    
    Matrix matrix;
    Bitmap tmpbitmap;
    int screen_width, screen_height;
   	
   	/**
   	 * Tilt shared by the car and the steering wheel, set each frame in car_move.
   	 */
   	public float rotate_deg;
   	/**
   	 * Drawn car sizes, recomputed every frame in run from the view size and used both for drawing
   	 * and for the hit and pickup tests.
   	 */
   	public int car_width, car_height; 
   	public int car_spin_width, car_spin_height;
   	
   	public float item_size;
   	public float gold_item_size;
   	
   	/**
   	 * Last touch action and position from onTouchEvent. They persist between events, so a finger
   	 * held still keeps acting on every frame.
   	 */
   	public int touchAction;
   	public int tx, ty;
   	
   	public int reset_ing;
   	
   	private int img_w, img_h;
   	
   	private Bitmap drivearea_img;
   	private Bitmap reset_img;
   	private Bitmap game_start_img;
   	
   	/**
   	 * Which link icon is pressed: 0 none, 1 the wide bottom link, 2 to 5 the four app icons;
   	 * drawGameTime dims the pressed one.
   	 */
   	public int link_touch_flag;
   	
   	//*****************screen config pos, size************************//
   	public int drive_area_org_x, drive_area_org_y;
   	/**
   	 * Layout rectangles as origin plus size in view pixels, all set in onSizeChanged. The touch
   	 * tests use strict comparisons, so a touch exactly on an edge misses.
   	 */
   	public int drive_area_width, drive_area_height;
   	public int panel_area_org_x, panel_area_org_y;
   	public int panel_area_width, panel_area_height;

   	public int drivepanel_area_org_x, drivepanel_area_org_y;
   	public int drivepanel_area_width, drivepanel_area_height;
   	
   	public int score_panel_area_org_x, score_panel_area_org_y;
   	public int score_panel_area_width, score_panel_area_height;
   	public int timer_panel_area_org_x, timer_panel_area_org_y;
   	public int timer_panel_area_width, timer_panel_area_height;
   	
   	public int gear_h_area_org_x, gear_h_area_org_y;
   	public int gear_h_area_width, gear_h_area_height;
   	public int gear_m_area_org_x, gear_m_area_org_y;
   	public int gear_m_area_width, gear_m_area_height;
   	public int gear_l_area_org_x, gear_l_area_org_y;
   	public int gear_l_area_width, gear_l_area_height;
   	public int gear_area_org_x, gear_area_org_y;
   	public int gear_area_width, gear_area_height;
   	public int play_area_org_x, play_area_org_y;
   	public int play_area_width, play_area_height;
   	public int stop_area_org_x, stop_area_org_y;
   	public int stop_area_width, stop_area_height;
   	public int drive_mode_area_org_x, drive_mode_area_org_y;
   	public int drive_mode_area_width, drive_mode_area_height;
   	public int reset_area_org_x, reset_area_org_y;
   	public int reset_area_width, reset_area_height;
   	public int gameover_area_org_x, gameover_area_org_y;
   	public int gameover_area_width, gameover_area_height;
   	public int linkmore_area_org_x, linkmore_area_org_y;
   	public int linkmore_area_width, linkmore_area_height;
   	public int link_area_org_x, link_area_org_y;
   	public int link_area_width, link_area_height;
   	public int link_shoot_area_org_x, link_shoot_area_org_y;
   	public int link_shoot_area_width, link_shoot_area_height;
   	public int link_ball_area_org_x, link_ball_area_org_y;
   	public int link_ball_area_width, link_ball_area_height;
   	public int link_dglite_area_org_x, link_dglite_area_org_y;
   	public int link_dglite_area_width, link_dglite_area_height;
   	public int link_dgsimple_area_org_x, link_dgsimple_area_org_y;
   	public int link_dgsimple_area_width, link_dgsimple_area_height;
 
    /**
     * Wires the holder callback, picks the first accelerometer if one exists, decodes every bitmap
     * once and resets the game state; nothing animates until surfaceCreated starts the thread.
     */
    public DriveGameSurfaceView(Context context) {
        super(context);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
       	sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE); 
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // With no accelerometer, accelometer stays null and surfaceCreated skips registration; gx
        // keeps its starting 4.0, so in sensor mode the car moves 12 pixels left per frame in low
        // gear until clamped.
        if (sensorList.size() > 0) accelometer = sensorList.get(0); 
        
        car_img = BitmapFactory.decodeResource(getResources(), R.drawable.car_yhead0_256x477);
        car_spin_img = BitmapFactory.decodeResource(getResources(), R.drawable.car_spin2_256x335);
        block_img = BitmapFactory.decodeResource(getResources(), R.drawable.kolk3b_256w);
        gold_item_img = BitmapFactory.decodeResource(getResources(), R.drawable.item_red_256w);
        item_got_img =  BitmapFactory.decodeResource(getResources(), R.drawable.item_black_256w);
        road_img = BitmapFactory.decodeResource(getResources(), R.drawable.suna2d_256w);
        bg_0_img = BitmapFactory.decodeResource(getResources(), R.drawable.green_x_480x800);
        game_over_img = BitmapFactory.decodeResource(getResources(), R.drawable.gameover_460x70);
        gear_l_img = BitmapFactory.decodeResource(getResources(), R.drawable.gear_l2_256w);
        gear_m_img = BitmapFactory.decodeResource(getResources(), R.drawable.gear_m2_256w);
        gear_h_img = BitmapFactory.decodeResource(getResources(), R.drawable.gear_h2_256w);
        panel_img = BitmapFactory.decodeResource(getResources(), R.drawable.gear_panel_dark_red2_512h);
        play_img = BitmapFactory.decodeResource(getResources(), R.drawable.play_small);
        stop_img = BitmapFactory.decodeResource(getResources(), R.drawable.stop_small);
        slider_img = BitmapFactory.decodeResource(getResources(), R.drawable.slider2_463per);
        handle_img = BitmapFactory.decodeResource(getResources(), R.drawable.steering2_512x512);
        drivepanel_img = BitmapFactory.decodeResource(getResources(), R.drawable.drive_panel2_1024w);
        link_img = BitmapFactory.decodeResource(getResources(), R.drawable.link_base_460x307);
        linkmore_img = BitmapFactory.decodeResource(getResources(), R.drawable.link_more_512x115);
        link_shootstar_img = BitmapFactory.decodeResource(getResources(), R.drawable.icon_shootstar_72px);
        link_ball_img = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ball);
        link_drivegamelite_img = BitmapFactory.decodeResource(getResources(), R.drawable.icon_drivegamelite);
        link_drivegamesimple_img = BitmapFactory.decodeResource(getResources(), R.drawable.icon_drivegamesimple);
        
        // These are the car bitmap's own pixel size, not the drawn size; car_move uses carWidth
        // for the right-hand clamp.
        carWidth = car_img.getWidth();
        carHeight = car_img.getHeight();
        
        surfaceHolder = getHolder();
        blocks = new ArrayList<block>();
        
        frame = 0;
        x_pre = 100;
        hi_score = 0;
        score = 0;
        game_time = 0;
        game_over_flag = 0;
        game_start_flag = 1;
        off_road_flag = 0;
        frame_flag = 0;
        off_road_margin = 20;
        gear_mode = 0;
        gearing = 0;
        block_interval = 10;
        
        road_width = 0;
        count_start = 0;
        
        tmp_vy_f = 0.0F;
        tmp_h = 0;
        
        FPScounter = 0;
       	resultFPS = 0;
       	
        block_count = 0;
        drive_mode = 0;
        car_gx = 0.0F;
        mul_vy_h = 10.0F;
        
        surfaceHolder.addCallback(this);
        setFocusable(true);
	}
	/**
	 * Frame loop on the game thread, which ends when thread is cleared or no canvas can be locked.
	 * Each pass updates state, draws every strip, the car and the panels, spawns blocks, then
	 * sleeps in 1 ms steps until FpsManager reports the frame time reached.
	 */
	public void run() {
		// This local hides the field pt, so strip and car drawing don't pick up the text colour
		// and size that drawScore and drawHiScore set on the field.
		Paint pt = new Paint(); 
		FpsManager fpsman = new FpsManager(this);
		// Start of the current one-second window for the FPS counter.
		long start1sec = System.currentTimeMillis();
		while(thread != null) {
			//***for Debug FPS Counter***/
			if(System.currentTimeMillis() - start1sec < 1000.0F) {
				FPScounter++;
			} else if(System.currentTimeMillis() - start1sec >= 1000.0F) {
				resultFPS = FPScounter;
				FPScounter = 0;
				start1sec = System.currentTimeMillis();
			}
			fpsman.startFrame(System.currentTimeMillis());
				//***do action***//
				if(frame %  FPSrate == 0 && count_start == 1) game_time++;
				
				// The clock check runs before the touch checks and the block loop, so a game that
				// ends on this tick already counts as over for the rest of the frame.
				check_game_time();
				check_touch();
				// The link and restart buttons on the game-over screen only respond here, after
				// check_touch has handled the panel buttons for the same touch.
				if(game_over_flag == 1) check_touch_link();
				
				car_move();
				// The destination rectangles built here are placeholders that the block loop
				// rewrites before each draw.
				int bg_w = bg_0_img.getWidth();
				int bg_h = bg_0_img.getHeight();
				Rect bg_src  = new Rect(0, 0, bg_w ,bg_h);
				Rect bg_dest  = new Rect(0, 0, 1 ,1);				
				int i;

				int block_w = block_img.getWidth();
				int block_h = block_img.getHeight();
				Rect block_src  = new Rect(0, 0, block_w ,block_h);
				Rect block_dest  = new Rect(0, 0, 1 ,1);
				
				int road_w = road_img.getWidth();
				int road_h = road_img.getHeight();
				Rect road_src  = new Rect(0, 0, road_w ,road_h);
				Rect road_dest  = new Rect(px, py, px + carWidth/4 , py + carHeight/4);

				int item_w = item_got_img.getWidth();
				int item_h = item_got_img.getHeight();
				Rect item_src  = new Rect(0, 0, item_w ,item_h);

				int gold_item_w, gold_item_h;
				gold_item_w = gold_item_img.getWidth();
				gold_item_h = gold_item_img.getHeight();
				Rect gold_item_src  = new Rect(0, 0, gold_item_w , gold_item_h);
				Rect gold_item_dest  = new Rect(0, 0, 1 , 1);

				// Drawing starts only after all state updates, so what is shown is this frame's
				// state.
				Canvas canvas = surfaceHolder.lockCanvas();
				// No canvas means the surface is going; surfaceCreated starts a new loop.
				if(canvas == null) break;
				/***background drawing***/
				drawBackGroundGen(canvas, bg_0_img);  
				//********car image draw *********//
				int car_w = car_img.getWidth() ;
				int car_h = car_img.getHeight();
				Rect car_src = new Rect(0, 0, car_w, car_h); 

				// Drawn car size from the view size. For example, at 480 x 800: 480 / 8 = 60,
				// times 1.4 gives 84 wide; 800 / 11 gives 72, times 2 gives 144 tall.
				car_width = (int) (dispX / (8.0F*1.0F) );
				car_height = (int) (dispY / (11.0F*1.0F) );
				float car_w_mul = 1.4F;
				float car_h_mul = 2.0F;
				car_width = (int) (car_width * car_w_mul);
				car_height = (int) (car_height * car_h_mul);
				Rect car_dest = new Rect(px, py, px + car_width, (int) (py + car_height * 1.0F));
				//********car spin image draw *********//
				int car_spin_w = car_spin_img.getWidth();
				int car_spin_h = car_spin_img.getHeight();
				Rect car_spin_src = new Rect(0, 0, car_spin_w, car_spin_h);

				// Spin image size for the same 480 x 800 view: 48 * 1.4 * 1.6 gives 107 wide and
				// 72 * 2 * 1.6 gives 230 tall.
				car_spin_width = (int) (dispX / (10.0F*1.0F) );
				car_spin_height = (int) (dispY / (11.0F*1.0F) );
				float spin_mul = 1.6F;
				car_spin_width = (int) (car_spin_width * car_w_mul * spin_mul);
				car_spin_height = (int) (car_spin_height * car_h_mul * spin_mul);
				Rect car_spin_dest = new Rect(px, py, px + car_spin_width, (int) (py + car_spin_height * 1.0F));

				// After a removal the index steps back, so the element that shifts into slot i is
				// still visited.
				for(i = 0; i < blocks.size(); i++) {
					block bk = blocks.get(i);
					if(!bk.isLive) {
						blocks.remove(i);
						i--;
						continue;
					}
					bk.move();
					//*****speed limit config control***/

					if(gear_mode == 0) {
						// Gear modes 0, 1 and 2 are low, medium and high.
						// Any other mode gives zero speed.
						bk.vy_f = gear_l;
					} else if(gear_mode == 1) {
						bk.vy_f = gear_m;
					} else if(gear_mode == 2) {
						bk.vy_f = gear_h;
					} else {
						bk.vy_f = gear_p;
					}

					// While paused or after game over the speed is forced to 0, which also makes
					// tmp_h 0, so the strips draw with no height.
					if(game_over_flag == 1 || game_start_flag == 1) bk.vy_f = 0.0F; //block stop when try to reset again 
					//******change block size by the speed gear 
					int tmp_dispyx_ratio = 480;
					tmp_h = (int) (bk.vy_f * mul_vy_h * dispY / tmp_dispyx_ratio);
					tmp_vy_f = bk.vy_f;
					//***background draw***/
	           		bg_dest.left = 0;
	           		bg_dest.right = dispX ;
	           		bg_dest.top = bk.y - Y_START_OFFSET;
	           		bg_dest.bottom =  bk.y - Y_START_OFFSET + tmp_h ;
	           			
	           		canvas.drawBitmap(bg_0_img, bg_src, bg_dest, pt);
	           		
	           	//***road draw***/
	           	 	road_dest.left = bk.x + bk.w/2;
	           	 	road_dest.right = bk.x2 + bk.w2/2;
	           		road_dest.top = bk.y - Y_START_OFFSET;
	           		road_dest.bottom =  bk.y - Y_START_OFFSET + tmp_h ;
	           		canvas.drawBitmap(road_img, road_src, road_dest, pt);
	           		
					// This sets the colour and alpha for the block draws and for the next strip's
					// background and road.
					pt.setARGB(255, 255, 255, 255); //Blocks ARGB
					//**block left draw**//
					block_dest.left = bk.x ; 
					block_dest.right = bk.x + bk.w;
					block_dest.top  = bk.y - Y_START_OFFSET;
					block_dest.bottom  =  bk.y - Y_START_OFFSET + tmp_h ;
					canvas.drawBitmap(block_img, block_src, block_dest, pt);
					//***block right draw***/
					block_dest.left = bk.x2;
					block_dest.right = bk.x2 + bk.w2;
					block_dest.top  = bk.y - Y_START_OFFSET;
					block_dest.bottom  = bk.y  - Y_START_OFFSET + tmp_h;
					canvas.drawBitmap(block_img, block_src, block_dest, pt);
					
					//***item draw config***//
					if(gear_mode == 1)
						gold_item_size = tmp_h * 4 / 8; 
					else if(gear_mode == 2)
						gold_item_size = tmp_h * 4 / 16;
					else 
						gold_item_size = tmp_h;
					
					// Item size is half the strip height in medium gear and a quarter in high
					// gear. Dividing by 1080 / dispX scales the half-size to the view width. At
					// dispX 540 the ratio is 2: low 40 / 2, medium 80 * 4 / 8 / 2 and high 161 * 4
					// / 16 / 2 all give a half-size of 20, a 40-pixel square.
					float gold_size_ratio = 1080.0F / dispX; 
					//***item got***//
					if(bk.gold_item_is == 1 ) {
						
						// The item is centred road_width * gold_offset_ratio to the right of the
						// left block's edge, halfway down the strip.
						gold_item_dest.left =  bk.x + (int) (road_width *  bk.gold_offset_ratio)
								-  (int) (gold_item_size/gold_size_ratio);
				     	gold_item_dest.right = bk.x  + (int) (road_width *  bk.gold_offset_ratio) 
				     			+  (int) (gold_item_size/gold_size_ratio);
					    gold_item_dest.top = bk.y  - Y_START_OFFSET + tmp_h / 2
					    		-  (int) (gold_item_size/gold_size_ratio);
					    gold_item_dest.bottom = bk.y  - Y_START_OFFSET + tmp_h / 2
					    		+  (int) (gold_item_size/gold_size_ratio); 
					    
						// A collected item stays visible on its strip, drawn with the second
						// image.
						if(bk.gold_item_got == 0)
							canvas.drawBitmap(gold_item_img, gold_item_src, gold_item_dest, pt);
						else if(bk.gold_item_got == 1)
							canvas.drawBitmap(item_got_img, item_src, gold_item_dest, pt); 				
					}
					
					// The car counts as on the road when it lies fully between the two block edges
					// and py falls within the strip's drawn height; count_start is set so the
					// clock begins.
					if(game_over_flag != 1 && game_start_flag != 1) { //collision check only while playing
						if(px > bk.x && (px + car_width) < bk.x2 && py > bk.y - Y_START_OFFSET
								&& py < bk.y - Y_START_OFFSET + tmp_h)  {
							off_road_flag = 0; //on_road 
							count_start = 1;
						} else if( (px + car_width/2) < bk.x - off_road_margin && py > bk.y  - Y_START_OFFSET
								&& py < bk.y  - Y_START_OFFSET + bk.h ) { 
							off_road_flag = 1; //off_road_rotate
							count_start = 1;
						} else if(px > (bk.x2 + off_road_margin) && py > bk.y  - Y_START_OFFSET
								&& py < bk.y  - Y_START_OFFSET + bk.h ) {
							off_road_flag = 2; //off_road_rotate
							count_start = 1;
						} 
						//*** gold item check ***//
						if(bk.gold_item_is == 1) { 
							// The pickup window is centred 0.35 of the left block's width left of
							// the drawn item centre and is car_width wide. The car's centre must
							// fall inside it while py + car_height / 10 lies above the strip top;
							// for example, with car_height 144 that is py + 14.
							float pickup_offset_ratio = -0.35F;
							if(bk.check_done == 0 && (px + car_width/2) > bk.x + (int) (bk.w * pickup_offset_ratio) 
									+ (int) (road_width * bk.gold_offset_ratio)  - car_width * 1/2
									&& (px + car_width/2) < bk.x + (int) (bk.w * pickup_offset_ratio) 
									+ (int) (road_width * bk.gold_offset_ratio) + car_width * 1/2
									&& py + car_height * 1/10 < bk.y  - Y_START_OFFSET
									) {
								// check_done limits each block to one 10-point pickup.
								score += 10;
								bk.gold_item_got = 1;
								bk.check_done = 1;
							}
						} 
					}
				}
				pt.setAntiAlias(true);
				//car draw//
				if(off_road_flag == 0) {	
					// The canvas is turned about a point near the car's centre, the car is drawn,
					// and the turn is undone so the panels that follow are drawn upright.
					canvas.rotate(rotate_deg, px+ car_width/2, py + car_height * 22/40);
					canvas.drawBitmap(car_img, car_src, car_dest, pt);
					canvas.rotate(-rotate_deg, px + car_width/2,  py + car_height * 22/40);
				} else {
					// The spin image turns about a point 12/30 down its height instead of the
					// 22/40 used for the normal car.
					canvas.rotate(rotate_deg, px+ car_spin_width/2, py + car_spin_height * 12.0F/30.0F);
					canvas.drawBitmap(car_spin_img, car_spin_src, car_spin_dest, pt);
					canvas.rotate(-rotate_deg, px + car_spin_width/2,  py + car_spin_height * 12.0F/30.0F);
				}
				// On game over, blocks are cleared every frame, so any block spawned below is gone
				// again before the next draw and the link screen stays clear.
				if(game_over_flag == 1) {
					all_blocks_remove();
				}
				drawDrivePanel(canvas);
				drawPanel(canvas);
				drawScore(canvas);
				drawHiScore(canvas);
				drawGameTime(canvas);
				drawHandle(canvas);
				// Panels are drawn after the car so they cover it; the post makes the frame
				// visible.
				surfaceHolder.unlockCanvasAndPost(canvas);
			frame ++;
			// Spawning happens after the post, so a new block is first moved and drawn on the next
			// frame. No blocks spawn while BLOCK_MAX is still 0 from before onSizeChanged.
			if(frame % block_interval == 0 && blocks.size() < BLOCK_MAX) {
				block bk = new block(this, 4);
				blocks.add(bk);
			}
			//*** FPS Control ***/
			while(!fpsman.checkArrival( System.currentTimeMillis() )) {
				// Polls in 1 ms sleeps until FpsManager reports the frame's time reached; an
				// interrupt is ignored and polling continues.
				try { Thread.sleep(1); } catch (Exception e) {}  
			}
		}
	}
	/**
	 * Turns the steering input into a horizontal step and a tilt, then pins the car's vertical
	 * position. Runs once per frame before drawing.
	 */
	public void car_move() {
		 if(drive_mode == 0) {
			 car_gx = gx;
		 } else if(drive_mode == 1) {
			 // Touch steering adds the horizontal and vertical offsets from the drive-area centre,
			 // so up-left and down-right touches cancel. At 480 x 800 the centre is (306, 666); a
			 // touch at (406, 666) gives 100 / 20 = 5, negated to -5.
			 car_gx = touch_gx - (drive_area_org_x + drive_area_width / 2) 
					+ touch_gy - (drive_area_org_y + drive_area_height / 2);
			 
			 car_gx = car_gx / 20.0f;
			 car_gx = -car_gx;
		 }
		 // High gear steers by 4 pixels per unit and the others by 3; with car_gx -5 in low gear,
		 // px grows by 15.
		 if(gear_mode == 2) {
			 px -= (int) (car_gx * 4); 
		 } else 
		 {
			 px -= (int) (car_gx * 3); 
		 }
		 // px stays between -dispX / 10 and dispX minus a tenth of the car bitmap's width, so the
		 // car can sit partly off either edge.
		 if(px < - (dispX / 10)) px = - (dispX / 10);
		 else if(px > dispX - (carWidth/10) ) px = dispX - (carWidth/10); 
		 if(off_road_flag == 0) {
			 // On road the tilt is -car_gx * 140 / 9: car_gx -5 gives 77.8 degrees, and -6 gives
			 // 93.3, which is clamped to 85.
			 rotate_deg = - (car_gx * 140.0F / 9.0F);
			 if(rotate_deg > ROT_MAX) rotate_deg = ROT_MAX;
			 else if(rotate_deg < -ROT_MAX) rotate_deg = -ROT_MAX;
		 } else if(off_road_flag == 1) {
			 // Off the left edge the angle runs 360, 330 down to 90 over each 10 frames; off the
			 // right it runs 0 up to 270, so the two spins turn opposite ways.
			 rotate_deg = 360.0F - (frame % 10 * 30); 
		 } else if(off_road_flag == 2) {
			 rotate_deg = frame % 10 * 30; 
		 }
		py = car_pos_y;
	}
	/**
	 * Runs on the UI thread and only records the touch; check_touch on the game thread acts on it
	 * at the next frame.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		tx = (int) event.getX();
		ty = (int) event.getY();
		touchAction = event.getAction();
		return true;
	}
	/**
	 * Handles the last recorded touch with a fixed priority: gear buttons, stop, play, then the
	 * drive area. Only the first matching area acts, and the gear and play buttons respond only
	 * while paused or after game over.
	 */
	public void check_touch() { 
		if(touchAction == MotionEvent.ACTION_DOWN ||  
				touchAction == MotionEvent.ACTION_MOVE) {
			if( (game_over_flag == 1  || game_start_flag == 1) && tx > gear_m_area_org_x && tx < gear_m_area_org_x + gear_m_area_width
					&& ty > gear_m_area_org_y && ty < gear_m_area_org_y + gear_m_area_height) {
				gear_mode = 1; //gear medium 
			}	
			else  if( (game_over_flag == 1  || game_start_flag == 1) && tx > gear_h_area_org_x && tx < gear_h_area_org_x + gear_h_area_width
					&& ty > gear_h_area_org_y && ty < gear_h_area_org_y + gear_h_area_height) {
				gear_mode = 2; //gear high
			}
			else  if( (game_over_flag == 1  || game_start_flag == 1 )&& tx > gear_l_area_org_x && tx < gear_l_area_org_x + gear_l_area_width
					&& ty > gear_l_area_org_y && ty < gear_l_area_org_y + gear_l_area_height) {
				gear_mode = 0; //gear low 
			}
			else if (tx > stop_area_org_x && tx < stop_area_org_x + stop_area_width
					&& ty > stop_area_org_y && ty < stop_area_org_y + stop_area_height) {
				// Stop works in any state: it clears score, clock and blocks and returns to the
				// paused state, so gears can be changed before pressing play.
				score = 0;
				reset_ing = 1;
				game_time = 0;
				game_over_flag = 0;
				game_start_flag = 1; //for pause
				off_road_flag = 0;
				all_blocks_remove();
				count_start = 0;
			} 
			else if ((game_over_flag == 1 || game_start_flag == 1) && tx > play_area_org_x && tx < play_area_org_x + play_area_width
					&& ty > play_area_org_y && ty < play_area_org_y + play_area_height) {
				// Play clears the same state but also clears game_start_flag, so blocks move and
				// hit checks run; the clock waits for count_start.
				score = 0;
				game_time = 0;
				game_over_flag = 0;
				game_start_flag = 0;
				off_road_flag = 0;
				all_blocks_remove();
				count_start = 0;
			} 
			else if (tx > drive_area_org_x && tx < drive_area_org_x + drive_area_width
					&& ty > drive_area_org_y && ty < drive_area_org_y + drive_area_height) {
				// A touch in the drive area switches to touch steering until the finger lifts.
				drive_mode = 1; //touch drive type
				touch_gx = tx;
				touch_gy = ty;
			} 
		} else if(touchAction == MotionEvent.ACTION_UP) {
			// Lifting the finger anywhere returns steering to the accelerometer.
			drive_mode = 0; //acceleration sensor type
		} 
	}
	/**
	 * This runs only while game_over_flag is 1. link_touch_flag picks which link icon is dimmed,
	 * and UP clears it. A link opens only when its icon becomes the touched one, not every frame.
	 */
	public void check_touch_link() {  
		if(touchAction == MotionEvent.ACTION_DOWN ||  
				touchAction == MotionEvent.ACTION_MOVE) {
		//*** game over reset *** //
		if (tx > gameover_area_org_x && tx < gameover_area_org_x + gameover_area_width
				&& ty > gameover_area_org_y && ty < gameover_area_org_y + gameover_area_height) {
			// This restart leaves game_start_flag unchanged, so after a played game it goes
			// straight back to play with the clock at 0.
			score = 0;
			reset_ing = 1;
			game_time = 0;
			game_over_flag = 0;
			off_road_flag = 0;
			all_blocks_remove();
			count_start = 0;
		}
		//*** more link jump *** //
		else if (tx > linkmore_area_org_x && tx < linkmore_area_org_x + linkmore_area_width
				&& ty > linkmore_area_org_y && ty < linkmore_area_org_y + linkmore_area_height) {
			// The link opens only on the frame the icon first becomes the pressed one; a held
			// finger doesn't reopen it.
			if(link_touch_flag != 1) jumpto_link(); //jump to link more app at android market site
			link_touch_flag = 1; 
		}
		else if (tx > link_shoot_area_org_x && tx < link_shoot_area_org_x + link_shoot_area_width
				&& ty > link_shoot_area_org_y && ty < link_shoot_area_org_y + link_shoot_area_height) {
			if(link_touch_flag != 2) jumpto_link_shootstar(); //jump to link more app at android market site
			link_touch_flag = 2; 
		}
		else if (tx > link_ball_area_org_x && tx < link_ball_area_org_x + link_ball_area_width
				&& ty > link_ball_area_org_y && ty < link_ball_area_org_y + link_ball_area_height) {
			if(link_touch_flag != 3) jumpto_link_ball(); //jump to link more app at android market site
			link_touch_flag = 3; 
		}
		else if (tx > link_dglite_area_org_x && tx < link_dglite_area_org_x + link_dglite_area_width
				&& ty > link_dglite_area_org_y && ty < link_dglite_area_org_y + link_dglite_area_height) {
			if(link_touch_flag != 4) jumpto_link_drivegamelite(); //jump to link more app at android market site
			link_touch_flag = 4; 
		}
		else if (tx > link_dgsimple_area_org_x && tx < link_dgsimple_area_org_x + link_dgsimple_area_width
				&& ty > link_dgsimple_area_org_y && ty < link_dgsimple_area_org_y + link_dgsimple_area_height) {
			if(link_touch_flag != 5) jumpto_link_drivegamesimple(); //jump to link more app at android market site
			link_touch_flag = 5; 
		}
		} else if(touchAction == MotionEvent.ACTION_UP) {
			link_touch_flag = 0;
		} 
	}
	/**
	 * Starts an ACTION_VIEW intent for a fixed search address from the view's context; the other
	 * jumpto_link_* methods differ only in the search term.
	 */
	public void jumpto_link() {
		Uri uri = Uri.parse("https://market.android.com/search?q=example+games&so=1&c=apps");  
		Intent i = new Intent(Intent.ACTION_VIEW, uri);  
        getContext().startActivity(i);
	}
	public void jumpto_link_shootstar() {
		Uri uri = Uri.parse("https://market.android.com/search?q=example+games+shootstar&so=1&c=apps");  
		Intent i = new Intent(Intent.ACTION_VIEW, uri);  
        getContext().startActivity(i);
	}
	public void jumpto_link_ball() {
		Uri uri = Uri.parse("https://market.android.com/search?q=example+games+ball&so=1&c=apps");  
		Intent i = new Intent(Intent.ACTION_VIEW, uri);  
        getContext().startActivity(i);
	}
	public void jumpto_link_drivegamelite() {
		Uri uri = Uri.parse("https://market.android.com/search?q=example+games+drivegamelite&so=1&c=apps");  
		Intent i = new Intent(Intent.ACTION_VIEW, uri);  
        getContext().startActivity(i);
	}
	public void jumpto_link_drivegamesimple() {
		Uri uri = Uri.parse("https://market.android.com/search?q=example+games+drivegamesimple&so=1&c=apps");  
		Intent i = new Intent(Intent.ACTION_VIEW, uri);  
        getContext().startActivity(i);
	}
	/**
	 * Past 60 ticks the game is over and a better score becomes hi_score; below 60 the over flag
	 * is cleared; at exactly 60 it is left as it is.
	 */
	public void check_game_time() { 
		if(game_time > GAME_TIME_MAX) {
			//**** Time up ****/ 
			game_over_flag = 1;
			if(score > hi_score) hi_score = score;
		} else if(game_time < GAME_TIME_MAX) {
			game_over_flag = 0;
		}
	}
	/**
	 * Removes index 0 until the list is empty; i never changes.
	 */
	public void all_blocks_remove() {
		int i = 0;
		while(i < blocks.size()) {
			blocks.remove(i);
		}
	}
	/**
	 * Stores the surface size less the car bitmap's size.
	 */
	public void surfaceChanged (SurfaceHolder holder, int format, int width, int height) {
		surfaceWidth = width - carWidth;
		surfaceHeight = height - carHeight;
	};    
    /**
     * Registers the accelerometer at game rate when one exists and starts a new frame-loop thread
     * each time the surface appears.
     */
    public void surfaceCreated(SurfaceHolder holder){ 

        if(accelometer != null){
            sensorManager.registerListener(this, accelometer, SensorManager.SENSOR_DELAY_GAME);
        }
        thread = new Thread(this);
        thread.start();
    }; 
    public void surfaceDestroyed(SurfaceHolder holder){ 
            sensorManager.unregisterListener(this);
            // Clearing thread ends the run loop at its next check; the join waits for that, so a
            // quick surfaceCreated never finds the old loop still running.
            Thread old = thread;
            thread = null;
            try { old.join(); } catch (InterruptedException e) {}
    };
    /**
     * volatile so that clearing thread on the UI thread is seen by the loop check in run.
     */
    volatile Thread thread;
    public void onAccuracyChanged(Sensor sensor, int accuracy){};	
    
    /**
     * Only the accelerometer chosen in the constructor updates gx and gy.
     */
    public void onSensorChanged(SensorEvent event){ 
        if(event.sensor == accelometer){
            gx = event.values[0];
            gy = event.values[1];
        }
    }

    /**
     * Stretches the drive panel bitmap over its layout area with opaque paint.
     */
    public void drawDrivePanel(Canvas canvas) {
		Paint paint = new Paint();
		paint.setARGB(255, 0, 0, 0);
		
		int img_w = drivepanel_img.getWidth();
		int img_h = drivepanel_img.getHeight();
		Rect img_src = new Rect(0, 0, img_w, img_h);
		int x = drivepanel_area_org_x;
		int y = drivepanel_area_org_y;
		int w = drivepanel_area_width;
		int h = drivepanel_area_height;
		Rect img_dest  = new Rect( x, y,
				x + w, y + h);  
		
		paint.setARGB(255, 255, 255, 255);
		canvas.drawBitmap(drivepanel_img, img_src, img_dest, paint);  
    }
    /**
     * Draws the steering wheel, sized at 22/30 of the view width and placed partly off the left
     * and bottom edges, then turns it by the car's tilt. At 480 x 800 it is 352 square from (-64,
     * 536), so 88 pixels hang below the view.
     */
    public void drawHandle(Canvas canvas) {
		Paint paint = new Paint();
		paint.setARGB(255, 0, 0, 0);
		
		int img_w = handle_img.getWidth();
		int img_h = handle_img.getHeight();
		int handle_r = dispX * 22 / 30;
		Rect img_src = new Rect(0, 0, img_w, img_h);
		int x = -(dispX * 8 / 60);
		int y = dispY - handle_r * 30/40;
		Rect img_dest  = new Rect( x, y,
				x + handle_r, y + handle_r);  
		
		paint.setARGB(255, 255, 255, 255);
		canvas.rotate(rotate_deg, handle_r/2 + x, handle_r/2 + y);
		canvas.drawBitmap(handle_img, img_src, img_dest, paint);
		canvas.rotate(-rotate_deg, handle_r/2 + x, handle_r/2 + y);
    }
    /**
     * Stretches the given bitmap over the whole view; run calls it before the strips, which
     * repaint their own slices over it.
     */
    public void drawBackGroundGen(Canvas canvas, Bitmap bitmap) {
    	//***background drawing***/ 
		Paint paint = new Paint();
		paint.setARGB(255, 0, 0, 0);
		
		int img_w = bitmap.getWidth();
		int img_h = bitmap.getHeight();
		Rect img_src = new Rect(0, 0, img_w, img_h);
		Rect img_dest  = new Rect( 0, 0,
				dispX , dispY);  
		
		paint.setARGB(255, 255, 255, 255);
		canvas.drawBitmap( bitmap, img_src, img_dest, paint);  
    }
    /**
     * While playing, the gear panel, play button and gear slider draw at alpha 5, close to
     * invisible; both stop-image draws stay opaque. The slider sits on the current gear's button,
     * and any other gear value puts it on the low button.
     */
    public void drawPanel(Canvas canvas) {
		Paint paint = new Paint();
		Paint pt_stop = new Paint();
		// The colour parts of these paints don't tint the bitmaps; only the alpha changes how they
		// draw.
		if(game_start_flag == 1 || game_over_flag == 1) {
			paint.setARGB(255, 0, 0, 0);
			pt_stop.setARGB(255, 0, 0, 0);
		} else {
			paint.setARGB(5, 0, 0, 0);
			pt_stop.setARGB(255, 0, 0, 0);
		}
		int img_w = panel_img.getWidth();
		int img_h = panel_img.getHeight();
		Rect img_src = new Rect(0, 0, img_w, img_h);
		int x = panel_area_org_x;
		int y = panel_area_org_y;
		int w = panel_area_width;
		int h = panel_area_height;
		Rect img_dest  = new Rect( x, y,
				x + w, y + h);    
		canvas.drawBitmap(panel_img, img_src, img_dest, paint);  
 
		
		img_w = stop_img.getWidth();
		img_h = stop_img.getHeight();
		Rect img_src1 = new Rect(0, 0, img_w, img_h);
		x = drive_mode_area_org_x;
		y = drive_mode_area_org_y;
		w = drive_mode_area_width;
		h = drive_mode_area_height;
		Rect img_dest1  = new Rect( x, y,
				x + w, y + h);
		canvas.drawBitmap(stop_img, img_src1, img_dest1, pt_stop);
		
 		
		img_w = stop_img.getWidth();
		img_h = stop_img.getHeight();
		Rect img_src2 = new Rect(0, 0, img_w, img_h);
		x = stop_area_org_x;
		y = stop_area_org_y;
		w = stop_area_width;
		h = stop_area_height;
		Rect img_dest2  = new Rect( x, y,
				x + w, y + h);
		canvas.drawBitmap(stop_img, img_src2, img_dest2, pt_stop);
		
		
		x = play_area_org_x;
		y = play_area_org_y;
		w = play_area_width;
		h = play_area_height;
		img_w = play_img.getWidth();
		img_h = play_img.getHeight();
		Rect img_src3 = new Rect(0, 0, img_w, img_h);
		Rect img_dest3  = new Rect( x, y, x + w, y + h);
		canvas.drawBitmap(play_img, img_src3, img_dest3, paint);
		 
		
		if(gear_mode == 0) {
			x = gear_l_area_org_x;
			y = gear_l_area_org_y;
			w = gear_l_area_width;
			h = gear_l_area_height;
		} else if(gear_mode == 1) {
			x = gear_m_area_org_x;
			y = gear_m_area_org_y;
			w = gear_m_area_width;
			h = gear_m_area_height;
		} else if(gear_mode == 2) {
			x = gear_h_area_org_x;
			y = gear_h_area_org_y;
			w = gear_h_area_width;
			h = gear_h_area_height;
		} else {
			x = gear_l_area_org_x;
			y = gear_l_area_org_y;
			w = gear_l_area_width;
			h = gear_l_area_height;
		}
		
		img_w = slider_img.getWidth();
		img_h = slider_img.getHeight();
		Rect img_src4 = new Rect(0, 0, img_w, img_h);
		Rect img_dest4  = new Rect( x, y, x + w, y + h);
		canvas.drawBitmap(slider_img, img_src4, img_dest4, paint);
		
    }
    /**
     * Prints touch, gear, strip, start-flag and FPS values at fixed pixel heights, with text size
     * dispX / 24.
     */
    public void drawDebugMsg(Canvas canvas) {
    	pt.setARGB(255, 0, 0, 0);
		pt.setTextSize(dispX / 24);
		pt.setAntiAlias(true); 
		int posx1 = dispX * 1/20;
		int posx2 = dispX * 9/20;
		msg = "Touch位置 tx = " + tx;
		canvas.drawText(msg, posx1, 100.0f, pt);
		msg = "ty = " + ty;
		canvas.drawText(msg, posx2, 100.0f, pt);
		msg = "gear_mode = " + gear_mode;
		canvas.drawText(msg, posx1, 220.0f, pt);
		msg = "tmp_vy_f = " + tmp_vy_f;
		canvas.drawText(msg, posx1, 240.0f, pt);
		msg = "tmp_h = " + tmp_h;
		canvas.drawText(msg, posx1, 260.0f, pt);
		msg = "game_start_flag = " + game_start_flag;
		canvas.drawText(msg, posx1, 320.0f, pt);
		msg = "FPSCounter = " + FPScounter;
		canvas.drawText(msg, posx1, 120.0f, pt);
		msg = "resultFPS = " + resultFPS;
		canvas.drawText(msg, posx2, 120.0f, pt);
		msg = "block_count = " + block_count;
		canvas.drawText(msg, posx1, 140.0f, pt);
    }
    /**
     * Score text is placed from the score panel origin; at 480 x 800 it draws at (289, 660), and
     * drawHiScore draws 36 pixels lower.
     */
    public void drawScore(Canvas canvas) {
		pt.setARGB(255, 250, 250, 120);
		pt.setTextSize(dispX / 18);
		pt.setAntiAlias(true); 
		int x = score_panel_area_org_x  + dispX * 13/80;
		int y = score_panel_area_org_y + (int)(dispY * 2.0F/40.0F);
		msg = "SCORE=" + score;  
		canvas.drawText(msg, x, y, pt);
    }
    public void drawHiScore(Canvas canvas) {
		pt.setARGB(255, 50, 255, 50);
		pt.setTextSize(dispX / 18);
		pt.setAntiAlias(true); 
		int x = score_panel_area_org_x  + dispX * 13/80;
		int y = score_panel_area_org_y + (int)(dispY * 3.8F/40.0F);
		msg = "Hi SCORE=" + hi_score;  
		canvas.drawText(msg, x, y, pt);
    }
    /**
     * Draws the remaining time right-aligned near the bottom left, white above 10, yellow from 10
     * down to 4 and red from 3, with a large centred number added for the last three. After game
     * over it shows 0 and the game-over and link images instead.
     */
    public void drawGameTime(Canvas canvas) {
    	Paint paint = new Paint();
    	
    	int x = timer_panel_area_org_x + dispX * 262/320;
    	int y = timer_panel_area_org_y + dispY * 10/480;
    	int w = (int) (timer_panel_area_width * 13.0F / 20.0F); 
    	int h = (int) (timer_panel_area_height * 13.0F / 20.0F);
    	paint.setTextSize(dispX / 10);
    	paint.setAntiAlias(true);
    	paint.setTextAlign(Paint.Align.RIGHT);
    	
    	if (game_over_flag == 1) {
    		paint.setARGB(255, 255, 255, 255);  
    		msg = "0";
    		canvas.drawText(msg, x + w, y + h, paint);
    		//***game over image drawing***/
    	
			img_w = game_over_img.getWidth();
			img_h = game_over_img.getHeight();
			Rect img_src = new Rect(0, 0, img_w, img_h);
			Rect img_dest  = new Rect( gameover_area_org_x, gameover_area_org_y,
					gameover_area_org_x + gameover_area_width , gameover_area_org_y + gameover_area_height);
			canvas.drawBitmap(game_over_img, img_src, img_dest, paint); 
    	
			paint.setARGB(220, 255, 255, 255);
			img_w = link_img.getWidth();
			img_h = link_img.getHeight();
			Rect img_src1 = new Rect(0, 0, img_w, img_h);
			Rect img_dest1  = new Rect( link_area_org_x, link_area_org_y,
					link_area_org_x + link_area_width , link_area_org_y + link_area_height);
			canvas.drawBitmap(link_img, img_src1, img_dest1, paint); 
			img_w = linkmore_img.getWidth();
			img_h = linkmore_img.getHeight();
			Rect img_src2 = new Rect(0, 0, img_w, img_h);
			Rect img_dest2  = new Rect( linkmore_area_org_x, linkmore_area_org_y,
					linkmore_area_org_x + linkmore_area_width , linkmore_area_org_y + linkmore_area_height);
			// Each icon is drawn at alpha 220, or at 50 when it is the pressed one; the alpha is
			// reset to 220 after each icon so the dimming affects only one.
			if(link_touch_flag == 1) paint.setARGB(50, 255, 255, 255); 
			canvas.drawBitmap(linkmore_img, img_src2, img_dest2, paint); 
			paint.setARGB(220, 255, 255, 255);
			img_w = link_shootstar_img.getWidth();
			img_h = link_shootstar_img.getHeight();
			Rect img_src3 = new Rect(0, 0, img_w, img_h);
			Rect img_dest3  = new Rect( link_shoot_area_org_x, link_shoot_area_org_y,
					link_shoot_area_org_x + link_shoot_area_width , link_shoot_area_org_y + link_shoot_area_height);
			if(link_touch_flag == 2) paint.setARGB(50, 255, 255, 255);
			canvas.drawBitmap(link_shootstar_img, img_src3, img_dest3, paint); 
			paint.setARGB(220, 255, 255, 255);
			
			img_w = link_ball_img.getWidth();
			img_h = link_ball_img.getHeight();
			Rect img_src4 = new Rect(0, 0, img_w, img_h);
			Rect img_dest4  = new Rect( link_ball_area_org_x, link_ball_area_org_y,
					link_ball_area_org_x + link_ball_area_width , link_ball_area_org_y + link_ball_area_height);
			if(link_touch_flag == 3) paint.setARGB(50, 255, 255, 255);
			canvas.drawBitmap(link_ball_img, img_src4, img_dest4, paint); 
			paint.setARGB(220, 255, 255, 255);
			img_w = link_drivegamelite_img.getWidth();
			img_h = link_drivegamelite_img.getHeight();
			Rect img_src5 = new Rect(0, 0, img_w, img_h);
			Rect img_dest5  = new Rect( link_dglite_area_org_x, link_dglite_area_org_y,
					link_dglite_area_org_x + link_dglite_area_width , link_dglite_area_org_y + link_dglite_area_height);
			if(link_touch_flag == 4) paint.setARGB(50, 255, 255, 255);
			canvas.drawBitmap(link_drivegamelite_img, img_src5, img_dest5, paint); 
			paint.setARGB(220, 255, 255, 255);
			img_w = link_drivegamesimple_img.getWidth();
			img_h = link_drivegamesimple_img.getHeight();
			Rect img_src6 = new Rect(0, 0, img_w, img_h);
			Rect img_dest6  = new Rect( link_dgsimple_area_org_x, link_dgsimple_area_org_y,
					link_dgsimple_area_org_x + link_dgsimple_area_width , link_dgsimple_area_org_y + link_dgsimple_area_height);
			if(link_touch_flag == 5) paint.setARGB(50, 255, 255, 255);
			canvas.drawBitmap(link_drivegamesimple_img, img_src6, img_dest6, paint); 
			
    	} else if(GAME_TIME_MAX - game_time <= 3) {
    		//***large 3,2,1***//
    		Paint large_pt = new Paint();
    		large_pt.setARGB(180, 255, 0, 0);
    		large_pt.setTextAlign(Paint.Align.CENTER);
    		large_pt.setTextSize(dispX / 1.5f);
    		msg = "" + (GAME_TIME_MAX - game_time);
    		canvas.drawText(msg, dispX - dispX * 9/18, dispY * 7/16, large_pt);
    		
    		paint.setARGB(255, 255, 0, 0);
    		msg = "" + (GAME_TIME_MAX - game_time);
    		canvas.drawText(msg, x + w, y + h, paint);
    	} else if(GAME_TIME_MAX - game_time > 3 && GAME_TIME_MAX - game_time <= 10) {
    		paint.setARGB(255, 255, 255, 0);
    		msg = "" + (GAME_TIME_MAX - game_time);
    		canvas.drawText(msg, x + w, y + h, paint);
    	}  
    	else {
    		paint.setARGB(255, 255, 255, 255);
    		msg = "" + (GAME_TIME_MAX - game_time);
    		canvas.drawText(msg, x + w, y + h, paint);
    	}
    }
	/**
	 * Derives every layout rectangle and the strip scale values as fractions of the view size. For
	 * example, at 480 x 800 the gear panel is at (389, 152), 92 by 444, and its five 74-pixel
	 * buttons start at y 160, 240, 329, 418 and 507. The four app icons are 80 wide at x 55, 152,
	 * 249 and 346.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		dispX = w; //get screen width
		dispY = h; //get screen height
		//**Config screen area ****//

		///play base area configration//
		///*****///
		gameover_area_org_x = dispX * 1/48;
		gameover_area_org_y = dispY * 1/14;
		gameover_area_width = dispX * 46/48;
		gameover_area_height = (int) (dispY * 2.5F/20.0F);
		link_area_org_x = dispX * 1/48;
		link_area_org_y = (int) (dispY * 3.5F/14.0F);
		link_area_width = dispX * 46/48;
		link_area_height = dispY * 327/800;
		// The app icons sit in one row, one icon width plus link_app_space apart.
		int link_app_area_org_x = link_area_org_x + dispX * 3/32;
		int link_app_area_org_y = link_area_org_y + (int) (dispY * 4.4F/48.0F);
		int link_app_area_width = dispX * 8/48;
		int link_app_area_height = link_app_area_width;
		int link_app_space = link_area_width * 3/80;
		
		link_shoot_area_org_x = link_app_area_org_x;
		link_shoot_area_org_y = link_app_area_org_y;
		link_shoot_area_width = link_app_area_width;
		link_shoot_area_height = link_app_area_height;
		link_ball_area_org_x = link_app_area_width  + link_app_space + link_app_area_org_x;
		link_ball_area_org_y = link_app_area_org_y;
		link_ball_area_width = link_app_area_width;
		link_ball_area_height = link_app_area_height;
		link_dglite_area_org_x = (link_app_area_width  + link_app_space) * 2 + link_app_area_org_x;
		link_dglite_area_org_y = link_app_area_org_y;
		link_dglite_area_width = link_app_area_width;
		link_dglite_area_height = link_app_area_height;
		link_dgsimple_area_org_x = (link_app_area_width  + link_app_space) * 3 + link_app_area_org_x;
		link_dgsimple_area_org_y = link_app_area_org_y;
		link_dgsimple_area_width = link_app_area_width;
		link_dgsimple_area_height = link_app_area_height;
		
		linkmore_area_org_x =  link_area_org_x + 14;
		linkmore_area_org_y =  link_area_org_y + link_area_height*19/30;
		linkmore_area_width =  link_area_width*21/23;
		linkmore_area_height =  (int) (link_area_height * 1.0F/3.0F);
		///*****///
		score_panel_area_org_x = (int) (dispX * 2.2F/5.0F);
		score_panel_area_org_y = (int) (dispY * 15.5F/20.0F);
		score_panel_area_width = dispX - score_panel_area_org_x;
		score_panel_area_height = (int) (dispY * 4.5F/20.0F);
		timer_panel_area_org_x = dispX * 1/300;
		timer_panel_area_org_y = (int) (dispY * 70.0F/80.0F);
		timer_panel_area_width = (int) (dispX * 1.0F/5.2F);
		timer_panel_area_height = (int) (dispY * 2.0F/20.0F);
		
		drive_area_org_x = dispX * 6/20;
		drive_area_org_y = dispY * 32/48;
		drive_area_width = (int) (dispX * 13.5F/20.0F);
		drive_area_height = dispY - drive_area_org_y;
		
		panel_area_org_x = dispX - dispX * 19/100;
		panel_area_org_y = (int) (dispY * 76.0F/400.0F);
		panel_area_width =  (int) (dispX * 1/5.2F);
		panel_area_height = dispY * 222/400;

		drivepanel_area_org_x = 0;
		drivepanel_area_org_y = (int) (dispY * 337.0F/480.0F);
		drivepanel_area_width = dispX - drivepanel_area_org_x + dispX * 13/320;
		drivepanel_area_height = dispY - drivepanel_area_org_y;
		
		// A fiftieth of the width, used to inset the buttons inside the gear panel; the gear
		// buttons are inset three times this from the left.
		int x_margin = dispX / 50;
		
		gear_h_area_org_x = panel_area_org_x + x_margin * 3;
		gear_h_area_org_y = panel_area_org_y + (int) (panel_area_height * 0.1F/5.0F);
		gear_h_area_width = panel_area_width - x_margin * 4;
		gear_h_area_height = panel_area_height * 1/6;
		
		gear_m_area_org_x = panel_area_org_x + x_margin * 3;
		gear_m_area_org_y = panel_area_org_y + panel_area_height * 1/5;
		gear_m_area_width = panel_area_width - x_margin * 4;
		gear_m_area_height = panel_area_height * 1/6;
		
		gear_l_area_org_x = panel_area_org_x + x_margin * 3;
		gear_l_area_org_y = panel_area_org_y + panel_area_height * 2/5;
		gear_l_area_width = panel_area_width - x_margin * 4;
		gear_l_area_height = panel_area_height * 1/6;
		
		
		play_area_org_x = panel_area_org_x + x_margin ;
		play_area_org_y = panel_area_org_y + panel_area_height * 3/5;
		play_area_width = panel_area_width - x_margin * 2;
		play_area_height = panel_area_height * 1/6;
		
		stop_area_org_x = panel_area_org_x + x_margin ;
		stop_area_org_y = panel_area_org_y + panel_area_height * 4/5;
		stop_area_width = panel_area_width - x_margin * 2;
		stop_area_height = panel_area_height * 1/6;
		
		/***car config***/
		road_width = dispX*2/5;
		car_pos_y = (int) (dispY * 8.0F/20.0F);
		py = car_pos_y;
		// At dispY 800, HEIGHT_MUL is 6.0375, Y_START_OFFSET is (int) (10 * 18.1125) = 181 and
		// BLOCK_MAX is (int) (800 / 6.0375) = 132; BLOCK_MAX grows roughly with dispY squared
		// divided by 4830.
		HEIGHT_MUL = 4830.0F / dispY;
		mul_vy_h  = HEIGHT_MUL;
		Y_START_OFFSET = (int) (10.0F * (HEIGHT_MUL * 3.0F));
		BLOCK_MAX = (int) (dispY / (HEIGHT_MUL * 1.0F) );
	}
 
}
