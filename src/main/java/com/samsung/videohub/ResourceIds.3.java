package com.samsung.videohub;

/**
 * Resource id constants for the string, menu, layout and view id groups.
 */
public final class ResourceIds {

	/**
	 * View id constants. Each value must equal the id that the packaged resource table gives the
	 * view of the same name. Android resolves an id by its number alone, so a stale number matches
	 * a different view or none at all. When that happens, findViewById returns null or the wrong
	 * widget, and the compiler reports nothing.
	 */
	public static final class Id {
		/**
		 * All values in this file are compile-time constants, so javac copies the number into each
		 * class that reads it. A changed value reaches those classes only when they are
		 * recompiled. A class built against an older number keeps using it.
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
		public static final int btn_buy = 2131493039;
		/**
		 * A _copy id is a view distinct from its plain counterpart. For example, btn_buy is
		 * 2131493039 and btn_buy_copy is 2131493108, so looking up one never yields the other. The
		 * same holds for play, rent, download, season pass, cancel, pause, resume and the allgenre
		 * icon.
		 */
		public static final int btn_buy_copy = 2131493108;
		public static final int btn_check_settings = 2131493539;
		public static final int btn_connect = 2131493540;
		public static final int btn_delete = 2131493206;
		public static final int btn_download = 2131493042;
		public static final int btn_download_copy = 2131493111;
		public static final int btn_edit = 2131493205;
		public static final int btn_footer = 2131492941;
		public static final int btn_go_to_store;
		public static final int btn_my_video = 2131493536;
		public static final int btn_play = 2131493041;
		public static final int btn_play_copy = 2131493110;
		public static final int btn_rent = 2131493040;
		public static final int btn_rent_copy = 2131493109;
		public static final int btn_season_pass = 2131493044;
		public static final int btn_season_pass_copy = 2131493251;
		public static final int cb_agree = 2131493334;
		public static final int cb_agree_text = 2131493335;
		public static final int cb_checkbox;
		public static final int cb_first_favoritecheck = 2131493494;
		public static final int cb_second_favoritecheck = 2131493496;
		public static final int cb_select = 2131493453;
		public static final int cb_selectall;
		public static final int contents = 2131493530;
		public static final int cv_action_bar = 2131492965;
		public static final int cv_actionbar;
		public static final int cv_detail = 2131493245;
		public static final int cv_detail_overview = 2131493105;
		public static final int cv_detail_related = 2131493198;
		public static final int cv_detail_reviews = 2131493199;
		public static final int cv_flicking_swipe_cue = 2131493327;
		public static final int cv_footer = 2131492982;
		public static final int cv_image = 2131493243;
		public static final int cv_indicator_assemble = 2131493328;
		public static final int cv_noitem = 2131493156;
		public static final int cv_promotion = 2131492969;
		public static final int cv_purchase_button = 2131493045;
		public static final int cv_search;
		public static final int cv_state = 2131493104;
		public static final int cv_store_state = 2131492990;
		public static final int cv_swipe_queue = 2131493333;
		public static final int cv_tab = 2131493248;
		public static final int dropdown_text = 2131493258;
		public static final int dropdown_title = 2131493073;
		public static final int et_reviewDescription = 2131493210;
		public static final int et_search;
		public static final int fl_promotion = 2131493497;
		/**
		 * Each related-item slot uses three ids with consecutive values: the
		 * fl_related_item_*_image, iv_related_*_image and iv_related_*_frame entries. For the
		 * first slot these are 2131493162, 2131493163 and 2131493164. The slots are not evenly
		 * spaced: first starts at 2131493162, second at 2131493165, fifth at 2131493174 and sixth
		 * at 2131493178. Each constant therefore has to be referenced by name; none can be reached
		 * by adding an offset to another.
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
		public static final int fl_thumbnail = 2131492992;
		public static final int fl_thumbnail_area = 2131492994;
		public static final int flicking_swipe_cue = 2131493288;
		public static final int gl_delete_list;
		public static final int gv_content;
		public static final int iv_actionbar_cancel;
		public static final int iv_actionbar_delete;
		public static final int iv_actionbar_main_icon = 2131493070;
		public static final int iv_actionbar_save = 2131492918;
		public static final int iv_actionbar_up;
		public static final int iv_all_share = 2131493005;
		public static final int iv_allgenre_icon = 2131492976;
		public static final int iv_allgenre_icon_copy = 2131492989;
		public static final int iv_arrow = 2131493465;
		public static final int iv_bgthumbnail = 2131492993;
		public static final int iv_business_banner = 2131492981;
		public static final int iv_cancel = 2131493046;
		public static final int iv_cancel_copy = 2131493113;
		public static final int iv_download;
		public static final int iv_empty_image = 2131492876;
		public static final int iv_episode_poster;
		public static final int iv_favorite = 2131492923;
		public static final int iv_fifth_image_frame = 2131492964;
		public static final int iv_first_all_share = 2131493362;
		public static final int iv_first_cue = 2131493289;
		public static final int iv_first_download;
		public static final int iv_first_image_frame = 2131492952;
		public static final int iv_first_poster = 2131493353;
		public static final int iv_first_poster_frame = 2131493354;
		public static final int iv_first_rating = 2131493360;
		/**
		 * Names are bound to resources only through their numeric values. Renaming a constant,
		 * including spellings such as iv_first_seperator, changes only Java references, not which
		 * view is found.
		 */
		public static final int iv_first_seperator = 2131493382;
		public static final int iv_first_trailer_icon = 2131493381;
		public static final int iv_fourth_image_frame = 2131492961;
		public static final int iv_gradation;
		public static final int iv_header_separator = 2131493351;
		public static final int iv_hovering_rating = 2131493295;
		public static final int iv_icon = 2131492892;
		public static final int iv_icon_list;
		public static final int iv_icon_thumbnail;
		public static final int iv_list_arrow = 2131492939;
		public static final int iv_list_episode_forder;
		public static final int iv_network_error;
		public static final int iv_no_coupon = 2131493057;
		public static final int iv_no_item_icon;
		public static final int iv_pause;
		public static final int iv_pause_copy = 2131493114;
		public static final int iv_play;
		public static final int iv_play_copy = 2131493119;
		public static final int iv_poster_dim;
		public static final int iv_promotion_main = 2131493479;
		public static final int iv_promotion_main_frame = 2131493480;
		/**
		 * Each promotion sub image is followed by its frame at the next value, for example
		 * iv_promotion_sub1 2131493482 and iv_promotion_sub1_frame 2131493483. Consecutive sub
		 * images step by 3: sub2 is 2131493485 and sub3 is 2131493488. The image and the frame are
		 * distinct views, so any change made to one is not applied to the other.
		 */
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
		public static final int iv_search;
		public static final int iv_search_close;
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
		public static final int iv_stop;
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
		public static final int iv_thumbnail;
		public static final int iv_thumbnail_black;
		public static final int iv_thumbnail_shadow;
		/**
		 * These long names stand as they are. Only their values, 2131493212, 2131493214 and
		 * 2131493229, tie them to views.
		 */
		public static final int iv_topCriticalReview_tomato_originScoreCode_img = 2131493212;
		public static final int iv_topCriticalReview_tomato_originScoreCode_txt = 2131493214;
		public static final int iv_topCriticalReviews_movieTitle_totalRating_tomatoImg = 2131493229;
		public static final int iv_topline = 2131492909;
		public static final int iv_trailer = 2131492997;
		public static final int iv_under_line;
		public static final int iv_underline = 2131493503;
		public static final int iv_update_image = 2131493339;
		public static final int iv_watch_now;
		public static final int list_actionbar_app_icon = 2131492868;
		public static final int list_actionbar_back_btn;
		public static final int list_actionbar_title_area = 2131492866;
		public static final int ll_TopCriticReview = 2131493234;
		public static final int ll_about = 2131493458;
		public static final int ll_account = 2131493454;
		public static final int ll_actionbar_back_btn;
		public static final int ll_actionbar_cancel;
		/**
		 * The ll_actionbar_* containers and the actionbar_* and iv_actionbar_* ids are all
		 * separate views. For instance, actionbar_save is 2131492917 and iv_actionbar_save is
		 * 2131492918, so a lookup must use the one that matches the view actually wanted.
		 */
		public static final int ll_actionbar_contatiner;
		public static final int ll_actionbar_delete;
		public static final int ll_actionbar_menu_contatiner = 2131492910;
		public static final int ll_actionbar_search;
		public static final int ll_actionbar_title_contatiner = 2131492929;
		public static final int ll_allgenre = 2131492973;
		public static final int ll_allgenre_copy = 2131492986;
		public static final int ll_auto_update = 2131493448;
		public static final int ll_available_devices = 2131493145;
		public static final int ll_btn_container;
		public static final int ll_business_banner = 2131492980;
		public static final int ll_child_layout = 2131493466;
		public static final int ll_conditions_of_use = 2131493471;
		public static final int ll_conents_all;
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
	}

