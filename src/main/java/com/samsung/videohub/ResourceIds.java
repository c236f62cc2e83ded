/*
 * Holds integer constants grouped into nested classes, with no methods and no mutable state. Each
 * member is a public static final int set from a literal, so it is a compile-time constant: the
 * Java compiler copies the value into any class that reads it, and it can serve as a case label in
 * a switch. A changed value therefore reaches a caller only when that caller is recompiled. The
 * classes' values lie in separate numeric bands, so no value appears in two classes, and within a
 * band the listing order often differs from the numeric order.
 */
package com.samsung.videohub;

/**
 * Outer holder only: it declares no fields of its own, and every nested class is static, so a
 * constant is reached as ResourceIds.StringIds.ok without creating any instance. Since every value
 * is inlined where it is used, renaming a constant breaks callers at compile time, but changing a
 * number silently leaves older compiled callers holding the old number.
 */
public final class ResourceIds {


    /**
     * 783 names with values from 2131361792 (library_title) to 2131362574
     * (wt_dc_use_uncaught_exception_handler). Values do not follow listing order: air_date is
     * 2131361988, yet added_wish_list just above it is 2131362026, so nothing about an entry can
     * be inferred from its neighbour. Names must be matched exactly, because near-identical names
     * such as no_favorite_contents (2131362217) and no_favourite_contents (2131362015) are
     * separate entries with different values.
     */
    public static final class StringIds
    {

        /**
         * about_link_url (2131362244) is exactly one below vh_server_error_0001 (2131362245),
         * where the vh_ error block starts. A value range check that is meant to catch the error
         * block must therefore start at 2131362245, not 2131362244.
         */
        public static final int about_link_url = 2131362244;
        public static final int access_denied = 2131362151;
        public static final int add_wish_list = 2131362210;
        public static final int added_favourites = 2131362016;
        public static final int added_wish_list = 2131362026;
        public static final int air_date = 2131361988;
        public static final int alert_attention = 2131362164;
        public static final int all_categories = 2131361990;
        public static final int all_movies = 2131361912;
        public static final int all_tv_shows = 2131361911;
        public static final int app_message = 2131361891;
        public static final int app_name = 2131361878;
        public static final int authorisation_failed = 2131362081;
        public static final int auto_play_next = 2131361819;
        public static final int auto_update_apps = 2131362032;
        public static final int billing_app_name = 2131361885;
        public static final int blocked = 2131362096;
        public static final int blocked_comment = 2131362097;
        public static final int bracket_reviews = 2131362239;
        public static final int button_title = 2131361890;
        public static final int can_not_control_download = 2131362155;
        public static final int cancel = 2131361808;
        public static final int categories = 2131361955;
        public static final int change_quality = 2131361799;
        public static final int changing_updates_info = 2131362218;
        public static final int charge_for_3g_download = 2131362242;
        public static final int charge_for_4g_download = 2131362243;
        public static final int charge_for_trailer_view = 2131361919;
        public static final int check_network_settings_try_again = 2131362040;
        public static final int check_settings = 2131362042;
        public static final int cine = 2131362222;
        public static final int cine_rate = 2131362223;
        public static final int conditions_of_use = 2131362012;
        public static final int connect = 2131361934;
        public static final int connect_via_mobile_network = 2131362168;
        public static final int connect_via_roaming = 2131362150;
        public static final int connected_usb_storage = 2131362141;
        public static final int connecting_to_server = 2131361914;
        public static final int connection_unavailable = 2131362140;
        public static final int content = 2131361800;
        public static final int content_fhd = 2131361881;
        public static final int content_hd = 2131361882;
        public static final int content_sd = 2131361883;
        public static final int corrupt_content_file = 2131362237;
        /**
         * count_single_video (2131361802) is one above count_video (2131361801), although it is
         * listed after it. The two are separate entries, so swapping one name for the other
         * changes which entry a caller gets.
         */
        public static final int count_single_video = 2131361802;
        public static final int count_video = 2131361801;
        public static final int coupon_code = 2131362010;
        public static final int coupon_exp = 2131362014;
        public static final int customers_also_bought = 2131361982;
        public static final int data_roaming_abroad = 2131362149;
        public static final int data_roaming_is_disable = 2131362146;
        /**
         * day and days (2131361978, 2131361979) are separate constants, as are hour and hours
         * (2131361976, 2131361977) lower down. They are also distinct from the lite_ forms:
         * lite_day is 2131361809 and lite_days is 2131361810.
         */
        public static final int day = 2131361978;
        public static final int days = 2131361979;
        public static final int db_write_error = 2131362225;
        public static final int de_authorization = 2131362099;
        public static final int de_authorized = 2131362100;
        public static final int defalut_storage = 2131362075;
        public static final int delete_popup_meesage = 2131361821;
        public static final int deleting = 2131362098;
        public static final int descriptions = 2131362013;
        public static final int details_date = 2131361863;
        public static final int details_format = 2131361862;
        public static final int details_file_size = 2131361861;
        public static final int details_file_name = 2131361860;
        public static final int device = 2131361907;
        public static final int device_authorisation_failed = 2131362082;
        public static final int did_you_mean_s = 2131362057;
        public static final int disable_auto_update_apps = 2131362116;
        public static final int disable_flight_mode = 2131362130;
        public static final int disclaimer = 2131362077;
        public static final int do_not_show_during_n_days = 2131362133;
        public static final int done = 2131361805;
        public static final int download = 2131361794;
        public static final int download_failed = 2131362129;
        public static final int download_information = 2131362102;
        public static final int download_successful = 2131361904;
        public static final int downloadable = 2131361930;
        public static final int downloading = 2131361795;
        public static final int downloading_file_removed = 2131362238;
        public static final int each = 2131361924;
        public static final int edit = 2131362183;
        public static final int enable_data_roaming = 2131362148;
        public static final int enter_text = 2131361947;
        public static final int episode_n = 2131361994;
        public static final int exist_file_information = 2131362115;
        public static final int expected_release = 2131361983;
        public static final int expert_ratings = 2131362240;
        public static final int expired = 2131361931;
        public static final int failed_to_added = 2131362160;
        public static final int failed_to_get_userid = 2131362236;
        /**
         * fhd, hd and sd are 2131362228, 2131362227 and 2131362226, the reverse of their listing
         * order, and hdmi (2131362229) and hevc (2131362230) continue the run. content_fhd,
         * content_hd and content_sd (2131361881 to 2131361883) are a separate trio, so a plain
         * quality name and its content_ form never share a value.
         */
        public static final int fhd = 2131362228;
        public static final int friday = 2131362199;
        public static final int from_first = 2131362212;
        public static final int from_latest = 2131362001;
        public static final int gigabyte = 2131362232;
        public static final int gmt = 2131362143;
        public static final int go = 2131362079;
        public static final int go_to_store = 2131361803;
        public static final int go_to_your_library = 2131362041;
        public static final int hd = 2131362227;
        public static final int hdmi = 2131362229;
        public static final int hello = 2131361888;
        public static final int hello_world = 2131361886;
        public static final int hevc = 2131362230;
        public static final int hour = 2131361976;
        public static final int hours = 2131361977;
        public static final int how_to_use = 2131362117;
        public static final int hub_disabled = 2131362124;
        /**
         * The seven ids_ names, including ids_rh_body_loading_ing, form one contiguous run from
         * 2131361895 to 2131361901. Their listing order (1898, 1897, 1900, 1896, 1899, 1901, 1895)
         * does not match that run.
         */
        public static final int ids_ph_button_continue_abb = 2131361898;
        public static final int ids_ph_button_stop = 2131361897;
        public static final int ids_ph_header_attention = 2131361900;
        public static final int ids_ph_pop_unable_to_connect_to_network_try_later = 2131361896;
        public static final int ids_ph_pop_unauthorised_access_has_been_detected_we_recommend_that_you_cancel_this_purchase = 2131361899;
        public static final int ids_ph_pop_unauthorised_access_to_your_account_has_been_detected_this_payment_will_be_stopped_to_protect_your_information = 2131361901;
        public static final int ids_rh_body_loading_ing = 2131361895;
        public static final int incorrect_time_body = 2131361905;
        public static final int indian_local_info = 2131361954;
        public static final int info = 2131362110;
        public static final int information = 2131362111;
        public static final int insert_sd_card = 2131362159;
        public static final int invalid_item = 2131362114;
        public static final int invalid_time = 2131362144;
        public static final int issue_date = 2131362011;
        public static final int item_delete_message = 2131361824;
        public static final int kilobyte = 2131362233;
        public static final int library_title = 2131361792;
        public static final int license_acquisition_failed_since_this_device = 2131362204;
        public static final int license_acquisition_failure = 2131362203;
        public static final int license_rental_after_activate = 2131361981;
        public static final int license_rental_before_activate = 2131361980;
        public static final int lite_alert_attention = 2131361828;
        public static final int lite_charge_for_3g_download = 2131361876;
        public static final int lite_charge_for_4g_download = 2131361877;
        /**
         * Each lite_ name that has an unprefixed twin here carries a different value. For example,
         * lite_day is 2131361809 but day is 2131361978, and lite_play is 2131361823 but play is
         * 2131361972. The lite_ values all fall between 2131361806 (lite_delete) and 2131361884
         * (lite_new).
         */
        public static final int lite_day = 2131361809;
        public static final int lite_days = 2131361810;
        public static final int lite_delete = 2131361806;
        public static final int lite_deleted = 2131361830;
        public static final int lite_do_not_show_during_n_days = 2131361832;
        public static final int lite_enter_text = 2131361837;
        public static final int lite_episode_n = 2131361815;
        public static final int lite_gigabyte = 2131361879;
        public static final int lite_hour = 2131361811;
        public static final int lite_hours = 2131361812;
        public static final int lite_kilobyte = 2131361880;
        public static final int lite_license_rental_after_activate = 2131361865;
        public static final int lite_license_rental_before_activate = 2131361864;
        public static final int lite_mb = 2131361873;
        public static final int lite_minute = 2131361813;
        public static final int lite_network_not_available = 2131361866;
        public static final int lite_new = 2131361884;
        public static final int lite_off = 2131361818;
        public static final int lite_on = 2131361817;
        public static final int lite_play = 2131361823;
        public static final int lite_series_details = 2131361872;
        public static final int lite_series_n = 2131361814;
        public static final int lite_some_fhd_videos_can_be_playable = 2131361831;
        public static final int lite_stop_download = 2131361825;
        public static final int lite_stop_download_msg = 2131361826;
        public static final int lite_using_mobile_networks = 2131361827;
        public static final int lite_video_expired = 2131361829;
        public static final int lite_video_store = 2131361836;
        /**
         * loading (2131361816) is distinct from sv_loading (2131361925), from
         * ids_rh_body_loading_ing (2131361895), and from the loading drawable in Drawable2. The
         * class a name is read from decides which value is obtained.
         */
        public static final int loading = 2131361816;
        public static final int mb = 2131362201;
        public static final int memory_state_info = 2131362112;
        /**
         * The menu_ names run from 2131361845 (menu_settings) to 2131361859 (menu_view_by), in an
         * order unrelated to their alphabetical listing. menu_view_downloaded (2131361858) and
         * menu_view_downloadable (2131361852) are separate entries despite their similar names.
         */
        public static final int menu_announcements = 2131361853;
        public static final int menu_details = 2131361854;
        public static final int menu_go_to_details = 2131361857;
        public static final int menu_help = 2131361847;
        public static final int menu_information = 2131361848;
        public static final int menu_more_episodes = 2131361850;
        public static final int menu_settings = 2131361845;
        public static final int menu_sign_in = 2131361846;
        public static final int menu_view = 2131361849;
        public static final int menu_view_all = 2131361851;
        public static final int menu_view_as_list = 2131361855;
        public static final int menu_view_as_thumbnail = 2131361856;
        public static final int menu_view_by = 2131361859;
        public static final int menu_view_downloadable = 2131361852;
        public static final int menu_view_downloaded = 2131361858;
        /**
         * The mh_server_error_ names carry a numeric suffix, and their values span 2131362430
         * (0001) to 2131362559 (9005). The values mostly rise with the suffix, but not always, so
         * converting a server code into one of these values requires naming each constant.
         * Arithmetic such as 2131362430 plus an offset gives the wrong entry wherever the order
         * breaks.
         */
        public static final int mh_server_error_0001 = 2131362430;
        public static final int mh_server_error_1001 = 2131362431;
        public static final int mh_server_error_1002 = 2131362432;
        public static final int mh_server_error_1003 = 2131362433;
        public static final int mh_server_error_1004 = 2131362434;
        public static final int mh_server_error_1005 = 2131362435;
        public static final int mh_server_error_1006 = 2131362436;
        public static final int mh_server_error_1007 = 2131362437;
        public static final int mh_server_error_1008 = 2131362438;
        public static final int mh_server_error_1009 = 2131362439;
        public static final int mh_server_error_1010 = 2131362440;
        public static final int mh_server_error_1011 = 2131362441;
        public static final int mh_server_error_1012 = 2131362442;
        public static final int mh_server_error_1013 = 2131362443;
        public static final int mh_server_error_1014 = 2131362444;
        public static final int mh_server_error_1015 = 2131362445;
        public static final int mh_server_error_1016 = 2131362446;
        public static final int mh_server_error_1017 = 2131362447;
        public static final int mh_server_error_1018 = 2131362448;
        /**
         * The 1000 codes in this family jump from 1018 to 1021, from 1026 to 1031, and from 1045
         * to 1051. Only the suffixes written here have a value, so a code such as 1019 has no mh_
         * constant to map to.
         */
        public static final int mh_server_error_1021 = 2131362449;
        public static final int mh_server_error_1022 = 2131362450;
        public static final int mh_server_error_1023 = 2131362451;
        public static final int mh_server_error_1024 = 2131362452;
        public static final int mh_server_error_1025 = 2131362453;
        public static final int mh_server_error_1026 = 2131362454;
        public static final int mh_server_error_1031 = 2131362455;
        public static final int mh_server_error_1032 = 2131362456;
        public static final int mh_server_error_1033 = 2131362457;
        public static final int mh_server_error_1034 = 2131362458;
        public static final int mh_server_error_1035 = 2131362459;
        public static final int mh_server_error_1036 = 2131362460;
        public static final int mh_server_error_1037 = 2131362461;
        public static final int mh_server_error_1038 = 2131362462;
        public static final int mh_server_error_1039 = 2131362463;
        public static final int mh_server_error_1040 = 2131362464;
        public static final int mh_server_error_1041 = 2131362465;
        public static final int mh_server_error_1042 = 2131362466;
        public static final int mh_server_error_1043 = 2131362467;
        public static final int mh_server_error_1044 = 2131362468;
        public static final int mh_server_error_1045 = 2131362469;
        public static final int mh_server_error_1051 = 2131362470;
        public static final int mh_server_error_1052 = 2131362471;
        public static final int mh_server_error_1053 = 2131362472;
        public static final int mh_server_error_1054 = 2131362473;
        public static final int mh_server_error_1055 = 2131362474;
        public static final int mh_server_error_1061 = 2131362475;
        public static final int mh_server_error_1062 = 2131362476;
        public static final int mh_server_error_1063 = 2131362477;
        /**
         * 1065 is 2131362479, two above 1063 (2131362477). The value between them, 2131362478,
         * belongs to mh_server_error_1084, which is listed further down.
         */
        public static final int mh_server_error_1065 = 2131362479;
        public static final int mh_server_error_1066 = 2131362480;
        public static final int mh_server_error_1067 = 2131362481;
        public static final int mh_server_error_1068 = 2131362482;
        public static final int mh_server_error_1069 = 2131362483;
        public static final int mh_server_error_1070 = 2131362484;
        public static final int mh_server_error_1071 = 2131362485;
        public static final int mh_server_error_1072 = 2131362486;
        public static final int mh_server_error_1073 = 2131362487;
        public static final int mh_server_error_1074 = 2131362488;
        public static final int mh_server_error_1075 = 2131362489;
        public static final int mh_server_error_1076 = 2131362490;
        /**
         * 1084 is listed after 1076 (2131362490) but its value is 2131362478. A code-to-value
         * table built by assuming that values rise with the suffix would therefore attach 1084 to
         * the wrong entry.
         */
        public static final int mh_server_error_1084 = 2131362478;
        public static final int mh_server_error_2001 = 2131362491;
        public static final int mh_server_error_2002 = 2131362492;
        /**
         * 2003 is 2131362494 and 2006 is 2131362493, so the order of these two values is the
         * reverse of their suffix order. This family has 2003 where the vh_ family has 2004.
         */
        public static final int mh_server_error_2003 = 2131362494;
        public static final int mh_server_error_2006 = 2131362493;
        public static final int mh_server_error_4000 = 2131362495;
        public static final int mh_server_error_4001 = 2131362496;
        public static final int mh_server_error_4002 = 2131362497;
        public static final int mh_server_error_4003 = 2131362498;
        public static final int mh_server_error_4004 = 2131362499;
        public static final int mh_server_error_4005 = 2131362500;
        public static final int mh_server_error_4006 = 2131362501;
        public static final int mh_server_error_4007 = 2131362502;
        public static final int mh_server_error_4008 = 2131362503;
        public static final int mh_server_error_4009 = 2131362504;
        public static final int mh_server_error_4010 = 2131362505;
        public static final int mh_server_error_4011 = 2131362506;
        public static final int mh_server_error_4012 = 2131362507;
        public static final int mh_server_error_4013 = 2131362508;
        public static final int mh_server_error_4014 = 2131362509;
        public static final int mh_server_error_4015 = 2131362510;
        public static final int mh_server_error_4016 = 2131362511;
        public static final int mh_server_error_4017 = 2131362512;
        public static final int mh_server_error_4018 = 2131362513;
        public static final int mh_server_error_4019 = 2131362514;
        public static final int mh_server_error_4020 = 2131362515;
        public static final int mh_server_error_4021 = 2131362516;
        public static final int mh_server_error_4022 = 2131362517;
        public static final int mh_server_error_4023 = 2131362518;
        public static final int mh_server_error_4024 = 2131362519;
        public static final int mh_server_error_4025 = 2131362520;
        public static final int mh_server_error_4026 = 2131362521;
        public static final int mh_server_error_4027 = 2131362522;
        /**
         * 4029 (2131362523) directly follows 4027 (2131362522) in value. No mh_ name has the
         * suffix 4028, although the vh_ family has one.
         */
        public static final int mh_server_error_4029 = 2131362523;
        public static final int mh_server_error_4030 = 2131362524;
        public static final int mh_server_error_5001 = 2131362525;
        public static final int mh_server_error_5002 = 2131362526;
        public static final int mh_server_error_5003 = 2131362527;
        public static final int mh_server_error_5004 = 2131362528;
        public static final int mh_server_error_5005 = 2131362529;
        public static final int mh_server_error_5006 = 2131362530;
        public static final int mh_server_error_5007 = 2131362531;
        public static final int mh_server_error_5008 = 2131362532;
        public static final int mh_server_error_5009 = 2131362533;
        public static final int mh_server_error_5010 = 2131362534;
        public static final int mh_server_error_5011 = 2131362535;
        public static final int mh_server_error_5012 = 2131362536;
        public static final int mh_server_error_5013 = 2131362537;
        public static final int mh_server_error_5014 = 2131362538;
        public static final int mh_server_error_5015 = 2131362539;
        public static final int mh_server_error_5016 = 2131362540;
        public static final int mh_server_error_5017 = 2131362541;
        public static final int mh_server_error_5018 = 2131362542;
        public static final int mh_server_error_5019 = 2131362543;
        public static final int mh_server_error_5020 = 2131362544;
        public static final int mh_server_error_5021 = 2131362545;
        public static final int mh_server_error_5022 = 2131362546;
        public static final int mh_server_error_5023 = 2131362547;
        public static final int mh_server_error_5024 = 2131362548;
        public static final int mh_server_error_5025 = 2131362549;
        public static final int mh_server_error_5026 = 2131362550;
        public static final int mh_server_error_5027 = 2131362551;
        public static final int mh_server_error_5028 = 2131362552;
        public static final int mh_server_error_5029 = 2131362553;
        /**
         * The six 9000 codes map to 2131362554 through 2131362559 in suffix order. The next value,
         * 2131362560, is wt_dc_app_category, so the mh_ family ends exactly where the wt_dc_ run
         * begins.
         */
        public static final int mh_server_error_9000 = 2131362554;
        public static final int mh_server_error_9001 = 2131362555;
        public static final int mh_server_error_9002 = 2131362556;
        public static final int mh_server_error_9003 = 2131362557;
        public static final int mh_server_error_9004 = 2131362558;
        public static final int mh_server_error_9005 = 2131362559;
        public static final int mobile_data_is_disable = 2131362147;
        public static final int monday = 2131362195;
        public static final int movie_store = 2131361910;
        public static final int movies_n = 2131362045;
        public static final int my_storage = 2131362074;
        public static final int my_storage_device_memory = 2131361951;
        public static final int my_storage_memory_card = 2131361943;
        public static final int my_storage_sd_card = 2131361952;
        public static final int n_reviews = 2131362181;
        public static final int network_disconnected = 2131362138;
        public static final int network_not_available = 2131362108;
        public static final int network_or_server_unstable = 2131362165;
        public static final int new_episode = 2131362202;
        public static final int new_episode_added = 2131362084;
        public static final int new_episodes_added = 2131362085;
        public static final int no_connect_network = 2131362038;
        public static final int no_favorite_contents = 2131362217;
        public static final int no_review_contents = 2131362184;
        public static final int no_favourite_contents = 2131362015;
        public static final int no_matches_related_item = 2131362048;
        public static final int no_network_connection = 2131362145;
        public static final int no_purchase_contents = 2131361875;
        public static final int no_sd_card = 2131362142;
        public static final int no_video_info = 2131361867;
        public static final int not_available_wifi = 2131362137;
        public static final int not_enough_main_info = 2131362087;
        public static final int not_enough_memory = 2131362139;
        public static final int not_enough_server_info = 2131362086;
        public static final int not_enough_space = 2131362157;
        public static final int not_enough_space_download_file = 2131362162;
        public static final int not_enough_space_in = 2131362163;
        public static final int not_enough_space_sd_card = 2131362158;
        public static final int not_supported_country = 2131362039;
        public static final int ok = 2131361807;
        public static final int one_review = 2131362180;
        public static final int ownership = 2131361975;
        public static final int paid_s_s = 2131362214;
        public static final int pause = 2131361939;
        public static final int paused = 2131361797;
        public static final int payment_methods = 2131362002;
        public static final int pending = 2131361796;
        public static final int phone = 2131361942;
        public static final int play = 2131361972;
        public static final int preferred_hd_format = 2131362029;
        public static final int promotion = 2131362080;
        public static final int purchase = 2131362105;
        public static final int purchased = 2131362068;
        public static final int push_notifications = 2131362030;
        public static final int push_notifications_sub_title = 2131362031;
        public static final int quality_replace_messsage = 2131361822;
        public static final int rating = 2131362178;
        public static final int rating_hint = 2131362186;
        public static final int rating_no_purchased_hint = 2131362187;
        public static final int rating_written_hint = 2131362185;
        public static final int registered_another_user_account = 2131362136;
        public static final int related = 2131361960;
        public static final int remove = 2131361920;
        public static final int remove_wish_list = 2131362211;
        public static final int removed = 2131362025;
        public static final int removed_favourites = 2131362017;
        public static final int removed_wish_list = 2131362027;
        public static final int removing = 2131362113;
        public static final int rent_episode_information = 2131362126;
        public static final int rent_information = 2131362094;
        public static final int review_delete_notify = 2131362190;
        public static final int review_delete_notify_title = 2131362191;
        public static final int review_hint = 2131362188;
        public static final int review_max_text_notify = 2131362189;
        public static final int reviews = 2131362179;
        public static final int rotten_tomatoes = 2131362241;
        public static final int s_has_been_purchased = 2131362213;
        public static final int samsung_video = 2131361902;
        public static final int samsung_hub = 2131361903;
        public static final int saturday = 2131362200;
        public static final int save = 2131362182;
        public static final int save_complete = 2131362192;
        public static final int sd = 2131362226;
        public static final int sd_card_inserted = 2131362083;
        public static final int search = 2131361793;
        public static final int search_all_stores = 2131362052;
        public static final int search_go_to_video_store = 2131361834;
        public static final int search_hint_text = 2131361833;
        public static final int search_movie_store = 2131362043;
        public static final int search_my_video = 2131362053;
        public static final int search_no_results = 2131361835;
        public static final int search_tv_store = 2131362044;
        public static final int search_video_store = 2131362054;
        public static final int see_all_episodes = 2131361956;
        public static final int see_all_movies = 2131361935;
        public static final int see_all_tv_shows = 2131361936;
        public static final int select_1080p_warning = 2131362154;
        public static final int select_all = 2131361804;
        public static final int select_quality = 2131361820;
        public static final int series_n = 2131361989;
        public static final int series_n_concluded = 2131362000;
        public static final int series_pass = 2131361999;
        public static final int series_pass_information = 2131362121;
        public static final int series_pass_update = 2131362120;
        public static final int server = 2131361906;
        public static final int similar_contents = 2131361985;
        public static final int some_fhd_videos_can_be_playable = 2131362127;
        public static final int sortby_recently_purchased = 2131361844;
        public static final int sortby_recently_viewed = 2131361843;
        public static final int sortyby = 2131361838;
        public static final int sortyby_date = 2131361840;
        public static final int sortyby_size = 2131361841;
        public static final int sortyby_title = 2131361839;
        public static final int sortyby_type = 2131361842;
        public static final int stop_updates = 2131362209;
        public static final int store_server_notice = 2131362095;
        public static final int streaming = 2131361874;
        public static final int string_head = 2131361889;
        public static final int sunday = 2131362194;
        public static final int supported_720p_and_1080p = 2131362234;
        public static final int suspended = 2131361798;
        public static final int sv_about = 2131362071;
        public static final int sv_account = 2131362069;
        public static final int sv_add_to_favourites = 2131362018;
        public static final int sv_all_items_will_be_deleted = 2131362023;
        public static final int sv_all_items_will_be_removed = 2131362022;
        public static final int sv_and = 2131362220;
        public static final int sv_announcements = 2131362076;
        public static final int sv_audio = 2131361964;
        public static final int sv_available_on = 2131361991;
        public static final int sv_buy = 2131361922;
        public static final int sv_cancel = 2131361918;
        public static final int sv_cast = 2131362177;
        public static final int sv_clear = 2131362059;
        public static final int sv_clear_history = 2131361915;
        public static final int sv_close = 2131361916;
        public static final int sv_coming_soon = 2131362235;
        public static final int sv_continue_custom = 2131361928;
        public static final int sv_delete = 2131361938;
        public static final int sv_delete_complete = 2131361950;
        public static final int sv_details = 2131361908;
        public static final int sv_devices = 2131362073;
        public static final int sv_director = 2131361966;
        public static final int sv_disabled = 2131362036;
        public static final int sv_do_not_show_again = 2131362131;
        public static final int sv_do_not_show_this_again = 2131362132;
        public static final int sv_download = 2131361926;
        public static final int sv_download_to_sd_card = 2131361948;
        public static final int sv_downloading = 2131361927;
        public static final int sv_favourites = 2131362067;
        public static final int sv_file_size = 2131361968;
        public static final int sv_free = 2131361937;
        public static final int sv_genre = 2131361962;
        public static final int sv_help = 2131362070;
        public static final int sv_history = 2131362060;
        public static final int sv_item_will_be_removed = 2131362021;
    



