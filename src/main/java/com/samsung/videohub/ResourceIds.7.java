package com.samsung.videohub;

/**
 * Holder for integer resource identifiers, grouped by resource kind. It is final and has no
 * instance state, so it is used only through its static members.
 */
public final class ResourceIds {

    /**
     * Dimension identifiers. Each field with an initializer is a constant variable in the Java
     * sense, so the number is copied into any class that reads it at compile time. After changing
     * a value here, every class that uses it must be recompiled, or it keeps the old number.
     */
    public static final class Dimen {
        public static final int layout_thum_size;
        /**
         * From here through info_related_content_img_padding the values run one by one from
         * 2131296532 to 2131296571. That is forty fields for forty numbers, in the same order as
         * the declarations.
         */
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
         * In the episde_view group the declaration order does not follow the numbers. textSize
         * holds 2131296633 and layout_margin, declared below it, holds 2131296632. Code that needs
         * numeric order must sort by value rather than rely on field order.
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
         * This value, 2131296824, sits well apart from the rest of the episde_view group, which
         * ends at 2131296665.
         */
        public static final int episde_view_icon_padding = 2131296824;
        /**
         * These four are not in numeric order either. They run 2131296612, 2131296614, 2131296615,
         * and then 2131296613 for episode_additonal_info_view_height.
         */
        public static final int episde_list_view_layout_padding = 2131296612;
        public static final int episode_list_view_spinner_width = 2131296614;
        public static final int episode_list_view_spinner_height = 2131296615;
        public static final int episode_additonal_info_view_height = 2131296613;
        /**
         * The header values are declared as 2131296618, 2131296617 and 2131296616, and only then
         * resume ascending at 2131296619. The season entries continue up to 2131296631, directly
         * below the episde_view group.
         */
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
         * The episode_item values 2131296572 to 2131296597 continue directly from
         * info_related_content_img_padding at 2131296571. There is one value per field, in
         * declaration order.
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
        /**
         * The footer values 2131296666 to 2131296668 follow directly after
         * episde_view_process_copy_play_height at 2131296665.
         */
        public static final int episode_footer_height = 2131296666;
        public static final int episode_footer_textSize = 2131296667;
        public static final int episode_footer_text_marginRight = 2131296668;
        /**
         * padding_top is declared first but holds 2131296258, one above top_line_size at
         * 2131296257.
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
        public static final int lite_action_bar_item_line_height;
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
        public static final int lite_search_input_padding_left;
        public static final int lite_search_input_empty_padding_left;
        public static final int lite_search_input_field_padding_right;
        public static final int lite_search_hint_padding_bottom;
        public static final int lite_search_hint_padding_right;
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
        /**
         * The popup groups are declared as message, more_info, quality, but their values run the
         * other way. Quality holds 2131296309 to 2131296318, more_info holds 2131296319 to
         * 2131296321, and message holds 2131296322 to 2131296326.
         */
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
         * lite_dropdown_text_size holds 2131296422. That is above the two padding entries declared
         * after it, at 2131296420 and 2131296421.
         */
        public static final int lite_spinner_text_min_height = 2131296415;
        public static final int lite_dropdown_text_min_height = 2131296419;
        public static final int lite_dropdown_text_size = 2131296422;
        public static final int lite_dropdown_text_padding_left = 2131296420;
        public static final int lite_dropdown_text_padding_right = 2131296421;
        /**
         * The series_details block holds 2131296399 to 2131296414, sixteen fields in order. It is
         * declared before the gridview and empty blocks, which hold lower numbers starting at
         * 2131296329.
         */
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
        /**
         * lite_empty_height is declared after the margins, yet it holds 2131296332, one below
         * lite_empty_margin_top.
         */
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
        /**
         * lite_delete_view_select_all_margin_left holds 2131296384. The other select_all entries
         * sit at 2131296348 to 2131296355.
         */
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
         * The values from detail_view_container_width through detail_view_trailer_textSize run
         * from 2131296435 to 2131296445. The next field jumps to 2131296503.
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
        /**
         * Here too the declaration order is reversed. sub_description_minHeight is 2131296524 and
         * sub_description_marginLeft is 2131296523.
         */
        public static final int detail_view_tv_sub_description_minHeight = 2131296524;
        public static final int detail_view_tv_sub_description_marginLeft = 2131296523;
        public static final int detail_view_tv_static_purchase_minWidth = 2131296525;
        public static final int detail_view_tv_price_purchase_marginLeft = 2131296526;
        public static final int detail_view_tv_discount_rate_purchase_marginLeft = 2131296527;
        public static final int detail_view_ll_expected_release_marginRight = 2131296528;
        public static final int detail_view_ll_ownership_minHeight = 2131296529;
        public static final int detail_view_spinner_width = 2131296530;
        /**
         * detail_topCriticalReviews_width is 2131296750, while the totalRating entries start at
         * 2131296759.
         */
        public static final int detail_topCriticalReviews_width = 2131296750;
        public static final int detail_topCriticalReviews_movieTitle_totalRating_marginLeft = 2131296759;
        public static final int detail_topCriticalReviews_movieTitle_totalRating_tomatoImg_width = 2131296760;
        public static final int detail_topCriticalReviews_movieTitle_totalRating_tomatoImg_height = 2131296761;
        public static final int detail_topCriticalReviews_movieTitle_totalRating_tomatoImg_marginRight = 2131296762;
        public static final int detail_topCriticalReviews_movieTitle_totalRating_height = 2131296763;
        /**
         * The india_banner entries run consecutively from 2131296803 to 2131296808.
         */
        public static final int india_banner_height = 2131296803;
        public static final int india_banner_text_height = 2131296804;
        public static final int india_banner_text_size = 2131296805;
        public static final int india_banner_padding = 2131296806;
        public static final int india_banner_padding_top = 2131296807;
        public static final int india_banner_padding_bottom = 2131296808;
        /**
         * info_view_common_textSize holds 2131296690. That is above the two detail_tab entries
         * declared after it, at 2131296688 and 2131296689.
         */
        public static final int info_view_common_textSize = 2131296690;
        public static final int info_view_ll_detail_tab_minHeight = 2131296688;
        public static final int info_view_ll_detail_tab_marginTop = 2131296689;
    }
}
