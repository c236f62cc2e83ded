package com.samsung.videohub;

/**
 * Holder for int constants only. The class is final and has no instance members, so it is used
 * only through its nested class.
 */
public final class ResourceIds {

    /**
     * Every field here with an initializer is a compile-time constant, so javac copies its value
     * into each class that reads it. Changing a number here does not reach callers that were
     * already compiled until they are recompiled. Such fields can also serve as case labels in a
     * switch.
     */
    public static final class Id {
        /**
         * Fields are listed in ASCII order of their names, with uppercase before lowercase, so
         * ll_topCriticReview_* comes before ll_topCriticalReview_*. Numeric order does not follow
         * this. For example, ll_details_title is 2131492998 but the next field,
         * ll_details_title_copy, is 2131493249. Place a new field by its name, and do not read
         * anything into a neighbour's value.
         */
        public static final int ll_details_title = 2131492998;
        /**
         * A *_copy field holds its own value, apart from the field it is named after (2131493249
         * here against 2131492998 above). A lookup by one of them never returns the element
         * registered under the other.
         */
        public static final int ll_details_title_copy = 2131493249;
        public static final int ll_details_toparea = 2131493239;
        public static final int ll_devices = 2131493456;
        public static final int ll_download_btn = 2131493095;
        public static final int ll_download_status;
        public static final int ll_edit_btn = 2131493204;
        public static final int ll_empty;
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
        /**
         * The ll_first_price_* containers and their tv_first_* labels come in runs of consecutive
         * values. Season is 2131493365 through 2131493368, buy is 2131493369 through 2131493373,
         * and rent is 2131493374 through 2131493378. Within each run the order is container,
         * static, price, original price, then "each" where it exists.
         */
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
        public static final int ll_no_item;
        public static final int ll_no_item_content_container = 2131493531;
        public static final int ll_noitem;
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
        public static final int ll_progress;
        public static final int ll_progress_copy = 2131493112;
        public static final int ll_progress_text = 2131493050;
        /**
         * The promotion containers step by 3: main is 2131493478, then sub1 2131493481, sub2
         * 2131493484, sub3 2131493487 and sub4 2131493490. That spacing holds only for this group,
         * so nothing outside it should be computed from it.
         */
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
        public static final int ll_related_eighth_item = 2131493516;
        public static final int ll_related_fifth_item = 2131493510;
        /**
         * The related items are not evenly spaced. First through fourth are 1 apart (2131493505 to
         * 2131493508), and fifth through tenth are 2 apart (2131493510 to 2131493520). Getting the
         * n-th item by adding a fixed offset to the first would land on the wrong field.
         */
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
        public static final int ll_search_go_to_video;
        public static final int ll_search_list_header = 2131493348;
        public static final int ll_season = 2131493080;
        public static final int ll_season_pass = 2131493043;
        public static final int ll_season_pass_copy = 2131493250;
        public static final int ll_second_expected_release = 2131493407;
        public static final int ll_second_favoritecheck = 2131493495;
        /**
         * The second row repeats the first row's layout at a different base. Buy moves from
         * 2131493369 to 2131493397, a step of 28. The third row's buy at 2131493427 is 30 past the
         * second. No single stride maps one row's id onto another's.
         */
        public static final int ll_second_price_buy = 2131493397;
        public static final int ll_second_price_rent = 2131493402;
        public static final int ll_second_price_season = 2131493393;
        public static final int ll_second_store_item = 2131493383;
        public static final int ll_selectall;
        public static final int ll_separator = 2131493523;
        public static final int ll_settings = 2131493444;
        public static final int ll_similar_container = 2131493037;
        public static final int ll_similar_list_container = 2131493150;
        public static final int ll_sort_control;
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
        public static final int lv_episode_list;
        public static final int lv_favorite = 2131493287;
        public static final int lv_keyword = 2131493526;
        public static final int lv_notifications = 2131493344;
        public static final int lv_quality_list;
        public static final int lv_search_list;
        public static final int lv_search_result = 2131493442;
        public static final int lv_store = 2131493237;
        public static final int main_only_options = 2131493553;
        public static final int my_video_only_options;
        public static final int om_alerts;
        public static final int om_change_quality;
        public static final int om_delete;
        public static final int om_favorites = 2131493555;
        public static final int om_help;
        public static final int om_information;
        public static final int om_menu_delete;
        public static final int om_menu_details;
        public static final int om_menu_go_to_details;
        public static final int om_menu_more_episodes;
        public static final int om_payment_methods = 2131493557;
        public static final int om_purchase_history = 2131493556;
        public static final int om_settings;
        public static final int om_sign_in;
        public static final int om_sortby;
        /**
         * The four sort entries are consecutive: title 2131493567, date 2131493568, size
         * 2131493569, type 2131493570. By value, title comes first, although it is listed last
         * here.
         */
        public static final int om_sortby_date = 2131493568;
        public static final int om_sortby_size = 2131493569;
        public static final int om_sortby_title = 2131493567;
        public static final int om_sortby_type = 2131493570;
        public static final int om_view;
        public static final int om_view_all = 2131493573;
        /**
         * The view entries run on from the sort entries without a gap: as_list 2131493571,
         * as_thumbnail 2131493572, all 2131493573, local 2131493574, downloadable 2131493575.
         * 2131493575 is the largest value in this class and still below Integer.MAX_VALUE of
         * 2147483647.
         */
        public static final int om_view_as_list = 2131493571;
        public static final int om_view_as_thumbnail = 2131493572;
        public static final int om_view_downloadable = 2131493575;
        public static final int om_view_local = 2131493574;
        public static final int om_view_vs;
        public static final int om_wish_list = 2131493554;
        /**
         * At 2131492864 this is the smallest value among the ids in this class except
         * progress_large. All the others lie between 2131492864 and 2131493575, a span of 711.
         */
        public static final int one_button = 2131492864;
        public static final int pb_download_progress;
        public static final int pb_notifi_download = 2131492888;
        public static final int pb_progress = 2131493049;
        public static final int pb_progress_copy = 2131493116;
        public static final int pg_webview = 2131492907;
        public static final int progress = 2131492870;
        /**
         * This value, 16842752, lies far outside the 2131492864 to 2131493575 range shared by
         * every other id here. Any check that treats ids as valid only inside that range would
         * reject this one.
         */
        public static final int progress_large = 16842752;
        public static final int rb_read_rating = 2131493016;
        public static final int rb_select;
        public static final int rb_write_rating = 2131493208;
        public static final int rl_action_bar = 2131493065;
        public static final int rl_actionbar = 2131492908;
        public static final int rl_content_footer = 2131492936;
        public static final int rl_detail_container = 2131493097;
        public static final int rl_footermain = 2131492935;
        public static final int rl_india_banner = 2131492977;
        public static final int rl_keyword_footer = 2131492940;
        public static final int rl_list_end;
        public static final int rl_poster_area;
        public static final int rl_promotion = 2131493477;
        public static final int rl_search = 2131492942;
        /**
         * The five rl_store_item_*_image values step by 3 from 2131492950 to 2131492962. They sit
         * just after ll_store_item_row at 2131492949 and are ordered first to fifth by value, not
         * by the alphabetical order of their names.
         */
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
        public static final int sp_sort_by;
        public static final int sp_view;
        public static final int spinner_text = 2131493072;
        public static final int sub_spinner_text = 2131493078;
        public static final int sv_TopCriticReview_List = 2131493232;
        public static final int sv_detail = 2131493238;
        public static final int sv_episode_detail = 2131493098;
        public static final int sv_scroll = 2131493054;
        public static final int sv_settings = 2131493443;
        public static final int sv_store = 2131492967;
        public static final int swiping_left = 2131493329;
        public static final int swiping_right = 2131493330;
        public static final int swiping_shadow = 2131493331;
        public static final int switch_bg = 2131493542;
        public static final int switch_off = 2131493544;
        public static final int switch_on = 2131493543;
        public static final int switch_thumb = 2131493545;
        public static final int switch_track = 2131493541;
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
        public static final int tv_actionbar_bar_title;
        public static final int tv_actionbar_cancel = 2131492913;
        public static final int tv_actionbar_delete;
        public static final int tv_actionbar_save = 2131492919;
        public static final int tv_allgenre_title = 2131492975;
        public static final int tv_allgenre_title_copy = 2131492988;
        public static final int tv_announcement = 2131493315;
        public static final int tv_auto_update = 2131493449;
        public static final int tv_auto_update_select = 2131493450;
        public static final int tv_cb_message = 2131493336;
        public static final int tv_change_quality_description;
        public static final int tv_complete_msg = 2131492889;
        public static final int tv_complete_time = 2131492891;
        public static final int tv_conditions_of_use = 2131493472;
        public static final int tv_content_quality = 2131492903;
        public static final int tv_content_title = 2131493240;
        public static final int tv_correct_word = 2131493529;
        public static final int tv_coupon_code = 2131493468;
        public static final int tv_coupon_sub_title = 2131493464;
        public static final int tv_coupon_title = 2131493463;
        public static final int tv_data;
        public static final int tv_date = 2131493460;
        public static final int tv_descriptions = 2131493474;
        public static final int tv_devices = 2131493457;
        public static final int tv_director_description = 2131493033;
        public static final int tv_director_title = 2131493032;
        public static final int tv_download_size = 2131493052;
        public static final int tv_download_size_copy = 2131493118;
        public static final int tv_download_size_text;
        public static final int tv_download_state = 2131493051;
        public static final int tv_download_state_copy = 2131493117;
        public static final int tv_download_status_text;
        /**
         * From fourth to tenth, each tv_*_title is exactly one above the matching
         * ll_related_*_item. For example, the fifth item is 2131493510 and tv_fifth_title is
         * 2131493511. There is no tv_first_title pairing of that kind: tv_first_title is
         * 2131493356, well away from ll_related_first_item.
         */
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
        public static final int tv_fhd;
        public static final int tv_fifth_title = 2131493511;
        public static final int tv_file_name_data;
        public static final int tv_file_name_title;
        public static final int tv_file_size;
        public static final int tv_filesize = 2131493103;
        /**
         * Each "each" label closes its run. tv_first_buy_each is 2131493373, one past
         * tv_first_original_price_buy, and tv_first_rent_each is 2131493378, one past
         * tv_first_original_price_rent. Season has no "each" entry.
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
        public static final int tv_hd;
        public static final int tv_hdmi = 2131493006;
        public static final int tv_hevc = 2131493007;
        /**
         * The hovering labels follow the same per-price order as the first row: season 2131493297
         * through 2131493300, buy 2131493301 through 2131493305, and rent 2131493306 through
         * 2131493310, with the expected release at 2131493311 and 2131493312. The base is
         * different, so the offsets do not carry over between rows.
         */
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
        public static final int tv_license;
        public static final int tv_link_url = 2131493316;
        public static final int tv_list_end;
        public static final int tv_menu_item = 2131492932;
        public static final int tv_menu_subscription = 2131492933;
        public static final int tv_message;
        public static final int tv_more_info = 2131493123;
        public static final int tv_msg = 2131492898;
        public static final int tv_my_storage = 2131493446;
        public static final int tv_my_storage_select = 2131493447;
        public static final int tv_ninth_title = 2131493519;
        public static final int tv_no_contents = 2131493058;
        public static final int tv_no_item;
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
        public static final int tv_play_time;
        public static final int tv_price = 2131492899;
        public static final int tv_price_buy = 2131493020;
        public static final int tv_price_rent = 2131493024;
        public static final int tv_price_type;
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
        public static final int tv_sd;
        public static final int tv_search_go_to_video;
        public static final int tv_search_result_header_more = 2131493350;
        public static final int tv_search_result_header_title = 2131493349;
        public static final int tv_season = 2131493082;
        public static final int tv_second_buy_each = 2131493401;
        public static final int tv_second_expected_release = 2131493408;
        /**
         * tv_second_genre, tv_second_promotion, tv_second_rating, tv_second_subtitle and
         * tv_second_title form their own block of values, 2131493060 through 2131493064. The other
         * tv_second_* fields sit near 2131493386 through 2131493408, so a shared prefix says
         * nothing about nearby values.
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
        public static final int tv_series;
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
    }
}