        /**
         * From here the entries follow neither name order nor value order. The four
         * title_activity_ names take 2131361892, 2131361894, 2131361887 and 2131361893, in that
         * listing order.
         */
        public static final int title_activity_unified_payment_pg = 2131361894;
        public static final int title_activity_credit_card = 2131361892;
        public static final int title_activity_billing = 2131361887;
        public static final int title_activity_gift_card = 2131361893;
        /**
         * tablet_photos (2131362205) and tablet_episodes (2131362176) are far apart in value even
         * though they are listed side by side.
         */
        public static final int tablet_photos = 2131362205;
        public static final int tablet_episodes = 2131362176;
        /**
         * The fifteen wt_dc_ names are scattered through this listing, but their values form one
         * contiguous run from 2131362560 (wt_dc_app_category) to 2131362574
         * (wt_dc_use_uncaught_exception_handler). Within that run they are in name order: app_name
         * is 2131362561, app_publisher 2131362562 and app_version 2131362563.
         */
        public static final int wt_dc_app_category = 2131362560;
        public static final int wt_dc_app_version = 2131362563;
        public static final int wt_dc_app_publisher = 2131362562;
        public static final int sv_tv = 2131361987;
        public static final int wt_dc_app_name = 2131362561;
        public static final int wt_dc_enabled = 2131362567;
        public static final int tuesday = 2131362196;
        /**
         * wt_dc_use_uncaught_exception_handler is 2131362574, the highest value in this class.
         */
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
        /**
         * sv_minutes (2131361984) and sv_minute (2131361974, listed further down) are separate
         * entries ten apart. A singular-or-plural choice must name one of them explicitly.
         */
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
        /**
         * The unable_to_ names are spread across 2131362088 to 2131362092 and 2131362134.
         * unable_to_hd_streaming_via_mobile_network is 2131362088 and
         * unable_to_download_via_mobile_network_1080p is 2131362092.
         */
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
        /**
         * The five sv_sort_ names form a contiguous run: title 2131362003, popularity 2131362004,
         * release_date 2131362005, arrival_date 2131362006 and relevance 2131362007. The listing
         * order here differs from that run.
         */
        public static final int sv_sort_title = 2131362003;
        public static final int you_need_to_install_samsunghub = 2131362123;
        public static final int sv_sort_relevance = 2131362007;
        public static final int sv_sort_release_date = 2131362005;
        public static final int sv_sort_popularity = 2131362004;
        public static final int sv_sort_arrival_date = 2131362006;
        public static final int thursday = 2131362198;
        public static final int sv_video_expired = 2131362122;
        /**
         * video_vouchers (2131362008) and video_vouchers_error (2131362009) sit next to each other
         * in value, directly after the sv_sort_ run.
         */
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
        /**
         * sv_one_episode (2131361995) and sv_n_episodes (2131361996) are adjacent values, and so
         * are sv_one_episode_concluded (2131361997) and sv_n_episodes_concluded (2131361998). The
         * single and plural forms are separate entries.
         */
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
         * The sv_talkback_ names take 2131362171 through 2131362175 and 2131362206 through
         * 2131362208. They are unrelated to the unprefixed talkback_ names at the end of this
         * class, which take 2131361868 through 2131361871.
         */
        public static final int sv_talkback_back = 2131362175;
        public static final int sv_talkback_go_to_details = 2131362173;
        public static final int sv_talkback_go_to_search_result = 2131362207;
        public static final int sv_talkback_go_to_see_all_movies = 2131362171;
        public static final int sv_talkback_go_to_see_all_tv_shows = 2131362206;
        public static final int sv_talkback_go_to_select_category = 2131362172;
        public static final int sv_talkback_goto_view_thumbnail = 2131362208;
        public static final int sv_talkback_select_button = 2131362174;
        /**
         * toast_sign_in_fail (2131362101), toast_sign_in_successful (2131362152) and
         * toast_sign_in_fail_time_out (2131362224) are three unrelated values, not a sequence.
         */
        public static final int toast_sign_in_fail = 2131362101;
        public static final int toast_sign_in_successful = 2131362152;
        /**
         * The vh_server_error_ names span 2131362245 (0001) to 2131362429 (53204), lying between
         * about_link_url and the mh_ family. Their code set differs from the mh_ one, so the same
         * suffix does not always exist in both families, and the value for a vh_ code says nothing
         * about the matching mh_ value.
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
        public static final int vh_server_error_1021 = 2131362264;
        public static final int vh_server_error_1022 = 2131362265;
        public static final int vh_server_error_1023 = 2131362266;
        public static final int vh_server_error_1024 = 2131362267;
        public static final int vh_server_error_1025 = 2131362268;
        public static final int vh_server_error_1026 = 2131362269;
        /**
         * 1027 has a vh_ entry (2131362270), but the mh_ family has no name with that suffix.
         */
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
        /**
         * 1073 takes 2131362301, one above 1071 (2131362300). This family has no name with the
         * suffix 1072, even though the mh_ family has one.
         */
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
        /**
         * 1098 (2131362325) directly follows 1096 (2131362324) in value. This family has no name
         * with the suffix 1097.
         */
        public static final int vh_server_error_1098 = 2131362325;
        public static final int vh_server_error_1099 = 2131362326;
        public static final int vh_server_error_2001 = 2131362327;
        public static final int vh_server_error_2002 = 2131362328;
        /**
         * 2004 is 2131362329, one above 2002 (2131362328). The vh_ family uses 2004 where the mh_
         * family uses 2003.
         */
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
        /**
         * 4013 (2131362343) directly follows 4011 (2131362342) in value, so this family has no
         * name with the suffix 4012.
         */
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
        /**
         * After 5029 (2131362395) the family continues with 5036, 5037 and 5040 to 5043, taking
         * 2131362396 through 2131362401 without a break in value.
         */
        public static final int vh_server_error_5036 = 2131362396;
        public static final int vh_server_error_5037 = 2131362397;
        public static final int vh_server_error_5040 = 2131362398;
        public static final int vh_server_error_5041 = 2131362399;
        public static final int vh_server_error_5042 = 2131362400;
        public static final int vh_server_error_5043 = 2131362401;
        /**
         * The five-digit codes are listed before 6800 because the names are sorted as text. In
         * value they come after 9005: 6800 through 9005 take 2131362402 to 2131362414, and 51001
         * through 53204 take 2131362415 to 2131362429.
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
         * 6800 is 2131362402, one above 5043 (2131362401), even though the five-digit codes are
         * listed between them.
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
        /**
         * video_store (2131361913) differs from lite_video_store (2131361836) and from sv_ forms
         * such as search_video_store (2131362054).
         */
        public static final int video_store = 2131361913;
        public static final int whenever_available = 2131362034;
        public static final int whenever_available_hint = 2131362035;
    



		/**
		 * These four talkback_ values, 2131361868 to 2131361871, form a contiguous run in listing
		 * order. They are the last members of StringIds.
		 */
		public static final int talkback_button = 2131361868;
		public static final int talkback_pause = 2131361869;
		public static final int talkback_back = 2131361870;
		public static final int talkback_play_video = 2131361871;
	
}



	/**
	 * 713 names. All but one lie between 2131492864 (one_button) and 2131493575
	 * (om_view_downloadable). progress_large is 16842752, far below that band, so any test that
	 * treats 2131492864 to 2131493575 as this class's range does not cover it.
	 */
	public static final class Id {

		/**
		 * actionBar_title (2131492869), actionbar_bar_title (2131492930) and
		 * tv_actionbar_bar_title (2131493071) differ only in case or prefix. Java names are
		 * case-sensitive, so each is reached only by its exact spelling.
		 */
		public static final int actionBar_title = 2131492869;
		public static final int actionbar_bar_title = 2131492930;
		public static final int actionbar_cancel = 2131492911;
		public static final int actionbar_delete = 2131492914;
		public static final int actionbar_favourite = 2131492922;
		public static final int actionbar_main_icon = 2131492928;
		public static final int actionbar_save = 2131492917;
		public static final int actionbar_search = 2131492924;
		public static final int actionbar_share_via = 2131492920;
		public static final int actionbar_up = 2131492927;
		/**
		 * The buy, rent, play and download buttons and their _copy forms keep a fixed difference
		 * of 69. btn_buy is 2131493039 and btn_buy_copy is 2131493108, and btn_download is
		 * 2131493042 and btn_download_copy is 2131493111.
		 */
		public static final int btn_buy = 2131493039;
		public static final int btn_buy_copy = 2131493108;
		public static final int btn_check_settings = 2131493539;
		public static final int btn_connect = 2131493540;
		public static final int btn_delete = 2131493206;
		public static final int btn_download = 2131493042;
		public static final int btn_download_copy = 2131493111;
		public static final int btn_edit = 2131493205;
		public static final int btn_footer = 2131492941;
		public static final int btn_go_to_store = 2131492879;
		public static final int btn_my_video = 2131493536;
		public static final int btn_play = 2131493041;
		public static final int btn_play_copy = 2131493110;
		public static final int btn_rent = 2131493040;
		public static final int btn_rent_copy = 2131493109;
		/**
		 * The season pass pair breaks the difference of 69 used by the other buttons.
		 * btn_season_pass is 2131493044, but btn_season_pass_copy is 2131493251, not 2131493113.
		 */
		public static final int btn_season_pass = 2131493044;
		public static final int btn_season_pass_copy = 2131493251;
		public static final int cb_agree = 2131493334;
		public static final int cb_agree_text = 2131493335;
		public static final int cb_checkbox = 2131493275;
		public static final int cb_first_favoritecheck = 2131493494;
		public static final int cb_second_favoritecheck = 2131493496;
		public static final int cb_select = 2131493453;
		public static final int cb_selectall = 2131493075;
		public static final int contents = 2131493530;
		public static final int cv_action_bar = 2131492965;
		public static final int cv_actionbar = 2131492871;
		public static final int cv_detail = 2131493245;
		public static final int cv_detail_overview = 2131493105;
		public static final int cv_detail_related = 2131493198;
		public static final int cv_detail_reviews = 2131493199;
		/**
		 * cv_flicking_swipe_cue (2131493327) and flicking_swipe_cue (2131493288) are distinct
		 * values.
		 */
		public static final int cv_flicking_swipe_cue = 2131493327;
		public static final int cv_footer = 2131492982;
		public static final int cv_image = 2131493243;
		public static final int cv_indicator_assemble = 2131493328;
		public static final int cv_noitem = 2131493156;
		public static final int cv_promotion = 2131492969;
		public static final int cv_purchase_button = 2131493045;
		public static final int cv_search = 2131493318;
		public static final int cv_state = 2131493104;
		public static final int cv_store_state = 2131492990;
		public static final int cv_swipe_queue = 2131493333;
		public static final int cv_tab = 2131493248;
		public static final int dropdown_text = 2131493258;
		public static final int dropdown_title = 2131493073;
		public static final int et_reviewDescription = 2131493210;
		public static final int et_search = 2131492943;
		public static final int fl_promotion = 2131493497;
		/**
		 * Each related-item slot uses three consecutive values: the fl_ image, the iv_ image and
		 * the iv_ frame. For example, the first slot is 2131493162, 2131493163 and 2131493164, and
		 * the second is 2131493165 to 2131493167. The step of three holds from first to fifth and
		 * from sixth to tenth, but not across the middle, because ll_related_down takes
		 * 2131493177.
		 */
		public static final int fl_related_item_eighth_image = 2131493184;
		public static final int fl_related_item_fifth_image = 2131493174;
		public static final int fl_related_item_first_image = 2131493162;
		public static final int fl_related_item_fourth_image = 2131493171;
		public static final int fl_related_item_ninth_image = 2131493187;
		public static final int fl_related_item_second_image = 2131493165;
		public static final int fl_related_item_seventh_image = 2131493181;
		public static final int fl_related_item_sixth_image = 2131493178;
		public static final int fl_related_item_tenth_image = 2131493190;
		public static final int fl_related_item_third_image = 2131493168;
		/**
		 * fl_thumbnail, iv_bgthumbnail, fl_thumbnail_area and rl_thumbnail are 2131492992 to
		 * 2131492995, in that order.
		 */
		public static final int fl_thumbnail = 2131492992;
		public static final int fl_thumbnail_area = 2131492994;
		public static final int flicking_swipe_cue = 2131493288;
		public static final int gl_delete_list = 2131493076;
		public static final int gv_content = 2131492873;
		public static final int iv_actionbar_cancel = 2131492912;
		public static final int iv_actionbar_delete = 2131492915;
		public static final int iv_actionbar_main_icon = 2131493070;
		public static final int iv_actionbar_save = 2131492918;
		public static final int iv_actionbar_up = 2131493069;
		public static final int iv_all_share = 2131493005;
		public static final int iv_allgenre_icon = 2131492976;
		public static final int iv_allgenre_icon_copy = 2131492989;
		public static final int iv_arrow = 2131493465;
		public static final int iv_bgthumbnail = 2131492993;
		public static final int iv_business_banner = 2131492981;
		public static final int iv_cancel = 2131493046;
		public static final int iv_cancel_copy = 2131493113;
		public static final int iv_download = 2131493096;
		public static final int iv_empty_image = 2131492876;
		public static final int iv_episode_poster = 2131493260;
		public static final int iv_favorite = 2131492923;
		/**
		 * The store-item slots also come in steps of three: rl_store_item_first_image is
		 * 2131492950, iv_store_item_first_image 2131492951 and iv_first_image_frame 2131492952.
		 * The fifth slot ends at iv_fifth_image_frame, 2131492964.
		 */
		public static final int iv_fifth_image_frame = 2131492964;
		/**
		 * The first, second and third item blocks have no common stride. The poster values are
		 * 2131493353, 2131493384 and 2131493412, gaps of 31 and 28, and the all_share values are
		 * 2131493362, 2131493390 and 2131493420, gaps of 28 and 30.
		 */
		public static final int iv_first_all_share = 2131493362;
		public static final int iv_first_cue = 2131493289;
		public static final int iv_first_download = 2131493279;
		public static final int iv_first_image_frame = 2131492952;
		public static final int iv_first_poster = 2131493353;
		public static final int iv_first_poster_frame = 2131493354;
		public static final int iv_first_rating = 2131493360;
		public static final int iv_first_seperator = 2131493382;
		public static final int iv_first_trailer_icon = 2131493381;
		public static final int iv_fourth_image_frame = 2131492961;
		public static final int iv_gradation = 2131493317;
		public static final int iv_header_separator = 2131493351;
		public static final int iv_hovering_rating = 2131493295;
		public static final int iv_icon = 2131492892;
		public static final int iv_icon_list = 2131492882;
		public static final int iv_icon_thumbnail = 2131492881;
		public static final int iv_list_arrow = 2131492939;
		public static final int iv_list_episode_forder = 2131493265;
		public static final int iv_network_error = 2131493267;
		public static final int iv_no_coupon = 2131493057;
		public static final int iv_no_item_icon = 2131493321;
		public static final int iv_pause = 2131493047;
		public static final int iv_pause_copy = 2131493114;
		public static final int iv_play = 2131493053;
		public static final int iv_play_copy = 2131493119;
		public static final int iv_poster_dim = 2131493266;
		/**
		 * Each promotion slot takes three consecutive values: container, image, then frame. The
		 * main slot is 2131493478 to 2131493480, and sub1 through sub4 continue from 2131493481 to
		 * 2131493492.
		 */
		public static final int iv_promotion_main = 2131493479;
		public static final int iv_promotion_main_frame = 2131493480;
		public static final int iv_promotion_sub1 = 2131493482;
		public static final int iv_promotion_sub1_frame = 2131493483;
		public static final int iv_promotion_sub2 = 2131493485;
		public static final int iv_promotion_sub2_frame = 2131493486;
		public static final int iv_promotion_sub3 = 2131493488;
		public static final int iv_promotion_sub3_frame = 2131493489;
		public static final int iv_promotion_sub4 = 2131493491;
		public static final int iv_promotion_sub4_frame = 2131493492;
		public static final int iv_promotion_trailer = 2131493499;
		public static final int iv_rating = 2131493003;
		/**
		 * For the iv_related_ names, each frame is one above its image. iv_related_fifth_frame is
		 * 2131493176, and the sixth slot begins at fl_related_item_sixth_image, 2131493178.
		 */
		public static final int iv_related_eighth_frame = 2131493186;
		public static final int iv_related_eighth_image = 2131493185;
		public static final int iv_related_fifth_frame = 2131493176;
		public static final int iv_related_fifth_image = 2131493175;
		public static final int iv_related_first_frame = 2131493164;
		public static final int iv_related_first_image = 2131493163;
		public static final int iv_related_fourth_frame = 2131493173;
		public static final int iv_related_fourth_image = 2131493172;
		public static final int iv_related_ninth_frame = 2131493189;
		public static final int iv_related_ninth_image = 2131493188;
		public static final int iv_related_second_frame = 2131493167;
		public static final int iv_related_second_image = 2131493166;
		public static final int iv_related_seventh_frame = 2131493183;
		public static final int iv_related_seventh_image = 2131493182;
		public static final int iv_related_sixth_frame = 2131493180;
		public static final int iv_related_sixth_image = 2131493179;
		public static final int iv_related_tenth_frame = 2131493192;
		public static final int iv_related_tenth_image = 2131493191;
		public static final int iv_related_third_frame = 2131493170;
		public static final int iv_related_third_image = 2131493169;
		public static final int iv_resume = 2131493048;
		public static final int iv_resume_copy = 2131493115;
		public static final int iv_right_arrow = 2131493476;
		public static final int iv_search = 2131492944;
		public static final int iv_search_close = 2131492945;
		public static final int iv_second_all_share = 2131493390;
		public static final int iv_second_cover = 2131493059;
		public static final int iv_second_cue = 2131493290;
		public static final int iv_second_image_frame = 2131492955;
		public static final int iv_second_poster = 2131493384;
		public static final int iv_second_poster_frame = 2131493385;
		public static final int iv_second_rating = 2131493388;
		public static final int iv_second_seperator = 2131493410;
		public static final int iv_second_trailer_icon = 2131493409;
		public static final int iv_select_check = 2131493475;
		public static final int iv_share_via = 2131492921;
		public static final int iv_similar_under_line = 2131493151;
		public static final int iv_smart_post = 2131493461;
		public static final int iv_stop = 2131493277;
		/**
		 * Each iv_store_item_ image is one above its rl_ container and one below its frame. The
		 * images fall every three values: 2131492951, 2131492954, 2131492957, 2131492960 and
		 * 2131492963.
		 */
		public static final int iv_store_item_fifth_image = 2131492963;
		public static final int iv_store_item_first_image = 2131492951;
		public static final int iv_store_item_fourth_image = 2131492960;
		public static final int iv_store_item_second_image = 2131492954;
		public static final int iv_store_item_third_image = 2131492957;
		public static final int iv_store_state_icon = 2131493534;
		public static final int iv_third_all_share = 2131493420;
		public static final int iv_third_cue = 2131493291;
		public static final int iv_third_image_frame = 2131492958;
		public static final int iv_third_poster = 2131493412;
		public static final int iv_third_poster_frame = 2131493413;
		public static final int iv_third_rating = 2131493418;
		public static final int iv_third_seperator = 2131493440;
		public static final int iv_third_trailer_icon = 2131493439;
		public static final int iv_thumbnail = 2131492885;
		public static final int iv_thumbnail_black = 2131493264;
		public static final int iv_thumbnail_shadow = 2131493263;
		/**
		 * The iv_topCriticalReview_ and iv_topCriticalReviews_ names differ by one letter and
		 * carry different values (2131493212, 2131493214 and 2131493229). The exact spelling
		 * decides which value a caller gets.
		 */
		public static final int iv_topCriticalReview_tomato_originScoreCode_img = 2131493212;
		public static final int iv_topCriticalReview_tomato_originScoreCode_txt = 2131493214;
		public static final int iv_topCriticalReviews_movieTitle_totalRating_tomatoImg = 2131493229;
		public static final int iv_topline = 2131492909;
		public static final int iv_trailer = 2131492997;
		public static final int iv_under_line = 2131493284;
		public static final int iv_underline = 2131493503;
		public static final int iv_update_image = 2131493339;
		public static final int iv_watch_now = 2131493278;
		/**
		 * list_actionbar_title_area, list_actionbar_back_btn and list_actionbar_app_icon are
		 * 2131492866 to 2131492868. They are listed in reverse, and actionBar_title follows at
		 * 2131492869.
		 */
		public static final int list_actionbar_app_icon = 2131492868;
		public static final int list_actionbar_back_btn = 2131492867;
		public static final int list_actionbar_title_area = 2131492866;
		public static final int ll_TopCriticReview = 2131493234;
		public static final int ll_about = 2131493458;
		public static final int ll_account = 2131493454;
		public static final int ll_actionbar_back_btn = 2131492926;
		public static final int ll_actionbar_cancel = 2131493066;
		public static final int ll_actionbar_contatiner = 2131492925;
		public static final int ll_actionbar_delete = 2131493067;
		public static final int ll_actionbar_menu_contatiner = 2131492910;
		public static final int ll_actionbar_search = 2131493068;
		public static final int ll_actionbar_title_contatiner = 2131492929;
		public static final int ll_allgenre = 2131492973;
		public static final int ll_allgenre_copy = 2131492986;
		public static final int ll_auto_update = 2131493448;
		public static final int ll_available_devices = 2131493145;
		public static final int ll_btn_container = 2131493276;
		public static final int ll_business_banner = 2131492980;
		public static final int ll_child_layout = 2131493466;
		public static final int ll_conditions_of_use = 2131493471;
		public static final int ll_conents_all = 2131493261;
		public static final int ll_container = 2131493193;
		public static final int ll_content_detail_container = 2131493241;
		public static final int ll_content_row = 2131492902;
		public static final int ll_correct_word = 2131493528;
		public static final int ll_coupon_code = 2131493467;
		public static final int ll_coupon_layout = 2131493055;
		public static final int ll_custom_category = 2131492979;
		public static final int ll_descriptions = 2131493473;
		public static final int ll_detail_info = 2131493268;
		public static final int ll_detail_tab = 2131493194;
		public static final int ll_detail_tab_copy = 2131493252;
	



