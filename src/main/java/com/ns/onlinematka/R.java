package com.ns.onlinematka;

public final class R {

    public static final class color {
        public static final int Dblue = 2131034112;
        public static final int black = 2131034146;
        public static final int colorAccent = 2131034159;
        public static final int colorPrimary = 2131034160;
        public static final int colorPrimaryDark = 2131034161;
        public static final int green = 2131034219;
        public static final int ic_launcher_background = 2131034222;
        public static final int light_grey = 2131034223;
        public static final int mtrl_textinput_default_box_stroke_color = 2131034705;
        public static final int red = 2131034720;
        public static final int white = 2131034735;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg_border = 2131165299;
        public static final int bg_box = 2131165300;
        public static final int bg_btn = 2131165301;
        public static final int bg_fragment = 2131165302;
        public static final int bg_game = 2131165303;
        public static final int bg_main = 2131165304;
        public static final int bg_round = 2131165305;
        public static final int bg_round_accent = 2131165306;
        public static final int bg_tab = 2131165307;
        public static final int bg_tab_select = 2131165308;
        public static final int bg_tab_unselect = 2131165309;
        public static final int bg_toolbar = 2131165310;
        public static final int btn_add = 2131165311;
        public static final int btn_playstar = 2131165316;
        public static final int gdouble_panna = 2131165345;
        public static final int gfull_sangam = 2131165346;
        public static final int ghalf_sangam = 2131165347;
        public static final int gjodi_digit = 2131165348;
        public static final int gsingle_digit = 2131165351;
        public static final int gsingle_panna = 2131165352;
        public static final int gtriple_panna = 2131165353;
        public static final int ic_arrow_drop_dow = 2131165354;
        public static final int ic_back_arrow = 2131165355;
        public static final int ic_calender = 2131165356;
        public static final int ic_chart = 2131165357;
        public static final int ic_close = 2131165359;
        public static final int ic_delete = 2131165360;
        public static final int ic_dot = 2131165361;
        public static final int ic_market_closed = 2131165366;
        public static final int ic_market_open = 2131165367;
        public static final int ic_menu_bid_history = 2131165368;
        public static final int ic_menu_change_password = 2131165369;
        public static final int ic_menu_contact_us = 2131165370;
        public static final int ic_menu_game_rate = 2131165371;
        public static final int ic_menu_home = 2131165372;
        public static final int ic_menu_logout = 2131165373;
        public static final int ic_menu_profile = 2131165374;
        public static final int ic_menu_rating = 2131165375;
        public static final int ic_menu_share = 2131165376;
        public static final int ic_menu_wallet = 2131165377;
        public static final int ic_menu_win_history = 2131165378;
        public static final int ic_notifications = 2131165383;
        public static final int ic_small_whatsapp = 2131165384;
        public static final int ic_user = 2131165385;
        public static final int ic_wallet = 2131165386;
        public static final int logo = 2131165387;
        public static final int media_phone = 2131165406;
        public static final int media_telegram = 2131165407;
        public static final int media_whatsapp = 2131165408;
        public static final int point_bank = 2131165459;
        public static final int point_google_pay = 2131165460;
        public static final int point_paytm = 2131165461;
        public static final int point_phonepe = 2131165462;

        private drawable() {
        }
    }

    public static final class font {
        public static final int poppinsblack = 2131230720;
        public static final int poppinsbold = 2131230721;
        public static final int poppinsmedium = 2131230722;
        public static final int poppinsregular = 2131230723;

        private font() {
        }
    }

