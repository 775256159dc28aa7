package com.ralnevan.android;

public final class R {

    /**
     * XML Settings
     */
    public static final class xml {
        public static int alliance = 0x7f050000;
        public static int init = 0x7f050001;
        public static int market = 0x7f050002;
    }

    /**
     * Styles
     */
    public static final class style {
        public static int lableFont           = 0x7f090002;
        public static int normalText          = 0x7f090000;
        public static int normalText_Big      = 0x7f090001;
        public static int editText     	 = 0x7f090003;
        public static int editText2		= 0x7f090004;
        public static int normalButton		= 0x7f090005;
        public static int mbga_cp_dialog						= 0x7f090006;
        public static int Theme_Transparent                = 0x7f090007;
    }

    /**
     * String
     */
    public static final class string {
        public static int dialog_tittle = 0x7f080000;
        public static int notification_dialog_tittle = 0x7f080001;
        public static int download_complete_msg = 0x7f080002;
        public static int download_failed_msg = 0x7f080003;
        public static int login_label_username        = 0x7f080004;
        public static int login_label_password        = 0x7f080005;
        public static int login_prompt_username = 0x7f080006;
        public static int login_btn_signin      = 0x7f080007;
        public static int login_alert_user_empty = 0x7f080008;
        public static int login_btn_join        = 0x7f080009;
        public static int login_no_account      = 0x7f08000a;
        public static int nickname_btn_close    = 0x7f08000b;
        public static int register_prompt_nickname = 0x7f08000c;
        public static int register_label_nickname = 0x7f08000d;
        public static int register_btn_register   = 0x7f08000e;
        public static int register_btn_login      = 0x7f08000f;
        public static int change_account_sso           = 0x7f080010;
        public static int setup_account_finish     = 0x7f080011;
        public static int setup_account_username_hint = 0x7f080012;
        public static int forget_password_send = 0x7f080013;
        public static int forget_password_gohelp = 0x7f080014;
        public static int forget_password_phone_hint = 0x7f080015;
        public static int server_error = 0x7f080016;
        public static int reset_password_sent = 0x7f080017;
        public static int server_connection_error = 0x7f080018;
        public static int retry = 0x7f08001a;
        public static int hello = 0x7f08001b;
        public static int cancel = 0x7f080019;
        public static int app_name = 0x7f08001c;
        public static int main = 0x7f08001d;
        public static int confirm_install_hint = 0x7f08001e;
        public static int confirm_install = 0x7f08001f;
        public static int Ensure = 0x7f080020;
        public static int Cancel=0x7f080021;
        public static int check_sign_failed = 0x7f080022;
    }

    /**
     * .raw
     */
    public static final class raw {
        public static int m1 = 0x7f060000;
        public static int m2 = 0x7f060001;
        public static int m3 = 0x7f060002;
        public static int m4 = 0x7f060003;

    }

    /**
     * Layouts
     */
    public static final class layout {
        public static int activity_weakaccount = 0x7f030000;
        public static int charge=0x7f030001;
        public static int commoninput=0x7f030002;
        public static int dialog=0x7f030003;
        public static int imdialog=0x7f030004;
        public static int input=0x7f030005;
        public static int ivitem=0x7f030006;
        public static int list=0x7f030007;
        public static int logindialog=0x7f030008;
        public static int main=0x7f030009;
        public static int mbga_cp_dialog_title=0x7f03000a;
     public static int mbga_resume_ad_layout=0x7f03000b;
      public static int mbga_toast=0x7f03000c;
     public static int mm_layout =0x7f03000d;
     public static int ralnevan =0x7f03000e;
     public static int ralnevan_black=0x7f03000f;
     public static int ralnevan_menu=0x7f030010;
     public static int ralnevan_menu_item=0x7f030011;
     public static int ralnevan_noimage_splash=0x7f030012;
     public static int ralnevan_splash=0x7f030013;
     public static int mobagemenu=0x7f030014;
     public static int notification=0x7f030015;
     public static int notification_item=0x7f030016;
     public static int num=0x7f030017;
     public static int password=0x7f030018;
     public static int payview=0x7f030019;
     public static int register=0x7f03001a;
     public static int scenealert=0x7f03001b;
     public static int towernum=0x7f03001c;
    }