        /**
         * ll_details_title (2131492998) and ll_details_title_copy (2131493249) are 251 apart, so a
         * _copy value cannot be derived from its base name here either.
         */
        public static final int ll_details_title = 2131492998;
        public static final int ll_details_title_copy = 2131493249;
        public static final int ll_details_toparea = 2131493239;
        public static final int ll_devices = 2131493456;
        public static final int ll_download_btn = 2131493095;
        public static final int ll_download_status = 2131493280;
        public static final int ll_edit_btn = 2131493204;
        public static final int ll_empty = 2131492874;
        public static final int ll_empty_small_area = 2131492875;
        public static final int ll_episode = 2131493084;
        public static final int ll_episode_btn = 2131493094;
        public static final int ll_episode_detail = 2131493099;
        public static final int ll_episode_footer = 2131493247;
        public static final int ll_episode_header = 2131493236;
        public static final int ll_episode_header_container = 2131493079;
        public static final int ll_episode_list = 2131493246;
        public static final int ll_episode_text = 2131493085;
        public static final int ll_expected_release = 2131493026;
        public static final int ll_filesize = 2131493102;
        public static final int ll_first_btn_container = 2131493546;
        public static final int ll_first_expected_release = 2131493379;
        public static final int ll_first_favoritecheck = 2131493493;
        public static final int ll_first_price_buy = 2131493369;
        public static final int ll_first_price_rent = 2131493374;
        public static final int ll_first_price_season = 2131493365;
        public static final int ll_first_rightmenu = 2131493355;
        public static final int ll_first_store_item = 2131493352;
        public static final int ll_footer = 2131493524;
        public static final int ll_footer_text = 2131492937;
        public static final int ll_genre_selector = 2131492974;
        public static final int ll_genre_selector_copy = 2131492987;
        public static final int ll_group_layout = 2131493462;
        public static final int ll_hovering_expected_release = 2131493311;
        public static final int ll_hovering_price_buy = 2131493301;
        public static final int ll_hovering_price_rent = 2131493306;
        public static final int ll_hovering_price_season = 2131493297;
        public static final int ll_hovering_sub_information = 2131493294;
        public static final int ll_icon = 2131493341;
        public static final int ll_image_area = 2131493242;
        public static final int ll_issue_date = 2131493469;
        public static final int ll_memory = 2131493445;
        public static final int ll_menu_contanier = 2131492931;
        public static final int ll_movie_store = 2131492968;
        public static final int ll_movie_tab = 2131492971;
        public static final int ll_movie_tab_copy = 2131492984;
        public static final int ll_no_contents = 2131493056;
        public static final int ll_no_item = 2131493320;
        public static final int ll_no_item_content_container = 2131493531;
        public static final int ll_noitem = 2131493077;
        public static final int ll_overview = 2131493195;
        public static final int ll_overview_age_rating = 2131493148;
        public static final int ll_overview_air_date = 2131493124;
        public static final int ll_overview_audio = 2131493133;
        public static final int ll_overview_copy = 2131493253;
        public static final int ll_overview_director = 2131493127;
        public static final int ll_overview_more = 2131493122;
        public static final int ll_overview_runtime = 2131493139;
        public static final int ll_overview_stars = 2131493130;
        public static final int ll_overview_studio = 2131493142;
        public static final int ll_overview_subtitle = 2131493136;
        public static final int ll_overview_synopsis = 2131493120;
        public static final int ll_ownership = 2131493028;
        public static final int ll_price_buy = 2131493018;
        public static final int ll_price_rent = 2131493022;
        public static final int ll_progress = 2131492872;
        public static final int ll_progress_copy = 2131493112;
        public static final int ll_progress_text = 2131493050;
        public static final int ll_promotion_main_container = 2131493478;
        public static final int ll_promotion_sub1_container = 2131493481;
        public static final int ll_promotion_sub2_container = 2131493484;
        public static final int ll_promotion_sub3_container = 2131493487;
        public static final int ll_promotion_sub4_container = 2131493490;
        public static final int ll_purchase = 2131493038;
        public static final int ll_purchase_copy = 2131493107;
        public static final int ll_push_notification = 2131493451;
        public static final int ll_rating = 2131493200;
        public static final int ll_rating_bar = 2131493207;
        public static final int ll_rating_description = 2131493002;
        public static final int ll_recently_keyword = 2131493525;
        public static final int ll_related = 2131493157;
        public static final int ll_related_copy = 2131493256;
        public static final int ll_related_down = 2131493177;
        /**
         * The ll_related_ items use 2131493505 to 2131493507 for first to third. From fourth
         * onward they step by two (2131493508, 2131493510, ... 2131493520), with tv_fourth_title
         * to tv_tenth_title taking the odd values in between (2131493509 to 2131493521).
         */
        public static final int ll_related_eighth_item = 2131493516;
        public static final int ll_related_fifth_item = 2131493510;
        public static final int ll_related_first_item = 2131493505;
        public static final int ll_related_fourth_item = 2131493508;
        public static final int ll_related_header = 2131493158;
        public static final int ll_related_ninth_item = 2131493518;
        public static final int ll_related_second_item = 2131493506;
        public static final int ll_related_seventh_item = 2131493514;
        public static final int ll_related_sixth_item = 2131493512;
        public static final int ll_related_tenth_item = 2131493520;
        public static final int ll_related_third_item = 2131493507;
        public static final int ll_related_title = 2131493504;
        public static final int ll_related_upper = 2131493161;
        public static final int ll_review_copy_container = 2131493254;
        public static final int ll_review_header = 2131493153;
        public static final int ll_review_list = 2131493155;
        public static final int ll_review_tab_container = 2131493196;
        public static final int ll_reviews = 2131493197;
        public static final int ll_reviews_copy = 2131493255;
        public static final int ll_reviews_more_container = 2131493233;
        public static final int ll_reviews_title_seperator = 2131493231;
        public static final int ll_search = 2131493522;
        public static final int ll_search_go_to_video = 2131493323;
        public static final int ll_search_list_header = 2131493348;
        public static final int ll_season = 2131493080;
        public static final int ll_season_pass = 2131493043;
        public static final int ll_season_pass_copy = 2131493250;
        public static final int ll_second_expected_release = 2131493407;
        public static final int ll_second_favoritecheck = 2131493495;
        public static final int ll_second_price_buy = 2131493397;
        public static final int ll_second_price_rent = 2131493402;
        public static final int ll_second_price_season = 2131493393;
        public static final int ll_second_store_item = 2131493383;
        public static final int ll_selectall = 2131493074;
        public static final int ll_separator = 2131493523;
        public static final int ll_settings = 2131493444;
        public static final int ll_similar_container = 2131493037;
        public static final int ll_similar_list_container = 2131493150;
        public static final int ll_sort_control = 2131492880;
        public static final int ll_store_container = 2131492966;
        public static final int ll_store_item_category = 2131492946;
        public static final int ll_store_item_row = 2131492949;
        public static final int ll_store_state = 2131493532;
        public static final int ll_store_state_message = 2131493533;
        public static final int ll_store_state_sub_message = 2131493537;
        public static final int ll_store_tab_container = 2131492970;
        public static final int ll_store_tab_container_copy = 2131492983;
        public static final int ll_storelist = 2131493501;
        public static final int ll_storelist_container = 2131493527;
        public static final int ll_third_expected_release = 2131493437;
        public static final int ll_third_price_buy = 2131493427;
        public static final int ll_third_price_rent = 2131493432;
        public static final int ll_third_price_season = 2131493423;
        public static final int ll_third_store_item = 2131493411;
        public static final int ll_topCriticReview_cine21_review = 2131493219;
        public static final int ll_topCriticReview_tomato_review = 2131493213;
        public static final int ll_topCriticalReview_cine21_container = 2131493217;
        public static final int ll_topCriticalReview_tomato_container = 2131493211;
        public static final int ll_topCriticalReviews_container = 2131493223;
        public static final int ll_topCriticalReviews_movieTitle_totalRating_container = 2131493228;
        public static final int ll_topCriticalReviews_popupTitle_container = 2131493225;
        public static final int ll_trailer_touch_area = 2131492996;
        public static final int ll_tvshow_tab = 2131492972;
        public static final int ll_tvshow_tab_copy = 2131492985;
        public static final int ll_underline = 2131493324;
        public static final int ll_view = 2131492900;
        public static final int ll_white_screen = 2131493332;
        public static final int ll_year = 2131493000;
        public static final int lv_content = 2131492901;
        public static final int lv_device = 2131493257;
        public static final int lv_episode_list = 2131493259;
        public static final int lv_favorite = 2131493287;
        public static final int lv_keyword = 2131493526;
        public static final int lv_notifications = 2131493344;
        public static final int lv_quality_list = 2131493346;
        public static final int lv_search_list = 2131493319;
        public static final int lv_search_result = 2131493442;
        public static final int lv_store = 2131493237;
        /**
         * Together with om_ names, main_only_options (2131493553) and my_video_only_options
         * (2131493562) fill the run from 2131493547 (om_menu_more_episodes) to 2131493575
         * (om_view_downloadable) without a break.
         */
        public static final int main_only_options = 2131493553;
        public static final int my_video_only_options = 2131493562;
        public static final int om_alerts = 2131493558;
        public static final int om_change_quality = 2131493549;
        public static final int om_delete = 2131493566;
        public static final int om_favorites = 2131493555;
        public static final int om_help = 2131493561;
        public static final int om_information = 2131493559;
        public static final int om_menu_delete = 2131493550;
        public static final int om_menu_details = 2131493551;
        public static final int om_menu_go_to_details = 2131493548;
        public static final int om_menu_more_episodes = 2131493547;
        public static final int om_payment_methods = 2131493557;
        public static final int om_purchase_history = 2131493556;
        public static final int om_settings = 2131493560;
        public static final int om_sign_in = 2131493552;
        /**
         * The four om_sortby_ values run title 2131493567, date 2131493568, size 2131493569 and
         * type 2131493570. The listing puts date first.
         */
        public static final int om_sortby = 2131493563;
        public static final int om_sortby_date = 2131493568;
        public static final int om_sortby_size = 2131493569;
        public static final int om_sortby_title = 2131493567;
        public static final int om_sortby_type = 2131493570;
        public static final int om_view = 2131493565;
        public static final int om_view_all = 2131493573;
        /**
         * The om_view_ values continue the sort run: as_list 2131493571, as_thumbnail 2131493572,
         * all 2131493573, local 2131493574 and downloadable 2131493575.
         */
        public static final int om_view_as_list = 2131493571;
        public static final int om_view_as_thumbnail = 2131493572;
        public static final int om_view_downloadable = 2131493575;
        public static final int om_view_local = 2131493574;
        public static final int om_view_vs = 2131493564;
        public static final int om_wish_list = 2131493554;
        /**
         * one_button (2131492864) is the lowest value in the main band of this class, and
         * two_button is 2131492865.
         */
        public static final int one_button = 2131492864;
        public static final int pb_download_progress = 2131493281;
        public static final int pb_notifi_download = 2131492888;
        public static final int pb_progress = 2131493049;
        public static final int pb_progress_copy = 2131493116;
        public static final int pg_webview = 2131492907;
        public static final int progress = 2131492870;
        /**
         * progress_large is 16842752, the only value in this class outside 2131492864 to
         * 2131493575. It cannot collide with any other constant in this class.
         */
        public static final int progress_large = 16842752;
        public static final int rb_read_rating = 2131493016;
        public static final int rb_select = 2131492905;
        public static final int rb_write_rating = 2131493208;
        public static final int rl_action_bar = 2131493065;
        public static final int rl_actionbar = 2131492908;
        public static final int rl_content_footer = 2131492936;
        public static final int rl_detail_container = 2131493097;
        public static final int rl_footermain = 2131492935;
        public static final int rl_india_banner = 2131492977;
        public static final int rl_keyword_footer = 2131492940;
        public static final int rl_list_end = 2131493285;
        public static final int rl_poster_area = 2131493262;
        public static final int rl_promotion = 2131493477;
        public static final int rl_search = 2131492942;
        public static final int rl_store_item_fifth_image = 2131492962;
        public static final int rl_store_item_first_image = 2131492950;
        public static final int rl_store_item_fourth_image = 2131492959;
        public static final int rl_store_item_second_image = 2131492953;
        public static final int rl_store_item_third_image = 2131492956;
        public static final int rl_third_cover = 2131493441;
        public static final int rl_thumbnail = 2131492995;
        public static final int rl_topCriticalReviews_container = 2131493224;
        public static final int scrollView1 = 2131493502;
        public static final int sp_season_list = 2131493081;
        public static final int sp_select_quality = 2131493030;
        public static final int sp_select_sort_quality = 2131493235;
        public static final int sp_sort_by = 2131492884;
        public static final int sp_view = 2131492883;
        public static final int spinner_text = 2131493072;
        public static final int sub_spinner_text = 2131493078;
        public static final int sv_TopCriticReview_List = 2131493232;
        public static final int sv_detail = 2131493238;
        public static final int sv_episode_detail = 2131493098;
        public static final int sv_scroll = 2131493054;
        public static final int sv_settings = 2131493443;
        public static final int sv_store = 2131492967;
        /**
         * swiping_left, swiping_right and swiping_shadow are 2131493329 to 2131493331. The switch_
         * names run track 2131493541, bg 2131493542, on 2131493543, off 2131493544 and thumb
         * 2131493545.
         */
        public static final int swiping_left = 2131493329;
        public static final int swiping_right = 2131493330;
        public static final int swiping_shadow = 2131493331;
        public static final int switch_bg = 2131493542;
        public static final int switch_off = 2131493544;
        public static final int switch_on = 2131493543;
        public static final int switch_thumb = 2131493545;
        public static final int switch_track = 2131493541;
        /**
         * The tr_ names are spread out: tr_genre 2131493008, tr_size 2131493011, tr_rating
         * 2131493014, tr_director 2131493031 and tr_starts 2131493034. Each is one below the title
         * and two below the description of its row, as with tr_genre 2131493008, tv_genre_title
         * 2131493009 and tv_genre_description 2131493010.
         */
        public static final int tr_air_date = 2131493086;
        public static final int tr_buy = 2131493088;
        public static final int tr_director = 2131493031;
        public static final int tr_genre = 2131493008;
        public static final int tr_rating = 2131493014;
        public static final int tr_rent = 2131493091;
        public static final int tr_size = 2131493011;
        public static final int tr_starts = 2131493034;
        public static final int tv_about = 2131493459;
        public static final int tv_account = 2131493455;
        public static final int tv_actionbar_bar_title = 2131493071;
        public static final int tv_actionbar_cancel = 2131492913;
        public static final int tv_actionbar_delete = 2131492916;
        public static final int tv_actionbar_save = 2131492919;
        public static final int tv_allgenre_title = 2131492975;
        public static final int tv_allgenre_title_copy = 2131492988;
        public static final int tv_announcement = 2131493315;
        public static final int tv_auto_update = 2131493449;
        public static final int tv_auto_update_select = 2131493450;
        public static final int tv_cb_message = 2131493336;
        public static final int tv_change_quality_description = 2131493347;
        public static final int tv_complete_msg = 2131492889;
        public static final int tv_complete_time = 2131492891;
        public static final int tv_conditions_of_use = 2131493472;
        public static final int tv_content_quality = 2131492903;
        public static final int tv_content_title = 2131493240;
        public static final int tv_correct_word = 2131493529;
        public static final int tv_coupon_code = 2131493468;
        public static final int tv_coupon_sub_title = 2131493464;
        public static final int tv_coupon_title = 2131493463;
        public static final int tv_data = 2131492904;
        public static final int tv_date = 2131493460;
        public static final int tv_descriptions = 2131493474;
        public static final int tv_devices = 2131493457;
        public static final int tv_director_description = 2131493033;
        public static final int tv_director_title = 2131493032;
        public static final int tv_download_size = 2131493052;
        public static final int tv_download_size_copy = 2131493118;
        public static final int tv_download_size_text = 2131493283;
        public static final int tv_download_state = 2131493051;
        public static final int tv_download_state_copy = 2131493117;
        public static final int tv_download_status_text = 2131493282;
        public static final int tv_eighth_title = 2131493517;
        public static final int tv_empty_description = 2131492878;
        public static final int tv_empty_text = 2131492877;
        public static final int tv_episode = 2131493101;
        public static final int tv_episode_air_date = 2131493087;
        public static final int tv_episode_buy_price = 2131493089;
        public static final int tv_episode_buy_price_discount = 2131493090;
        public static final int tv_episode_header = 2131493083;
        public static final int tv_episode_rent_price = 2131493092;
        public static final int tv_episode_rent_price_discount = 2131493093;
        public static final int tv_episode_title = 2131492893;
        public static final int tv_expected_release = 2131493027;
        public static final int tv_fhd = 2131493272;
        public static final int tv_fifth_title = 2131493511;
        public static final int tv_file_name_data = 2131493338;
        public static final int tv_file_name_title = 2131493337;
        public static final int tv_file_size = 2131493274;
        public static final int tv_filesize = 2131493103;
        /**
         * Most tv_first_ values lie between 2131493356 (title) and 2131493380 (expected_release),
         * with the static, price and original_price triples stepping in groups. An ordinal prefix
         * does not fix the range for the second block, however: tv_second_title is 2131493061, far
         * below tv_first_title.
         */
        public static final int tv_first_buy_each = 2131493373;
        public static final int tv_first_expected_release = 2131493380;
        public static final int tv_first_genre = 2131493359;
        public static final int tv_first_hd = 2131493361;
        public static final int tv_first_hevc = 2131493363;
        public static final int tv_first_new = 2131493364;
        public static final int tv_first_original_price_buy = 2131493372;
        public static final int tv_first_original_price_rent = 2131493377;
        public static final int tv_first_original_price_season = 2131493368;
        public static final int tv_first_price_buy = 2131493371;
        public static final int tv_first_price_rent = 2131493376;
        public static final int tv_first_price_season = 2131493367;
        public static final int tv_first_rent_each = 2131493378;
        public static final int tv_first_season_episode_info = 2131493357;
        public static final int tv_first_static_buy = 2131493370;
        public static final int tv_first_static_rent = 2131493375;
        public static final int tv_first_static_season = 2131493366;
        public static final int tv_first_title = 2131493356;
        public static final int tv_first_year = 2131493358;
        public static final int tv_footer_title = 2131492938;
        public static final int tv_fourth_title = 2131493509;
        public static final int tv_genre_description = 2131493010;
        public static final int tv_genre_title = 2131493009;
        public static final int tv_hd = 2131493004;
        public static final int tv_hdmi = 2131493006;
        public static final int tv_hevc = 2131493007;
        public static final int tv_hovering_buy_each = 2131493305;
        public static final int tv_hovering_expected_release = 2131493312;
        public static final int tv_hovering_original_price_buy = 2131493304;
        public static final int tv_hovering_original_price_rent = 2131493309;
        public static final int tv_hovering_original_price_season = 2131493300;
        public static final int tv_hovering_price_buy = 2131493303;
        public static final int tv_hovering_price_rent = 2131493308;
        public static final int tv_hovering_price_season = 2131493299;
        public static final int tv_hovering_quality = 2131493296;
        public static final int tv_hovering_releaseDate = 2131493293;
        public static final int tv_hovering_rent_each = 2131493310;
        public static final int tv_hovering_static_buy = 2131493302;
        public static final int tv_hovering_static_rent = 2131493307;
        public static final int tv_hovering_static_season = 2131493298;
        public static final int tv_hovering_title = 2131493292;
        public static final int tv_india_text = 2131492978;
        public static final int tv_input_field = 2131493152;
        public static final int tv_issue_date = 2131493470;
        public static final int tv_license = 2131493271;
        public static final int tv_link_url = 2131493316;
        public static final int tv_list_end = 2131493286;
        public static final int tv_menu_item = 2131492932;
        public static final int tv_menu_subscription = 2131492933;
        public static final int tv_message = 2131492934;
        public static final int tv_more_info = 2131493123;
        public static final int tv_msg = 2131492898;
        public static final int tv_my_storage = 2131493446;
        public static final int tv_my_storage_select = 2131493447;
        public static final int tv_ninth_title = 2131493519;
        public static final int tv_no_contents = 2131493058;
        public static final int tv_no_item = 2131493322;
        public static final int tv_no_item_related_text = 2131493342;
        public static final int tv_no_item_text = 2131493343;
        public static final int tv_notifi_download_percent = 2131492887;
        public static final int tv_notifi_download_status = 2131492890;
        public static final int tv_notifi_time = 2131492895;
        public static final int tv_notifi_title = 2131492886;
        public static final int tv_original_price_buy = 2131493021;
        public static final int tv_original_price_rent = 2131493025;
        public static final int tv_overview_age_rating_description = 2131493149;
        public static final int tv_overview_air_date_description = 2131493126;
        public static final int tv_overview_air_date_title = 2131493125;
        public static final int tv_overview_audio_description = 2131493135;
        public static final int tv_overview_audio_title = 2131493134;
        public static final int tv_overview_available_devices_description = 2131493147;
        public static final int tv_overview_available_devices_title = 2131493146;
        public static final int tv_overview_director_description = 2131493129;
        public static final int tv_overview_director_title = 2131493128;
        public static final int tv_overview_runtime_description = 2131493141;
        public static final int tv_overview_runtime_title = 2131493140;
        public static final int tv_overview_stars_description = 2131493132;
        public static final int tv_overview_stars_title = 2131493131;
        public static final int tv_overview_studio_description = 2131493144;
        public static final int tv_overview_studio_title = 2131493143;
        public static final int tv_overview_subtitle_description = 2131493138;
        public static final int tv_overview_subtitle_title = 2131493137;
        public static final int tv_overview_synopsis = 2131493121;
        public static final int tv_ownership = 2131493029;
        public static final int tv_parent_title = 2131493100;
        public static final int tv_play_time = 2131493270;
        public static final int tv_price = 2131492899;
        public static final int tv_price_buy = 2131493020;
        public static final int tv_price_rent = 2131493024;
        public static final int tv_price_type = 2131493345;
        public static final int tv_promotion_title = 2131493500;
        public static final int tv_purchase = 2131492896;
        public static final int tv_purchase_info = 2131492897;
        public static final int tv_push_notification_sub_title = 2131493452;
        public static final int tv_rating_description = 2131493017;
        public static final int tv_rating_title = 2131493015;
        public static final int tv_related_more = 2131493160;
        public static final int tv_related_title = 2131493159;
        public static final int tv_review = 2131493203;
        public static final int tv_review_header = 2131493154;
        public static final int tv_reviews_popup_title = 2131493226;
        public static final int tv_sd = 2131493273;
        public static final int tv_search_go_to_video = 2131493325;
        public static final int tv_search_result_header_more = 2131493350;
        public static final int tv_search_result_header_title = 2131493349;
        public static final int tv_season = 2131493082;
        public static final int tv_second_buy_each = 2131493401;
        public static final int tv_second_expected_release = 2131493408;
        /**
         * tv_second_genre (2131493063) belongs to a small run with tv_second_promotion 2131493060,
         * title 2131493061, subtitle 2131493062 and rating 2131493064. The other tv_second_ names
         * lie between 2131493386 and 2131493408.
         */
        public static final int tv_second_genre = 2131493063;
        public static final int tv_second_hd = 2131493389;
        public static final int tv_second_hevc = 2131493391;
        public static final int tv_second_new = 2131493392;
        public static final int tv_second_original_price_buy = 2131493400;
        public static final int tv_second_original_price_rent = 2131493405;
        public static final int tv_second_original_price_season = 2131493396;
        public static final int tv_second_price_buy = 2131493399;
        public static final int tv_second_price_rent = 2131493404;
        public static final int tv_second_price_season = 2131493395;
        public static final int tv_second_promotion = 2131493060;
        public static final int tv_second_rating = 2131493064;
        public static final int tv_second_rent_each = 2131493406;
        public static final int tv_second_season_episode_info = 2131493386;
        public static final int tv_second_static_buy = 2131493398;
        public static final int tv_second_static_rent = 2131493403;
        public static final int tv_second_static_season = 2131493394;
        public static final int tv_second_subtitle = 2131493062;
        public static final int tv_second_title = 2131493061;
        public static final int tv_second_year = 2131493387;
        public static final int tv_series = 2131493269;
        public static final int tv_seventh_title = 2131493515;
        public static final int tv_sixth_title = 2131493513;
        public static final int tv_size_description = 2131493013;
        public static final int tv_size_title = 2131493012;
        public static final int tv_stars_description = 2131493036;
        public static final int tv_stars_title = 2131493035;
        public static final int tv_static_buy = 2131493019;
        public static final int tv_static_rent = 2131493023;
        public static final int tv_store_item_more = 2131492948;
        public static final int tv_store_item_title = 2131492947;
        public static final int tv_store_state_message = 2131493535;
        public static final int tv_store_state_sub_message = 2131493538;
        public static final int tv_tenth_title = 2131493521;
    



