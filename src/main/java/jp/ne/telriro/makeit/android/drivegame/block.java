/*
 * Builds one falling road segment from shared view state. The constructor offsets its left edge
 * from the previous segment by a random drift and clamps it to the screen. It sizes the segment
 * from the low-gear speed and rolls whether it carries a gold item and where. move then slides it
 * down until it leaves view.
 */
package jp.ne.telriro.makeit.android.drivegame;

/* item of obstacles */
public class block{
  protected DriveGameSurfaceView view;
  public int x, y, h, w, w2, x2, dir;
  protected int vy;
  protected float y_f;
  public float vy_f;
  public int my_speed;
  public boolean isLive;
  protected int start_time, interval_time; 
  public int item_got;					//点数アイテムが生成されているかどうかのフラグ
  public int gold_item_got;				//ドル記号のアイコンが生成されているかどうかのフラグ
  public int check_done;				//可視範囲のランダム化がすでに設定済みかどうかのチェックフラグ
  public float gold_offset_ratio;			//ドル記号アイコンのx座標をブロックの可視項のどの倍率分ずらすかの係数
  public int item_is;
  public int gold_item_is;

  public block(DriveGameSurfaceView view, int speed){
  this.view = view;
  interval_time = 30;

  start_time = view.frame;
  float dir_base = 20.0f;
  float mul_mid = 1.4f;
  float mul_high = 1.8f;
  // 10フレームごとにギアに応じた幅で進行方向をランダムに変える
  if(view.frame%10 == 0){
	// Only every tenth frame draws a drift; otherwise dir stays 0 and the segment continues
	// straight. In gear 0 the drift falls in -20..19.
	if(view.gear_mode == 0){
        	dir = ( -(int)dir_base + (int)(Math.random()*(2.0f*dir_base)) );
        } else if(view.gear_mode == 1){
        	dir = ( -(int)(dir_base*mul_mid) + (int)(Math.random()*(2.0f*dir_base*mul_mid)) );
        } else if(view.gear_mode == 2){
        	dir = ( -(int)(dir_base*mul_high) + (int)(Math.random()*(2.0f*dir_base*mul_high)) );
        }
  }
  x = view.x_pre + dir;
  	// Keeps x within 0 .. dispX - road_width so the full road width stays on screen.
  	if(x < -(view.dispX*0/10)) x = -(view.dispX*0/10);
	else if(x > view.dispX - view.road_width) x = view.dispX - view.road_width;

  // Saved so the next block drifts from this one.
  view.x_pre = x;

  w = 20;
  w2 = w;
  x2 = x + view.road_width;
  vy_f = view.gear_l;
  h = (int)(view.mul_vy_h * vy_f);
  my_speed = 0;

  isLive = true;
  item_got = 0;  							//ブロック生成時点ではアイテムが生成済みかはonとなっていない。
  gold_item_got = 0;  						//ブロック生成時点ではアイテムが生成済みかはonとなっていない。
  gold_offset_ratio = 0.0f;  					//ドル記号のアイコンは初期値では可視坪の左端となるように初期設定。生成時にランダム発生させる。

  /* Set the gold item */
  float prob = 0.4f;
  // prob is the chance of no gold item, so gold appears in about 60%, 80% and 90% of blocks for
  // gears 0, 1 and 2.
  if(view.gear_mode == 0){
  	prob = 0.4f;
  } else if(view.gear_mode == 1){
  	prob = 0.2f;
  } else if(view.gear_mode == 2){
  	prob = 0.1f;
  }
  if(Math.random() < prob){  				//ドル記号は一定確率でオフにする。ブロック生成時点の初期値。
  	gold_item_is = 0;  				//ドル記号は一定確率でオフにする。ブロック生成時点の初期値。
  } else{ 							//ドル記号は一定確率でオンにする。ブロック生成時点の初期値。
  	gold_item_is = 1;
  	
  	//可視幅のブロックのどこに出現させるかを4段階からランダムに選ぶ
	double rand = Math.random();
	if(rand >= 0.0 && rand < 0.25)
		gold_offset_ratio = 0.35f;
	else if((rand >= 0.25) && (rand < 0.5))
		gold_offset_ratio = 0.45f;
	else if((rand >= 0.5) && (rand < 0.75))
		gold_offset_ratio = 0.55f;
	else if((rand >= 0.75) && (rand <= 1.0))
		gold_offset_ratio = 0.65f;
  }
  	check_done = 0; 			//ブロックの可視範囲座標の初期設定がまだ済んでいないことを意味するフラグのリセットフュエルを設定。
  }

  public void move(){
    // y_f starts at 0, so each call moves the block vy_f pixels further down.
    y_f+=vy_f;
    y = (int)y_f;
    // Dies once 300 pixels past the bottom edge.
    if(y > view.dispY + 300)
      isLive = false;
  }
}
