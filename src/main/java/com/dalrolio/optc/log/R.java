package com.dalrolio.optc.log;

public final class R {

    public static final class anim {
        public static final int pull_arrow_down=0x7f04001f;
        public static final int pull_arrow_up=0x7f040020;
        public static final int update_loading_progressbar_anim=0x7f040034;
    }

    public static final class color {

        public static final int add_bookmark=0x7f0b0067;

        public static final int add_bookmark_disable=0x7f0b0068;

        public static final int add_ding_text_color=0x7f0b0064;

        public static final int baiduservice_itemtxt=0x7f0b0079;

        public static final int browser_error_page_button_color=0x7f0b0058;

        public static final int browser_error_page_button_color_night=0x7f0b0059;

        public static final int browser_error_page_button_text_color=0x7f0b0055;

        public static final int browser_error_page_button_text_color_night=0x7f0b0056;

        public static final int browser_error_page_text_color=0x7f0b0057;

        public static final int browser_menu_separator_color=0x7f0b0053;

        public static final int browser_menu_separator_color_night=0x7f0b0054;

        public static final int digital_clock_time_textcolor=0x7f0b004f;

        public static final int disable=0x7f0b0062;

        public static final int discovery_tab_indicator_text_shadow=0x7f0b00b1;

        public static final int download_bg_color=0x7f0b0095;

        public static final int download_delete_color=0x7f0b0098;

        public static final int download_delete_color_disable=0x7f0b0099;

        public static final int download_item_press_color=0x7f0b009d;

        public static final int download_item_sub_left_color=0x7f0b0093;

        public static final int download_item_sub_right_color=0x7f0b0094;

        public static final int download_item_title_color=0x7f0b0092;

        public static final int download_line1_color=0x7f0b0096;

        public static final int download_line2_color=0x7f0b0097;

        public static final int download_title_color=0x7f0b0090;

        public static final int download_title_pressed=0x7f0b0091;

        public static final int downloaded_pic_select_color=0x7f0b009e;

        public static final int downloading_failed_progress_run=0x7f0b009c;

        public static final int downloading_progress_bg=0x7f0b009a;

        public static final int downloading_run_progress_run=0x7f0b009b;

        public static final int enable=0x7f0b0063;

        public static final int geolocation_permissions_prompt_background=0x7f0b0047;

        public static final int grid_bottom_edge=0x7f0b004c;

        public static final int grid_left_edge=0x7f0b0049;

        public static final int grid_right_edge=0x7f0b004b;

        public static final int grid_top_edge=0x7f0b004a;

        public static final int home_entrance=0x7f0b0082;

        public static final int home_menu_separator_color=0x7f0b0051;

        public static final int home_zeus_install_pop_textcolor=0x7f0b0052;

        public static final int hotspot_border_dark=0x7f0b0085;

        public static final int hotspot_border_light=0x7f0b0086;

        public static final int introduction_enter_textcolor=0x7f0b0044;

        public static final int kernel_restart_color=0x7f0b008d;

        public static final int keyboard_line_bright=0x7f0b006c;

        public static final int keyboard_line_dark=0x7f0b006b;

        public static final int launcher_icon_pressed_color=0x7f0b00a2;

        public static final int launcher_title_button_selected=0x7f0b00a1;

        public static final int localsearch_lookall_color=0x7f0b006f;

        public static final int localsearch_lookall_color_night=0x7f0b0070;

        public static final int navigator_category_dash_line=0x7f0b005f;

        public static final int navigator_category_header_text=0x7f0b005e;

        public static final int navigator_disable=0x7f0b0061;

        public static final int navigator_input_hint=0x7f0b005d;

        public static final int navigator_input_label=0x7f0b005c;

        public static final int navigator_item_url=0x7f0b0060;

        public static final int navigator_trans_hint=0x7f0b007c;

        public static final int neighbourhood_border_dark=0x7f0b0083;