        /**
         * The tv_third_ names stay within 2131493414 (title) to 2131493438 (expected_release),
         * following the same internal pattern as tv_first_. For example, static_buy is 2131493428,
         * price_buy 2131493429, original_price_buy 2131493430 and buy_each 2131493431.
         */
        public static final int tv_third_buy_each = 2131493431;
        public static final int tv_third_expected_release = 2131493438;
        public static final int tv_third_genre = 2131493417;
        public static final int tv_third_hd = 2131493419;
        public static final int tv_third_hevc = 2131493421;
        public static final int tv_third_new = 2131493422;
        public static final int tv_third_original_price_buy = 2131493430;
        public static final int tv_third_original_price_rent = 2131493435;
        public static final int tv_third_original_price_season = 2131493426;
        public static final int tv_third_price_buy = 2131493429;
        public static final int tv_third_price_rent = 2131493434;
        public static final int tv_third_price_season = 2131493425;
        public static final int tv_third_rent_each = 2131493436;
        public static final int tv_third_season_episode_info = 2131493415;
        public static final int tv_third_static_buy = 2131493428;
        public static final int tv_third_static_rent = 2131493433;
        public static final int tv_third_static_season = 2131493424;
        public static final int tv_third_title = 2131493414;
        public static final int tv_third_year = 2131493416;
        public static final int tv_title = 2131492999;
        public static final int tv_title_copy = 2131493106;
        /**
         * tv_topCriticReview_ and tv_topCriticalReview_ are two spellings, each used for different
         * values (2131493218 to 2131493222 and 2131493215 to 2131493216). Each value is reachable
         * only by its exact name.
         */
        public static final int tv_topCriticReview_cine21_description = 2131493220;
        public static final int tv_topCriticReview_cine21_reviewerName = 2131493221;
        public static final int tv_topCriticReview_cine21_reviewerPostedTime = 2131493222;
        public static final int tv_topCriticalReview_cine21_originScore = 2131493218;
        public static final int tv_topCriticalReview_tomato_description = 2131493215;
        public static final int tv_topCriticalReview_tomato_reviewerInfo = 2131493216;
        public static final int tv_topCriticalReviews_movieTitle = 2131493227;
        public static final int tv_topCriticalReviews_totalRating = 2131493230;
        public static final int tv_total = 2131492894;
        public static final int tv_trailer = 2131493244;
        public static final int tv_txt_count = 2131493209;
        public static final int tv_update_notice = 2131493340;
        public static final int tv_user_name = 2131493201;
        public static final int tv_version_info = 2131493314;
        public static final int tv_version_name = 2131493313;
        public static final int tv_write_date = 2131493202;
        public static final int tv_year = 2131493001;
        /**
         * two_button is 2131492865, one above one_button.
         */
        public static final int two_button = 2131492865;
        public static final int vf_promotion = 2131493498;
        public static final int video_container = 2131492991;
        public static final int video_viewPager = 2131493326;
        /**
         * webview (2131492906) and pg_webview (2131492907) are adjacent values.
         */
        public static final int webview = 2131492906;
    
}



	/**
	 * 97 names listed in name order, from 2130968576 (activities_action_bar_style) to 2130968672
	 * (video_thumbnail_grid_item). Each entry is one above the one before it; for example,
	 * video_main is 2130968638, the 63rd entry, 2130968576 plus 62. Inserting a name in the middle
	 * therefore shifts the values of all names after it.
	 */
	public static final class LayoutRes {

		public static final int activities_action_bar_style = 2130968576;
		public static final int common_layout_progressbar_popup = 2130968577;
		public static final int custom_progress_dialog = 2130968578;
		public static final int myvideo_video_fragment = 2130968579;
		public static final int notification = 2130968580;
		public static final int notification_episode = 2130968581;
		public static final int notification_purchased = 2130968582;
		/**
		 * popup_welcome_voucher (2130968583) and video_popup_welcome_voucher (2130968649) are
		 * separate entries. So are select_quality_list_row (2130968585) and video_quality_list_row
		 * (2130968650).
		 */
		public static final int popup_welcome_voucher = 2130968583;
		public static final int select_quality_dialog = 2130968584;
		public static final int select_quality_list_row = 2130968585;
		public static final int up_billing_layout = 2130968586;
		public static final int up_pg_activity = 2130968587;
		public static final int video_action_bar = 2130968588;
		public static final int video_auto_update_row = 2130968589;
		public static final int video_charges_dialog = 2130968590;
		public static final int video_common_list_footer = 2130968591;
		public static final int video_common_search = 2130968592;
		public static final int video_common_store_item_row = 2130968593;
		public static final int video_common_store_view = 2130968594;
		public static final int video_container = 2130968595;
		public static final int video_content_detail_image = 2130968596;
		public static final int video_content_detail_view = 2130968597;
		public static final int video_content_info_view = 2130968598;
		public static final int video_content_similar_view = 2130968599;
		public static final int video_content_state_button = 2130968600;
		public static final int video_content_state_view = 2130968601;
		public static final int video_coupon_view = 2130968602;
		public static final int video_cover_notice_view = 2130968603;
		public static final int video_cover_second_product_view = 2130968604;
		public static final int video_custom_action_bar = 2130968605;
		public static final int video_default_spinner = 2130968606;
		public static final int video_default_spinner_dropdown = 2130968607;
		public static final int video_delete_fragment = 2130968608;
		public static final int video_detail_dropdown_text = 2130968609;
		public static final int video_detail_episode_header = 2130968610;
		public static final int video_detail_episode_item_row = 2130968611;
		public static final int video_detail_episode_view = 2130968612;
		public static final int video_detail_info_overview = 2130968613;
		public static final int video_detail_info_rating_view = 2130968614;
		public static final int video_detail_info_related_content_view = 2130968615;
		public static final int video_detail_info_related_view = 2130968616;
		public static final int video_detail_info_view = 2130968617;
		public static final int video_detail_rating_review_row = 2130968618;
		public static final int video_detail_rating_view = 2130968619;
		public static final int video_detail_review = 2130968620;
		public static final int video_detail_spinner_text = 2130968621;
		public static final int video_detail_top_critical_review = 2130968622;
		public static final int video_detail_top_critical_review_main = 2130968623;
		public static final int video_details_list = 2130968624;
		public static final int video_details_view = 2130968625;
		public static final int video_device_settings_view = 2130968626;
		public static final int video_dropdown_text = 2130968627;
		public static final int video_episode_list = 2130968628;
		public static final int video_episode_list_item = 2130968629;
		public static final int video_favorite_view = 2130968630;
		public static final int video_flick_swipe_cue = 2130968631;
		public static final int video_hovering_contents_detail_info = 2130968632;
		public static final int video_information = 2130968633;
		public static final int video_information_view = 2130968634;
		public static final int video_list_grid_item = 2130968635;
		public static final int video_lite_search = 2130968636;
		public static final int video_lite_search_view = 2130968637;
		public static final int video_main = 2130968638;
		public static final int video_main_assist = 2130968639;
		public static final int video_message_dialog = 2130968640;
		public static final int video_mini_player_view = 2130968641;
		public static final int video_moblie_network_charges = 2130968642;
		public static final int video_more_info_list = 2130968643;
		public static final int video_new_episode_dialog_row = 2130968644;
		public static final int video_no_item = 2130968645;
		public static final int video_notification_view = 2130968646;
		public static final int video_payment_add_coupon_view = 2130968647;
		public static final int video_payment_method_view = 2130968648;
		public static final int video_popup_welcome_voucher = 2130968649;
		public static final int video_quality_list_row = 2130968650;
		/**
		 * video_qulity_dialog (2130968651) sits between video_quality_list_row and
		 * video_search_result_row in both listing and value.
		 */
		public static final int video_qulity_dialog = 2130968651;
		public static final int video_search_result_row = 2130968652;
		public static final int video_search_result_view = 2130968653;
		public static final int video_settings = 2130968654;
		public static final int video_shows_that_aired_date_row = 2130968655;
		public static final int video_smart_popup_dialog = 2130968656;
		public static final int video_spinner_text = 2130968657;
		public static final int video_store_coupon_item_row = 2130968658;
		public static final int video_store_genre_item_row = 2130968659;
		public static final int video_store_genres_view = 2130968660;
		public static final int video_store_item_promotion_view = 2130968661;
		public static final int video_store_item_row = 2130968662;
		public static final int video_store_list_promotion_header = 2130968663;
		public static final int video_store_list_view = 2130968664;
		public static final int video_store_promotion_view = 2130968665;
		public static final int video_store_search_keywrod_item_row = 2130968666;
		public static final int video_store_search_no_item_content_view = 2130968667;
		public static final int video_store_search_result_view = 2130968668;
		public static final int video_store_search_view = 2130968669;
		public static final int video_store_state_view = 2130968670;
		public static final int video_switch_view = 2130968671;
		public static final int video_thumbnail_grid_item = 2130968672;
	
}



	/**
	 * Ten names in name order, from 2131623936 (context_menu) to 2131623945 (signin_menu_dark),
	 * one step per entry. Each _dark name is one above its base name; main_menu is 2131623939 and
	 * main_menu_dark is 2131623940.
	 */
	public static final class MenuRes {

		public static final int context_menu = 2131623936;
		public static final int eg_video_menu = 2131623937;
		public static final int eg_video_menu_dark = 2131623938;
		public static final int main_menu = 2131623939;
		public static final int main_menu_dark = 2131623940;
		public static final int main_only_option_menu = 2131623941;
		public static final int main_only_option_menu_dark = 2131623942;
		public static final int myvideo_only_option_menu = 2131623943;
		public static final int signin_menu = 2131623944;
		public static final int signin_menu_dark = 2131623945;
	
}


    /**
     * 480 names in name order, from 2130837504 (aboutservice_samsunghub_logo) to 2130837983
     * (write_rating_on_publishing), one step per entry. The first part is written in decimal and
     * the rest mostly in hex. Both are the same int type, so 2130837746 and 0x7f0200f3
     * (2130837747) are neighbouring values.
     */
    public static final class Drawable2 {

