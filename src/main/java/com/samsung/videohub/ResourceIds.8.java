package com.samsung.videohub;

/**
 * Every field below is a static final int set from a literal, so Java inlines the number into each
 * class that reads it at compile time. If a value here changes, callers keep the old number until
 * they are recompiled too. Nothing here checks a value against the resources actually packaged
 * with the app.
 */
public final class ResourceIds {

	/**
	 * Common dimen resource ids
	 */
	public static final class Dimen {

		/**
		 * Worked example: 2131296272 is 0x7F090010. Every id in Dimen has the same upper half,
		 * 0x7F09, from 0x7F090000 up to 2131296826 (0x7F09023A). An id whose upper half differs
		 * doesn't belong in this group.
		 */
		public static final int lite_action_bar_item_line_height = 2131296272;

		public static final int lite_spinner_text_size = 2131296418;
		public static final int lite_spinner_text_padding_left = 2131296416;
		public static final int lite_spinner_text_padding_right = 2131296417;

		/**
		 * The lite search paddings are the consecutive ids 2131296291 to 2131296295, in
		 * declaration order. The unprefixed search paddings below are a separate run, 2131296691
		 * to 2131296695.
		 */
		public static final int lite_search_input_padding_left = 2131296291;
		public static final int lite_search_input_empty_padding_left = 2131296292;
		public static final int lite_search_input_field_padding_right = 2131296293;
		public static final int lite_search_hint_padding_right = 2131296294;
		public static final int lite_search_hint_padding_bottom = 2131296295;

		public static final int search_input_padding_left = 2131296691;
		public static final int search_input_empty_padding_left = 2131296692;
		public static final int search_input_field_padding_right = 2131296693;
		public static final int search_hint_padding_right = 2131296694;
		public static final int search_hint_padding_bottom = 2131296695;

		/**
		 * The width and height ids are neighbours, 2131296799 and 2131296800, and must be used as
		 * a pair.
		 */
		public static final int mw_app_minimumsize_w = 2131296799;
		public static final int mw_app_minimumsize_h = 	2131296800;

		/**
		 * Declaration order doesn't follow numeric order. padding_large is 2131296425 and
		 * padding_small is 2131296423, so code must not take ids as ascending by position or step
		 * from one id to the next.
		 */
		public static final int padding_large = 2131296425;
		public static final int padding_medium = 2131296424;
		public static final int padding_small = 2131296423;

		public static final int no_item_related_view_height = 2131296427;
		public static final int no_item_review_view_height = 2131296428;
		
		public static final int rating_image_scale = 2131296426;
		
		/**
		 * The promotion dimens take 2131296429 to 2131296433 in declaration order.
		 * store_item_img_padding continues the run at 2131296434.
		 */
		public static final int promotion_main_width  = 2131296429;
		public static final int promotion_main_height = 2131296430;
		public static final int promotion_sub_width =  2131296431;
		public static final int promotion_sub_height = 2131296432;
		public static final int promotion_thumbnail_margin = 2131296433;
		
		public static final int store_item_img_padding = 2131296434;
		public static final int store_main_promotion_width = 2131296531;
		public static final int layout_thum_size = 2131296256;

		public static final int thumbnail_horizontal_spacing_land = 2131296327;
		public static final int thumbnail_horizontal_spacing_port = 2131296328;
		
		/**
		 * Within each pair below, width and height are consecutive ids: 606/607 here and 600/601
		 * for the progress button.
		 */
		public static final int state_view_iv_play_width = 2131296606;
		public static final int state_view_iv_play_height = 2131296607;
		
		public static final int state_view_progress_btn_width = 2131296600;
		public static final int state_view_progress_btn_height = 2131296601;

		public static final int state_btn_purchase_margin = 2131296610;
		public static final int state_btn_season_paddingTop = 2131296611;
		public static final int state_btn_purchase_minHeight = 2131296609;
		/**
		 * The four state_btn ids span 2131296608 to 2131296611, but they are declared out of
		 * order. ll_btn_marginTop is the lowest and season_paddingTop the highest.
		 */
		public static final int state_btn_ll_btn_marginTop = 2131296608;
		
		public static final int state_icon_size = 2131296813;
		
		public static final int state_sub_layout_margine_right = 2131296826;
		public static final int state_margine = 2131296811;
		public static final int state_button_height = 2131296812;


		public static final int state_icon_margine_top = 2131296827;
		public static final int state_sub_layout_width = 2131296825;

		
		public static final int show_that_aired_margine = 2131296699;
		public static final int show_that_aired_height = 2131296698;
		/**
		 * The two search_correct_word heights are declared before show_that_aired but hold the
		 * lower ids, 2131296696 and 2131296697.
		 */
		public static final int search_correct_word_twoline_hight = 2131296697;
		public static final int search_correct_word_oneline_hight = 2131296696;