        public static final int neighbourhood_border_light=0x7f0b0084;

        public static final int novel_bottom_bar_deltext_color=0x7f0b00af;

        public static final int novel_bottom_bar_deltext_disbale_color=0x7f0b00b0;

        public static final int novel_bottombar_background=0x7f0b00ad;

        public static final int novel_bottombar_textcolor=0x7f0b00ac;

        public static final int novel_list_item_background=0x7f0b00a9;

        public static final int novel_list_item_bookname_color=0x7f0b00aa;

        public static final int novel_list_item_readprocess_color=0x7f0b00ab;

        public static final int novel_newcount_text_color=0x7f0b00ae;

        public static final int novel_topbar_background=0x7f0b00a6;

        public static final int novel_topbar_edit_color=0x7f0b00a8;

        public static final int novel_topbar_shelf_color=0x7f0b00a7;

        public static final int null_color=0x7f0b00a5;

        public static final int picture_action_bar_background_color=0x7f0b00b4;

        public static final int picture_action_bar_item_pressed_color=0x7f0b00b7;

        public static final int picture_album_background_color=0x7f0b00b3;

        public static final int picture_album_pressed_background_color=0x7f0b00b5;

        public static final int picture_album_text_color=0x7f0b00b2;

        public static final int picture_loading_text_color=0x7f0b00b6;

        public static final int picture_pullrefresh_last_update_time_color=0x7f0b00b8;

        public static final int plugin_download_progress=0x7f0b008c;

        public static final int plugin_line=0x7f0b008a;

        public static final int plugin_text_dark=0x7f0b0087;

        public static final int plugin_text_light=0x7f0b0088;

        public static final int plugin_text_middle=0x7f0b0089;

        public static final int plugin_tip_frugal=0x7f0b008b;

        public static final int popmenu_textcolor=0x7f0b0050;

        public static final int pr__black=0x7f0b0046;

        public static final int pr__button_text_color=0x7f0b004d;

        public static final int pr__red=0x7f0b0041;

        public static final int pr__title_color=0x7f0b0080;

        public static final int pr__title_text_color=0x7f0b004e;

        public static final int pr__white=0x7f0b0045;

        public static final int quicksearch_highlight_color=0x7f0b0074;

        public static final int quicksearch_hint_color=0x7f0b0073;

        public static final int quicksearch_item_text1_color=0x7f0b0071;

        public static final int quicksearch_item_text2_color=0x7f0b0072;

        public static final int refurbish_button_color=0x7f0b005a;

        public static final int searchbox_text=0x7f0b008f;

        public static final int searchbox_text_night=0x7f0b008e;

        public static final int settings_quick_entry_bright=0x7f0b006d;

        public static final int settings_quick_entry_dark=0x7f0b006e;

        public static final int ssl_text_label=0x7f0b0048;

        public static final int story_read=0x7f0b00a3;

        public static final int story_unread=0x7f0b00a4;

        public static final int sug_local_setting_text_color_normal=0x7f0b0065;

        public static final int sug_local_setting_text_color_press=0x7f0b0066;

        public static final int telephone_search_grid_divider=0x7f0b007d;

        public static final int title_color_night=0x7f0b0081;

        public static final int title_hight_color=0x7f0b007e;

        public static final int title_hight_color_night=0x7f0b007f;

        public static final int toolbar_gradient_end_color=0x7f0b0043;

        public static final int toolbar_gradient_start_color=0x7f0b0042;

        public static final int viewfinder_laser=0x7f0b0069;

        public static final int viewfinder_mask=0x7f0b006a;

        public static final int website_bg=0x7f0b007a;

        public static final int website_title_color=0x7f0b007b;

        public static final int widget_clock_pressed=0x7f0b00a0;

        public static final int widget_divider_color=0x7f0b009f;

        public static final int widget_help=0x7f0b0078;

        public static final int widget_introduction_1=0x7f0b0075;

