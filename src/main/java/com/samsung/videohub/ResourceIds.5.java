package com.samsung.videohub;

// Resource identifier constants: drawables (nested class Drawable2) and view ids (nested class Id).
public final class ResourceIds {
    /**
     * Every field here is a static final int with a constant initializer, so the Java compiler
     * copies the number into each class that reads it. Changing a value only takes effect in
     * callers that are compiled again; classes built against the old number keep using it. The
     * drawable values run without a break from 2130837504, one per entry, in the same order as the
     * names. For example, btn_back is the tenth entry, so it is 2130837504 + 9 = 2130837513. An
     * entry added between two names would need every later value moved up by one to keep that
     * rule.
     */
    public static final class Drawable2 {
        /**
         * This is the lowest drawable value and the base of the sequence. Every later entry's
         * value equals this number plus its position in the list.
         */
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
         * btn_trailer_nomal and btn_trailer_normal are two separate entries, 2130837644 and
         * 2130837645. Code that names one gets that image only. Renaming either one changes which
         * number its callers get.
         */
        public static final int btn_trailer_nomal = 2130837644;
        /**
         * This value is one above btn_trailer_nomal because the list is sorted by name, not
         * grouped by button state.
         */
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
        public static final int ic_noitem_video;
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
         * This is the last drawable entry, at position 242. That gives 2130837504 + 242 =
         * 2130837746, the largest drawable value and the lower bound that the view id range stays
         * above.
         */
        public static final int icon_notifications_disable = 2130837746;
    }