		/*
		 * Rating Feature Dimen
		 */
		public static final int rating_header_height = 2131296707;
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
		
		/**
		 * The read and write ratingbar sizes are the four consecutive ids 2131296725 to
		 * 2131296728, in width-then-height order for each.
		 */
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
		 * The rating and review dimens fill the 46 consecutive ids 2131296700 to 2131296745. These
		 * fields come last in the rating block, yet they hold the lowest numbers in it.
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
		 * The common state-button dimens here run 2131296598 to 2131296605. They continue without
		 * a gap into the state_view and state_btn fields declared further up, which run 2131296606
		 * to 2131296611.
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
		 * The episode-detail dimens are the 13 consecutive ids 2131296675 to 2131296687, one per
		 * field in this block.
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
		 * The store search no-result dimens are the 10 consecutive ids 2131296814 to 2131296823.
		 * The state_margine, state_button_height and state_icon_size ids, 2131296811 to
		 * 2131296813, sit just below them.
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
		 * Every id in Color2 has the upper half 0x7F08. The lowest is
		 * lite_color_screen_background, 2131230720 (0x7F080000), and the highest is
		 * history_title_text, 2131230970 (0x7F0800FA). A Dimen or SortOption id passed where a
		 * Color2 id is expected won't match any of these.
		 */
		public static final int lite_color_actionbar_text = 2131230723;
		public static final int lite_color_actionbar_text_disable = 2131230724;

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

		public static final int episode_price = 2131230766;
		public static final int normal_text = 2131230763;
		public static final int downloading_text = 2131230762;
		public static final int overview_text = 2131230761;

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
		 * The four under_line ids are consecutive, 2131230784 to 2131230787. The tablet_under_line
		 * ids are a separate run, 2131230939 to 2131230942, not an alias of these.
		 */
		public static final int under_line_1 = 2131230784;
		public static final int under_line_2 = 2131230785;
		public static final int under_line_3 = 2131230786;
		public static final int under_line_4 = 2131230787;
		public static final int list_item_title = 2131230788;
		public static final int list_item_genre_date = 2131230789;
		public static final int list_item_price = 2131230790;
		/**
		 * list_item_selected (2131230791) is declared after list_item_season_episode_info
		 * (2131230792) but has the lower id.
		 */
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
		 * The three basic button groups use the 15 consecutive ids 2131230913 to 2131230927, five
		 * per group in the order normal, focus, disable, press, select. Worked example: basic02
		 * starts at 2131230913 + 5 = 2131230918.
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
		 * The spinner ids run normal, select, disable, normal_bg as 2131230850 to 2131230853 in
		 * declaration order. The hovering ids that follow start at 2131230854, but
		 * hovering_second_line holds that lowest value despite being declared last.
		 */
		public static final int spinner_normal = 2131230850;
		public static final int spinner_select = 2131230851;
		public static final int spinner_disable = 2131230852;
		public static final int spinner_normal_bg = 2131230853;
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
		 * The setting_ ids (2131230947 to 2131230953) are distinct from the settings_ ids declared
		 * later (2131230844 to 2131230847). Same-looking names here do not share values.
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
		/**
		 * push_title and push_sub are the consecutive ids 2131230943 and 2131230944.
		 */
		public static final int  push_title = 2131230943;
		public static final int push_sub = 2131230944;
		/**
		 * The rating and review colors span 2131230955 to 2131230963, together with the
		 * input_field ids. rating_user_text is the lowest of them although it is declared fourth.
		 */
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

		public static final int banner_more_text = 2131230773;
		public static final int banner_more_text_disable = 2131230774;
		/**
		 * black, transparent, white and white_30 occupy 2131230756 to 2131230759. They are
		 * declared here in a different order from their numbers.
		 */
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
		/**
		 * The lite_color_ entries are ids of their own and not aliases of the unprefixed ones.
		 * lite_color_black is 2131230727 while black is 2131230758, so the two are not
		 * interchangeable.
		 */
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

		public static final int sort_by = 2131165185;
		/**
		 * SortOption takes the ten consecutive ids 2131165184 to 2131165193 (0x7F070000 to
		 * 0x7F070009). sort_by_option is the lowest even though sort_by is declared first.
		 */
		public static final int sort_by_option = 2131165184;
		public static final int view_by_option = 2131165187;
		public static final int  view_option = 2131165186;
		
	    /**
	     * The SortOption ids from auto_play_next_option through auto_update_option run 2131165188
	     * to 2131165193 in declaration order.
	     */
	    public static final int auto_play_next_option = 2131165188;

	    public static final int sort_option  = 2131165189;
	    public static final int episode_sort_option = 2131165190;
	    public static final int search_sort_option = 2131165191;
	    public static final int setting_option = 2131165192;
	    public static final int auto_update_option = 2131165193;
	}
}
