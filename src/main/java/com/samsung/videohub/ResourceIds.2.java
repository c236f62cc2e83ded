package com.samsung.videohub;

/**
 * Holds int IDs for string resources, grouped in the nested StringIds class. The fields are in no
 * particular order, and none refers to another, so reordering them changes nothing.
 */
public final class ResourceIds {

    /**
     * Every field declared static final with a literal is a compile-time constant. Java copies its
     * value into each class that reads it when that class is compiled. After changing a value
     * here, recompile every class that uses it, or those classes keep the old number. Because they
     * are constants, these fields can also be used as case labels in a switch.
     */
    public static final class StringIds {
        /**
         * Each value is used only as an opaque ID. Nothing in this class does arithmetic on these
         * values or compares their order.
         */
        public static final int title_activity_unified_payment_pg = 2131361894;
        public static final int title_activity_credit_card = 2131361892;
        public static final int title_activity_billing = 2131361887;
        public static final int title_activity_gift_card = 2131361893;
        public static final int tablet_photos = 2131362205;
        public static final int tablet_episodes = 2131362176;
        /**
         * The wt_dc_* constants take the 15 consecutive values 2131362560 to 2131362574, but they
         * are not declared in value order. For example, wt_dc_app_name is 2131362561 and is
         * declared after wt_dc_app_publisher, which is 2131362562.
         */
        public static final int wt_dc_app_category = 2131362560;
        public static final int wt_dc_app_version = 2131362563;
        public static final int wt_dc_app_publisher = 2131362562;
        public static final int sv_tv = 2131361987;
        public static final int wt_dc_app_name = 2131362561;
        public static final int wt_dc_enabled = 2131362567;
        public static final int tuesday = 2131362196;
        public static final int wt_dc_use_uncaught_exception_handler = 2131362574;
        public static final int sv_times = 2131361946;
        public static final int wt_dc_timezone = 2131362572;
        public static final int time = 2131361945;
        public static final int wt_dc_session_timeout = 2131362571;
        public static final int tv_shows_n = 2131362046;
        public static final int wt_dc_session_maximum = 2131362570;
        public static final int top_tv_shows = 2131362056;
        public static final int wt_dc_event_retry_maximum = 2131362568;
        public static final int wt_dc_event_table_size_maximum = 2131362569;
        public static final int tv_show_store = 2131361909;
        public static final int wt_dc_dcsid = 2131362565;
        public static final int sv_minutes = 2131361984;
        public static final int wt_dc_debug = 2131362566;
        public static final int trailer_not_available = 2131362167;
        public static final int try_again = 2131362037;
        public static final int wt_dc_url = 2131362573;
        public static final int top_movies = 2131362055;
        public static final int welcome_voucher_issued = 2131362104;
        public static final int wt_dc_charge_threshold_minimum = 2131362564;
        public static final int to_play_streaming = 2131362109;
        public static final int warning_used_prohibit_word = 2131362193;
        public static final int turn_on_wifi_3g_message = 2131362107;
        public static final int trailer = 2131361970;
        public static final int welcome_voucher = 2131362103;
        // Values are not compile-time constants; they are assigned at runtime.
        public static int talkback_play_video;
        /**
         * Like talkback_play_video, talkback_back, talkback_button and talkback_pause are not
         * final. They read 0 until something assigns them, and because they are not constants,
         * callers read their current value at run time. They cannot be used as switch case labels.
         * They are separate fields from the final sv_talkback_* constants below, and nothing here
         * links the two groups.
         */
        public static int talkback_back;
        public static int talkback_button;
        public static int talkback_pause;
        public static final int sv_more_info = 2131361992;
        public static final int sv_see_all_s_tv_shows = 2131362216;
        public static final int sv_loading = 2131361925;
        public static final int sv_searching = 2131362050;
        public static final int sv_see_all_s_movies = 2131362215;
        public static final int sv_ok = 2131361917;
        public static final int sv_tablet = 2131361986;
        public static final int sv_pc = 2131362221;
        public static final int sv_share_via = 2131362128;
        public static final int sv_stop_download_msg = 2131362119;
        public static final int verify_coverage_and_strength = 2131362166;
        public static final int unable_to_download_via_mobile_network_1080p = 2131362092;
        public static final int using_mobile_networks = 2131362135;
        public static final int unable_to_download_via_3g_mobile_network = 2131362091;
        public static final int sv_menu = 2131362219;
        public static final int you_cannot_use_in_this_country = 2131362156;
        public static final int unavailble_here = 2131362169;
        public static final int sv_new = 2131362231;
        public static final int watch_now = 2131361973;
        public static final int wednesday = 2131362197;
        public static final int sv_stop_download = 2131362118;
        public static final int trailer_not_available_body = 2131362093;
        public static final int warning_updating_stopped = 2131362125;
        public static final int sv_select_category = 2131361921;
        public static final int sv_wish_list = 2131362028;
        public static final int unable_to_connect_to_mobile = 2131362134;
        public static final int sv_subtitles = 2131361965;
        public static final int sv_removed_all_from_history = 2131362065;
        public static final int you_are_not_old_enough = 2131362153;
        public static final int sv_search = 2131361944;
        public static final int turn_on_wifi_4g_message = 2131362106;
        public static final int sv_removed_from_history = 2131362064;
        public static final int via_wifi_only = 2131362033;
        public static final int times_do_not_match_set = 2131362161;
        public static final int sv_select_all = 2131362024;
        public static final int sv_settings = 2131362072;
        public static final int sv_rent = 2131361923;
        public static final int sv_notice = 2131362078;
        public static final int unable_to_hd_streaming_via_mobile_network = 2131362088;
        public static final int sv_released = 2131361963;
        public static final int sv_n_episodes_concluded = 2131361998;
        public static final int unable_to_streaming_via_mobile_network = 2131362089;
        public static final int sv_no_voucher = 2131362049;
        public static final int sv_remove_history_content = 2131362062;
        public static final int sv_sign_in = 2131361929;
        public static final int sv_sort_title = 2131362003;
        public static final int you_need_to_install_samsunghub = 2131362123;
        public static final int sv_sort_relevance = 2131362007;
        public static final int sv_sort_release_date = 2131362005;
        public static final int sv_sort_popularity = 2131362004;
        public static final int sv_sort_arrival_date = 2131362006;
        public static final int thursday = 2131362198;
        public static final int sv_video_expired = 2131362122;
        public static final int video_vouchers = 2131362008;
        public static final int sv_studio = 2131361969;
        public static final int video_vouchers_error = 2131362009;
        public static final int unable_to_download_via_all_mobile_network = 2131362090;
        public static final int sv_previous = 2131361957;
        public static final int warning = 2131361933;
        public static final int sv_view_trailer = 2131361971;
        public static final int sv_paused = 2131361940;
        public static final int sv_remove_all = 2131362061;
        public static final int sv_one_episode_concluded = 2131361997;
        public static final int sv_preview = 2131361953;
        public static final int sv_pending = 2131361941;
        public static final int sv_one_episode = 2131361995;
        public static final int sv_no_search_result = 2131362051;
        public static final int sv_remove_from_favourites = 2131362019;
        public static final int sv_remove_history_content_all = 2131362063;
        public static final int sv_remove_history = 2131362066;
        public static final int sv_n_episodes = 2131361996;
        public static final int sv_synopsis = 2131361961;
        public static final int sv_overview = 2131361959;
        public static final int sv_no_matches_search_item = 2131362047;
        public static final int sv_similar = 2131361993;
        public static final int sv_see_all = 2131361958;
        public static final int times_do_not_match = 2131362170;
        public static final int toast_sign_in_fail_time_out = 2131362224;
        public static final int sv_items_will_be_removed = 2131362020;
        public static final int sv_minute = 2131361974;
        public static final int sv_more = 2131361932;
        public static final int sv_no_search_history = 2131362058;
        public static final int sv_runtime = 2131361967;
        public static final int sv_suspended = 2131361949;
        /**
         * These sv_talkback_* constants are compile-time constants with their own values.
         * Assigning the non-final talkback_* fields above does not change them.
         */
        public static final int sv_talkback_back = 2131362175;
        public static final int sv_talkback_go_to_details = 2131362173;
        public static final int sv_talkback_go_to_search_result = 2131362207;
        public static final int sv_talkback_go_to_see_all_movies = 2131362171;
        public static final int sv_talkback_go_to_see_all_tv_shows = 2131362206;
        public static final int sv_talkback_go_to_select_category = 2131362172;
        public static final int sv_talkback_goto_view_thumbnail = 2131362208;
        public static final int sv_talkback_select_button = 2131362174;
        public static final int toast_sign_in_fail = 2131362101;
        public static final int toast_sign_in_successful = 2131362152;
        /**
         * The vh_server_error_* constants fill one unbroken run of values, from 2131362245 for
         * suffix 0001 to 2131362429 for suffix 53204. That is 185 IDs. The number in each name is
         * only part of the identifier. You cannot compute an ID from it: 1001 maps to 2131362246,
         * while 2001 maps to 2131362327.
         */
        public static final int vh_server_error_0001 = 2131362245;
        public static final int vh_server_error_1001 = 2131362246;
        public static final int vh_server_error_1002 = 2131362247;
        public static final int vh_server_error_1003 = 2131362248;
        public static final int vh_server_error_1004 = 2131362249;
        public static final int vh_server_error_1005 = 2131362250;
        public static final int vh_server_error_1006 = 2131362251;
        public static final int vh_server_error_1007 = 2131362252;
        public static final int vh_server_error_1008 = 2131362253;
        public static final int vh_server_error_1009 = 2131362254;
        public static final int vh_server_error_1010 = 2131362255;
        public static final int vh_server_error_1011 = 2131362256;
        public static final int vh_server_error_1012 = 2131362257;
        public static final int vh_server_error_1013 = 2131362258;
        public static final int vh_server_error_1014 = 2131362259;
        public static final int vh_server_error_1015 = 2131362260;
        public static final int vh_server_error_1016 = 2131362261;
        public static final int vh_server_error_1017 = 2131362262;
        public static final int vh_server_error_1018 = 2131362263;
        /**
         * The suffixes skip numbers, so there are no constants for 1019 or 1020. Any code that
         * builds a name from a code will find nothing for a skipped number.
         */
        public static final int vh_server_error_1021 = 2131362264;
        public static final int vh_server_error_1022 = 2131362265;
        public static final int vh_server_error_1023 = 2131362266;
        public static final int vh_server_error_1024 = 2131362267;
        public static final int vh_server_error_1025 = 2131362268;
        public static final int vh_server_error_1026 = 2131362269;
        public static final int vh_server_error_1027 = 2131362270;
        public static final int vh_server_error_1031 = 2131362271;
        public static final int vh_server_error_1032 = 2131362272;
        public static final int vh_server_error_1033 = 2131362273;
        public static final int vh_server_error_1034 = 2131362274;
        public static final int vh_server_error_1035 = 2131362275;
        public static final int vh_server_error_1036 = 2131362276;
        public static final int vh_server_error_1037 = 2131362277;
        public static final int vh_server_error_1038 = 2131362278;
        public static final int vh_server_error_1039 = 2131362279;
        public static final int vh_server_error_1040 = 2131362280;
        public static final int vh_server_error_1041 = 2131362281;
        public static final int vh_server_error_1042 = 2131362282;
        public static final int vh_server_error_1043 = 2131362283;
        public static final int vh_server_error_1044 = 2131362284;
        public static final int vh_server_error_1045 = 2131362285;
        public static final int vh_server_error_1051 = 2131362286;
        public static final int vh_server_error_1052 = 2131362287;
        public static final int vh_server_error_1053 = 2131362288;
        public static final int vh_server_error_1054 = 2131362289;
        public static final int vh_server_error_1055 = 2131362290;
        public static final int vh_server_error_1061 = 2131362291;
        public static final int vh_server_error_1062 = 2131362292;
        public static final int vh_server_error_1063 = 2131362293;
        public static final int vh_server_error_1065 = 2131362294;
        public static final int vh_server_error_1066 = 2131362295;
        public static final int vh_server_error_1067 = 2131362296;
        public static final int vh_server_error_1068 = 2131362297;
        public static final int vh_server_error_1069 = 2131362298;
        public static final int vh_server_error_1070 = 2131362299;
        public static final int vh_server_error_1071 = 2131362300;
        public static final int vh_server_error_1073 = 2131362301;
        public static final int vh_server_error_1074 = 2131362302;
        public static final int vh_server_error_1075 = 2131362303;
        public static final int vh_server_error_1076 = 2131362304;
        public static final int vh_server_error_1077 = 2131362305;
        public static final int vh_server_error_1078 = 2131362306;
        public static final int vh_server_error_1079 = 2131362307;
        public static final int vh_server_error_1080 = 2131362308;
        public static final int vh_server_error_1081 = 2131362309;
        public static final int vh_server_error_1082 = 2131362310;
        public static final int vh_server_error_1083 = 2131362311;
        public static final int vh_server_error_1084 = 2131362312;
        public static final int vh_server_error_1085 = 2131362313;
        public static final int vh_server_error_1086 = 2131362314;
        public static final int vh_server_error_1087 = 2131362315;
        public static final int vh_server_error_1088 = 2131362316;
        public static final int vh_server_error_1089 = 2131362317;
        public static final int vh_server_error_1090 = 2131362318;
        public static final int vh_server_error_1091 = 2131362319;
        public static final int vh_server_error_1092 = 2131362320;
        public static final int vh_server_error_1093 = 2131362321;
        public static final int vh_server_error_1094 = 2131362322;
        public static final int vh_server_error_1095 = 2131362323;
        public static final int vh_server_error_1096 = 2131362324;
        public static final int vh_server_error_1098 = 2131362325;
        public static final int vh_server_error_1099 = 2131362326;
        /**
         * The suffixes jump here from 1099 to 2001, yet the values stay consecutive: 2131362326 is
         * followed by 2131362327.
         */
        public static final int vh_server_error_2001 = 2131362327;
        public static final int vh_server_error_2002 = 2131362328;
        public static final int vh_server_error_2004 = 2131362329;
        public static final int vh_server_error_2006 = 2131362330;
        public static final int vh_server_error_4000 = 2131362331;
        public static final int vh_server_error_4001 = 2131362332;
        public static final int vh_server_error_4002 = 2131362333;
        public static final int vh_server_error_4003 = 2131362334;
        public static final int vh_server_error_4004 = 2131362335;
        public static final int vh_server_error_4005 = 2131362336;
        public static final int vh_server_error_4006 = 2131362337;
        public static final int vh_server_error_4007 = 2131362338;
        public static final int vh_server_error_4008 = 2131362339;
        public static final int vh_server_error_4009 = 2131362340;
        public static final int vh_server_error_4010 = 2131362341;
        public static final int vh_server_error_4011 = 2131362342;
        public static final int vh_server_error_4013 = 2131362343;
        public static final int vh_server_error_4014 = 2131362344;
        public static final int vh_server_error_4015 = 2131362345;
        public static final int vh_server_error_4016 = 2131362346;
        public static final int vh_server_error_4017 = 2131362347;
        public static final int vh_server_error_4018 = 2131362348;
        public static final int vh_server_error_4019 = 2131362349;
        public static final int vh_server_error_4020 = 2131362350;
        public static final int vh_server_error_4021 = 2131362351;
        public static final int vh_server_error_4022 = 2131362352;
        public static final int vh_server_error_4023 = 2131362353;
        public static final int vh_server_error_4024 = 2131362354;
        public static final int vh_server_error_4025 = 2131362355;
        public static final int vh_server_error_4026 = 2131362356;
        public static final int vh_server_error_4027 = 2131362357;
        public static final int vh_server_error_4028 = 2131362358;
        public static final int vh_server_error_4029 = 2131362359;
        public static final int vh_server_error_4030 = 2131362360;
        public static final int vh_server_error_4031 = 2131362361;
        public static final int vh_server_error_4033 = 2131362362;
        public static final int vh_server_error_4034 = 2131362363;
        public static final int vh_server_error_4035 = 2131362364;
        public static final int vh_server_error_4036 = 2131362365;
        public static final int vh_server_error_4038 = 2131362366;
        public static final int vh_server_error_5001 = 2131362367;
        public static final int vh_server_error_5002 = 2131362368;
        public static final int vh_server_error_5003 = 2131362369;
        public static final int vh_server_error_5004 = 2131362370;
        public static final int vh_server_error_5005 = 2131362371;
        public static final int vh_server_error_5006 = 2131362372;
        public static final int vh_server_error_5007 = 2131362373;
        public static final int vh_server_error_5008 = 2131362374;
        public static final int vh_server_error_5009 = 2131362375;
        public static final int vh_server_error_5010 = 2131362376;
        public static final int vh_server_error_5011 = 2131362377;
        public static final int vh_server_error_5012 = 2131362378;
        public static final int vh_server_error_5013 = 2131362379;
        public static final int vh_server_error_5014 = 2131362380;
        public static final int vh_server_error_5015 = 2131362381;
        public static final int vh_server_error_5016 = 2131362382;
        public static final int vh_server_error_5017 = 2131362383;
        public static final int vh_server_error_5018 = 2131362384;
        public static final int vh_server_error_5019 = 2131362385;
        public static final int vh_server_error_5020 = 2131362386;
        public static final int vh_server_error_5021 = 2131362387;
        public static final int vh_server_error_5022 = 2131362388;
        public static final int vh_server_error_5023 = 2131362389;
        public static final int vh_server_error_5024 = 2131362390;
        public static final int vh_server_error_5025 = 2131362391;
        public static final int vh_server_error_5026 = 2131362392;
        public static final int vh_server_error_5027 = 2131362393;
        public static final int vh_server_error_5028 = 2131362394;
        public static final int vh_server_error_5029 = 2131362395;
        public static final int vh_server_error_5036 = 2131362396;
        public static final int vh_server_error_5037 = 2131362397;
        public static final int vh_server_error_5040 = 2131362398;
        public static final int vh_server_error_5041 = 2131362399;
        public static final int vh_server_error_5042 = 2131362400;
        public static final int vh_server_error_5043 = 2131362401;
        /**
         * The five-digit suffixes 51001 to 53204 hold the highest values in the run, 2131362415 to
         * 2131362429. As integers, though, they are larger than 6800 to 9005, whose values are
         * 2131362402 to 2131362414. Sorting these fields by suffix therefore does not sort them by
         * value.
         */
        public static final int vh_server_error_51001 = 2131362415;
        public static final int vh_server_error_51002 = 2131362416;
        public static final int vh_server_error_51003 = 2131362417;
        public static final int vh_server_error_52000 = 2131362418;
        public static final int vh_server_error_52003 = 2131362419;
        public static final int vh_server_error_53013 = 2131362420;
        public static final int vh_server_error_53014 = 2131362421;
        public static final int vh_server_error_53100 = 2131362422;
        public static final int vh_server_error_53101 = 2131362423;
        public static final int vh_server_error_53102 = 2131362424;
        public static final int vh_server_error_53200 = 2131362425;
        public static final int vh_server_error_53201 = 2131362426;
        public static final int vh_server_error_53202 = 2131362427;
        public static final int vh_server_error_53203 = 2131362428;
        public static final int vh_server_error_53204 = 2131362429;
        /**
         * In value order, 6800 (2131362402) comes straight after 5043 (2131362401), even though it
         * is declared after the 5xxxx group.
         */
        public static final int vh_server_error_6800 = 2131362402;
        public static final int vh_server_error_6801 = 2131362403;
        public static final int vh_server_error_7000 = 2131362404;
        public static final int vh_server_error_7001 = 2131362405;
        public static final int vh_server_error_7002 = 2131362406;
        public static final int vh_server_error_7003 = 2131362407;
        public static final int vh_server_error_7004 = 2131362408;
        public static final int vh_server_error_9000 = 2131362409;
        public static final int vh_server_error_9001 = 2131362410;
        public static final int vh_server_error_9002 = 2131362411;
        public static final int vh_server_error_9003 = 2131362412;
        public static final int vh_server_error_9004 = 2131362413;
        public static final int vh_server_error_9005 = 2131362414;
        public static final int video_store = 2131361913;
        public static final int whenever_available = 2131362034;
        public static final int whenever_available_hint = 2131362035;
    }

}