    public static final class id {
        public static final int btn_1000 = 2131296356;
        public static final int btn_10000 = 2131296357;
        public static final int btn_2000 = 2131296358;
        public static final int btn_500 = 2131296359;
        public static final int btn_5000 = 2131296360;
        public static final int btn_add_fund = 2131296361;
        public static final int btn_bid_history = 2131296362;
        public static final int btn_cancel = 2131296363;
        public static final int btn_continue = 2131296364;
        public static final int btn_no = 2131296365;
        public static final int btn_proceed = 2131296366;
        public static final int btn_process = 2131296367;
        public static final int btn_resend = 2131296368;
        public static final int btn_reset = 2131296369;
        public static final int btn_search = 2131296370;
        public static final int btn_sign_in = 2131296371;
        public static final int btn_sign_up = 2131296372;
        public static final int btn_starline = 2131296373;
        public static final int btn_submit = 2131296374;
        public static final int btn_transfer_fund = 2131296375;
        public static final int btn_update = 2131296376;
        public static final int btn_win_history = 2131296377;
        public static final int btn_withdraw_fund = 2131296378;
        public static final int btn_yes = 2131296379;
        public static final int close = 2131296401;
        public static final int content_frame = 2131296410;
        public static final int content_frame_sub = 2131296411;
        public static final int deleteButton = 2131296428;
        public static final int drawer_layout = 2131296452;
        public static final int eight = 2131296459;
        public static final int et_account_number = 2131296466;
        public static final int et_bank_address = 2131296467;
        public static final int et_bank_name = 2131296468;
        public static final int et_close_digit = 2131296469;
        public static final int et_close_pana = 2131296470;
        public static final int et_confirm_account_number = 2131296471;
        public static final int et_date = 2131296472;
        public static final int et_email = 2131296473;
        public static final int et_end_date = 2131296474;
        public static final int et_ifsc_code = 2131296475;
        public static final int et_mpin = 2131296476;
        public static final int et_new_confirm_password = 2131296477;
        public static final int et_new_password = 2131296478;
        public static final int et_number = 2131296479;
        public static final int et_open_digit = 2131296480;
        public static final int et_open_pana = 2131296481;
        public static final int et_password = 2131296482;
        public static final int et_payment = 2131296483;
        public static final int et_phone = 2131296484;
        public static final int et_points = 2131296485;
        public static final int et_start_date = 2131296486;
        public static final int et_telegram = 2131296487;
        public static final int et_username = 2131296488;
        public static final int et_whatsapp = 2131296489;
        public static final int five = 2131296503;
        public static final int four = 2131296508;
        public static final int idGRV = 2131296534;
        public static final int image = 2131296538;
        public static final int image_banner = 2131296539;
        public static final int image_upi = 2131296540;
        public static final int img_bank = 2131296541;
        public static final int img_chart = 2131296542;
        public static final int img_close = 2131296543;
        public static final int img_double_pana = 2131296544;
        public static final int img_full_sangam = 2131296545;
        public static final int img_gpay = 2131296546;
        public static final int img_half_sangam = 2131296547;
        public static final int img_jodi_digit = 2131296548;
        public static final int img_paytm = 2131296549;
        public static final int img_phonepe = 2131296550;
        public static final int img_single_digit = 2131296551;
        public static final int img_single_pana = 2131296552;
        public static final int img_status = 2131296553;
        public static final int img_triple_pana = 2131296554;
        public static final int img_wallet = 2131296555;
        public static final int ll_social = 2131296578;
        public static final int ll_toggle = 2131296579;
        public static final int ll_whatsapp = 2131296580;
        public static final int menu_chart = 2131296604;
        public static final int menu_notification = 2131296605;
        public static final int menu_notification_toggle = 2131296606;
        public static final int menu_wallet = 2131296607;
        public static final int nav_bid_history = 2131296642;
        public static final int nav_change_password = 2131296643;
        public static final int nav_contact_us = 2131296644;
        public static final int nav_home = 2131296645;
        public static final int nav_logout = 2131296646;
        public static final int nav_profile = 2131296647;
        public static final int nav_rate = 2131296648;
        public static final int nav_rate_app = 2131296649;
        public static final int nav_share = 2131296650;
        public static final int nav_view = 2131296651;
        public static final int nav_wallet = 2131296652;
        public static final int nav_win_history = 2131296653;
        public static final int nine = 2131296664;
        public static final int notify_toggle = 2131296673;
        public static final int one = 2131296677;
        public static final int open = 2131296678;
        public static final int pinView = 2131296694;
        public static final int pin_entry_edit = 2131296695;
        public static final int rv_bid = 2131296712;
        public static final int rv_bid_history = 2131296713;
        public static final int rv_bid_win_history = 2131296714;
        public static final int rv_chart = 2131296715;
        public static final int rv_list = 2131296716;
        public static final int rv_notice = 2131296717;
        public static final int rv_rate = 2131296718;
        public static final int rv_wallet_history = 2131296719;
        public static final int rv_win_history = 2131296720;
        public static final int rv_withdraw_history = 2131296721;
        public static final int seven = 2131296745;
        public static final int six = 2131296753;
        public static final int spn_payment = 2131296766;
        public static final int sub_grid = 2131296783;
        public static final int swipeContainer = 2131296787;
        public static final int tab_layout = 2131296789;
        public static final int three = 2131296819;
        public static final int tly_close_digit = 2131296824;
        public static final int tly_close_pana = 2131296825;
        public static final int tly_open_digit = 2131296826;
        public static final int tly_open_pana = 2131296827;
        public static final int toggle = 2131296828;
        public static final int toolbar = 2131296829;
        public static final int toolbar_title = 2131296830;
        public static final int two = 2131296842;
        public static final int txtBids = 2131296843;
        public static final int txt_balance = 2131296844;
        public static final int txt_center = 2131296845;
        public static final int txt_close_time = 2131296846;
        public static final int txt_contact_name = 2131296847;
        public static final int txt_current_balance = 2131296848;
        public static final int txt_date = 2131296849;
        public static final int txt_day = 2131296850;
        public static final int txt_forgot_password = 2131296851;
        public static final int txt_game = 2131296852;
        public static final int txt_history_details = 2131296853;
        public static final int txt_label = 2131296854;
        public static final int txt_left = 2131296855;
        public static final int txt_list_name = 2131296856;
        public static final int txt_market_info = 2131296857;
        public static final int txt_market_status = 2131296858;
        public static final int txt_msg = 2131296859;
        public static final int txt_name = 2131296860;
        public static final int txt_number = 2131296861;
        public static final int txt_open = 2131296862;
        public static final int txt_open_close = 2131296863;
        public static final int txt_open_time = 2131296864;
        public static final int txt_phone = 2131296865;
        public static final int txt_points = 2131296866;
        public static final int txt_rate = 2131296867;
        public static final int txt_remark = 2131296868;
        public static final int txt_result = 2131296869;
        public static final int txt_right = 2131296870;
        public static final int txt_tax = 2131296871;
        public static final int txt_time = 2131296872;
        public static final int txt_title = 2131296873;
        public static final int txt_total_bid = 2131296874;
        public static final int txt_wallet_after = 2131296875;
        public static final int txt_wallet_before = 2131296876;
        public static final int txt_whatsapp = 2131296877;
        public static final int view_pager = 2131296885;
        public static final int zero = 2131296903;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_bid_win_history = 2131492892;
        public static final int activity_chart = 2131492893;
        public static final int activity_forgot_password = 2131492894;
        public static final int activity_login = 2131492895;
        public static final int activity_main = 2131492896;
        public static final int activity_mpin = 2131492897;
        public static final int activity_otp_verify = 2131492898;
        public static final int activity_point = 2131492899;
        public static final int activity_register = 2131492900;
        public static final int activity_reset_password = 2131492901;
        public static final int activity_splash = 2131492902;
        public static final int activity_starline = 2131492903;
        public static final int activity_starline_bid = 2131492904;
        public static final int activity_starline_list = 2131492905;
        public static final int activity_type = 2131492906;
        public static final int dialog_confirm = 2131492923;
        public static final int dialog_exit = 2131492924;
        public static final int dialog_logout = 2131492925;
        public static final int dialog_otp = 2131492926;
        public static final int dialog_progress = 2131492927;
        public static final int fragment_add_bank = 2131492929;
        public static final int fragment_add_fund = 2131492930;
        public static final int fragment_bid_history = 2131492931;
        public static final int fragment_change_password = 2131492932;
        public static final int fragment_chart = 2131492933;
        public static final int fragment_contact_us = 2131492934;
        public static final int fragment_home = 2131492935;
        public static final int fragment_notice = 2131492936;
        public static final int fragment_rate = 2131492937;
        public static final int fragment_transfer = 2131492938;
        public static final int fragment_upi = 2131492939;
        public static final int fragment_user = 2131492940;
        public static final int fragment_wallet = 2131492941;
        public static final int fragment_wallet_history = 2131492942;
        public static final int fragment_win_history = 2131492943;
        public static final int fragment_withdraw = 2131492944;
        public static final int item_bid_history = 2131492945;
        public static final int item_chart = 2131492946;
        public static final int item_main = 2131492947;
        public static final int item_notice = 2131492948;
        public static final int item_notification_toggle = 2131492949;
        public static final int item_point = 2131492950;
        public static final int item_rate = 2131492951;
        public static final int item_slider = 2131492952;
        public static final int item_starline_chart = 2131492953;
        public static final int item_starline_main = 2131492954;
        public static final int item_starline_rate = 2131492955;
        public static final int item_sub_chart = 2131492956;
        public static final int item_wallet = 2131492957;
        public static final int item_wallet_history = 2131492958;
        public static final int item_win_history = 2131492959;
        public static final int item_withdraw = 2131492960;
        public static final int nav_header_main = 2131493009;

