package cn.ralnevan.g13000203;

public final class R {

    public static final class anim {
        public static final int fade_in_out = 2130968576;
        public static final int mn_fade_in = 2130968577;
        public static final int mn_fade_in_and_out = 2130968578;
        public static final int mn_fade_out = 2130968579;
        public static final int mn_fade_out_quickly = 2130968580;
        public static final int mn_notif_bar_appear = 2130968581;
        public static final int mn_notif_bar_disappear = 2130968582;
        public static final int slide_left_in = 2130968583;
        public static final int slide_left_out = 2130968584;
        public static final int slip_bottom_down = 2130968585;
        public static final int slip_bottom_up = 2130968586;
        public static final int slip_right_in = 2130968587;
        public static final int slip_right_out = 2130968588;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int edit_hint_text_color = 2131165190;
        public static final int edit_hint_text_color2 = 2131165191;
        public static final int edit_text_color = 2131165187;
        public static final int edit_text_color2 = 2131165189;
        public static final int go_register_color = 2131165188;
        public static final int gohelp_button_color = 2131165192;
        public static final int label_text_color = 2131165186;
        public static final int simiple_button_color = 2131165184;
        public static final int text_color = 2131165185;
        public static final int transparent = 2131165193;
    }

    public static final class drawable {
        public static final int bar_btn_back = 2130837504;
        public static final int bar_btn_bg = 2130837505;
        public static final int bar_btn_icon = 2130837506;
        public static final int btn_bg = 2130837507;
        public static final int btn_normal3 = 2130837508;
        public static final int btn_pressed3 = 2130837509;
        public static final int btn_state3 = 2130837510;
        public static final int close = 2130837511;
        public static final int ic_launcher = 2130837512;
        public static final int icon = 2130837513;
        public static final int info = 2130837514;
        public static final int infoicon = 2130837515;
        public static final int line = 2130837516;
        public static final int line3 = 2130837517;
        public static final int logintittle = 2130837518;
        public static final int logo = 2130837519;
        public static final int mbga_filled_box = 2130837520;
        public static final int mbga_icon = 2130837521;
        public static final int mbga_ralnevan_loading = 2130837522;
        public static final int ralnevan_back = 2130837523;
        public static final int ralnevan_back_out = 2130837524;
        public static final int ralnevan_back_pressed = 2130837525;
        public static final int ralnevan_back_state = 2130837526;
        public static final int ralnevan_bar_achievement = 2130837527;
        public static final int ralnevan_bar_back_normal = 2130837528;
        public static final int ralnevan_bar_back_pressed = 2130837529;
        public static final int ralnevan_bar_bg = 2130837530;
        public static final int ralnevan_bar_bg_line = 2130837531;
        public static final int ralnevan_bar_bg_pressed = 2130837532;
        public static final int ralnevan_bar_chat = 2130837533;
        public static final int ralnevan_bar_foreground = 2130837534;
        public static final int ralnevan_bar_game = 2130837535;
        public static final int ralnevan_bar_game_color = 2130837536;
        public static final int ralnevan_bar_group = 2130837537;
        public static final int ralnevan_bar_icon_normal = 2130837538;
        public static final int ralnevan_bar_icon_pressed = 2130837539;
        public static final int ralnevan_bar_logo = 2130837540;
        public static final int ralnevan_bar_message = 2130837541;
        public static final int ralnevan_bar_message_01 = 2130837542;
        public static final int ralnevan_bar_message_02 = 2130837543;
        public static final int ralnevan_bar_message_03 = 2130837544;
        public static final int ralnevan_bar_message_04 = 2130837545;
        public static final int ralnevan_bar_message_05 = 2130837546;
        public static final int ralnevan_bar_message_06 = 2130837547;
        public static final int ralnevan_bar_message_07 = 2130837548;
        public static final int ralnevan_bar_message_08 = 2130837549;
        public static final int ralnevan_bar_message_09 = 2130837550;
        public static final int ralnevan_bar_message_99 = 2130837551;
        public static final int ralnevan_bar_profile = 2130837552;
        public static final int ralnevan_bar_ranking = 2130837553;
        public static final int ralnevan_bar_recharge = 2130837554;
        public static final int ralnevan_bar_record = 2130837555;
        public static final int ralnevan_bar_reward = 2130837556;
        public static final int ralnevan_bar_reward_01 = 2130837557;
        public static final int ralnevan_bar_reward_02 = 2130837558;
        public static final int ralnevan_bar_reward_03 = 2130837559;
        public static final int ralnevan_bar_reward_04 = 2130837560;
        public static final int ralnevan_bar_reward_05 = 2130837561;
        public static final int ralnevan_bar_reward_06 = 2130837562;
        public static final int ralnevan_bar_reward_07 = 2130837563;
        public static final int ralnevan_bar_reward_08 = 2130837564;
        public static final int ralnevan_bar_reward_09 = 2130837565;
        public static final int ralnevan_bar_reward_99 = 2130837566;
        public static final int ralnevan_bar_score = 2130837567;
        public static final int ralnevan_bar_score_color = 2130837568;
        public static final int ralnevan_bar_share = 2130837569;
        public static final int ralnevan_close = 2130837570;
        public static final int ralnevan_close_android = 2130837571;
        public static final int ralnevan_close_focused = 2130837572;
        public static final int ralnevan_close_pressed = 2130837573;
        public static final int ralnevan_close_state = 2130837574;
        public static final int ralnevan_coin_blue = 2130837575;
        public static final int ralnevan_coin_white = 2130837576;
        public static final int ralnevan_forward_pressed = 2130837577;
        public static final int ralnevan_game = 2130837578;
        public static final int ralnevan_game_disabled = 2130837579;
        public static final int ralnevan_game_out = 2130837580;
        public static final int ralnevan_game_pressed = 2130837581;
        public static final int ralnevan_game_state = 2130837582;
        public static final int ralnevan_gradation_background = 2130837583;
        public static final int ralnevan_home = 2130837584;
        public static final int ralnevan_home_out = 2130837585;
        public static final int ralnevan_home_pressed = 2130837586;
        public static final int ralnevan_home_state = 2130837587;
        public static final int ralnevan_loading = 2130837588;
        public static final int ralnevan_logo_landscape = 2130837589;
        public static final int ralnevan_logo_landscape_focused = 2130837590;
        public static final int ralnevan_logo_landscape_pressed = 2130837591;
        public static final int ralnevan_logo_landscape_state = 2130837592;
        public static final int ralnevan_logo_portrait = 2130837593;
        public static final int ralnevan_logo_portrait_focused = 2130837594;
        public static final int ralnevan_logo_portrait_pressed = 2130837595;
        public static final int ralnevan_logo_portrait_state = 2130837596;
        public static final int ralnevan_mypage = 2130837597;
        public static final int ralnevan_mypage_disabled = 2130837598;
        public static final int ralnevan_mypage_out = 2130837599;
        public static final int ralnevan_mypage_pressed = 2130837600;
        public static final int ralnevan_mypage_state = 2130837601;
        public static final int ralnevan_reload = 2130837602;
        public static final int ralnevan_reload_focused = 2130837603;
        public static final int ralnevan_reload_out = 2130837604;
        public static final int ralnevan_reload_pressed = 2130837605;
        public static final int ralnevan_reload_state = 2130837606;
        public static final int ralnevan_splash = 2130837607;
        public static final int ralnevan_splash_land = 2130837608;
        public static final int new_notice = 2130837609;
        public static final int resume_ad_close = 2130837610;
        public static final int rsume_ads = 2130837611;
        public static final int title_bg = 2130837612;
        public static final int title_close = 2130837613;
        public static final int title_close_pressed = 2130837614;
        public static final int title_logo = 2130837615;
        public static final int topbar_backgame_normal = 2130837616;
        public static final int topbar_backgame_pressed = 2130837617;
        public static final int welcome_bg = 2130837618;
        public static final int translucent_background = 2130837619;
    }