	/**
	 * Layout ids occupy a range apart from the other groups. The first layout is 2130968576, while
	 * the first string value is 2131361793 and the first menu is 2131623936. Passing a constant
	 * from the wrong nested class therefore names a resource of another type, and inflating or
	 * reading it fails at run time. The values run contiguously from 2130968576 to 2130968672,
	 * which is 96 steps and 97 layouts, one per name in alphabetical order. Any new entry must not
	 * reuse a number inside that span.
	 */
	public static final class LayoutRes {
		public static final int activities_action_bar_style = 2130968576;
		public static final int common_layout_progressbar_popup = 2130968577;
		public static final int custom_progress_dialog = 2130968578;
		public static final int myvideo_video_fragment = 2130968579;
		public static final int notification = 2130968580;
		public static final int notification_episode = 2130968581;
		public static final int notification_purchased = 2130968582;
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
	 * Menu ids are ten consecutive values, 2131623936 through 2131623945. Most menus have a _dark
	 * counterpart at the next value, for example main_menu 2131623939 and main_menu_dark
	 * 2131623940. Each counterpart is a separate resource, so changing one menu does not change
	 * its pair. context_menu and myvideo_only_option_menu have no _dark entry here.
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
	 * Declaration order here does not follow numeric order. search is 2131361793 yet appears after
	 * download at 2131361794, and menu_view 2131361849 comes after menu_more_episodes 2131361850.
	 * The sequence also has gaps, such as nothing between 2131361802 and 2131361806. A new string
	 * id has to avoid every value already listed, not just the largest one, and reordering these
	 * lines has no effect.
	 */
	public static final class StringIds {
		/**
		 * The download states download, downloading, pending, paused and suspended are consecutive
		 * ids from 2131361794 to 2131361798. Each is resolved on its own value.
		 */
		public static final int download = 2131361794;
		public static final int downloading = 2131361795;
		public static final int pending = 2131361796;
		public static final int paused = 2131361797;
		public static final int suspended = 2131361798;
		public static final int change_quality = 2131361799;
		public static final int content = 2131361800;
		/**
		 * count_video and count_single_video are separate ids at 2131361801 and 2131361802, so
		 * choosing between them by count falls to the caller.
		 */
		public static final int count_video = 2131361801;
		public static final int count_single_video = 2131361802;
		/**
		 * Singular and plural forms have separate ids, for example lite_day 2131361809 and
		 * lite_days 2131361810. The caller picks one by count. lite_minute has no plural entry in
		 * this class.
		 */
		public static final int lite_day = 2131361809;
		public static final int lite_days = 2131361810;
		public static final int lite_hour = 2131361811;
		public static final int lite_hours = 2131361812;
		public static final int lite_minute = 2131361813;
		public static final int lite_series_n = 2131361814;
		public static final int lite_episode_n = 2131361815;
		public static final int select_quality = 2131361820;
		public static final int delete_popup_meesage = 2131361821;
		public static final int quality_replace_messsage = 2131361822;
		public static final int lite_play = 2131361823;
		public static final int item_delete_message = 2131361824;
		public static final int lite_stop_download = 2131361825;
		public static final int lite_stop_download_msg = 2131361826;
		public static final int lite_using_mobile_networks = 2131361827;
		public static final int lite_alert_attention = 2131361828;
		public static final int lite_video_expired = 2131361829;
		public static final int lite_deleted = 2131361830;
		public static final int lite_some_fhd_videos_can_be_playable = 2131361831;
		public static final int search = 2131361793;
		public static final int search_hint_text = 2131361833;
		public static final int search_go_to_video_store = 2131361834;
		public static final int search_no_results = 2131361835;
		public static final int lite_delete = 2131361806;
		public static final int ok = 2131361807;
		public static final int cancel = 2131361808;
		public static final int lite_video_store = 2131361836;
		public static final int lite_enter_text = 2131361837;
		public static final int sortyby = 2131361838;
		public static final int talkback_button = 2131361868;
		public static final int talkback_pause = 2131361869;
		public static final int talkback_back = 2131361870;
		public static final int talkback_play_video = 2131361871;
		public static final int lite_series_details = 2131361872;
		public static final int lite_mb = 2131361873;
		public static final int streaming = 2131361874;
		/**
		 * The three quality labels take consecutive values: content_fhd 2131361881, content_hd
		 * 2131361882 and content_sd 2131361883. They are referenced individually, not by offset.
		 */
		public static final int content_fhd = 2131361881;
		public static final int content_hd = 2131361882;
		public static final int content_sd = 2131361883;
		public static final int details_file_name = 2131361860;
		public static final int details_file_size = 2131361861;
		public static final int details_format = 2131361862;
		public static final int details_date = 2131361863;
		public static final int lite_license_rental_before_activate = 2131361864;
		public static final int lite_license_rental_after_activate = 2131361865;
		public static final int lite_network_not_available = 2131361866;
		public static final int lite_gigabyte = 2131361879;
		public static final int lite_kilobyte = 2131361880;
		/**
		 * The 3G and 4G charge messages are separate ids at 2131361876 and 2131361877. No value
		 * exists for any other network type in this class.
		 */
		public static final int lite_charge_for_3g_download = 2131361876;
		public static final int lite_charge_for_4g_download = 2131361877;
		public static final int menu_more_episodes = 2131361850;
		public static final int menu_view = 2131361849;
		public static final int menu_details = 2131361854;
		public static final int menu_view_by = 2131361859;
		public static final int menu_go_to_details = 2131361857;
	}
}