        private layout() {
        }
    }

    public static final class menu {
        public static final int activity_main_navigation = 2131623936;
        public static final int menu_chart = 2131623937;
        public static final int menu_main = 2131623938;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_foreground = 2131689473;
        public static final int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int _1000 = 2131886080;
        public static final int _10000 = 2131886081;
        public static final int _2000 = 2131886082;
        public static final int _500 = 2131886083;
        public static final int _5000 = 2131886084;
        public static final int add = 2131886112;
        public static final int add_bank_details = 2131886113;
        public static final int add_points = 2131886114;
        public static final int app_name = 2131886116;
        public static final int are_you_sure_you_want_to_close = 2131886118;
        public static final int are_you_sure_you_want_to_logout = 2131886119;
        public static final int back = 2131886120;
        public static final int bank = 2131886121;
        public static final int bid_history = 2131886122;
        public static final int cancel = 2131886129;
        public static final int change_password = 2131886130;
        public static final int chart = 2131886134;
        public static final int close = 2131886136;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886137;
        public static final int contact_us = 2131886156;
        public static final int default_web_client_id = 2131886157;
        public static final int eight = 2131886158;
        public static final int enter_otp = 2131886159;
        public static final int enter_points = 2131886160;
        public static final int error_mpin = 2131886163;
        public static final int error_mpin_min = 2131886164;
        public static final int error_password = 2131886165;
        public static final int error_password_min = 2131886166;
        public static final int error_password_not_match = 2131886167;
        public static final int error_phone = 2131886168;
        public static final int error_username = 2131886169;
        public static final int exit = 2131886170;
        public static final int five = 2131886175;
        public static final int forgot_password = 2131886176;
        public static final int four = 2131886177;
        public static final int game_rate = 2131886178;
        public static final int gcm_defaultSenderId = 2131886179;
        public static final int google_api_key = 2131886180;
        public static final int google_app_id = 2131886181;
        public static final int google_crash_reporting_api_key = 2131886182;
        public static final int google_storage_bucket = 2131886183;
        public static final int gpay = 2131886184;
        public static final int hint_account_holder_name = 2131886186;
        public static final int hint_account_number = 2131886187;
        public static final int hint_bank_name = 2131886188;
        public static final int hint_branch_address = 2131886189;
        public static final int hint_close_digit = 2131886190;
        public static final int hint_close_pana = 2131886191;
        public static final int hint_confirm_account_number = 2131886192;
        public static final int hint_date = 2131886193;
        public static final int hint_email = 2131886194;
        public static final int hint_end_date = 2131886195;
        public static final int hint_ifsc_code = 2131886196;
        public static final int hint_mpin = 2131886197;
        public static final int hint_new_confirm_password = 2131886198;
        public static final int hint_new_password = 2131886199;
        public static final int hint_old_password = 2131886200;
        public static final int hint_open_digit = 2131886201;
        public static final int hint_open_pana = 2131886202;
        public static final int hint_password = 2131886203;
        public static final int hint_phone = 2131886204;
        public static final int hint_points = 2131886205;
        public static final int hint_receiver_number = 2131886206;
        public static final int hint_start_date = 2131886207;
        public static final int hint_username = 2131886208;
        public static final int home = 2131886209;
        public static final int internal_server_msg = 2131886211;
        public static final int internet_msg = 2131886212;
        public static final int login = 2131886214;
        public static final int logout = 2131886215;
        public static final int msg_auth = 2131886247;
        public static final int navigation_drawer_close = 2131886304;
        public static final int navigation_drawer_open = 2131886305;
        public static final int nine = 2131886306;
        public static final int no = 2131886307;
        public static final int note = 2131886308;
        public static final int notification = 2131886309;
        public static final int one = 2131886310;
        public static final int open = 2131886311;
        public static final int or = 2131886312;
        public static final int payment_via = 2131886318;
        public static final int paytm = 2131886319;
        public static final int phone = 2131886320;
        public static final int phonepe = 2131886321;
        public static final int play_starline = 2131886322;
        public static final int please_type_verification_code_sent_to = 2131886323;
        public static final int proceed = 2131886324;
        public static final int profile = 2131886325;
        public static final int project_id = 2131886326;
        public static final int rate_list = 2131886327;
        public static final int rating = 2131886328;
        public static final int re_send = 2131886329;
        public static final int register = 2131886330;
        public static final int reset = 2131886331;
        public static final int select_points_amount = 2131886333;
        public static final int session = 2131886334;
        public static final int seven = 2131886335;
        public static final int share = 2131886336;
        public static final int six = 2131886337;
        public static final int starline_games = 2131886338;
        public static final int starline_result = 2131886339;
        public static final int submit = 2131886341;
        public static final int telegram = 2131886342;
        public static final int three = 2131886343;
        public static final int title_auth = 2131886344;
        public static final int total_bids = 2131886345;
        public static final int total_bids_amount = 2131886346;
        public static final int two = 2131886347;
        public static final int verify = 2131886348;
        public static final int wallet = 2131886349;
        public static final int wallet_after_deduction = 2131886350;
        public static final int wallet_before_deduction = 2131886351;
        public static final int wallet_history = 2131886352;
        public static final int whatsapp = 2131886353;
        public static final int win_history = 2131886354;
        public static final int withdraw_points = 2131886355;
        public static final int withdraw_via = 2131886356;
        public static final int withdrawal = 2131886357;
        public static final int yes = 2131886358;
        public static final int zero = 2131886359;

        private string() {
        }
    }

    public static final class style {
        public static final int MaterialDialogSheet = 2131951909;
        public static final int NavigationDrawerStyle = 2131951910;
        public static final int SplashTheme = 2131951989;
        public static final int Theme_MainApp = 2131952135;
        public static final int Theme_MainApp_AppBarOverlay = 2131952136;
        public static final int Theme_MainApp_NoActionBar = 2131952137;
        public static final int Theme_MainApp_PopupOverlay = 2131952138;
        public static final int floatEditText = 2131952676;
        public static final int tab_text = 2131952677;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132082688;
        public static final int data_extraction_rules = 2132082689;
        public static final int network_security_config = 2132082690;

        private xml() {
        }
    }

    private R() {
    }
}