        public static final int aboutservice_samsunghub_logo = 2130837504;
        public static final int actionbar_icon_video = 2130837505;
        public static final int actionbar_line = 2130837506;
        public static final int banner_bg_indian = 2130837507;
        public static final int banner_bg_indian_landscape = 2130837508;
        public static final int banner_default_landscape_video = 2130837509;
        public static final int banner_default_video = 2130837510;
        public static final int bar = 2130837511;
        public static final int blank = 2130837512;
        public static final int btn_back = 2130837513;
        public static final int btn_basic02_disable = 2130837514;
        public static final int btn_basic02_focus = 2130837515;
        public static final int btn_basic02_normal = 2130837516;
        public static final int btn_basic02_press = 2130837517;
        public static final int btn_basic02_select = 2130837518;
        public static final int btn_cancel_disable = 2130837519;
        public static final int btn_cancel_disable_light = 2130837520;
        public static final int btn_cancel_normal = 2130837521;
        public static final int btn_cancel_normal_light = 2130837522;
        public static final int btn_check_disable = 2130837523;
        public static final int btn_check_normal = 2130837524;
        public static final int btn_check_off_d_focus = 2130837525;
        public static final int btn_check_off_disable = 2130837526;
        public static final int btn_check_off_disablefocus = 2130837527;
        public static final int btn_check_off_focus = 2130837528;
        public static final int btn_check_off_normal = 2130837529;
        public static final int btn_check_off_press = 2130837530;
        public static final int btn_check_on_d_focus = 2130837531;
        public static final int btn_check_on_disable = 2130837532;
        public static final int btn_check_on_disablefocus = 2130837533;
        public static final int btn_check_on_focus = 2130837534;
        public static final int btn_check_on_normal = 2130837535;
        public static final int btn_check_on_press = 2130837536;
        public static final int btn_close02_disable = 2130837537;
        public static final int btn_close02_focus = 2130837538;
        public static final int btn_close02_normal = 2130837539;
        public static final int btn_close02_press = 2130837540;
        public static final int btn_close02_select = 2130837541;
        public static final int btn_close_disable = 2130837542;
        public static final int btn_close_focus = 2130837543;
        public static final int btn_close_normal = 2130837544;
        public static final int btn_close_press = 2130837545;
        public static final int btn_close_select = 2130837546;
        public static final int btn_delete_disable = 2130837547;
        public static final int btn_delete_normal = 2130837548;
        public static final int btn_disable = 2130837549;
        public static final int btn_disable02 = 2130837550;
        public static final int btn_download02_disable = 2130837551;
        public static final int btn_download02_focus = 2130837552;
        public static final int btn_download02_normal = 2130837553;
        public static final int btn_download02_press = 2130837554;
        public static final int btn_download02_select = 2130837555;
        public static final int btn_download_1_disable = 2130837556;
        public static final int btn_download_1_focus = 2130837557;
        public static final int btn_download_1_normal = 2130837558;
        public static final int btn_download_1_press = 2130837559;
        public static final int btn_download_1_select = 2130837560;
        public static final int btn_download_disable = 2130837561;
        public static final int btn_download_disable_light = 2130837562;
        public static final int btn_download_focus = 2130837563;
        public static final int btn_download_normal = 2130837564;
        public static final int btn_download_normal_light = 2130837565;
        public static final int btn_download_press = 2130837566;
        public static final int btn_download_select = 2130837567;
        public static final int btn_event_arrow = 2130837568;
        public static final int btn_event_arrow_disable = 2130837569;
        public static final int btn_favorite_select_focus = 2130837570;
        public static final int btn_favorite_select_normal = 2130837571;
        public static final int btn_favorite_unselect_focus = 2130837572;
        public static final int btn_favorite_unselect_normal = 2130837573;
        public static final int btn_focus = 2130837574;
        public static final int btn_focus02 = 2130837575;
        public static final int btn_home_disable = 2130837576;
        public static final int btn_home_normal = 2130837577;
        public static final int btn_light_disable = 2130837578;
        public static final int btn_light_focus = 2130837579;
        public static final int btn_light_normal = 2130837580;
        public static final int btn_light_press = 2130837581;
        public static final int btn_light_select = 2130837582;
        public static final int btn_list_trailer_disable = 2130837583;
        public static final int btn_list_trailer_normal = 2130837584;
        public static final int btn_normal = 2130837585;
        public static final int btn_normal02 = 2130837586;
        public static final int btn_pause02_disable = 2130837587;
        public static final int btn_pause02_focus = 2130837588;
        public static final int btn_pause02_normal = 2130837589;
        public static final int btn_pause02_press = 2130837590;
        public static final int btn_pause02_select = 2130837591;
        public static final int btn_pause_1_disable = 2130837592;
        public static final int btn_pause_1_focus = 2130837593;
        public static final int btn_pause_1_normal = 2130837594;
        public static final int btn_pause_1_press = 2130837595;
        public static final int btn_pause_1_select = 2130837596;
        public static final int btn_pause_disable = 2130837597;
        public static final int btn_pause_disable_light = 2130837598;
        public static final int btn_pause_focus = 2130837599;
        public static final int btn_pause_normal = 2130837600;
        public static final int btn_pause_normal_light = 2130837601;
        public static final int btn_pause_press = 2130837602;
        public static final int btn_pause_select = 2130837603;
        public static final int btn_play_disable = 2130837604;
        public static final int btn_play_disable_light = 2130837605;
        public static final int btn_play_normal = 2130837606;
        public static final int btn_play_normal_light = 2130837607;
        public static final int btn_popup_star_activate_small = 2130837608;
        public static final int btn_popup_star_default_small = 2130837609;
        public static final int btn_press = 2130837610;
        public static final int btn_press02 = 2130837611;
        public static final int btn_pressed = 2130837612;
        public static final int btn_remove_disable = 2130837613;
        public static final int btn_remove_normal = 2130837614;
        public static final int btn_search_disable = 2130837615;
        public static final int btn_search_normal = 2130837616;
        public static final int btn_select = 2130837617;
        public static final int btn_select02 = 2130837618;
        public static final int btn_selected = 2130837619;
        public static final int btn_sharevia_disable = 2130837620;
        public static final int btn_sharevia_normal = 2130837621;
        public static final int btn_stop_disable = 2130837622;
        public static final int btn_stop_disable_light = 2130837623;
        public static final int btn_stop_focus = 2130837624;
        public static final int btn_stop_normal = 2130837625;
        public static final int btn_stop_normal_light = 2130837626;
        public static final int btn_stop_press = 2130837627;
        public static final int btn_stop_select = 2130837628;
        public static final int btn_streaming_disable_light = 2130837629;
        public static final int btn_streaming_normal_light = 2130837630;
        public static final int btn_text_arrow_disable = 2130837631;
        public static final int btn_text_arrow_normal = 2130837632;
        public static final int btn_thm_check_off_focus = 2130837633;
        public static final int btn_thm_check_off_normal = 2130837634;
        public static final int btn_thm_check_on_focus = 2130837635;
        public static final int btn_thm_check_on_normal = 2130837636;
        public static final int btn_toggle_bg = 2130837637;
        public static final int btn_toggle_disable = 2130837638;
        public static final int btn_toggle_normal = 2130837639;
        public static final int btn_toggle_press = 2130837640;
        public static final int btn_tomato = 2130837641;
        public static final int btn_trailer_disable = 2130837642;
        public static final int btn_trailer_focus = 2130837643;
        /**
         * btn_trailer_nomal (2130837644) and btn_trailer_normal (2130837645) are two distinct
         * entries. Using one in place of the other refers to a different value.
         */
        public static final int btn_trailer_nomal = 2130837644;
        public static final int btn_trailer_normal = 2130837645;
        public static final int btn_trailer_press = 2130837646;
        public static final int btn_video_disable = 2130837647;
        public static final int btn_video_focus = 2130837648;
        public static final int btn_video_normal = 2130837649;
        public static final int btn_video_press = 2130837650;
        public static final int btn_video_select = 2130837651;
        public static final int btn_wish_disable = 2130837652;
        public static final int btn_wish_normal = 2130837653;
        public static final int btn_wish_select = 2130837654;
        public static final int cento_icon_installed = 2130837655;
        public static final int cine_rating = 2130837656;
        public static final int cursor = 2130837657;
        public static final int custom_detail_ratingbar = 2130837658;
        public static final int custom_lite_progress_bar = 2130837659;
        public static final int custom_read_ratingbar = 2130837660;
        public static final int custom_write_ratingbar = 2130837661;
        public static final int dark_shadow_120 = 2130837662;
        public static final int detail_all = 2130837663;
        public static final int detail_btn = 2130837664;
        public static final int detail_default_bg_01 = 2130837665;
        public static final int detail_default_bg_02 = 2130837666;
        public static final int detail_default_bg_03 = 2130837667;
        public static final int detail_default_bg_04 = 2130837668;
        public static final int detail_default_movie = 2130837669;
        public static final int detail_default_movie_landscape = 2130837670;
        public static final int detail_default_video = 2130837671;
        public static final int detail_grade02 = 2130837672;
        public static final int detail_grade02_dimmed = 2130837673;
        public static final int detail_list_tomato_01 = 2130837674;
        public static final int detail_list_tomato_02 = 2130837675;
        public static final int dimpress = 2130837676;
        public static final int dropdown_arrow_disable = 2130837677;
        public static final int dropdown_arrow_focus = 2130837678;
        public static final int dropdown_arrow_normal = 2130837679;
        public static final int dropdown_arrow_press = 2130837680;
        public static final int dropdown_arrow_select = 2130837681;
        public static final int dropdown_disable = 2130837682;
        public static final int dropdown_focus = 2130837683;
        public static final int dropdown_normal = 2130837684;
        public static final int dropdown_open_bg = 2130837685;
        public static final int dropdown_open_focus = 2130837686;
        public static final int dropdown_open_press = 2130837687;
        public static final int dropdown_press = 2130837688;
        public static final int dropdown_select = 2130837689;
        public static final int fairview_thumbnail_hover_light = 2130837690;
        public static final int field_activate = 2130837691;
        public static final int field_disable = 2130837692;
        public static final int field_focus = 2130837693;
        public static final int field_focus_search = 2130837694;
        public static final int field_normal = 2130837695;
        public static final int field_normal_search = 2130837696;
        public static final int field_press = 2130837697;
        public static final int field_select = 2130837698;
        public static final int flicking2_swipe_off = 2130837699;
        public static final int flicking2_swipe_on = 2130837700;
        public static final int focus = 2130837701;
        public static final int hover_popup_bg = 2130837702;
        public static final int ic_action_search = 2130837703;
        public static final int ic_actionbar_back = 2130837704;
        public static final int ic_actionbar_cancel_disable = 2130837705;
        public static final int ic_actionbar_cancel_normal = 2130837706;
        public static final int ic_actionbar_done_disable = 2130837707;
        public static final int ic_actionbar_done_normal = 2130837708;
        public static final int ic_actionbar_search_disable = 2130837709;
        public static final int ic_actionbar_search_normal = 2130837710;
        public static final int ic_arrow_search_all = 2130837711;
        public static final int ic_btn_download_disable = 2130837712;
        public static final int ic_btn_download_normal = 2130837713;
        public static final int ic_btn_play01_disable = 2130837714;
        public static final int ic_btn_play01_normal = 2130837715;
        public static final int ic_launcher = 2130837716;
        public static final int ic_noitem_video = 2130837717;
        public static final int ic_viewmode_list_focus = 2130837718;
        public static final int ic_viewmode_list_press = 2130837719;
        public static final int ic_viewmode_list_select = 2130837720;
        public static final int ic_viewmode_list_unselect = 2130837721;
        public static final int ic_viewmode_thumbnail_focus = 2130837722;
        public static final int ic_viewmode_thumbnail_press = 2130837723;
        public static final int ic_viewmode_thumbnail_select = 2130837724;
        public static final int ic_viewmode_thumbnail_unselect = 2130837725;
        public static final int icon_bar = 2130837726;
        public static final int icon_close_big_disable = 2130837727;
        public static final int icon_close_big_focus = 2130837728;
        public static final int icon_close_big_normal = 2130837729;
        public static final int icon_close_big_press = 2130837730;
        public static final int icon_close_big_select = 2130837731;
        public static final int icon_delete_disable = 2130837732;
        public static final int icon_delete_normal = 2130837733;
        public static final int icon_delete_normal_dark = 2130837734;
        public static final int icon_favorite_disable = 2130837735;
        public static final int icon_favorite_normal = 2130837736;
        public static final int icon_favorite_normal_dark = 2130837737;
        public static final int icon_help_disable = 2130837738;
        public static final int icon_help_normal = 2130837739;
        public static final int icon_help_normal_dark = 2130837740;
        public static final int icon_information_disable = 2130837741;
        public static final int icon_information_normal = 2130837742;
        public static final int icon_information_normal_dark = 2130837743;
        public static final int icon_list_by_disable = 2130837744;
        public static final int icon_list_by_normal = 2130837745;
        /**
         * icon_notifications_disable is 2130837746, the last decimal literal of this run. The next
         * entry, 0x7f0200f3, is 2130837747.
         */
        public static final int icon_notifications_disable = 2130837746;
    



        /**
         * From here the values are written in hex. 0x7f0200f3 equals 2130837747, which continues
         * the decimal sequence above by exactly one.
         */
        public static final int icon_notifications_normal = 0x7f0200f3;
        public static final int icon_notifications_normal_dark = 0x7f0200f4;
        public static final int icon_payment_methods_disable = 0x7f0200f5;
        public static final int icon_payment_methods_normal = 0x7f0200f6;
        public static final int icon_payment_methods_normal_dark = 0x7f0200f7;
        public static final int icon_purcahsed_disable = 0x7f0200f8;
        public static final int icon_purcahsed_normal = 0x7f0200f9;
        public static final int icon_purcahsed_normal_dark = 0x7f0200fa;
        public static final int icon_search = 0x7f0200fb;
        public static final int icon_settings_disable = 0x7f0200fc;
        public static final int icon_settings_normal = 0x7f0200fd;
        public static final int icon_settings_normal_dark = 0x7f0200fe;
        public static final int icon_sign_in_disable = 0x7f0200ff;
        public static final int icon_sign_in_normal = 0x7f020100;
        public static final int icon_sign_in_normal_dark = 0x7f020101;
        public static final int icon_sort_by_disable = 0x7f020102;
        public static final int icon_sort_by_normal = 0x7f020103;
        public static final int icon_sort_by_normal_dark = 0x7f020104;
        public static final int icon_view_as_disable = 0x7f020105;
        public static final int icon_view_as_disable_dark = 0x7f020106;
        public static final int icon_view_as_normal = 0x7f020107;
        public static final int icon_view_as_normal_dark = 0x7f020108;
        public static final int icon_view_disable_dark = 0x7f020109;
        public static final int icon_view_normal = 0x7f02010a;
        public static final int icon_view_normal_dark = 0x7f02010b;
        public static final int icon_wish_list_disable = 0x7f02010c;
        public static final int icon_wish_list_normal = 0x7f02010d;
        public static final int icon_wish_list_normal_dark = 0x7f02010e;
        public static final int landing_default_movie_landscape_01 = 0x7f02010f;
        public static final int landing_default_movie_landscape_02 = 0x7f020110;
        public static final int landing_default_video_01 = 0x7f020111;
        public static final int landing_default_video_02 = 0x7f020112;
        public static final int list_arrow = 0x7f020113;
        public static final int list_arrow_down = 0x7f020114;
        public static final int list_arrow_up = 0x7f020115;
        public static final int list_btn_arrow_disable = 0x7f020116;
        public static final int list_btn_arrow_normal = 0x7f020117;
        public static final int list_default_movie_01 = 0x7f020118;
        public static final int list_default_movie_01_landscape = 0x7f020119;
        /**
         * list_default_video is written in decimal (2130837786), which is 0x7f02011a. It sits
         * exactly between 0x7f020119 and 0x7f02011b, so the mixed notation does not break the
         * sequence.
         */
        public static final int list_default_video = 2130837786;
        public static final int list_dimpress = 0x7f02011b;
        public static final int list_end = 0x7f02011c;
        public static final int list_focus = 0x7f02011d;
        public static final int list_frame = 0x7f02011e;
        public static final int list_press = 0x7f02011f;
        public static final int list_select = 0x7f020120;
        public static final int list_tag_event = 0x7f020121;
        public static final int list_tag_nomal = 0x7f020122;
        public static final int list_thumbnail_frame = 0x7f020123;
        public static final int loading = 0x7f020124;
        public static final int mux_settings_media_samsungvideo = 0x7f020125;
        public static final int mux_settings_media_samsungvideo_dim = 0x7f020126;
        public static final int network_error = 0x7f020127;
        public static final int network_error_video = 0x7f020128;
        public static final int no_item_video = 0x7f020129;
        public static final int poster_dim = 0x7f02012a;
        public static final int press = 0x7f02012b;
        public static final int promotion_border = 0x7f02012c;
        public static final int select = 0x7f02012d;
        public static final int selector_actionbar_back_btn = 0x7f02012e;
        public static final int selector_actionbar_cancel_btn = 0x7f02012f;
        public static final int selector_actionbar_close_btn = 0x7f020130;
        public static final int selector_actionbar_favorite_text_color = 0x7f020131;
        public static final int selector_actionbar_global_btn = 0x7f020132;
        public static final int selector_actionbar_item_bg = 0x7f020133;
        public static final int selector_actionbar_remove_btn = 0x7f020134;
        public static final int selector_actionbar_save_btn = 0x7f020135;
        public static final int selector_actionbar_search_btn = 0x7f020136;
        public static final int selector_actionbar_select_favorite_btn = 0x7f020137;
        public static final int selector_actionbar_select_wish_list_btn = 0x7f020138;
        public static final int selector_actionbar_share_via_btn = 0x7f020139;
        public static final int selector_actionbar_unselect_favorite_btn = 0x7f02013a;
        public static final int selector_actionbar_unselect_wish_list_btn = 0x7f02013b;
        public static final int selector_btn_event_arrow = 0x7f02013c;
        public static final int selector_category_arrow_btn = 0x7f02013d;
        public static final int selector_checkbox_icon = 0x7f02013e;
        public static final int selector_default_banner_view = 0x7f02013f;
        public static final int selector_default_btn = 0x7f020140;
        public static final int selector_default_btn02 = 0x7f020141;
        public static final int selector_default_btn03 = 0x7f020142;
        public static final int selector_default_btn04 = 0x7f020143;
        public static final int selector_default_btn05 = 0x7f020144;
        public static final int selector_default_btn_text_color = 0x7f020145;
        public static final int selector_default_list = 0x7f020146;
        public static final int selector_default_list_thumbnail = 0x7f020147;
        public static final int selector_default_promotion_view = 0x7f020148;
        public static final int selector_detail_info_content_view = 0x7f020149;
        public static final int selector_download_btn = 0x7f02014a;
        public static final int selector_dropdown = 0x7f02014b;
        public static final int selector_dropdown_arrow_btn = 0x7f02014c;
        public static final int selector_dropdown_text = 0x7f02014d;
        public static final int selector_field_default = 0x7f02014e;
        public static final int selector_field_text = 0x7f02014f;
        public static final int selector_footer_load_text = 0x7f020150;
        public static final int selector_light_button = 0x7f020151;
        public static final int selector_light_button_download = 0x7f020152;
        public static final int selector_light_button_play = 0x7f020153;
        public static final int selector_light_button_text = 0x7f020154;
        public static final int selector_list_group = 0x7f020155;
        public static final int selector_list_sub_text_color = 0x7f020156;
        public static final int selector_list_text_color = 0x7f020157;
        public static final int selector_list_trailer_btn = 0x7f020158;
        public static final int selector_lite_actionbar_back_btn = 0x7f020159;
        public static final int selector_lite_actionbar_close_btn = 0x7f02015a;
        public static final int selector_lite_actionbar_done_btn = 0x7f02015b;
        public static final int selector_lite_actionbar_ic_check_btn = 0x7f02015c;
        public static final int selector_lite_actionbar_ic_close_btn = 0x7f02015d;
        public static final int selector_lite_actionbar_ic_search_btn = 0x7f02015e;
        public static final int selector_lite_actionbar_item_bg = 0x7f02015f;
        public static final int selector_lite_actionbar_remove_btn = 0x7f020160;
        public static final int selector_lite_actionbar_search_btn = 0x7f020161;
        public static final int selector_lite_actionbar_text_color = 0x7f020162;
        public static final int selector_lite_arrow = 0x7f020163;
        public static final int selector_lite_basic02_btn = 0x7f020164;
        /**
         * selector_lite_blank_list (2130837861) equals 0x7f020165, the value between its hex
         * neighbours 0x7f020164 and 0x7f020166.
         */
        public static final int selector_lite_blank_list = 2130837861;
        public static final int selector_lite_cancel_light_btn = 0x7f020166;
        public static final int selector_lite_checkbox_btn = 0x7f020167;
        public static final int selector_lite_checkbox_on_thumbs = 0x7f020168;
        public static final int selector_lite_close_02_btn = 0x7f020169;
        public static final int selector_lite_close_1_btn = 0x7f02016a;
        public static final int selector_lite_close_btn = 0x7f02016b;
        public static final int selector_lite_default_btn = 0x7f02016c;
        public static final int selector_lite_download_02_btn = 0x7f02016d;
        public static final int selector_lite_download_1_btn = 0x7f02016e;
        public static final int selector_lite_download_btn = 0x7f02016f;
        public static final int selector_lite_download_light_btn = 0x7f020170;
        public static final int selector_lite_dropdown = 0x7f020171;
        public static final int selector_lite_dropdown_arrow_btn = 0x7f020172;
        public static final int selector_lite_dropdown_text_color = 0x7f020173;
        public static final int selector_lite_field_default = 0x7f020174;
        public static final int selector_lite_footer_btn = 0x7f020175;
        public static final int selector_lite_go_to_store_text_color = 0x7f020176;
        public static final int selector_lite_ic_download_btn = 0x7f020177;
        public static final int selector_lite_ic_play_btn = 0x7f020178;
        public static final int selector_lite_icon_list_btn = 0x7f020179;
        public static final int selector_lite_icon_thumbnail_btn = 0x7f02017a;
        public static final int selector_lite_light_btn = 0x7f02017b;
        public static final int selector_lite_menu_announcements_icon = 0x7f02017c;
        public static final int selector_lite_menu_announcements_icon_dark = 0x7f02017d;
        public static final int selector_lite_menu_delete_icon = 0x7f02017e;
        public static final int selector_lite_menu_delete_icon_dark = 0x7f02017f;
        public static final int selector_lite_menu_help_icon = 0x7f020180;
        public static final int selector_lite_menu_help_icon_dark = 0x7f020181;
        public static final int selector_lite_menu_information_icon = 0x7f020182;
        public static final int selector_lite_menu_information_icon_dark = 0x7f020183;
        public static final int selector_lite_menu_settings_icon = 0x7f020184;
        public static final int selector_lite_menu_settings_icon_dark = 0x7f020185;
        public static final int selector_lite_menu_signin_icon = 0x7f020186;
        public static final int selector_lite_menu_signin_icon_dark = 0x7f020187;
        public static final int selector_lite_menu_sort_by_icon = 0x7f020188;
        public static final int selector_lite_menu_sort_by_icon_dark = 0x7f020189;
        public static final int selector_lite_menu_view_as_icon = 0x7f02018a;
        public static final int selector_lite_menu_view_as_icon_dark = 0x7f02018b;
        public static final int selector_lite_menu_view_by_icon = 0x7f02018c;
        public static final int selector_lite_menu_view_by_icon_dark = 0x7f02018d;
        public static final int selector_lite_pause_02_btn = 0x7f02018e;
        public static final int selector_lite_pause_1_btn = 0x7f02018f;
        public static final int selector_lite_pause_btn = 0x7f020190;
        public static final int selector_lite_pause_light_btn = 0x7f020191;
        public static final int selector_lite_play_light_btn = 0x7f020192;
        public static final int selector_lite_search = 0x7f020193;
        public static final int selector_lite_search_text = 0x7f020194;
        public static final int selector_lite_stop_light_btn = 0x7f020195;
        public static final int selector_lite_watch_now_light_btn = 0x7f020196;
        public static final int selector_menu_favorite_icon = 0x7f020197;
        public static final int selector_menu_favorite_icon_dark = 0x7f020198;
        public static final int selector_menu_help_icon = 0x7f020199;
        public static final int selector_menu_help_icon_dark = 0x7f02019a;
        public static final int selector_menu_information_icon = 0x7f02019b;
        public static final int selector_menu_information_icon_dark = 0x7f02019c;
        public static final int selector_menu_notification_icon = 0x7f02019d;
        public static final int selector_menu_notification_icon_dark = 0x7f02019e;
        public static final int selector_menu_payment_method_icon = 0x7f02019f;
        public static final int selector_menu_payment_method_icon_dark = 0x7f0201a0;
        public static final int selector_menu_purchased_icon = 0x7f0201a1;
        public static final int selector_menu_purchased_icon_dark = 0x7f0201a2;
        public static final int selector_menu_settings_icon = 0x7f0201a3;
        public static final int selector_menu_settings_icon_dark = 0x7f0201a4;
        public static final int selector_menu_signin_icon = 0x7f0201a5;
        public static final int selector_menu_signin_icon_dark = 0x7f0201a6;
        public static final int selector_menu_wish_list_icon = 0x7f0201a7;
        public static final int selector_menu_wish_list_icon_dark = 0x7f0201a8;
        public static final int selector_more_arrow_btn = 0x7f0201a9;
        public static final int selector_more_text = 0x7f0201aa;
        public static final int selector_pause_btn = 0x7f0201ab;
        public static final int selector_play_btn = 0x7f0201ac;
        public static final int selector_search = 0x7f0201ad;
        public static final int selector_search_result_list_header_more = 0x7f0201ae;
        public static final int selector_search_result_list_header_title = 0x7f0201af;
        public static final int selector_search_text = 0x7f0201b0;
        public static final int selector_select_category = 0x7f0201b1;
        public static final int selector_select_category_text_color_btn = 0x7f0201b2;
        public static final int selector_settings_text = 0x7f0201b3;
        public static final int selector_sort_spinner = 0x7f0201b4;
        public static final int selector_spinner_text_color = 0x7f0201b5;
        public static final int selector_stop_btn = 0x7f0201b6;
        public static final int selector_swiping_left = 0x7f0201b7;
        public static final int selector_swiping_right = 0x7f0201b8;
        public static final int selector_tab_btn = 0x7f0201b9;
        public static final int selector_tab_text_color_btn = 0x7f0201ba;
        public static final int selector_trailer_btn = 0x7f0201bb;
        public static final int shape = 0x7f0201bc;
        /**
         * space (2130837949) equals 0x7f0201bd, between shape (0x7f0201bc) and
         * stat_notify_samsung_video (0x7f0201be).
         */
        public static final int space = 2130837949;
        public static final int stat_notify_samsung_video = 0x7f0201be;
        public static final int stat_sys_download_anim0 = 0x7f0201bf;
        public static final int stat_sys_download_anim1 = 0x7f0201c0;
        public static final int stat_sys_download_anim2 = 0x7f0201c1;
        public static final int stat_sys_download_anim3 = 0x7f0201c2;
        public static final int stat_sys_download_anim4 = 0x7f0201c3;
        public static final int stat_sys_download_anim5 = 0x7f0201c4;
        public static final int stat_sys_downloading = 0x7f0201c5;
        public static final int stat_sys_pause_anim0 = 0x7f0201c6;
        public static final int sv_list_dropdown = 0x7f0201c7;
        public static final int swipe_shadow_l = 0x7f0201c8;
        public static final int swiping_left_normal = 0x7f0201c9;
        public static final int swiping_right_normal = 0x7f0201ca;
        public static final int tab_bar = 0x7f0201cb;
        public static final int tab_bar_publishing = 0x7f0201cc;
        public static final int tab_focus = 0x7f0201cd;
        public static final int tab_line = 0x7f0201ce;
        public static final int tab_press = 0x7f0201cf;
        public static final int tab_select = 0x7f0201d0;
        public static final int thumbnail_back = 0x7f0201d1;
        public static final int thumbnail_focus = 0x7f0201d2;
        public static final int thumbnail_press = 0x7f0201d3;
        public static final int thumbnail_selected = 0x7f0201d4;
        public static final int tw_progress_bg_holo_light = 0x7f0201d5;
        public static final int tw_progress_primary_holo_light = 0x7f0201d6;
        public static final int tw_widget_progressbar = 0x7f0201d7;
        public static final int video = 0x7f0201d8;
        public static final int video_list_frame_shadow = 0x7f0201d9;
        public static final int video_no_item = 0x7f0201da;
        public static final int video_no_video = 0x7f0201db;
        public static final int welcome_price_bg = 0x7f0201dc;
        public static final int write_input_publishing = 0x7f0201dd;
        public static final int write_rating_off_publishing = 0x7f0201de;
        /**
         * 0x7f0201df is 2130837983, the highest value in this class and the 480th entry counting
         * from 2130837504.
         */
        public static final int write_rating_on_publishing = 0x7f0201df;

    
}