    /**
     * Ids
     */
    public static final class id {
        public static int linearLayout1 = 0x7f0a0000;
        public static int linearlayout01 = 0x7f0a0001;
        public static int webview1 = 0x7f0a0002;
        public static int progressBar1 = 0x7f0a0003;
        public static int lay_btn = 0x7f0a0004;
        public static int button1 = 0x7f0a0005;
        public static int num = 0x7f0a0006;
        public static int psd = 0x7f0a0007;
        public static int show = 0x7f0a0008;
        public static int comtext = 0x7f0a0009;
        public static int text = 0x7f0a000a;
        public static int executeButton = 0x7f0a000b;
        public static int lv = 0x7f0a000c;
        public static int linearLayout2 = 0x7f0a000d;
        public static int dialog_title = 0x7f0a000e;
        public static int placeholder = 0x7f0a000f;
        public static int frameview = 0x7f0a0010;
        public static int mbga_cp_title = 0x7f0a0011;
        public static int mbga_cp_title_logo = 0x7f0a0012;
        public static int mbga_cp_title_bg = 0x7f0a0013;
        public static int mbga_cp_title_close = 0x7f0a0014;
        public static int mbga_resume_ad = 0x7f0a0015;
        public static int mbga_ad_close = 0x7f0a0016;
        public static int toast_layout_root = 0x7f0a0017;
        public static int toast_username = 0x7f0a0018;
        public static int toast_welcome = 0x7f0a0019;
        public static int toast_modify_prompt = 0x7f0a001a;
        public static int linear01 = 0x7f0a001b;
        public static int navi_bar_header = 0x7f0a001c;
        public static int logo_button = 0x7f0a001d;
        public static int close_button = 0x7f0a001e;
        public static int web_view = 0x7f0a001f;
        public static int navi_bar_footer = 0x7f0a0020;
        public static int home_button = 0x7f0a0021;
        public static int back_button = 0x7f0a0022;
        public static int reload_button = 0x7f0a0023;
        public static int mypage_button = 0x7f0a0024;
        public static int game_button = 0x7f0a0025;
        public static int frame_black = 0x7f0a0026;
        public static int linearLayoutrr = 0x7f0a0027;
        public static int menu_inner_rl = 0x7f0a0028;
        public static int btn_bar_back = 0x7f0a0029;
        public static int menu_inner_fl = 0x7f0a002a;
        public static int menu_item_btn = 0x7f0a002b;
        public static int frame_splash = 0x7f0a002c;
        public static int splash_textview = 0x7f0a002d;
        public static int mobagemenu = 0x7f0a002e;
        public static int btn_mobageicon = 0x7f0a002f;
        public static int img_new = 0x7f0a0030;
        public static int includemenu = 0x7f0a0031;
        public static int noticetittle = 0x7f0a0032;
        public static int btn_login_close = 0x7f0a0033;
        public static int frameLayout1 = 0x7f0a0034;
        public static int webView1 = 0x7f0a0035;
        public static int item = 0x7f0a0036;
        public static int itemWebView = 0x7f0a0037;
        public static int pwd = 0x7f0a0038;
        public static int chargeChannelClickArea = 0x7f0a0039;
        public static int channelChargeListBtn = 0x7f0a003a;
        public static int editname = 0x7f0a003b;
        public static int editpassword = 0x7f0a003c;
        public static int repassword = 0x7f0a003d;
        public static int alert = 0x7f0a003e;
        public static int alertbutton = 0x7f0a003f;
        public static int number = 0x7f0a0040;
        public static int info = 0x7f0a0041;
    }