        public static final int widget_introduction_2=0x7f0b0076;

        public static final int widget_introduction_3=0x7f0b0077;

        public static final int window_background_color=0x7f0b005b;
    }

    public static final class dimen {

        public static final int pciture_view_pager_margin=0x7f0a0078;

        public static final int picture_action_bar_button_margin=0x7f0a0079;

        public static final int picture_action_bar_height=0x7f0a007a;

        public static final int picture_action_bar_page_index_text_size=0x7f0a0084;

        public static final int picture_album_column_margin=0x7f0a0081;

        public static final int picture_album_item_title_height=0x7f0a0083;

        public static final int picture_album_text_margin=0x7f0a0080;

        public static final int picture_album_title_text_size=0x7f0a007c;

        public static final int picture_album_top_margin=0x7f0a0082;

        public static final int picture_album_view_margin=0x7f0a007e;

        public static final int picture_album_view_margin_bottom=0x7f0a007f;

        public static final int picture_count_text_size=0x7f0a007d;

        public static final int picture_loading_text_top_margin=0x7f0a0086;

        public static final int picture_pull_to_refresh_footer_height=0x7f0a008a;

        public static final int picture_pull_to_refresh_last_update_time_text_size=0x7f0a0088;

        public static final int picture_pull_to_refresh_last_update_time_top_margin=0x7f0a0089;

        public static final int picture_pull_to_refresh_loading_text_size=0x7f0a0087;

        public static final int picture_reload_text_size=0x7f0a007b;

        public static final int picture_user_guide_margin=0x7f0a0085;

        public static final int prd__activity_horizontal_margin=0x7f0a0075;

        public static final int prd__activity_vertical_margin=0x7f0a0076;

        public static final int prd__button_margin=0x7f0a0077;
    }

    public static final class drawable {

        public static final int SettingsActivityBackGround=0x7f0205b3;

        public static final int bookmarkdir_item_bg_normal=0x7f0205bb;

        public static final int bookmarkdir_item_bg_pressed=0x7f0205bc;

        public static final int cok_icon=0x7f020147;

        public static final int default_ptr_rotate=0x7f020185;

        public static final int kernel_installing_bg=0x7f0205ca;

        public static final int navigation_menu_item_bg_press=0x7f0205b8;

        public static final int novel_list_item_bg=0x7f0205d4;

        public static final int novel_list_item_click_bg=0x7f0205d5;

        public static final int novel_story_read=0x7f0205d3;

        public static final int novel_topbar_righttext_cliclbg=0x7f0205d2;

        public static final int null_drawable=0x7f0205b4;

        public static final int plugin_download_paused=0x7f0205c9;

        public static final int quicksearch_list_divider_color=0x7f0205c0;

        public static final int search_bg_night_color=0x7f0205bf;

        public static final int search_bg_normal=0x7f0205b5;

        public static final int search_bg_normal_color=0x7f0205be;

        public static final int search_bg_press=0x7f0205b6;

        public static final int search_widget_pressed=0x7f0205c2;

        public static final int searchbox_bg=0x7f0205cc;

        public static final int searchbox_bg_night=0x7f0205cb;

        public static final int searchbox_webview_night_bg=0x7f0205cd;

        public static final int settings_quick_entry_enable=0x7f0205bd;

        public static final int share_type_normal=0x7f0205ce;

        public static final int share_type_pressed=0x7f0205cf;

        public static final int spinner_dropdown_item_bg_normal=0x7f0205ba;

        public static final int spinner_dropdown_item_bg_pressed=0x7f0205b9;

        public static final int telephone_search_grid_item_normal=0x7f0205c4;

        public static final int telephone_search_selector_cancel_normal=0x7f0205c6;

        public static final int telephone_search_selector_cancel_pressed=0x7f0205c5;

        public static final int title_color_bg=0x7f0205c8;

