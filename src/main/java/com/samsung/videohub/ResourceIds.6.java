package com.samsung.videohub;

/**
 * Holds int IDs for compiled Android resources. Each value uses the standard 0xPPTTEEEE layout:
 * the top byte is the package (0x7f for the app's own package), the next byte is the resource
 * type, and the low 16 bits are the entry index. For example, 0x7f0200f3 means package 0x7f, type
 * 0x02, entry 0x00f3. The values must match the compiled resource table. If one changes here
 * alone, a lookup returns a different resource or fails with Resources.NotFoundException. Because
 * the top byte 0x7f is below 0x80, every value is a positive int.
 */
public final class ResourceIds {

    /**
     * All IDs here carry type byte 0x02. Their entry indices are consecutive in field order,
     * running from 0x00f3 (icon_notifications_normal) to 0x01df (write_rating_on_publishing). The
     * four fields set in the static block fill the gaps in that run, except ic_noitem_video
     * (0x00d5), which lies before it. A new entry needs an unused index, since two names with one
     * ID resolve to the same resource.
     */
    public static final class Drawable2 {
        /**
         * This is a blank final, assigned in the static block below. With no initializer it is not
         * a compile-time constant. That means it cannot be a switch case label or an annotation
         * value. Readers fetch it at run time instead of inlining it, and the first read runs
         * Drawable2's static initializer.
         */
        public static final int ic_noitem_video;
        /**
         * Fields with a constant initializer are compile-time constants, so javac copies the
         * number into every class that reads them. A changed value only reaches classes compiled
         * after the change.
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
         * This is a blank final like ic_noitem_video. Its value 0x7f02011a comes from the static
         * block and fills the gap between list_default_movie_01_landscape (0x7f020119) and
         * list_dimpress (0x7f02011b).
         */
        public static final int list_default_video;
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
         * This is a blank final, set in the static block to 0x7f020165. That fills the gap between
         * selector_lite_basic02_btn (0x7f020164) and selector_lite_cancel_light_btn (0x7f020166).
         * It cannot be used where a constant expression is required.
         */
        public static final int selector_lite_blank_list;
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
         * This is a blank final, set in the static block to 0x7f0201bd. That fills the gap between
         * shape (0x7f0201bc) and stat_notify_samsung_video (0x7f0201be).
         */
        public static final int space;
        public static final int stat_notify_samsung_video = 0x7f0201be;
        /**
         * The six download frames take consecutive IDs, 0x7f0201bf through 0x7f0201c4. They are
         * declared as separate fields, so each frame is looked up by its own name.
         */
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
        public static final int write_rating_on_publishing = 0x7f0201df;

        static {
            // Each blank final must be assigned exactly once in this block. The compiler rejects
            // the class if one is missed or assigned twice. The block runs once, on first use of
            // Drawable2, before any of these fields can be read.
            ic_noitem_video = 0x7f0200d5;
            list_default_video = 0x7f02011a;
            selector_lite_blank_list = 0x7f020165;
            space = 0x7f0201bd;
        }
    }

    /**
     * All IDs here carry type byte 0x09, and every field is a compile-time constant. Unlike
     * Drawable2, field order does not follow ID order. For example,
     * action_bar_input_text_padding_bottom (0x7f0901a2) comes before action_bar_size (0x7f09019d),
     * and content_list_margin (0x7f0900c2) sits among entries near 0x01a0. Reordering or
     * renumbering fields to match names would break the link to the resource table. These are IDs,
     * not sizes; the pixel value comes from passing one to a Resources dimension getter.
     */
    public static final class Dimen {
        public static final int action_bar_input_text_padding_bottom = 0x7f0901a2;
        public static final int action_bar_padding_bottom = 0x7f0901a1;
        /**
         * action_bar_size (0x019d), action_bar_size_without_top_line (0x019e),
         * action_bar_top_line_size (0x019f), action_bar_text_height (0x01a0),
         * action_bar_padding_bottom (0x01a1) and action_bar_input_text_padding_bottom (0x01a2)
         * hold a consecutive run of entries, even though the fields are listed in name order.
         */
        public static final int action_bar_size = 0x7f09019d;
        public static final int action_bar_size_without_top_line = 0x7f09019e;
        public static final int action_bar_text_height = 0x7f0901a0;
        public static final int action_bar_top_line_size = 0x7f09019f;
        /**
         * The _h field has the higher entry (0x0222) and the _w field the lower (0x0221). Take
         * care not to swap them when editing, since both are plain ints and the compiler cannot
         * tell them apart.
         */
        public static final int app_defaultsize_h = 0x7f090222;
        public static final int app_defaultsize_w = 0x7f090221;
        public static final int auto_update_height = 0x7f090229;
        public static final int auto_update_sub_height = 0x7f09022a;
        public static final int content_list_expect_date_margin = 0x7f0900d9;
        public static final int content_list_expect_date_min_height = 0x7f0900d7;
        public static final int content_list_expect_date_text_size = 0x7f0900d8;
        public static final int content_list_favorite_check_margin_left = 0x7f0900dd;
        public static final int content_list_favorite_check_size = 0x7f0900de;
        public static final int content_list_img_trailer_height = 0x7f0900db;
        public static final int content_list_img_trailer_margin_left = 0x7f0900dc;
        public static final int content_list_img_trailer_width = 0x7f0900da;
        /**
         * The content_list group spans entries 0x00c0 to 0x00df, with content_list_min_height at
         * 0x00c0. The fields are listed by name, so the IDs jump around within that range.
         */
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
         * The two detail_rating_layout_margine fields use entries 0x00be and 0x00bf, below the
         * content_list group. Their names are spelled as declared, and callers must use that exact
         * spelling.
         */
        public static final int detail_rating_layout_margine_bottom = 0x7f0900bf;
        public static final int detail_rating_layout_margine_top = 0x7f0900be;
        /**
         * The detail_topCriticalReviewButton fields span entries 0x0214 to 0x021e. The
         * detail_topCriticalReview and detail_topCriticalReviews fields below span 0x01ef to
         * 0x0213. All three groups are interleaved by name, not by ID.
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
        public static final int detail_topCriticalReviews_marginLeft = 0x7f0901f0;
        public static final int detail_topCriticalReviews_marginTop = 0x7f0901ef;
        public static final int detail_topCriticalReviews_movieTitle_height = 0x7f0901f1;
        public static final int detail_topCriticalReviews_movieTitle_marginLR = 0x7f0901f4;
        public static final int detail_topCriticalReviews_movieTitle_paddingBottom = 0x7f0901f3;
        public static final int detail_topCriticalReviews_movieTitle_paddingTop = 0x7f0901f2;
        public static final int detail_topCriticalReviews_movieTitle_textSize = 0x7f0901f6;
        public static final int detail_topCriticalReviews_movieTitle_text_height = 0x7f0901f5;
        /**
         * At entry 0x01fc, this is the highest of the detail_topCriticalReviews fields, whose
         * entries run from 0x01ef to 0x01fc.
         */
        public static final int detail_topCriticalReviews_movieTitle_tomato_totalRating_textSize = 0x7f0901fc;
    }
}