    /**
     * Drawable
     */
    public static final class drawable {
        public static int ic_launcher = 0x7f020008;
        public static int logintittle=0x7f02000e;
        public static int line3=0x7f02000d;
        public static int infoicon=0x7f02000b;
        public static int bar_btn_bg = 0x7f020001;
        public static int btn_bg = 0x7f020003;
        public static int bar_btn_back = 0x7f020000;
        public static int bar_btn_icon = 0x7f020002;
        public static int btn_state3 = 0x7f020006;
        public static int btn_pressed3=0x7f020005;
        public static int btn_normal3=0x7f020004;
        public static int logo=0x7f02000f;
        public static int icon=0x7f020009;
        public static int mbga_icon=0x7f020011;
        public static int mbga_filled_box=0x7f020010;
        public static int mbga_ralnevan_loading=0x7f020012;
        public static int line=0x7f02000c;
        public static int info=0x7f02000a;
        public static int close=0x7f020007;
        public static int ralnevan_back=0x7f020013;
        public static int ralnevan_game=0x7f02004a;
        public static int ralnevan_game_disabled=0x7f02004b;
        public static int ralnevan_game_out=0x7f02004c;
        public static int ralnevan_game_pressed=0x7f02004d;
        public static int ralnevan_game_state=0x7f02004e;
        public static int ralnevan_gradation_background=0x7f02004f;
        public static int ralnevan_back_out=0x7f020014;
        public static int ralnevan_back_pressed=0x7f020015;
        public static int ralnevan_back_state=0x7f020016;
        public static int ralnevan_bar_achievement=0x7f020017;
        public static int ralnevan_bar_back_normal=0x7f020018;
        public static int ralnevan_bar_back_pressed=0x7f020019;
        public static int ralnevan_bar_bg=0x7f02001a;
        public static int ralnevan_bar_bg_line=0x7f02001b;
        public static int ralnevan_bar_bg_pressed=0x7f02001c;
        public static int ralnevan_bar_chat=0x7f02001d;
        public static int ralnevan_bar_foreground=0x7f02001e;
        public static int ralnevan_bar_game=0x7f02001f;
        public static int ralnevan_bar_game_color=0x7f020020;
        public static int ralnevan_bar_group=0x7f020021;
        public static int ralnevan_bar_icon_normal=0x7f020022;
        public static int ralnevan_bar_icon_pressed=0x7f020023;
        public static int ralnevan_bar_logo=0x7f020024;
        public static int ralnevan_bar_message=0x7f020025;
        public static int ralnevan_bar_message_01=0x7f020026;
        public static int ralnevan_bar_message_02=0x7f020027;
        public static int ralnevan_bar_message_03=0x7f020028;
        public static int ralnevan_bar_message_04=0x7f020029;
        public static int ralnevan_bar_message_05=0x7f02002a;
        public static int ralnevan_bar_message_06=0x7f02002b;
        public static int ralnevan_bar_message_07=0x7f02002c;
        public static int ralnevan_bar_message_08=0x7f02002d;
        public static int ralnevan_bar_message_09=0x7f02002e;
        public static int ralnevan_bar_message_99=0x7f02002f;
        public static int ralnevan_bar_profile=0x7f020030;
        public static int ralnevan_bar_ranking=0x7f020031;
        public static int ralnevan_bar_recharge=0x7f020032;
        public static int ralnevan_bar_record=0x7f020033;
        public static int ralnevan_bar_reward=0x7f020034;
        public static int ralnevan_bar_reward_01=0x7f020035;
        public static int ralnevan_bar_reward_02=0x7f020036;
        public static int ralnevan_bar_reward_03=0x7f020037;
        public static int ralnevan_bar_reward_04=0x7f020038;
        public static int ralnevan_bar_reward_05=0x7f020039;
        public static int ralnevan_bar_reward_06=0x7f02003a;
        public static int ralnevan_bar_reward_07=0x7f02003b;
        public static int ralnevan_bar_reward_08=0x7f02003c;
        public static int ralnevan_bar_reward_09=0x7f02003d;
        public static int ralnevan_bar_reward_99=0x7f02003e;
        public static int ralnevan_bar_score=0x7f02003f;
        public static int ralnevan_bar_score_color=0x7f020040;
        public static int ralnevan_bar_share=0x7f020041;
        public static int ralnevan_close=0x7f020042;
        public static int ralnevan_close_android=0x7f020043;
        public static int ralnevan_close_focused=0x7f020044;
        public static int ralnevan_close_pressed=0x7f020045;
        public static int ralnevan_close_state=0x7f020046;
        public static int ralnevan_coin_blue=0x7f020047;
        public static int ralnevan_coin_white=0x7f020048;
        public static int ralnevan_forward_pressed=0x7f020049;
        public static int ralnevan_home=0x7f020050;
        public static int ralnevan_home_out=0x7f020051;
        public static int ralnevan_home_pressed=0x7f020052;
        public static int ralnevan_home_state=0x7f020053;
        public static int ralnevan_loading=0x7f020054;
        public static int ralnevan_logo_landscape=0x7f020055;
        public static int ralnevan_logo_landscape_focused=0x7f020056;
        public static int ralnevan_logo_landscape_pressed=0x7f020057;
        public static int ralnevan_logo_landscape_state=0x7f020058;
        public static int ralnevan_logo_portrait=0x7f020059;
        public static int ralnevan_logo_portrait_focused=0x7f02005a;
        public static int ralnevan_logo_portrait_pressed=0x7f02005b;
        public static int ralnevan_logo_portrait_state=0x7f02005c;
        public static int ralnevan_mypage=0x7f02005d;
        public static int ralnevan_mypage_disabled=0x7f02005e;
        public static int ralnevan_mypage_out=0x7f02005f;
        public static int ralnevan_mypage_pressed=0x7f020060;
        public static int ralnevan_mypage_state=0x7f020061;
        public static int ralnevan_reload=0x7f020062;
        public static int ralnevan_reload_focused=0x7f020063;
        public static int ralnevan_reload_out=0x7f020064;
        public static int ralnevan_reload_pressed=0x7f020065;
        public static int ralnevan_reload_state=0x7f020066;
        public static int ralnevan_splash=0x7f020067;
        public static int ralnevan_splash_land=0x7f020068;
        public static int new_notice=0x7f020069;
        public static int resume_ad_close =0x7f02006a;
        public static int rsume_ads =0x7f02006b;
        public static int title_bg =0x7f02006c;
        public static int title_close =0x7f02006d;
        public static int title_close_pressed =0x7f02006e;
        public static int title_logo =0x7f02006f;
        public static int topbar_backgame_normal =0x7f020070;
        public static int topbar_backgame_pressed =0x7f020071;
        public static int welcome_bg =0x7f020072;
        public static int translucent_background = 0x7f020073;
    }