        public static final int title_color_bg_night=0x7f0205c7;

        public static final int titlebar_normal_click_background=0x7f0205d0;

        public static final int titlebar_xsearch_click_background=0x7f0205d1;

        public static final int trans_search_widget_pressed=0x7f0205c1;

        public static final int transparent_drawable=0x7f0205b7;

        public static final int white_divider=0x7f0205c3;

        public static final int white_drawable=0x7f0205b2;

        public static final int xsearch_loading=0x7f0205ab;

        public static final int xsearch_msg_pull_arrow_down=0x7f0205ac;

        public static final int xsearch_msg_pull_arrow_down2=0x7f0205ad;
    }

    public static final class id {

        public static final int listview=0x7f0d02ca;

        public static final int menu_settings=0x7f0d05e3;

        public static final int pull_to_load_footer_content=0x7f0d0568;

        public static final int pull_to_load_footer_hint_textview=0x7f0d056a;

        public static final int pull_to_load_footer_progressbar=0x7f0d0569;

        public static final int pull_to_refresh_header_arrow=0x7f0d0570;

        public static final int pull_to_refresh_header_content=0x7f0d056b;

        public static final int pull_to_refresh_header_hint_textview=0x7f0d056d;

        public static final int pull_to_refresh_header_progressbar=0x7f0d0571;

        public static final int pull_to_refresh_header_text=0x7f0d056c;

        public static final int pull_to_refresh_header_time=0x7f0d056f;

        public static final int pull_to_refresh_last_update_time_text=0x7f0d056e;

        public static final int pull_webview=0x7f0d0567;

        public static final int scrollview=0x7f0d0521;

        public static final int webview=0x7f0d015d;
    }

    public static final class layout {

        public static final int main_pull_refresh_demo=0x7f030123;

        public static final int pull_refresh_webview=0x7f03014d;

        public static final int pull_to_load_footer=0x7f03014e;

        public static final int pull_to_refresh_header=0x7f03014f;

        public static final int pull_to_refresh_header2=0x7f030150;
    }

    public static final class menu {

        public static final int activity_main=0x7f110000;
    }

    public static final class string {

        public static final int app_name=0x7f08003b;

        public static final int picture_image_loading=0x7f08002d;

        public static final int picture_load_image_failed=0x7f08002c;

        public static final int picture_next_album=0x7f080039;

        public static final int picture_previous_album=0x7f08003a;

        public static final int picture_save_fail=0x7f080038;

        public static final int picture_save_succeed=0x7f080037;

        public static final int pull_to_refresh_footer_hint_ready=0x7f080033;

        public static final int pull_to_refresh_header_hint_loading=0x7f080031;

        public static final int pull_to_refresh_header_hint_normal=0x7f08002e;

        public static final int pull_to_refresh_header_hint_normal2=0x7f08002f;

        public static final int pull_to_refresh_header_hint_ready=0x7f080030;

        public static final int pull_to_refresh_header_last_time=0x7f080032;

        public static final int pull_to_refresh_network_error=0x7f080036;

        public static final int pull_to_refresh_no_more_data=0x7f080035;

        public static final int pull_to_refresh_refreshing_label=0x7f080034;

        public static final int pushmsg_center_load_more_ongoing_text=0x7f08002a;

        public static final int pushmsg_center_no_more_msg=0x7f080024;

        public static final int pushmsg_center_pull_down_text=0x7f080026;

        public static final int pushmsg_center_pull_down_text2=0x7f080027;

        public static final int pushmsg_center_pull_down_update_time=0x7f080029;

        public static final int pushmsg_center_pull_release_text=0x7f080028;

        public static final int pushmsg_center_pull_up_text=0x7f080025;

        public static final int xsearch_loading=0x7f08002b;
    }

    public static final class style {

        public static final int AppBaseTheme=0x7f0c016e;

        public static final int AppTheme=0x7f0c016f;
    }
}