    /**
     * View id values do not follow name order and are not consecutive. For example, tv_hd is
     * 2131493004, while its neighbour tv_fhd is 2131493272. Nothing can be worked out from an
     * entry's position, so each value has to be read from its own line. They run from 2131492865
     * (two_button) to 2131493566 (om_delete). The whole range lies above the largest drawable
     * value, 2130837746, so no view id here equals a drawable value.
     */
    public static final class Id {
        /**
         * The view id list is sorted by name, but its values are not. New entries can be placed by
         * name without renumbering the others.
         */
        public static final int btn_go_to_store = 2131492879;
        public static final int cb_checkbox = 2131493275;
        /**
         * cb_selectall (2131493075) sits one above ll_selectall (2131493074). This is the only
         * case where such neighbours are adjacent, so it is not a rule to rely on.
         */
        public static final int cb_selectall = 2131493075;
        public static final int cv_actionbar = 2131492871;
        public static final int cv_search = 2131493318;
        public static final int et_search = 2131492943;
        /**
         * gl_delete_list (2131493076) falls between ll_selectall and ll_noitem in value but not in
         * name. Value order and name order are independent in this class.
         */
        public static final int gl_delete_list = 2131493076;
        public static final int gv_content = 2131492873;
        public static final int iv_actionbar_cancel = 2131492912;
        public static final int iv_actionbar_delete = 2131492915;
        public static final int iv_actionbar_up = 2131493069;
        public static final int iv_download = 2131493096;
        public static final int iv_episode_poster = 2131493260;
        public static final int iv_first_download = 2131493279;
        public static final int iv_gradation = 2131493317;
        public static final int iv_icon_list = 2131492882;
        public static final int iv_icon_thumbnail = 2131492881;
        public static final int iv_list_episode_forder = 2131493265;
        public static final int iv_network_error = 2131493267;
        /**
         * iv_no_item_icon (2131493321) and tv_no_item (2131493322) are adjacent values. Both sit
         * next to ll_no_item (2131493320).
         */
        public static final int iv_no_item_icon = 2131493321;
        public static final int iv_pause = 2131493047;
        public static final int iv_play = 2131493053;
        public static final int iv_poster_dim = 2131493266;
        public static final int iv_search = 2131492944;
        public static final int iv_search_close = 2131492945;
        public static final int iv_stop = 2131493277;
        public static final int iv_thumbnail = 2131492885;
        public static final int iv_thumbnail_black = 2131493264;
        public static final int iv_thumbnail_shadow = 2131493263;
        public static final int iv_under_line = 2131493284;
        public static final int iv_watch_now = 2131493278;
        public static final int list_actionbar_back_btn = 2131492867;
        public static final int ll_actionbar_back_btn = 2131492926;
        public static final int ll_actionbar_cancel = 2131493066;
        public static final int ll_actionbar_contatiner = 2131492925;
        public static final int ll_actionbar_delete = 2131493067;
        public static final int ll_actionbar_search = 2131493068;
        public static final int ll_btn_container = 2131493276;
        public static final int ll_conents_all = 2131493261;
        public static final int ll_download_status = 2131493280;
        /**
         * ll_empty, ll_no_item and ll_noitem are three different ids: 2131492874, 2131493320 and
         * 2131493077. A lookup with one of them does not find a view registered under another.
         */
        public static final int ll_empty = 2131492874;
        public static final int ll_no_item = 2131493320;
        /**
         * This differs from ll_no_item only by the underscore. Check the exact name before
         * swapping one for the other.
         */
        public static final int ll_noitem = 2131493077;
        public static final int ll_progress = 2131492872;
        public static final int ll_search_go_to_video = 2131493323;
        public static final int ll_selectall = 2131493074;
        public static final int ll_sort_control = 2131492880;
        /**
         * lv_episode_list, lv_quality_list and lv_search_list are three separate ids: 2131493259,
         * 2131493346 and 2131493319. A list adapter attached through one id does not apply to the
         * others.
         */
        public static final int lv_episode_list = 2131493259;
        public static final int lv_quality_list = 2131493346;
        public static final int lv_search_list = 2131493319;
        /**
         * my_video_only_options (2131493562) sits inside the om_ value range even though its name
         * does not share that prefix. Code that checks whether a menu id falls in the om_ range
         * would also match this entry.
         */
        public static final int my_video_only_options = 2131493562;
        /**
         * The om_ entries are grouped from 2131493547 to 2131493566, but their values are not in
         * name order. Because they are compile-time constants, they can be used directly as switch
         * case labels. Two entries with the same value in one switch would not compile, so a new
         * menu id must not reuse a number already in this group.
         */
        public static final int om_alerts = 2131493558;
        public static final int om_change_quality = 2131493549;
        /**
         * om_delete (2131493566) and om_menu_delete (2131493550) are separate ids. A handler that
         * checks one of them does not react to the other.
         */
        public static final int om_delete = 2131493566;
        public static final int om_help = 2131493561;
        public static final int om_information = 2131493559;
        public static final int om_menu_delete = 2131493550;
        public static final int om_menu_details = 2131493551;
        public static final int om_menu_go_to_details = 2131493548;
        public static final int om_menu_more_episodes = 2131493547;
        public static final int om_settings = 2131493560;
        public static final int om_sign_in = 2131493552;
        public static final int om_sortby = 2131493563;
        public static final int om_view = 2131493565;
        public static final int om_view_vs = 2131493564;
        public static final int pb_download_progress = 2131493281;
        public static final int rb_select = 2131492905;
        public static final int rl_list_end = 2131493285;
        public static final int rl_poster_area = 2131493262;
        public static final int sp_sort_by = 2131492884;
        public static final int sp_view = 2131492883;
        public static final int tv_actionbar_bar_title = 2131493071;
        public static final int tv_actionbar_delete = 2131492916;
        public static final int tv_change_quality_description = 2131493347;
        public static final int tv_data = 2131492904;
        public static final int tv_download_size_text = 2131493283;
        public static final int tv_download_status_text = 2131493282;
        /**
         * tv_fhd, tv_hd and tv_sd do not form a run: 2131493272, 2131493004 and 2131493273. Code
         * should not step from one to the next by adding or subtracting.
         */
        public static final int tv_fhd = 2131493272;
        public static final int tv_file_name_data = 2131493338;
        public static final int tv_file_name_title = 2131493337;
        public static final int tv_file_size = 2131493274;
        public static final int tv_hd = 2131493004;
        public static final int tv_license = 2131493271;
        public static final int tv_list_end = 2131493286;
        public static final int tv_message = 2131492934;
        public static final int tv_no_item = 2131493322;
        public static final int tv_play_time = 2131493270;
        public static final int tv_price_type = 2131493345;
        public static final int tv_sd = 2131493273;
        public static final int tv_search_go_to_video = 2131493325;
        public static final int tv_series = 2131493269;
        public static final int tv_third_buy_each = 2131493431;
        public static final int tv_third_expected_release = 2131493438;
        public static final int tv_third_genre = 2131493417;
        /**
         * tv_third_hd (2131493419) is a separate id from tv_hd (2131493004). Both can exist on
         * screen at the same time without clashing.
         */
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
        /**
         * tv_title (2131492999) and tv_title_copy (2131493106) are separate ids. Setting text
         * through one leaves the other unchanged.
         */
        public static final int tv_title = 2131492999;
        public static final int tv_title_copy = 2131493106;
        /**
         * The tv_topCriticReview_ and tv_topCriticalReview_ prefixes both appear. Each constant is
         * a distinct value, so the prefix has to be copied exactly as written.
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
         * This is the smallest view id value, 2131492865, even though it comes late in the name
         * order.
         */
        public static final int two_button = 2131492865;
        public static final int vf_promotion = 2131493498;
        public static final int video_container = 2131492991;
        public static final int video_viewPager = 2131493326;
        public static final int webview = 2131492906;
    }
}