    /**
     * Values run from 2131296256 (layout_thum_size, 0x7f090000) to 2131296827
     * (state_icon_margine_top). Hex and decimal literals are mixed throughout and interleave
     * within one numeric sequence, so listing position and notation both give no guide to where a
     * value falls.
     */
    public static final class Dimen {

        /**
         * The action_bar_ hex values 0x7f09019d to 0x7f0901a2 are 2131296669 to 2131296674.
         * episode_footer_text_marginRight (2131296668) lies just below them, and
         * video_detail_ll_detail_marginBottom (2131296675) just above, so decimal and hex entries
         * form one continuous run.
         */
        public static final int action_bar_input_text_padding_bottom = 0x7f0901a2;
        public static final int action_bar_padding_bottom = 0x7f0901a1;
        public static final int action_bar_size = 0x7f09019d;
        public static final int action_bar_size_without_top_line = 0x7f09019e;
        public static final int action_bar_text_height = 0x7f0901a0;
        public static final int action_bar_top_line_size = 0x7f09019f;
        /**
         * app_defaultsize_w is 0x7f090221 (2131296801) and app_defaultsize_h is 0x7f090222
         * (2131296802). They sit directly after mw_app_minimumsize_w and mw_app_minimumsize_h
         * (2131296799 and 2131296800).
         */
        public static final int app_defaultsize_h = 0x7f090222;
        public static final int app_defaultsize_w = 0x7f090221;
        /**
         * auto_update_height (0x7f090229) is 2131296809 and auto_update_sub_height is 2131296810,
         * one past india_banner_padding_bottom (2131296808).
         */
        public static final int auto_update_height = 0x7f090229;
        public static final int auto_update_sub_height = 0x7f09022a;
        /**
         * The content_list_ names cover 0x7f0900c0 (content_list_min_height) to 0x7f0900df
         * (content_list_seperator_height) without a break. The custom_search_row_ names continue
         * at 0x7f0900e0.
         */
        public static final int content_list_expect_date_margin = 0x7f0900d9;
        public static final int content_list_expect_date_min_height = 0x7f0900d7;
        public static final int content_list_expect_date_text_size = 0x7f0900d8;
        public static final int content_list_favorite_check_margin_left = 0x7f0900dd;
        public static final int content_list_favorite_check_size = 0x7f0900de;
        public static final int content_list_img_trailer_height = 0x7f0900db;
        public static final int content_list_img_trailer_margin_left = 0x7f0900dc;
        public static final int content_list_img_trailer_width = 0x7f0900da;
        public static final int content_list_margin = 0x7f0900c2;
        public static final int content_list_menu_padding_bottom = 0x7f0900c8;
        public static final int content_list_menu_padding_left = 0x7f0900c9;
        public static final int content_list_menu_padding_top = 0x7f0900c7;
        public static final int content_list_min_height = 0x7f0900c0;
        public static final int content_list_padding = 0x7f0900c1;
        public static final int content_list_price_intenal_margin = 0x7f0900d6;
        public static final int content_list_price_margin = 0x7f0900d5;
        public static final int content_list_price_min_height = 0x7f0900d3;
        public static final int content_list_price_text_size = 0x7f0900d4;
        public static final int content_list_seperator_height = 0x7f0900df;
        public static final int content_list_sub_min_height = 0x7f0900cc;
        public static final int content_list_sub_text_margin = 0x7f0900ce;
        public static final int content_list_sub_text_size = 0x7f0900cd;
        public static final int content_list_tag_margin_right = 0x7f0900d0;
        public static final int content_list_tag_min_height = 0x7f0900cf;
        public static final int content_list_tag_padding = 0x7f0900d1;
        public static final int content_list_tag_text_size = 0x7f0900d2;
        public static final int content_list_thumbnail_image_height = 0x7f0900c4;
        public static final int content_list_thumbnail_image_margin = 0x7f0900c5;
        public static final int content_list_thumbnail_image_margin_left = 0x7f0900c6;
        public static final int content_list_thumbnail_image_width = 0x7f0900c3;
        public static final int content_list_title_min_height = 0x7f0900ca;
        public static final int content_list_title_text_size = 0x7f0900cb;
        public static final int custom_search_row_header_height = 0x7f0900e1;
        public static final int custom_search_row_header_margin_bottom = 0x7f0900e2;
        public static final int custom_search_row_header_more_text_size = 0x7f0900e4;
        public static final int custom_search_row_header_title_text_size = 0x7f0900e3;
        public static final int custom_search_row_margin = 0x7f0900e0;
        public static final int default_spinner_dropdown_height = 0x7f0901ed;
        public static final int default_spinner_paddingLeft = 0x7f0901ea;
        public static final int default_spinner_paddingRight = 0x7f0901eb;
        public static final int default_spinner_textSize = 0x7f0901ec;
        public static final int detail_img_bgthumb_height = 0x7f0900ed;
        public static final int detail_img_bgthumb_width = 0x7f0900e9;
        public static final int detail_img_ll_marginBottom = 0x7f0900eb;
        public static final int detail_img_ll_marginLeft = 0x7f0900ec;
        public static final int detail_img_ll_marginTop = 0x7f0900ea;
        public static final int detail_img_rl_thumb_height = 0x7f0900e6;
        public static final int detail_img_rl_thumb_paddingLeft = 0x7f0900e8;
        public static final int detail_img_rl_thumb_paddingTop = 0x7f0900e7;
        public static final int detail_img_rl_thumb_width = 0x7f0900e5;
        public static final int detail_img_thumb_height = 0x7f0900ef;
        public static final int detail_img_thumb_padding = 0x7f0900f0;
        public static final int detail_img_thumb_width = 0x7f0900ee;
        public static final int detail_img_trailer_area_height = 0x7f0900f2;
        public static final int detail_img_trailer_area_width = 0x7f0900f1;
        public static final int detail_img_trailer_height = 0x7f0900f6;
        public static final int detail_img_trailer_paddingBottom = 0x7f0900f4;
        public static final int detail_img_trailer_paddingRight = 0x7f0900f3;
        public static final int detail_img_trailer_width = 0x7f0900f5;
        /**
         * detail_rating_layout_margine_top (0x7f0900be) and detail_rating_layout_margine_bottom
         * (0x7f0900bf) lie directly below content_list_min_height (0x7f0900c0).
         */
        public static final int detail_rating_layout_margine_bottom = 0x7f0900bf;
        public static final int detail_rating_layout_margine_top = 0x7f0900be;
        /**
         * The detail_topCriticalReviewButton_ names cover 0x7f090214 to 0x7f09021e, directly after
         * the detail_topCriticalReview_ block, which ends at 0x7f090213.
         */
        public static final int detail_topCriticalReviewButton_cine21_height = 0x7f090219;
        public static final int detail_topCriticalReviewButton_cine21_marginTop = 0x7f09021a;
        public static final int detail_topCriticalReviewButton_cine21_textSize = 0x7f09021b;
        public static final int detail_topCriticalReviewButton_cine21_totalRate_marginLeft = 0x7f09021c;
        public static final int detail_topCriticalReviewButton_cine21_width = 0x7f090218;
        public static final int detail_topCriticalReviewButton_divider_line_height = 0x7f09021e;
        public static final int detail_topCriticalReviewButton_divider_line_width = 0x7f09021d;
        public static final int detail_topCriticalReviewButton_marginBottom = 0x7f090214;
        public static final int detail_topCriticalReviewButton_tomato_height = 0x7f090216;
        public static final int detail_topCriticalReviewButton_tomato_marginTop = 0x7f090217;
        public static final int detail_topCriticalReviewButton_tomato_width = 0x7f090215;
        public static final int detail_topCriticalReview_cine21_description_height = 0x7f09020c;
        public static final int detail_topCriticalReview_cine21_description_marginBottom = 0x7f09020d;
        public static final int detail_topCriticalReview_cine21_description_textSize = 0x7f09020e;
        public static final int detail_topCriticalReview_cine21_height = 0x7f090208;
        public static final int detail_topCriticalReview_cine21_originScore_height = 0x7f09020a;
        public static final int detail_topCriticalReview_cine21_originScore_textSize = 0x7f09020b;
        public static final int detail_topCriticalReview_cine21_originScore_width = 0x7f090209;
        public static final int detail_topCriticalReview_cine21_reviewerInfo_height = 0x7f09020f;
        public static final int detail_topCriticalReview_cine21_reviewerInfo_marginRight = 0x7f090210;
        public static final int detail_topCriticalReview_cine21_reviewerInfo_separatorHeight = 0x7f090213;
        public static final int detail_topCriticalReview_cine21_reviewerInfo_separatorWidth = 0x7f090212;
        public static final int detail_topCriticalReview_cine21_reviewerInfo_textSize = 0x7f090211;
        public static final int detail_topCriticalReview_tomato_description_height = 0x7f090206;
        public static final int detail_topCriticalReview_tomato_description_textSize = 0x7f090207;
        public static final int detail_topCriticalReview_tomato_height = 0x7f0901fd;
        public static final int detail_topCriticalReview_tomato_originScoreCode_height = 0x7f0901ff;
        public static final int detail_topCriticalReview_tomato_originScoreCode_img_marginRight = 0x7f090202;
        public static final int detail_topCriticalReview_tomato_originScoreCode_paddingBottom = 0x7f090201;
        public static final int detail_topCriticalReview_tomato_originScoreCode_paddingTop = 0x7f090200;
        public static final int detail_topCriticalReview_tomato_originScoreCode_txt_height = 0x7f090203;
        public static final int detail_topCriticalReview_tomato_originScoreCode_txt_marginBottom = 0x7f090204;
        public static final int detail_topCriticalReview_tomato_originScoreCode_txt_textSize = 0x7f090205;
        public static final int detail_topCriticalReview_tomato_originScoreCode_width = 0x7f0901fe;
        /**
         * The detail_topCriticalReviews_ hex values here interleave with the decimal ones further
         * down. marginTop is 0x7f0901ef (2131296751), one above detail_topCriticalReviews_width
         * (2131296750). movieTitle_textSize is 0x7f0901f6 (2131296758), one below the decimal
         * totalRating_marginLeft (2131296759).
         */
        public static final int detail_topCriticalReviews_marginLeft = 0x7f0901f0;
        public static final int detail_topCriticalReviews_marginTop = 0x7f0901ef;
        public static final int detail_topCriticalReviews_movieTitle_height = 0x7f0901f1;
        public static final int detail_topCriticalReviews_movieTitle_marginLR = 0x7f0901f4;
        public static final int detail_topCriticalReviews_movieTitle_paddingBottom = 0x7f0901f3;
        public static final int detail_topCriticalReviews_movieTitle_paddingTop = 0x7f0901f2;
        public static final int detail_topCriticalReviews_movieTitle_textSize = 0x7f0901f6;
        public static final int detail_topCriticalReviews_movieTitle_text_height = 0x7f0901f5;
        /**
         * 0x7f0901fc is 2131296764, one above the decimal
         * detail_topCriticalReviews_movieTitle_totalRating_height (2131296763) and one below
         * detail_topCriticalReview_tomato_height (0x7f0901fd).
         */
        public static final int detail_topCriticalReviews_movieTitle_tomato_totalRating_textSize = 0x7f0901fc;
    