    public static final class id {
        public static final int alert = 2131361854;
        public static final int alertbutton = 2131361855;
        public static final int back_button = 2131361826;
        public static final int btn_bar_back = 2131361833;
        public static final int btn_login_close = 2131361843;
        public static final int btn_mobageicon = 2131361839;
        public static final int button1 = 2131361797;
        public static final int channelChargeListBtn = 2131361850;
        public static final int chargeChannelClickArea = 2131361849;
        public static final int close_button = 2131361822;
        public static final int comtext = 2131361801;
        public static final int dialog_title = 2131361806;
        public static final int editname = 2131361851;
        public static final int editpassword = 2131361852;
        public static final int executeButton = 2131361803;
        public static final int frameLayout1 = 2131361844;
        public static final int frame_black = 2131361830;
        public static final int frame_splash = 2131361836;
        public static final int frameview = 2131361808;
        public static final int game_button = 2131361829;
        public static final int home_button = 2131361825;
        public static final int img_new = 2131361840;
        public static final int includemenu = 2131361841;
        public static final int info = 2131361857;
        public static final int item = 2131361846;
        public static final int itemWebView = 2131361847;
        public static final int lay_btn = 2131361796;
        public static final int linear01 = 2131361819;
        public static final int linearLayout1 = 2131361792;
        public static final int linearLayout2 = 2131361805;
        public static final int linearLayoutrr = 2131361831;
        public static final int linearlayout01 = 2131361793;
        public static final int logo_button = 2131361821;
        public static final int lv = 2131361804;
        public static final int mbga_ad_close = 2131361814;
        public static final int mbga_cp_title = 2131361809;
        public static final int mbga_cp_title_bg = 2131361811;
        public static final int mbga_cp_title_close = 2131361812;
        public static final int mbga_cp_title_logo = 2131361810;
        public static final int mbga_resume_ad = 2131361813;
        public static final int menu_inner_fl = 2131361834;
        public static final int menu_inner_rl = 2131361832;
        public static final int menu_item_btn = 2131361835;
        public static final int mobagemenu = 2131361838;
        public static final int mypage_button = 2131361828;
        public static final int navi_bar_footer = 2131361824;
        public static final int navi_bar_header = 2131361820;
        public static final int noticetittle = 2131361842;
        public static final int num = 2131361798;
        public static final int number = 2131361856;
        public static final int placeholder = 2131361807;
        public static final int progressBar1 = 2131361795;
        public static final int psd = 2131361799;
        public static final int pwd = 2131361848;
        public static final int reload_button = 2131361827;
        public static final int repassword = 2131361853;
        public static final int show = 2131361800;
        public static final int splash_textview = 2131361837;
        public static final int text = 2131361802;
        public static final int toast_layout_root = 2131361815;
        public static final int toast_modify_prompt = 2131361818;
        public static final int toast_username = 2131361816;
        public static final int toast_welcome = 2131361817;
        public static final int webView1 = 2131361845;
        public static final int web_view = 2131361823;
        public static final int webview1 = 2131361794;
    }

