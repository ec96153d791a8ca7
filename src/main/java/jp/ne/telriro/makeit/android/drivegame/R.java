package jp.ne.telriro.makeit.android.drivegame;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int car_spin2_256x335 = 0x7f020000;
        public static final int car_yhead0_256x477 = 0x7f020001;
        public static final int drive_panel2_1024w = 0x7f020002;
        public static final int gameover_460x70 = 0x7f020003;
        public static final int gear_h2_256w = 0x7f020004;
        public static final int gear_l2_256w = 0x7f020005;
        public static final int gear_m2_256w = 0x7f020006;
        public static final int gear_panel_dark_red2_512h = 0x7f020007;
        public static final int green_x_480x800 = 0x7f020008;
        public static final int icon = 0x7f020009;
        public static final int icon_ball = 0x7f02000a;
        public static final int icon_drivegamelite = 0x7f02000b;
        public static final int icon_drivegamesimple = 0x7f02000c;
        public static final int icon_shootstar_72px = 0x7f02000d;
        public static final int item_black_256w = 0x7f02000e;
        public static final int item_red_256w = 0x7f02000f;
        public static final int kolk3b_256w = 0x7f020010;
        public static final int link_base_460x307 = 0x7f020011;
        public static final int link_more_512x115 = 0x7f020012;
        public static final int play_small = 0x7f020013;
        public static final int slider2_463per = 0x7f020014;
        public static final int steering2_512x512 = 0x7f020015;
        public static final int stop_small = 0x7f020016;
        public static final int suna2d_256w = 0x7f020017;
    }

    public static final class layout {
        public static final int main = 0x7f030000;
    }

    public static final class string {
        public static final int app_name = 0x7f040001;
        public static final int hello = 0x7f040000;
    }
}