        /**
         * layout_thum_size is 2131296256, equal to 0x7f090000, the lowest value in this class.
         */
        public static final int layout_thum_size = 2131296256;
        public static final int item_row_category_height = 2131296532;
        public static final int item_row_category_paddingBottom = 2131296533;
        public static final int item_row_category_title_textSize = 2131296534;
        public static final int item_row_category_more_textSize = 2131296535;
        public static final int item_row_img_line_height = 2131296536;
        public static final int item_row_rl_height = 2131296537;
        public static final int item_row_rl_paddingTop = 2131296538;
        public static final int item_row_rl_paddingLeft = 2131296539;
        public static final int item_row_rl_paddingRight = 2131296540;
        public static final int item_row_rl_paddingBottom = 2131296541;
        public static final int item_row_img_frame_width = 2131296542;
        public static final int item_row_img_frame_marginLeft = 2131296543;
        public static final int item_row_img_padding = 2131296544;
        public static final int info_overview_common_textSize = 2131296545;
        public static final int info_overview_title_synopsis_minHeight = 2131296546;
        public static final int info_overview_title_synopsis_textSize = 2131296547;
        public static final int info_overview_title_synopsis_marginTop = 2131296548;
        public static final int info_overview_title_synopsis_marginBottom = 2131296549;
        public static final int info_overview_tv_synopsis_marginBottom = 2131296550;
        public static final int info_overview_img_line = 2131296551;
        public static final int info_overview_title_more_minHeight = 2131296552;
        public static final int info_overview_title_more_marginTop = 2131296553;
        public static final int info_overview_title_more_marginBottom = 2131296554;
        public static final int info_overview_title_more_textSize = 2131296555;
        public static final int info_overview_tl_marginTop = 2131296556;
        public static final int info_overview_tl_marginBottom = 2131296557;
        public static final int info_overview_tl_row_marginLR = 2131296558;
        public static final int info_overview_tv_age_rating_textSize = 2131296559;
        public static final int info_related_progressBar_width = 2131296560;
        public static final int info_related_progressBar_height = 2131296561;
        public static final int info_related_content_common_paddingLR = 2131296562;
        public static final int info_related_content_title_minHeight = 2131296563;
        public static final int info_related_content_title_textSize = 2131296564;
        public static final int info_related_content_more_textSize = 2131296565;
        public static final int info_related_content_updown_marginTop = 2131296566;
        public static final int info_related_content_updown_seeall_marginTop = 2131296567;
        public static final int info_related_content_img_width = 2131296568;
        public static final int info_related_content_img_height = 2131296569;
        public static final int info_related_content_img_marginLR = 2131296570;
        public static final int info_related_content_img_padding = 2131296571;
        /**
         * episde_view_common_textSize (2131296633) is listed before episde_view_layout_margin
         * (2131296632). The episde_view_ run continues to 2131296665, and the one exception,
         * episde_view_icon_padding, is far away at 2131296824.
         */
        public static final int episde_view_common_textSize = 2131296633;
        public static final int episde_view_layout_margin = 2131296632;
        public static final int episde_view_common_marginRight = 2131296634;
        public static final int episde_view_common_marginTop = 2131296635;
        public static final int episde_view_tv_title_paddingTop = 2131296636;
        public static final int episde_view_tv_title_textSize = 2131296637;
        public static final int episde_view_ll_detail_marginTop = 2131296638;
        public static final int episde_view_ll_icon_marginBottom = 2131296639;
        public static final int episde_view_icon_minWidth = 2131296640;
        public static final int episde_view_icon_height = 2131296641;
        public static final int episde_view_icon_marginRight = 2131296642;
        public static final int episde_view_icon_textSize = 2131296643;
        public static final int episde_view_sp_quality_minWidth = 2131296644;
        public static final int episde_view_ll_ownership_minHeight = 2131296645;
        public static final int episde_view_price_purchase_marginRight = 2131296646;
        public static final int episde_view_discount_purchase_marginLeft = 2131296647;
        public static final int episde_view_cv_state_paddingLeft = 2131296648;
        public static final int episde_view_ownership_minHeight = 2131296649;
        public static final int episde_view_line_height = 2131296650;
        public static final int episde_view_line_marginTop = 2131296651;
        public static final int episde_view_title_copy_paddingTop = 2131296652;
        public static final int episde_view_title_copy_textSize = 2131296653;
        public static final int episde_view_purchase_copy_paddingTop = 2131296654;
        public static final int episde_view_purchase_copy_paddingBottom = 2131296655;
        public static final int episde_view_purchase_copy_minHeight = 2131296656;
        public static final int episde_view_process_copy_btn_width = 2131296657;
        public static final int episde_view_process_copy_btn_height = 2131296658;
        public static final int episde_view_process_copy_btn_marginRight = 2131296659;
        public static final int episde_view_process_copy_btn_marginRight2 = 2131296660;
        public static final int episde_view_process_copy_ll_marginRight = 2131296661;
        public static final int episde_view_process_copy_ll_marginTop = 2131296662;
        public static final int episde_view_process_copy_txt_textSize = 2131296663;
        public static final int episde_view_process_copy_play_width = 2131296664;
        public static final int episde_view_process_copy_play_height = 2131296665;
        /**
         * episde_view_icon_padding is 2131296824, between store_search_no_search_text_size
         * (2131296823) and state_sub_layout_width (2131296825), not near the other episde_view_
         * names.
         */
        public static final int episde_view_icon_padding = 2131296824;
        public static final int episde_list_view_layout_padding = 2131296612;
        public static final int episode_list_view_spinner_width = 2131296614;
        public static final int episode_list_view_spinner_height = 2131296615;
        public static final int episode_additonal_info_view_height = 2131296613;
        public static final int episode_header_margin = 2131296618;
        public static final int episode_header_height = 2131296617;
        public static final int episode_header_marginTop = 2131296616;
        public static final int episode_header_marginBottom = 2131296619;
        public static final int episode_header_minHeight = 2131296620;
        public static final int episode_header_marginLeft = 2131296621;
        public static final int episode_header_textSize = 2131296622;
        public static final int episode_header_line = 2131296623;
        public static final int episode_season_width = 2131296624;
        public static final int episode_season_height = 2131296625;
        public static final int episode_season_minHeight = 2131296626;
        public static final int episode_season_textSize = 2131296627;
        public static final int episode_season_spinner_width = 2131296628;
        public static final int episode_season_spinner_height = 2131296629;
        public static final int episode_season_spinner_marginTop = 2131296630;
        public static final int episode_season_marginTop = 2131296631;
        /**
         * The episode_item_ names span 2131296572 to 2131296597, and the state-view block starts
         * at the next value, 2131296598.
         */
        public static final int episode_item_common_padding = 2131296572;
        public static final int episode_item_common_textSize = 2131296573;
        public static final int episode_item_ll_paddingTop = 2131296574;
        public static final int episode_item_ll_paddingBottom = 2131296575;
        public static final int episode_item_ll_minHeight = 2131296576;
        public static final int episode_item_episode_txt_marginRight = 2131296577;
        public static final int episode_item_episode_txt_marginTop = 2131296578;
        public static final int episode_item_episode_title_marginBottom = 2131296579;
        public static final int episode_item_episode_title_textSize = 2131296580;
        public static final int episode_item_purchase_minWidth = 2131296581;
        public static final int episode_item_purchase_marginRight = 2131296582;
        public static final int episode_item_purchase_marginLeft = 2131296583;
        public static final int episode_item_release_marginRight = 2131296584;
        public static final int episode_item_btn_width = 2131296585;
        public static final int episode_item_btn_minWidth = 2131296586;
        public static final int episode_item_btn_minHeight = 2131296587;
        public static final int episode_item_btn_marginTop = 2131296588;
        public static final int episode_item_progress_ll_height = 2131296589;
        public static final int episode_item_progress_ll_marginTop = 2131296590;
        public static final int episode_item_progress_btn_width = 2131296591;
        public static final int episode_item_progress_btn_height = 2131296592;
        public static final int episode_item_progress_btn_marginRight = 2131296593;
        public static final int episode_item_progress_btn_marginRight2 = 2131296594;
        public static final int episode_item_progress_txt_marginTop = 2131296595;
        public static final int episode_item_progress_btn_textSize = 2131296596;
        public static final int episode_item_line = 2131296597;
        public static final int episode_footer_height = 2131296666;
        public static final int episode_footer_textSize = 2131296667;
        public static final int episode_footer_text_marginRight = 2131296668;
        /**
         * lite_action_bar_padding_top (2131296258) is listed before lite_action_bar_top_line_size
         * (2131296257), the reverse of their value order.
         */
        public static final int lite_action_bar_padding_top = 2131296258;
        public static final int lite_action_bar_top_line_size = 2131296257;
        public static final int lite_action_bar_back_arrow_margin_left = 2131296259;
        public static final int lite_action_bar_back_arrow_margin_right = 2131296260;
        public static final int lite_action_bar_icon_image_width = 2131296261;
        public static final int lite_action_bar_icon_image_height = 2131296262;
        public static final int lite_action_bar_title_text_size = 2131296263;
        public static final int lite_action_bar_title_text_margin_left = 2131296264;
        public static final int lite_action_bar_title_text_margin_right = 2131296265;
        public static final int lite_action_bar_search_icon_area = 2131296266;
        public static final int lite_action_bar_search_icon_width = 2131296267;
        public static final int lite_action_bar_search_icon_height = 2131296268;
        public static final int lite_action_bar_search_icon_margin_top = 2131296269;
        public static final int lite_action_bar_search_icon_margin_bottom = 2131296270;
        public static final int lite_action_bar_item_line_width = 2131296271;
        public static final int lite_action_bar_item_line_height = 2131296272;
        public static final int lite_action_bar_item_line_margin_right = 2131296273;
        public static final int lite_action_bar_cancel_icon_margin_left = 2131296274;
        public static final int lite_action_bar_cancel_text_margin_left = 2131296275;
        public static final int lite_action_bar_cancel_text_margin_right = 2131296276;
        public static final int lite_action_bar_cancel_text_size = 2131296277;
        public static final int lite_action_bar_delete_icon_margin_left = 2131296278;
        public static final int lite_action_bar_delete_text_margin_left = 2131296279;
        public static final int lite_action_bar_delete_text_margin_right = 2131296280;
        public static final int lite_action_bar_delete_text_size = 2131296281;
        public static final int lite_search_field_close_icon_margin_left = 2131296282;
        public static final int lite_search_field_close_icon_margin_right = 2131296283;
        public static final int lite_search_field_search_icon_margin_left = 2131296284;
        public static final int lite_search_field_search_icon_margin_right = 2131296285;
        public static final int lite_search_field_area_width = 2131296286;
        public static final int lite_search_field_area_margin_left = 2131296287;
        public static final int lite_search_field_area_margin_right = 2131296288;
        public static final int lite_search_field_text_size = 2131296289;
        public static final int lite_search_field_text_min_height = 2131296290;
        public static final int lite_search_input_padding_left = 2131296291;
        public static final int lite_search_input_empty_padding_left = 2131296292;
        public static final int lite_search_input_field_padding_right = 2131296293;
        /**
         * lite_search_hint_padding_bottom (2131296295) and lite_search_hint_padding_right
         * (2131296294) are listed in reverse of value order. They are distinct from the unprefixed
         * search_hint_padding_ values (2131296694 and 2131296695).
         */
        public static final int lite_search_hint_padding_bottom = 2131296295;
        public static final int lite_search_hint_padding_right = 2131296294;
        public static final int lite_search_go_to_video_arrow_width = 2131296296;
        public static final int lite_search_go_to_video_arrow_height = 2131296297;
        public static final int lite_search_go_to_video_arrow_margin_right = 2131296298;
        public static final int lite_search_go_to_video_arrow_margin_left = 2131296299;
        public static final int lite_search_go_to_video_height = 2131296300;
        public static final int lite_search_go_to_video_text_size = 2131296301;
        public static final int lite_search_go_to_video_text_min_height = 2131296302;
        public static final int lite_search_go_to_video_margin_left = 2131296303;
        public static final int lite_search_no_item_text_size = 2131296304;
        public static final int lite_search_no_item_text_min_height = 2131296305;
        public static final int lite_search_no_item_icon_width = 2131296306;
        public static final int lite_search_no_item_icon_height = 2131296307;
        public static final int lite_search_no_item_icon_margin_bottom = 2131296308;
        public static final int lite_popup_message_text_margin_left = 2131296322;
        public static final int lite_popup_message_text_margin_right = 2131296323;
        public static final int lite_popup_message_text_margin_top = 2131296324;
        public static final int lite_popup_message_text_margin_bottom = 2131296325;
        public static final int lite_popup_message_text_size = 2131296326;
        public static final int lite_popup_more_info_item_text_size = 2131296319;
        public static final int lite_popup_more_info_item_min_height = 2131296320;
        public static final int lite_popup_more_info_item_title_margin_left = 2131296321;
        public static final int lite_popup_quality_description_text_size = 2131296309;
        public static final int lite_popup_quality_description_margin_left = 2131296310;
        public static final int lite_popup_quality_description_margin_right = 2131296311;
        public static final int lite_popup_quality_description_margin_top = 2131296312;
        public static final int lite_popup_quality_description_margin_bottom = 2131296313;
        public static final int lite_popup_quality_item_text_size = 2131296314;
        public static final int lite_popup_quality_item_min_height = 2131296315;
        public static final int lite_popup_quality_item_price_type_margin_left = 2131296316;
        public static final int lite_popup_quality_item_radio_select_margin_left = 2131296317;
        public static final int lite_popup_quality_item_radio_select_margin_right = 2131296318;
        /**
         * lite_spinner_text_min_height (2131296415) begins a run that continues with
         * lite_spinner_text_padding_left, padding_right and size (2131296416 to 2131296418),
         * listed further down. The lite_dropdown_text_ names follow at 2131296419 to 2131296422.
         */
        public static final int lite_spinner_text_min_height = 2131296415;
        public static final int lite_dropdown_text_min_height = 2131296419;
        public static final int lite_dropdown_text_size = 2131296422;
        public static final int lite_dropdown_text_padding_left = 2131296420;
        public static final int lite_dropdown_text_padding_right = 2131296421;
        public static final int lite_series_details_margin_left = 2131296399;
        public static final int lite_series_details_margin_right = 2131296400;
        public static final int lite_series_details_left_line = 2131296401;
        public static final int lite_series_details_top_line = 2131296402;
        public static final int lite_series_details_poster_text_margin_left = 2131296403;
        public static final int lite_series_details_poster_text_margin_top = 2131296404;
        public static final int lite_series_details_poster_text_margin_bottom = 2131296405;
        public static final int lite_series_details_poster_text_min_height = 2131296406;
        public static final int lite_series_details_poster_text_max_size = 2131296407;
        public static final int lite_series_details_poster_text_min_size = 2131296408;
        public static final int lite_series_details_poster_image_width = 2131296409;
        public static final int lite_series_details_poster_image_height = 2131296410;
        public static final int lite_series_details_poster_image_padding = 2131296411;
        public static final int lite_series_details_poster_image_margin_left = 2131296412;
        public static final int lite_series_details_poster_image_margin_right = 2131296413;
        public static final int lite_series_details_poster_image_margin_top = 2131296414;
        public static final int lite_gridview_margin_top = 2131296329;
        public static final int lite_gridview_margin_left = 2131296330;
        public static final int lite_gridview_margin_right = 2131296331;
        public static final int lite_empty_margin_top = 2131296333;
        public static final int lite_empty_margin_left = 2131296334;
        public static final int lite_empty_margin_right = 2131296335;
        public static final int lite_empty_height = 2131296332;
        public static final int lite_empty_text_min_height = 2131296336;
        public static final int lite_empty_text_size = 2131296337;
        public static final int lite_empty_description_text_min_height = 2131296338;
        public static final int lite_empty_description_text_margin_top = 2131296339;
        public static final int lite_empty_description_text_margin_bottom = 2131296340;
        public static final int lite_empty_description_text_size = 2131296341;
        public static final int lite_empty_go_to_store_width = 2131296342;
        public static final int lite_empty_go_to_store_height = 2131296343;
        public static final int lite_empty_go_to_store_margin_bottom = 2131296344;
        public static final int lite_empty_go_to_store_text_size = 2131296345;
        public static final int lite_progress_width = 2131296346;
        public static final int lite_progress_height = 2131296347;
        public static final int lite_delete_view_select_all_margin_top = 2131296348;
        public static final int lite_delete_view_select_all_padding_left = 2131296349;
        public static final int lite_delete_view_select_all_padding_right = 2131296350;
        public static final int lite_delete_view_select_all_min_height = 2131296351;
        public static final int lite_delete_view_select_all_text_size = 2131296352;
        public static final int lite_delete_view_select_all_list_margin_top = 2131296353;
        public static final int lite_delete_view_select_all_list_margin_left = 2131296354;
        public static final int lite_delete_view_select_all_list_margin_right = 2131296355;
        public static final int lite_list_type_poster_width = 2131296356;
        public static final int lite_list_type_poster_height = 2131296357;
        public static final int lite_list_type_poster_padding = 2131296358;
        public static final int lite_list_type_poster_margin_right = 2131296359;
        public static final int lite_list_type_poster_margin_top = 2131296360;
        public static final int lite_list_type_poster_margin_bottom = 2131296361;
        public static final int lite_list_type_shadow_poster_height = 2131296362;
        public static final int lite_list_type_error_poster_width = 2131296363;
        public static final int lite_list_type_error_poster_height = 2131296364;
        public static final int lite_list_type_title_text_size = 2131296365;
        public static final int lite_list_type_title_text_margin_bottom = 2131296366;
        public static final int lite_list_type_title_text_min_height = 2131296367;
        public static final int lite_list_type_info_text_size = 2131296368;
        public static final int lite_list_type_info_text_min_height = 2131296369;
        public static final int lite_list_type_info_text_margin_top = 2131296370;
        public static final int lite_list_tag_min_width = 2131296371;
        public static final int lite_list_tag_min_height = 2131296372;
        public static final int lite_list_tag_text_size = 2131296373;
        public static final int lite_list_download_button_margin_left = 2131296374;
        public static final int lite_list_download_rect_button_area_margin_top = 2131296375;
        public static final int lite_list_download_rect_button_area_margin_bottom = 2131296376;
        public static final int lite_list_download_rect_button_width = 2131296377;
        public static final int lite_list_download_rect_button_height = 2131296378;
        public static final int lite_list_download_round_button_width = 2131296379;
        public static final int lite_list_download_round_button_height = 2131296380;
        public static final int lite_list_checkbox_width = 2131296381;
        public static final int lite_list_checkbox_height = 2131296382;
        public static final int lite_action_bar_control_height = 2131296383;
        public static final int lite_delete_view_select_all_margin_left = 2131296384;
        public static final int lite_sort_control_height = 2131296385;
        public static final int lite_sort_control_margin_left = 2131296386;
        public static final int lite_sort_control_margin_right = 2131296387;
        public static final int lite_sort_control_margin_top = 2131296388;
        public static final int lite_sort_icon_width = 2131296389;
        public static final int lite_sort_icon_height = 2131296390;
        public static final int lite_sort_icon_margin_left = 2131296391;
        public static final int lite_sort_icon_margin_right = 2131296392;
        public static final int lite_sort_icon_line_width = 2131296393;
        public static final int lite_sort_icon_line_height = 2131296394;
        public static final int lite_sort_dropdown_width = 2131296395;
        public static final int lite_sort_dropdown_height = 2131296396;
        public static final int lite_sort_dropdown_vertical_offset = 2131296397;
        public static final int lite_sort_dropdown_margin_right = 2131296398;
        /**
         * The detail_view_ names occupy 2131296435 to 2131296445 and 2131296503 to 2131296530. The
         * first run starts one above store_item_img_padding (2131296434).
         */
        public static final int detail_view_container_width = 2131296435;
        public static final int detail_view_container_margin = 2131296436;
        public static final int detail_view_title_minHeight = 2131296437;
        public static final int detail_view_title_padding = 2131296438;
        public static final int detail_view_title_paddingTop = 2131296439;
        public static final int detail_view_title_textSize = 2131296440;
        public static final int detail_view_trailer_width = 2131296441;
        public static final int detail_view_trailer_height = 2131296442;
        public static final int detail_view_trailer_marginTop = 2131296443;
        public static final int detail_view_trailer_padding = 2131296444;
        public static final int detail_view_trailer_textSize = 2131296445;
        public static final int detail_view_common_textSize = 2131296503;
        public static final int detail_view_tv_title_minHeight = 2131296504;
        public static final int detail_view_tv_title_paddingTop = 2131296505;
        public static final int detail_view_tv_title_marginRight = 2131296506;
        public static final int detail_view_tv_title_textSize = 2131296507;
        public static final int detail_view_tv_title_textSize_maxline = 2131296508;
        public static final int detail_view_iv_favorite_paddingTop = 2131296509;
        public static final int detail_view_iv_favorite_minWidth = 2131296510;
        public static final int detail_view_iv_favorite_minHeight = 2131296511;
        public static final int detail_view_ll_year_marginTop = 2131296512;
        public static final int detail_view_ll_year_minHeight = 2131296513;
        public static final int detail_view_ll_icon_marginBottom = 2131296514;
        public static final int detail_view_ll_icon_minHeight = 2131296515;
        public static final int detail_view_iv_marginRight = 2131296516;
        public static final int detail_view_iv_height = 2131296517;
        public static final int detail_view_iv_textSize = 2131296518;
        public static final int detail_view_iv_paddingLR = 2131296519;
        public static final int detail_view_sp_select_quality_minWidth = 2131296520;
        public static final int detail_view_tv_sub_title_minWidth = 2131296521;
        public static final int detail_view_tv_sub_title_minHeight = 2131296522;
        public static final int detail_view_tv_sub_description_minHeight = 2131296524;
        /**
         * detail_view_tv_sub_description_marginLeft (2131296523) is listed after
         * detail_view_tv_sub_description_minHeight (2131296524) although its value is lower.
         */
        public static final int detail_view_tv_sub_description_marginLeft = 2131296523;
        public static final int detail_view_tv_static_purchase_minWidth = 2131296525;
        public static final int detail_view_tv_price_purchase_marginLeft = 2131296526;
        public static final int detail_view_tv_discount_rate_purchase_marginLeft = 2131296527;
        public static final int detail_view_ll_expected_release_marginRight = 2131296528;
        public static final int detail_view_ll_ownership_minHeight = 2131296529;
        public static final int detail_view_spinner_width = 2131296530;
        /**
         * detail_topCriticalReviews_width is 2131296750, which is 0x7f0901ee. The decimal entries
         * below (2131296759 to 2131296763) fill the values between the hex 0x7f0901f6 and
         * 0x7f0901fc.
         */
        public static final int detail_topCriticalReviews_width = 2131296750;
        public static final int detail_topCriticalReviews_movieTitle_totalRating_marginLeft = 2131296759;
        public static final int detail_topCriticalReviews_movieTitle_totalRating_tomatoImg_width = 2131296760;
        public static final int detail_topCriticalReviews_movieTitle_totalRating_tomatoImg_height = 2131296761;
        public static final int detail_topCriticalReviews_movieTitle_totalRating_tomatoImg_marginRight = 2131296762;
        public static final int detail_topCriticalReviews_movieTitle_totalRating_height = 2131296763;
        /**
         * The india_banner_ names run from 2131296803 to 2131296808, directly after
         * app_defaultsize_h (0x7f090222, 2131296802).
         */
        public static final int india_banner_height = 2131296803;
        public static final int india_banner_text_height = 2131296804;
        public static final int india_banner_text_size = 2131296805;
        public static final int india_banner_padding = 2131296806;
        public static final int india_banner_padding_top = 2131296807;
        public static final int india_banner_padding_bottom = 2131296808;
        /**
         * info_view_ll_detail_tab_minHeight (2131296688), info_view_ll_detail_tab_marginTop
         * (2131296689) and info_view_common_textSize (2131296690) are contiguous and are followed
         * by search_input_padding_left (2131296691).
         */
        public static final int info_view_common_textSize = 2131296690;
        public static final int info_view_ll_detail_tab_minHeight = 2131296688;
        public static final int info_view_ll_detail_tab_marginTop = 2131296689;
    


	/**
	 * Common dimen resource ids
	 */



		public static final int lite_spinner_text_size = 2131296418;
		/**
		 * With lite_spinner_text_size (2131296418) above, these complete the lite_spinner_text_
		 * run from 2131296415 to 2131296418.
		 */
		public static final int lite_spinner_text_padding_left = 2131296416;
		public static final int lite_spinner_text_padding_right = 2131296417;


		/**
		 * The unprefixed search_ padding values (2131296691 to 2131296695) differ from the
		 * lite_search_ ones (2131296291 to 2131296295). Choosing the prefix selects a different
		 * entry.
		 */
		public static final int search_input_padding_left = 2131296691;
		public static final int search_input_empty_padding_left = 2131296692;
		public static final int search_input_field_padding_right = 2131296693;
		public static final int search_hint_padding_right = 2131296694;
		public static final int search_hint_padding_bottom = 2131296695;

		/**
		 * mw_app_minimumsize_w (2131296799) and mw_app_minimumsize_h (2131296800) are adjacent.
		 * The tab inside the second declaration has no effect on the value.
		 */
		public static final int mw_app_minimumsize_w = 2131296799;
		public static final int mw_app_minimumsize_h = 	2131296800;

		/**
		 * padding_small, padding_medium and padding_large are 2131296423, 2131296424 and
		 * 2131296425. The listing runs from large down to small.
		 */
		public static final int padding_large = 2131296425;
		public static final int padding_medium = 2131296424;
		public static final int padding_small = 2131296423;

		/**
		 * rating_image_scale (2131296426), no_item_related_view_height (2131296427) and
		 * no_item_review_view_height (2131296428) are contiguous. promotion_main_width starts the
		 * next run at 2131296429.
		 */
		public static final int no_item_related_view_height = 2131296427;
		public static final int no_item_review_view_height = 2131296428;
		
		public static final int rating_image_scale = 2131296426;
		
		/**
		 * The promotion_ names run 2131296429 to 2131296433. store_item_img_padding (2131296434)
		 * and detail_view_container_width (2131296435) follow directly.
		 */
		public static final int promotion_main_width  = 2131296429;
		public static final int promotion_main_height = 2131296430;
		public static final int promotion_sub_width =  2131296431;
		public static final int promotion_sub_height = 2131296432;
		public static final int promotion_thumbnail_margin = 2131296433;
		
		public static final int store_item_img_padding = 2131296434;
		public static final int store_main_promotion_width = 2131296531;

		/**
		 * thumbnail_horizontal_spacing_land (2131296327) and thumbnail_horizontal_spacing_port
		 * (2131296328) sit directly below lite_gridview_margin_top (2131296329).
		 */
		public static final int thumbnail_horizontal_spacing_land = 2131296327;
		public static final int thumbnail_horizontal_spacing_port = 2131296328;
		
		public static final int state_view_iv_play_width = 2131296606;
		public static final int state_view_iv_play_height = 2131296607;
		
		/**
		 * state_view_progress_btn_width and state_view_progress_btn_height (2131296600 and
		 * 2131296601) belong to the state run from 2131296598 to 2131296611. That run is split
		 * across this block and the State Button View block further down.
		 */
		public static final int state_view_progress_btn_width = 2131296600;
		public static final int state_view_progress_btn_height = 2131296601;

		/**
		 * The state_btn_ values are 2131296608 (ll_btn_marginTop), 2131296609
		 * (purchase_minHeight), 2131296610 (purchase_margin) and 2131296611 (season_paddingTop).
		 * The listing order does not follow the values.
		 */
		public static final int state_btn_purchase_margin = 2131296610;
		public static final int state_btn_season_paddingTop = 2131296611;
		public static final int state_btn_purchase_minHeight = 2131296609;
		public static final int state_btn_ll_btn_marginTop = 2131296608;
		
		public static final int state_icon_size = 2131296813;
		
		/**
		 * The plain state_ layout names sit in two runs: state_margine, state_button_height and
		 * state_icon_size at 2131296811 to 2131296813, and state_sub_layout_width, margine_right
		 * and state_icon_margine_top at 2131296825 to 2131296827. The top of the second run is the
		 * highest value in this class.
		 */
		public static final int state_sub_layout_margine_right = 2131296826;
		public static final int state_margine = 2131296811;
		public static final int state_button_height = 2131296812;


		public static final int state_icon_margine_top = 2131296827;
		public static final int state_sub_layout_width = 2131296825;

		
		/**
		 * show_that_aired_margine (2131296699) is listed before show_that_aired_height
		 * (2131296698), and the search_correct_word_ pair (2131296696 and 2131296697) is also
		 * listed in reverse.
		 */
		public static final int show_that_aired_margine = 2131296699;
		public static final int show_that_aired_height = 2131296698;
		public static final int search_correct_word_twoline_hight = 2131296697;
		public static final int search_correct_word_oneline_hight = 2131296696;

		/*
		 * Rating Feature Dimen
		 */
		public static final int rating_header_height = 2131296707;
		/**
		 * Together with rating_header_height (2131296707) above, the rating_ and review_ names
		 * here and the rating_default_margin block below fill 2131296700 to 2131296745 without a
		 * break. The whole range 2131296675 to 2131296745 is likewise unbroken across the
		 * video_detail_, info_view_, search_ and show_that_aired_ names.
		 */
		public static final int rating_header_textSize = 2131296708;
		public static final int rating_header_paddingBottom = 2131296709;
		public static final int rating_header_marginTop = 2131296710;
		public static final int rating_row_user_minHeight = 2131296711;
		public static final int rating_row_user_textSize = 2131296712;
		public static final int rating_row_user_marginTop = 2131296713;
		