    public static final class layout {
        public static final int activity_weakaccount = 2130903040;
        public static final int charge = 2130903041;
        public static final int commoninput = 2130903042;
        public static final int dialog = 2130903043;
        public static final int imdialog = 2130903044;
        public static final int input = 2130903045;
        public static final int ivitem = 2130903046;
        public static final int list = 2130903047;
        public static final int logindialog = 2130903048;
        public static final int main = 2130903049;
        public static final int mbga_cp_dialog_title = 2130903050;
        public static final int mbga_resume_ad_layout = 2130903051;
        public static final int mbga_toast = 2130903052;
        public static final int mm_layout = 2130903053;
        public static final int ralnevan = 2130903054;
        public static final int ralnevan_black = 2130903055;
        public static final int ralnevan_menu = 2130903056;
        public static final int ralnevan_menu_item = 2130903057;
        public static final int ralnevan_noimage_splash = 2130903058;
        public static final int ralnevan_splash = 2130903059;
        public static final int mobagemenu = 2130903060;
        public static final int notification = 2130903061;
        public static final int notification_item = 2130903062;
        public static final int num = 2130903063;
        public static final int password = 2130903064;
        public static final int payview = 2130903065;
        public static final int register = 2130903066;
        public static final int scenealert = 2130903067;
        public static final int towernum = 2130903068;
    }

    public static final class raw {
        public static final int m1 = 2131099648;
        public static final int m2 = 2131099649;
        public static final int m3 = 2131099650;
        public static final int m4 = 2131099651;
    }

    public static final class string {
        public static final int Cancel = 2131230753;
        public static final int Ensure = 2131230752;
        public static final int app_name = 2131230748;
        public static final int cancel = 2131230745;
        public static final int change_account_sso = 2131230736;
        public static final int check_sign_failed = 2131230754;
        public static final int confirm_install = 2131230751;
        public static final int confirm_install_hint = 2131230750;
        public static final int dialog_tittle = 2131230720;
        public static final int download_complete_msg = 2131230722;
        public static final int download_failed_msg = 2131230723;
        public static final int forget_password_gohelp = 2131230740;
        public static final int forget_password_phone_hint = 2131230741;
        public static final int forget_password_send = 2131230739;
        public static final int hello = 2131230747;
        public static final int login_alert_user_empty = 2131230728;
        public static final int login_btn_join = 2131230729;
        public static final int login_btn_signin = 2131230727;
        public static final int login_label_password = 2131230725;
        public static final int login_label_username = 2131230724;
        public static final int login_no_account = 2131230730;
        public static final int login_prompt_username = 2131230726;
        public static final int main = 2131230749;
        public static final int nickname_btn_close = 2131230731;
        public static final int notification_dialog_tittle = 2131230721;
        public static final int platform_app_id = 2131230755;
        public static final int platform_consumer_key = 2131230756;
        public static final int platform_consumer_secret = 2131230757;
        public static final int register_btn_login = 2131230735;
        public static final int register_btn_register = 2131230734;
        public static final int register_label_nickname = 2131230733;
        public static final int register_prompt_nickname = 2131230732;
        public static final int reset_password_sent = 2131230743;
        public static final int retry = 2131230746;
        public static final int server_connection_error = 2131230744;
        public static final int server_error = 2131230742;
        public static final int setup_account_finish = 2131230737;
        public static final int setup_account_username_hint = 2131230738;
    }

    public static final class style {
        public static final int Theme_Transparent = 2131296263;
        public static final int editText = 2131296259;
        public static final int editText2 = 2131296260;
        public static final int lableFont = 2131296258;
        public static final int mbga_cp_dialog = 2131296262;
        public static final int normalButton = 2131296261;
        public static final int normalText = 2131296256;
        public static final int normalText_Big = 2131296257;
    }

    public static final class xml {
        public static final int alliance = 2131034112;
        public static final int init = 2131034113;
        public static final int market = 2131034114;
    }
}
