package com.samsung.videohub;

/**
 * Holds int constants grouped by kind in nested classes; the one group in this file is StringIds.
 * The class is final, so no subclass can declare fields that hide these names.
 */
public final class ResourceIds {

    /**
     * Static nested class, so ResourceIds.StringIds.x is read without any ResourceIds instance.
     * Code refers to a field by its name, so renaming one breaks every reference to it. That
     * includes spellings such as defalut_storage, delete_popup_meesage and sortyby, which must be
     * kept exactly as they stand.
     */
    public static final class StringIds
    {
        /**
         * A field with a constant initializer is a compile-time constant, and javac copies its
         * number into every class that reads it. If a value here changes and those classes are not
         * recompiled, they keep the old number.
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
        /**
         * Without an initializer, cancel is a blank final rather than a constant variable. It
         * cannot be a switch case label, and callers read it from this class at run time instead
         * of having it copied in. A blank static final must be assigned exactly once during class
         * initialization. The same applies to every field in this list declared without a value,
         * such as change_quality, content, download, ok and search.
         */
        public static final int cancel;
        public static final int categories = 2131361955;
        public static final int change_quality;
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
        public static final int content;
        /**
         * content_fhd, content_hd and content_sd are separate fields from fhd (2131362228), hd
         * (2131362227) and sd (2131362226) further down. Using one in place of the other gives a
         * different int.
         */
        public static final int content_fhd;
        public static final int content_hd;
        public static final int content_sd;
        public static final int corrupt_content_file = 2131362237;
        public static final int count_single_video;
        public static final int count_video;
        public static final int coupon_code = 2131362010;
        public static final int coupon_exp = 2131362014;
        public static final int customers_also_bought = 2131361982;
        public static final int data_roaming_abroad = 2131362149;
        public static final int data_roaming_is_disable = 2131362146;
        public static final int day = 2131361978;
        public static final int days = 2131361979;
        public static final int db_write_error = 2131362225;
        public static final int de_authorization = 2131362099;
        public static final int de_authorized = 2131362100;
        public static final int defalut_storage = 2131362075;
        public static final int delete_popup_meesage;
        public static final int deleting = 2131362098;
        public static final int descriptions = 2131362013;
        public static final int details_date;
        public static final int details_format;
        public static final int details_file_size;
        public static final int details_file_name;
        public static final int device = 2131361907;
        public static final int device_authorisation_failed = 2131362082;
        public static final int did_you_mean_s = 2131362057;
        public static final int disable_auto_update_apps = 2131362116;
        public static final int disable_flight_mode = 2131362130;
        public static final int disclaimer = 2131362077;
        public static final int do_not_show_during_n_days = 2131362133;
        public static final int done = 2131361805;
        public static final int download;
        public static final int download_failed = 2131362129;
        public static final int download_information = 2131362102;
        public static final int download_successful = 2131361904;
        public static final int downloadable = 2131361930;
        public static final int downloading;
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
        public static final int item_delete_message;
        public static final int kilobyte = 2131362233;
        public static final int library_title = 2131361792;
        public static final int license_acquisition_failed_since_this_device = 2131362204;
        public static final int license_acquisition_failure = 2131362203;
        public static final int license_rental_after_activate = 2131361981;
        public static final int license_rental_before_activate = 2131361980;
        public static final int lite_alert_attention;
        public static final int lite_charge_for_3g_download;
        public static final int lite_charge_for_4g_download;
        public static final int lite_day;
        public static final int lite_days;
        public static final int lite_delete;
        public static final int lite_deleted;
        /**
         * lite_do_not_show_during_n_days has a constant value, while most lite_ fields around it
         * are blank finals. Each lite_ field is a separate constant from the unprefixed field of
         * the same stem. For example, lite_day and day (2131361978) are two fields, and only day
         * is a compile-time constant.
         */
        public static final int lite_do_not_show_during_n_days = 2131361832;
        public static final int lite_enter_text;
        public static final int lite_episode_n;
        public static final int lite_gigabyte;
        public static final int lite_hour;
        public static final int lite_hours;
        public static final int lite_kilobyte;
        public static final int lite_license_rental_after_activate;
        public static final int lite_license_rental_before_activate;
        public static final int lite_mb;
        public static final int lite_minute;
        public static final int lite_network_not_available;
        public static final int lite_new = 2131361884;
        public static final int lite_off = 2131361818;
        public static final int lite_on = 2131361817;
        public static final int lite_play;
        public static final int lite_series_details;
        public static final int lite_series_n;
        public static final int lite_some_fhd_videos_can_be_playable;
        public static final int lite_stop_download;
        public static final int lite_stop_download_msg;
        public static final int lite_using_mobile_networks;
        public static final int lite_video_expired;
        public static final int lite_video_store;
        public static final int loading = 2131361816;
        public static final int mb = 2131362201;
        public static final int memory_state_info = 2131362112;
        public static final int menu_announcements = 2131361853;
        public static final int menu_details;
        public static final int menu_go_to_details;
        public static final int menu_help = 2131361847;
        public static final int menu_information = 2131361848;
        public static final int menu_more_episodes;
        public static final int menu_settings = 2131361845;
        public static final int menu_sign_in = 2131361846;
        public static final int menu_view;
        public static final int menu_view_all = 2131361851;
        public static final int menu_view_as_list = 2131361855;
        public static final int menu_view_as_thumbnail = 2131361856;
        public static final int menu_view_by;
        public static final int menu_view_downloadable = 2131361852;
        public static final int menu_view_downloaded = 2131361858;
        /**
         * The four-digit suffix is only part of the name, and the value is not computed from it.
         * Most pairs run in step, such as 1001 -> 2131362431 and 1002 -> 2131362432, but the order
         * breaks further down. Mapping a server code to a field must therefore go by name, not by
         * arithmetic on either number. A code with no field here, such as 1019, 1020 or 1027, has
         * no constant at all.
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
         * This value is 2131362479, which is 2 above the 2131362477 held by 1063, because 1064 has
         * no field. The skipped 2131362478 belongs to mh_server_error_1084 below.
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
         * Out of step with its name: 1084 follows 1076 in name order, but its value 2131362478
         * falls between those of 1063 and 1065.
         */
        public static final int mh_server_error_1084 = 2131362478;
        public static final int mh_server_error_2001 = 2131362491;
        public static final int mh_server_error_2002 = 2131362492;
        /**
         * 2003 -> 2131362494 and 2006 -> 2131362493 run in the opposite order to their names. Code
         * that assumes values rise with the suffix gets these two the wrong way round.
         */
        public static final int mh_server_error_2003 = 2131362494;
        public static final int mh_server_error_2006 = 2131362493;
        /**
         * From 4000 on, values rise by one per field with none skipped: 4000 -> 2131362495 through
         * 4027 -> 2131362522, then 4029 -> 2131362523. There is no field for 4028, so 4029 takes
         * the next value directly.
         */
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
        public static final int mh_server_error_4029 = 2131362523;
        public static final int mh_server_error_4030 = 2131362524;
        /**
         * The 5000 and 9000 ranges continue the same unbroken run: 5001 -> 2131362525 through 5029
         * -> 2131362553, then 9000 -> 2131362554 through 9005 -> 2131362559.
         */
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
        /**
         * no_favorite_contents and no_favourite_contents differ only in spelling, yet they hold
         * different values (2131362217 and 2131362015). They are not interchangeable, and a lookup
         * by either name yields only its own value.
         */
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
        public static final int ok;
        public static final int one_review = 2131362180;
        public static final int ownership = 2131361975;
        public static final int paid_s_s = 2131362214;
        public static final int pause = 2131361939;
        public static final int paused;
        public static final int payment_methods = 2131362002;
        public static final int pending;
        public static final int phone = 2131361942;
        public static final int play = 2131361972;
        public static final int preferred_hd_format = 2131362029;
        public static final int promotion = 2131362080;
        public static final int purchase = 2131362105;
        public static final int purchased = 2131362068;
        public static final int push_notifications = 2131362030;
        public static final int push_notifications_sub_title = 2131362031;
        public static final int quality_replace_messsage;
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
        public static final int search;
        public static final int search_all_stores = 2131362052;
        public static final int search_go_to_video_store;
        public static final int search_hint_text;
        public static final int search_movie_store = 2131362043;
        public static final int search_my_video = 2131362053;
        public static final int search_no_results;
        public static final int search_tv_store = 2131362044;
        public static final int search_video_store = 2131362054;
        public static final int see_all_episodes = 2131361956;
        public static final int see_all_movies = 2131361935;
        public static final int see_all_tv_shows = 2131361936;
        public static final int select_1080p_warning = 2131362154;
        public static final int select_all = 2131361804;
        public static final int select_quality;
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
        public static final int sortyby;
        public static final int sortyby_date = 2131361840;
        public static final int sortyby_size = 2131361841;
        public static final int sortyby_title = 2131361839;
        public static final int sortyby_type = 2131361842;
        public static final int stop_updates = 2131362209;
        public static final int store_server_notice = 2131362095;
        public static final int streaming;
        public static final int string_head = 2131361889;
        public static final int sunday = 2131362194;
        public static final int supported_720p_and_1080p = 2131362234;
        public static final int suspended;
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
        /**
         * sv_cancel (2131361918) is a separate field from the blank final cancel. Likewise
         * sv_delete is separate from lite_delete, and sv_download from download. Moving a caller
         * from one name to its look-alike changes which int it receives.
         */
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
    }
}