		public static final int rating_row_ll_ratingbar_marginTop = 2131296714;
		public static final int rating_row_ll_ratingbar_height = 2131296715;
		public static final int rating_row_ratingbar_marginRignt =	2131296716;
		public static final int rating_row_date_textSize = 2131296717;
		public static final int rating_row_review_marginTop = 2131296718;
		public static final int rating_row_review_marginBottom = 2131296719;
		public static final int rating_row_review_textSize = 2131296720;
		
		public static final int rating_row_ll_btn_minHeight = 2131296721;
		public static final int rating_row_ll_btn_marginBottom = 2131296722;
		public static final int rating_row_btn_marginRight = 2131296723;
		public static final int rating_row_line = 2131296724;
		
		public static final int ratingbar_read_width = 2131296725;
		public static final int ratingbar_read_height = 2131296726;
		public static final int ratingbar_write_width = 2131296727;
		public static final int ratingbar_write_height = 2131296728;
		
		public static final int review_write_bar_marginTop = 2131296729;
		public static final int review_write_count_minHeight = 2131296730;
		public static final int review_write_count_marginTop = 2131296731;
		public static final int review_write_count_marginBottom = 2131296732;
		public static final int review_write_count_textSize = 2131296733;
		public static final int review_write_edit_paddingTop = 2131296734;
		public static final int review_write_edit_paddingBottom = 2131296735;
		public static final int review_write_edit_paddingLeft = 2131296736;
		public static final int review_write_edit_paddingRight = 2131296737;
		public static final int review_write_edit_textSize = 2131296738;
		
		public static final int review_tab_input_height = 2131296739;
		public static final int review_tab_input_marginTop = 2131296740;
		public static final int review_tab_input_paddingLeft = 2131296741;
		public static final int review_tab_input_textSize = 2131296742;
		
		public static final int review_tab_header_minHeight = 2131296743;
		public static final int review_tab_header_paddingBottom = 2131296744;
		public static final int review_tab_header_textSize = 2131296745;

		/**
		 * rating_default_margin (2131296700) opens the rating run, and rating_input_field_textSize
		 * (2131296706) sits one below rating_header_height (2131296707).
		 */
		public static final int rating_default_margin = 2131296700;
		public static final int rating_input_field_container_height = 2131296701;
		public static final int rating_input_field_container_marginTop = 2131296702;
		public static final int rating_input_field_minHeight = 2131296703;
		public static final int rating_input_field_marginTop = 2131296704;
		public static final int rating_input_field_marginBottom = 2131296705;
		public static final int rating_input_field_textSize = 2131296706;

		/*
		 * State Button View(common)
		 */
		public static final int state_view_common_textSize 			= 2131296598;

		/**
		 * Together with state_view_common_textSize (2131296598) above, the state_view_ values here
		 * run from 2131296598 to 2131296605, directly below state_view_iv_play_width (2131296606).
		 */
		public static final int state_view_ll_progress_paddingTop   = 2131296599;
		
		public static final int state_view_progress_btn_marginRight      = 2131296602;
		public static final int state_view_progress_btn_marginRight2     = 2131296603;
		
		public static final int state_view_ll_pb_progress_marginRight = 2131296604;
		public static final int state_view_ll_progress_txt_marginTop = 2131296605;
		
		/*
		 * Episode Detail
		 */
		public static final int video_detail_ll_detail_marginBottom = 2131296675;
		/**
		 * Together with video_detail_ll_detail_marginBottom (2131296675) above, the video_detail_
		 * names run from 2131296675 to 2131296687, and info_view_ll_detail_tab_minHeight follows
		 * at 2131296688.
		 */
		public static final int video_detail_episode_list_marginBottom = 2131296676;
		public static final int video_detail_title_copy_minHeight = 2131296677;
		public static final int video_detail_title_copy_paddingTop = 2131296678;
		public static final int video_detail_title_copy_marginRight = 2131296679;
		public static final int video_detail_title_copy_textSize = 2131296680;
		public static final int video_detail_favor_copy_minWidth = 2131296681;
		public static final int video_detail_favor_copy_minHeight = 2131296682;
		public static final int video_detail_favor_copy_paddingTop = 2131296683;
		public static final int video_detail_purchase_copy_paddingTop = 2131296684;
		public static final int video_detail_progress_copy_marginTop = 2131296685;
		public static final int video_detail_season_copy_width = 2131296686;
		public static final int video_detail_season_copy_paddingBottom = 2131296687;

		/*
		 * Store search, no result
		 */
		public static final int store_search_no_item_updown_marginTop = 2131296814;
		/**
		 * Together with store_search_no_item_updown_marginTop (2131296814) above, the
		 * store_search_ names fill 2131296814 to 2131296823.
		 */
		public static final int store_search_no_item_height = 2131296815;
		public static final int store_search_no_item_view_margine = 2131296816;
		public static final int store_search_no_item_view_height = 2131296817;
		public static final int store_search_no_content_img_width = 2131296818;
		public static final int store_search_no_content_img_height = 2131296819;
		public static final int store_search_no_content_img_margine = 2131296820;
		public static final int store_search_no_content_text_margine = 2131296821;
		public static final int store_search_no_content_text_size = 2131296822;
		public static final int store_search_no_search_text_size = 2131296823;
	
}



	
	/**
	 * Common color resource ids
	 */
	public static final class Color2  {


		/**
		 * Color2 values run from 2131230720 (lite_color_screen_background) to 2131230970
		 * (history_title_text). lite_color_actionbar_text (2131230723) and
		 * lite_color_actionbar_text_disable (2131230724) are adjacent, but listing order elsewhere
		 * in this class gives no guide to value order.
		 */
		public static final int lite_color_actionbar_text = 2131230723;
		public static final int lite_color_actionbar_text_disable = 2131230724;

		/**
		 * The lite_color_actionbar_dropdown_ names are 2131230751 to 2131230753. The two
		 * lite_color_tablet_gird_list_ names continue at 2131230754 and 2131230755.
		 */
		public static final int lite_color_actionbar_dropdown_text = 2131230751;
		public static final int lite_color_actionbar_dropdown_text_disable = 2131230752;
		public static final int lite_color_actionbar_dropdown_text_select = 2131230753;
		public static final int lite_color_tablet_gird_list_license = 2131230754;
		public static final int lite_color_tablet_gird_list_text = 2131230755;

		public static final int lite_color_tablet_grid_list_black = 2131230746;

		public static final int lite_color_gird_list_download_state = 2131230733;
		public static final int lite_color_gird_list_thumbnial_download_state = 2131230734;
		public static final int lite_color_gird_list_year = 2131230737;
		public static final int lite_color_grid_no_video_info_away = 2131230736;
		public static final int lite_color_episode_list_text = 2131230738;
		public static final int lite_color_tag_normal_text = 2131230742;

		public static final int lite_color_search_no_item = 2131230739;

		public static final int lite_color_hightlight_text = 2131230740;

		/**
		 * episode_price (2131230766), normal_text (2131230763), downloading_text (2131230762) and
		 * overview_text (2131230761) are listed in an order unrelated to their values.
		 */
		public static final int episode_price = 2131230766;
		public static final int normal_text = 2131230763;
		public static final int downloading_text = 2131230762;
		public static final int overview_text = 2131230761;

		/**
		 * button_text, button_text_press and button_text_disable are 2131230767 to 2131230769, in
		 * listing order.
		 */
		public static final int button_text = 2131230767;
		public static final int button_text_press = 2131230768;
		public static final int button_text_disable = 2131230769;

		public static final int link_item_color = 2131230770;
		public static final int download_information = 2131230771;

		public static final int swipe_queue_bar = 2131230775;

		public static final int auto_complete_hightlight_text = 2131230776;
		public static final int popup_info_text_color = 2131230777;
		public static final int exceptional_age_rating = 2131230779;
		public static final int notification_dilaog_popup_text = 2131230778;
		public static final int no_item = 2131230781;
		public static final int search_result_searching = 2131230780;
		public static final int tag_text_normal = 2131230782;
		public static final int tag_text_event = 2131230783;

		/**
		 * under_line_1 to under_line_4 are 2131230784 to 2131230787. tablet_under_line_1 to
		 * tablet_under_line_4 are a separate set, 2131230939 to 2131230942.
		 */
		public static final int under_line_1 = 2131230784;
		public static final int under_line_2 = 2131230785;
		public static final int under_line_3 = 2131230786;
		public static final int under_line_4 = 2131230787;
		public static final int list_item_title = 2131230788;
		public static final int list_item_genre_date = 2131230789;
		public static final int list_item_price = 2131230790;
		public static final int list_item_season_episode_info = 2131230792;
		public static final int list_item_selected = 2131230791;
		public static final int list_item_expected_release = 2131230793;
		public static final int list_item_expected_release_date = 2131230794;
		public static final int no_network_text = 2131230795;
		public static final int details_released_date = 2131230800;
		public static final int details_tab_text = 2131230801;
		public static final int details_tab_text_normal = 2131230802;
		public static final int details_price = 2131230803;
		public static final int details_download_state = 2131230804;
		public static final int details_file_size = 2131230805;
		public static final int details_overview_title = 2131230806;
		public static final int details_episode_header = 2131230807;
		public static final int details_subtitle = 2131230808;
		public static final int list_item_normal_text = 2131230809;
		public static final int list_item_disable_text = 2131230810;
		public static final int list_item_sub_normal_text = 2131230811;
		public static final int list_item_sub_disable_text = 2131230812;
		public static final int details_viewstill_bg = 2131230813;
		public static final int details_promotion_text = 2131230814;
		public static final int details_genre_text = 2131230816;
		public static final int details_expected_date = 2131230817;
		public static final int details_episode_light_button_normal_text = 2131230818;
		public static final int details_episode_light_button_disable_text = 2131230819;
		public static final int details_select_quality = 2131230820;
		public static final int details_select_sub_quality = 2131230821;
		public static final int details_topCriticalReview_seperator = 2131230822;
		public static final int details_topCriticalReview_reviewerInfo_seperator = 2131230823;
		public static final int details_reviews_input_field_nomal = 2131230824;
		public static final int details_reviews_input_field_disable = 2131230825;
		public static final int details_reviews_input_field_press = 2131230826;
		public static final int details_episode_footer = 2131230827;
		public static final int details_episode_footer_fonblet = 2131230828;
		public static final int genre_title = 2131230829;
		public static final int genre_title_disable = 2131230830;
		public static final int favorite_no_contents = 2131230831;
		public static final int favorite_selectall = 2131230832;
		public static final int favorite_actionbar_text = 2131230833;
		public static final int favorite_actionbar_text_disable = 2131230834;
		public static final int coupon_no_contents = 2131230835;
		public static final int couopon_title = 2131230836;
		public static final int coupon_contnets = 2131230837;
		public static final int child_background = 2131230838;
		public static final int footer_load_more = 2131230839;
		public static final int footer_no_more = 2131230840;
		public static final int footer_load_more_disable = 2131230841;
		public static final int about_version_title = 2131230842;
		public static final int about_version_sub_title = 2131230843;
		public static final int actionbar_text = 2131230908;
		public static final int actionbar_title_text = 2131230909;
		public static final int actionbar_common_text = 2131230910;
		public static final int actionbar_common_text_disable = 2131230911;
		public static final int actionbar_vertical_line = 2131230912;
		/**
		 * The basic01, basic02 and basic03 text colours each take five consecutive values in the
		 * order normal, focus, disable, press, select. basic01_btn_normal_text is 2131230913,
		 * basic02_btn_normal_text 2131230918 and basic03_btn_normal_text 2131230923, so each group
		 * starts five above the one before.
		 */
		public static final int basic01_btn_normal_text = 2131230913;
		public static final int basic01_btn_focus_text = 2131230914;
		public static final int basic01_btn_disable_text = 2131230915;
		public static final int basic01_btn_press_text = 2131230916;
		public static final int basic01_btn_select_text = 2131230917;
		public static final int basic02_btn_normal_text = 2131230918;
		public static final int basic02_btn_focus_text = 2131230919;
		public static final int basic02_btn_disable_text = 2131230920;
		public static final int basic02_btn_press_text = 2131230921;
		public static final int basic02_btn_select_text = 2131230922;
		public static final int basic03_btn_normal_text = 2131230923;
		public static final int basic03_btn_focus_text = 2131230924;
		public static final int basic03_btn_disable_text = 2131230925;
		public static final int basic03_btn_press_text = 2131230926;
		public static final int basic03_btn_select_text = 2131230927;
		/**
		 * spinner_normal, spinner_select, spinner_disable and spinner_normal_bg are 2131230850 to
		 * 2131230853.
		 */
		public static final int spinner_normal = 2131230850;
		public static final int spinner_select = 2131230851;
		public static final int spinner_disable = 2131230852;
		public static final int spinner_normal_bg = 2131230853;
		/**
		 * hovering_second_line (2131230854) is below hovering_title_color_tab (2131230855) and
		 * hovering_second_line_tab (2131230856), even though it is listed last.
		 */
		public static final int hovering_title_color_tab = 2131230855;
		public static final int hovering_second_line_tab = 2131230856;
		public static final int hovering_second_line = 2131230854;
		public static final int details_trailer = 2131230797;
		public static final int details_toparea = 2131230796;
		public static final int details_overview = 2131230799;
		public static final int tab_text = 2131230929;
		public static final int tab_text_normal = 2131230930;
		public static final int detail_popup_background = 2131230931;
		public static final int detail_popup_top_bar_text = 2131230932;
		public static final int detail_popup_top_bar_divider = 2131230933;
		public static final int detail_popup_info_divider = 2131230934;
		public static final int search_result_divider = 2131230935; 
		public static final int search_result_row_divider = 2131230936;
		public static final int tablet_details_tab_divider = 2131230928;
		public static final int title_indicator_default_text = 2131230937;
		public static final int title_indicator_selected_text = 2131230938;
		public static final int tablet_under_line_1 = 2131230939;
		public static final int tablet_under_line_2 = 2131230940;
		public static final int tablet_under_line_3 = 2131230941;
		public static final int tablet_under_line_4 = 2131230942;	
		/**
		 * setting_items (2131230947) and settings_items (2131230844, listed further down) differ
		 * by one letter and are separate entries. So are setting_storage_items (2131230948) and
		 * settings_storage_items (2131230845).
		 */
		public static final int setting_items = 2131230947;
		public static final int setting_items_disable = 2131230949;
		public static final int setting_storage_items = 2131230948;
		public static final int my_storage_text_color = 2131230945;	
		public static final int setting_heighlight = 2131230946;
		public static final int setting_tab_separator = 2131230950;
		public static final int setting_tab_underline = 2131230951;
		public static final int setting_tab_text = 2131230952;
		public static final int setting_tab_select_text = 2131230953;	
		public static final int auto_update_sub = 2131230954;	
		public static final int  push_title = 2131230943;
		public static final int push_sub = 2131230944;
		public static final int rating_default_text = 2131230956;
		public static final int rating_header = 2131230957;
		public static final int rating_input_field = 2131230958;
		public static final int rating_user_text = 2131230955;
		public static final int review_default_text = 2131230961;
		public static final int review_divider_line_1 = 2131230962;
		public static final int review_divider_line_2 = 2131230963;
		public static final int input_field_text_nomal = 2131230959;
		public static final int input_field_text_focus = 2131230960;
		public static final int tablet_tag_text_normal = 2131230968;
		public static final int tablet_tag_text_event = 2131230969;
		public static final int history_title_text = 2131230970;
		public static final int indian_banner_text = 2131230966;
		public static final int indian_banner_shadow = 2131230967;
		public static final int detail_cast_popup_birth_date_text = 2131230964;
		public static final int detail_cast_popup_normal_text = 2131230965;

		/**
		 * From here the names are in alphabetical order, but the values are not; banner_more_text
		 * is 2131230773 while black just below it is 2131230758.
		 */
		public static final int banner_more_text = 2131230773;
		public static final int banner_more_text_disable = 2131230774;
		public static final int black = 2131230758;
		public static final int detail_seperator = 2131230874;
		public static final int details_expected_static = 2131230873;
		public static final int details_normal_text = 2131230815;
		public static final int details_title = 2131230798;
		public static final int details_tomato = 2131230871;
		public static final int genre_list_header_text = 2131230900;
		public static final int group_title = 2131230903;
		public static final int list_divider = 2131230870;
		public static final int lite_color_actionbar_item_line = 2131230749;
		public static final int lite_color_actionbar_under_line = 2131230750;
		public static final int lite_color_black = 2131230727;
		public static final int lite_color_button_text_disable = 2131230725;
		public static final int lite_color_episode_left_line = 2131230747;
		public static final int lite_color_episode_top_line = 2131230748;
		public static final int lite_color_footer_load_more = 2131230743;
		public static final int lite_color_footer_load_more_disable = 2131230744;
		public static final int lite_color_gird_list_license = 2131230732;
		public static final int lite_color_grid_list_end_text = 2131230735;
		public static final int lite_color_grid_list_title = 2131230731;
		public static final int lite_color_normal_select_text = 2131230726;
		public static final int lite_color_normal_text = 2131230721;
		/**
		 * lite_color_screen_background is 2131230720, the lowest value in Color2.
		 */
		public static final int lite_color_screen_background = 2131230720;
		public static final int lite_color_search_hint_text_color = 2131230730;
		public static final int lite_color_search_text_color = 2131230729;
		public static final int lite_color_transparent = 2131230722;
		public static final int lite_color_under_line_1 = 2131230728;
		public static final int lite_color_under_line_3 = 2131230741;
		public static final int lite_color_white_30 = 2131230745;
		public static final int no_search_history = 2131230869;
		public static final int normal_select_text = 2131230764;
		public static final int normal_unselect_text = 2131230765;
		public static final int notification_info = 2131230849;
		public static final int notification_title = 2131230848;
		public static final int screen_background = 2131230760;
		public static final int search_correct_word = 2131230863;
		public static final int search_hint = 2131230861;
		public static final int search_result_list_header_more = 2131230859;
		public static final int search_result_list_header_more_disable = 2131230860;
		public static final int search_result_list_header_title = 2131230857;
		public static final int search_result_list_header_title_disable = 2131230858;
		public static final int search_text = 2131230862;
		public static final int see_all_contents = 2131230772;
		public static final int see_all_header_title_text = 2131230906;
		public static final int see_all_separator = 2131230907;
		/**
		 * The settings_ names take 2131230844 to 2131230847, separate from the setting_ names near
		 * 2131230947.
		 */
		public static final int settings_items = 2131230844;
		public static final int settings_items_disable = 2131230846;
		public static final int settings_storage_items = 2131230845;
		public static final int settings_sub_auto_udpate = 2131230847;
		public static final int store_banner_image_inner_shadow = 2131230904;
		public static final int store_banner_more_text = 2131230902;
		public static final int store_banner_title_text = 2131230901;
		public static final int tablet_auto_complete_hightlight_text = 2131230865;
		public static final int tablet_detail_cast_actor_name = 2131230879;
		public static final int tablet_detail_cast_part_name = 2131230880;
		public static final int tablet_detail_cast_seperator = 2131230881;
		public static final int tablet_detail_photo_cast_thumbnail = 2131230882;
		public static final int tablet_detail_rating_text = 2131230883;
		public static final int tablet_detail_seperator = 2131230877;
		public static final int tablet_detail_thumbnail_seperator = 2131230878;
		public static final int tablet_details_download_state = 2131230884;
		public static final int tablet_details_episode_sub_header = 2131230876;
		public static final int tablet_details_expected_date = 2131230875;
		public static final int tablet_details_genre_text = 2131230892;
		public static final int tablet_details_price = 2131230872;
		public static final int tablet_details_select_quality = 2131230885;
		public static final int tablet_details_select_sub_quality = 2131230886;
		/**
		 * The tablet_genre_title_ states fill 2131230893 to 2131230899 in the order normal, focus,
		 * press, disable, select, highlight, dimpress. The listing here is alphabetical instead.
		 */
		public static final int tablet_genre_title_dimpress = 2131230899;
		public static final int tablet_genre_title_disable = 2131230896;
		public static final int tablet_genre_title_focus = 2131230894;
		public static final int tablet_genre_title_highlight = 2131230898;
		public static final int tablet_genre_title_normal = 2131230893;
		public static final int tablet_genre_title_press = 2131230895;
		public static final int tablet_genre_title_select = 2131230897;
		public static final int tablet_hightlight_text = 2131230866;
		public static final int tablet_list_item_disable_text = 2131230888;
		public static final int tablet_list_item_normal_text = 2131230887;
		public static final int tablet_list_item_sub_disable_text = 2131230890;
		public static final int tablet_list_item_sub_normal_text = 2131230889;
		public static final int tablet_normal_text_disable = 2131230891;
		public static final int tablet_screen_background = 2131230864;
		public static final int tablet_search_footer_text = 2131230867;
		public static final int tablet_search_hint = 2131230868;
		public static final int tablet_store_item_separator = 2131230905;
		public static final int transparent = 2131230759;
		public static final int white = 2131230756;
		public static final int white_30 = 2131230757;
	
}



	/**
	 * Common sort option resource ids
	 */
	public static final class SortOption  {


		/**
		 * The ten SortOption names take each value from 2131165184 to 2131165193 exactly once.
		 * sort_by_option (2131165184) is one below sort_by (2131165185), and view_option
		 * (2131165186) is one below view_by_option (2131165187), so each pair is listed in the
		 * reverse of its value order.
		 */
		public static final int sort_by = 2131165185;
		public static final int sort_by_option = 2131165184;
		public static final int view_by_option = 2131165187;
		public static final int  view_option = 2131165186;
		
	    /**
	     * auto_play_next_option is 2131165188, and the five names after it continue in listing
	     * order from 2131165189 (sort_option) to 2131165193 (auto_update_option).
	     */
	    public static final int auto_play_next_option = 2131165188;

	    public static final int sort_option  = 2131165189;
	    public static final int episode_sort_option = 2131165190;
	    public static final int search_sort_option = 2131165191;
	    public static final int setting_option = 2131165192;
	    public static final int auto_update_option = 2131165193;
	
}
}