    /**
     * Color
     */
    public static final class color {
        public static int simiple_button_color = 0x7f070000;
        public static int text_color = 0x7f070001;
        public static int label_text_color = 0x7f070002;
        public static int edit_text_color = 0x7f070003;
        public static int go_register_color = 0x7f070004;
        public static int edit_text_color2 = 0x7f070005;
        public static int edit_hint_text_color2 = 0x7f070007;
        public static int edit_hint_text_color = 0x7f070006;
        public static int gohelp_button_color = 0x7f070008;
        public static int transparent = 0x7f070009;
    }

    public static final class attr {

    }

    /**
     * Animation
     */
    public static final class anim {
    	public static int fade_in_out = 0x7f040000;
    	public static int mn_fade_in = 0x7f040001;
    	public static int mn_fade_in_and_out = 0x7f040002;
    	public static int mn_fade_out = 0x7f040003;
    	public static int mn_fade_out_quickly = 0x7f040004;
    	public static int mn_notif_bar_appear = 0x7f040005;
    	public static int mn_notif_bar_disappear = 0x7f040006;
    	public static int slide_left_in = 0x7f040007;
    	public static int slide_left_out = 0x7f040008;
    	public static int slip_bottom_down= 0x7f040009;
    	public static int slip_bottom_up = 0x7f04000a;
    	public static int slip_right_in = 0x7f04000b;
    	public static int slip_right_out = 0x7f04000c;
    }
}
