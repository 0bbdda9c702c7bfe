/*
 * Maps string names to string-resource ids of type byte 0x06. The ids are ints, not text.
 * Context.getString or Resources.getString turns one into text at runtime and picks the
 * translation for the current configuration. Passing one of these where a view or layout id is
 * expected still compiles, since all are plain ints, but it looks up the wrong resource at
 * runtime. As compile-time constants, the values are copied into every class that reads them.
 */
package com.pelvalia.player;

/**
 * The class holds only static final int constants and has no methods. Reading a field does not
 * trigger initialization of this class, because the Java language inlines constant variables at
 * their use sites.
 */
public final class R$string {
    /**
     * Every field valued from 0x0044 (action_chooser_title) to 0x00d1 (yes) fills a gapless run in
     * ASCII order of the name. For example, copy_link at 0x004f sits between continue_ at 0x004e
     * and copy_message at 0x0050, and openGPSSettingPrompt (0x0082) comes before open_in_browser
     * (0x0083) because 'G' sorts before '_'. Declaration order in this file does not follow that
     * run.
     */
    public static final int copy_link=0x7f06004f;
    public static final int share_screenshot=0x7f0600ab;
    public static final int custom_filter_range_settings=0x7f060053;

    public static final int ar_view=0x7f060048;

    public static final int open_in_browser=0x7f060083;
    public static final int detach_tip=0x7f060056;
    /**
     * error_player_expired is 0x0068, between error_out_of_memory (0x0067) and facebook (0x0069).
     * Its value is not near those of the detach_tip and custom_filter_ ids declared beside it.
     */
    public static final int error_player_expired=0x7f060068;
    public static final int custom_filter_layer_settings=0x7f060052;
    public static final int tap_to_take_screenshot=0x7f0600b8;
    public static final int screenshot_saved=0x7f06009e;

    public static final int action_chooser_title=0x7f060044;
    public static final int action_scan=0x7f060045;
    public static final int action_share=0x7f060046;
    public static final int apply=0x7f060047;
    public static final int audio_error=0x7f060049;
    public static final int audio_error_title=0x7f06004a;
    public static final int audio_loading=0x7f06004b;
    public static final int cancel=0x7f06004c;
    public static final int cant_take_screenshot=0x7f06004d;
    /**
     * The com_facebook_ ids occupy entries 0x0015 to 0x0024 and the common_ ids 0x0025 to 0x0035,
     * each group in name order. The sequence skips values such as 0x7f06001d and 0x7f060029, which
     * no field in this class holds, so the next free number cannot be read off the highest value.
     */
    public static final int com_facebook_image_download_unknown_error=0x7f060015;
    public static final int com_facebook_internet_permission_error_message=0x7f060016;
    public static final int com_facebook_internet_permission_error_title=0x7f060017;
    public static final int com_facebook_like_button_liked=0x7f060018;
    public static final int com_facebook_like_button_not_liked=0x7f060019;
    public static final int com_facebook_loading=0x7f06001a;
    public static final int com_facebook_loginview_cancel_action=0x7f06001b;
    public static final int com_facebook_loginview_log_in_button=0x7f06001c;
    public static final int com_facebook_loginview_log_out_action=0x7f06001e;
    public static final int com_facebook_loginview_log_out_button=0x7f06001f;
    public static final int com_facebook_loginview_logged_in_as=0x7f060020;
    public static final int com_facebook_loginview_logged_in_using_facebook=0x7f060021;
    public static final int com_facebook_tooltip_default=0x7f060024;
    public static final int common_google_play_services_enable_button=0x7f060025;
    public static final int common_google_play_services_enable_text=0x7f060026;
    public static final int common_google_play_services_enable_title=0x7f060027;
    public static final int common_google_play_services_install_button=0x7f060028;
    public static final int common_google_play_services_install_title=0x7f06002a;
    public static final int common_google_play_services_notification_ticker=0x7f06002b;
    public static final int common_google_play_services_unknown_issue=0x7f06002c;
    public static final int common_google_play_services_unsupported_text=0x7f06002d;
    public static final int common_google_play_services_update_button=0x7f06002e;
    public static final int common_google_play_services_update_text=0x7f06002f;
    public static final int common_google_play_services_update_title=0x7f060030;
    public static final int common_google_play_services_updating_text=0x7f060031;
    public static final int common_google_play_services_wear_update_text=0x7f060032;
    public static final int common_open_on_phone=0x7f060033;
    public static final int common_signin_button_text=0x7f060034;
    public static final int common_signin_button_text_long=0x7f060035;
    /**
     * The trailing underscore is required because continue is a reserved word in Java and cannot
     * be used as a field name.
     */
    public static final int continue_=0x7f06004e;
    public static final int copy_message=0x7f060050;
    public static final int copy_message_fail=0x7f060051;
    /**
     * country_code_default (0x01c5), distance_unit_default (0x00d2) and tip_point_back_hint
     * (0x01cd) all lie outside the ordered 0x0044–0x00d1 run, so a name's alphabetical position
     * does not predict their values.
     */
    public static final int country_code_default=0x7f0601c5;
    public static final int custom_filter_range_text=0x7f060054;
    public static final int detach_content=0x7f060055;
    public static final int developer=0x7f060057;
    public static final int distance_unit_default=0x7f0600d2;
    public static final int download_layar_button=0x7f060058;
    public static final int download_layar_description=0x7f060059;
    public static final int download_layar_title=0x7f06005a;
    public static final int download_message=0x7f06005b;
    public static final int ellipsis=0x7f06005c;
    public static final int email=0x7f06005d;
    public static final int error_layer_deleted=0x7f06005e;
    public static final int error_location_provider_message=0x7f06005f;
    public static final int error_location_provider_title=0x7f060060;
    public static final int error_maintenance=0x7f060061;
    public static final int error_maintenance_title=0x7f060062;
    public static final int error_no_active_connection=0x7f060063;
    public static final int error_no_connection=0x7f060064;
    public static final int error_oauth_timestamp_invalid=0x7f060065;
    public static final int error_oauth_verification_failed=0x7f060066;
    public static final int error_out_of_memory=0x7f060067;
    public static final int facebook=0x7f060069;
    public static final int filters=0x7f06006a;
    public static final int layar_permission_camera=0x7f06006b;
    public static final int layar_permission_location=0x7f06006c;
    public static final int layer=0x7f06006d;
    public static final int layer_actions=0x7f06006e;
    public static final int layer_details_body=0x7f06006f;
    public static final int layer_details_subject=0x7f060070;
    public static final int layer_info=0x7f060071;
    public static final int layer_photo=0x7f060072;
    public static final int layer_report_problem=0x7f060073;
    public static final int layer_report_problem_body=0x7f060074;
    public static final int leaving_message=0x7f060075;
    public static final int map_view=0x7f060076;
    public static final int menu_filter=0x7f060077;
    public static final int menu_goto_ar=0x7f060078;
    public static final int menu_layer_info=0x7f060079;
    public static final int menu_refresh=0x7f06007a;
    public static final int menu_screenshot=0x7f06007b;
    public static final int multiple_login_email_address=0x7f06007c;
    public static final int no=0x7f06007d;
    public static final int no_connection_message=0x7f06007e;
    public static final int no_connection_settings=0x7f06007f;
    public static final int no_connection_title=0x7f060080;
    public static final int ok=0x7f060081;
    public static final int openGPSSettingPrompt=0x7f060082;
    public static final int poi_action_directions=0x7f060084;
    public static final int poi_action_lock=0x7f060085;
    public static final int poi_action_more=0x7f060086;
    public static final int poi_action_unlock=0x7f060087;
    public static final int progress_analyzing=0x7f060088;
    public static final int progress_getting_content=0x7f060089;
    public static final int progress_getting_results=0x7f06008a;
    public static final int progress_loading=0x7f06008b;
    public static final int progress_processing=0x7f06008c;
    public static final int qrcode_audio=0x7f06008d;
    public static final int qrcode_audio_text=0x7f06008e;
    public static final int qrcode_email=0x7f06008f;
    public static final int qrcode_geo=0x7f060090;
    public static final int qrcode_geo_text=0x7f060091;
    public static final int qrcode_googleplay=0x7f060092;
    public static final int qrcode_layer=0x7f060093;
    public static final int qrcode_sms=0x7f060094;
    public static final int qrcode_tel=0x7f060095;
    public static final int qrcode_unknown=0x7f060096;
    public static final int qrcode_unsuported_action=0x7f060097;
    public static final int qrcode_vcard=0x7f060098;
    public static final int qrcode_video=0x7f060099;
    public static final int qrcode_video_text=0x7f06009a;
    public static final int qrcode_web=0x7f06009b;
    public static final int refresh_layer=0x7f06009c;
    public static final int save=0x7f06009d;
    public static final int share=0x7f06009f;
    public static final int share_chooser_title=0x7f0600a0;
    public static final int share_dialog_title=0x7f0600a1;
    public static final int share_fail=0x7f0600a2;
    public static final int share_generic_message=0x7f0600a3;
    public static final int share_layer=0x7f0600a4;
    public static final int share_on_facebook_add_your_thougth=0x7f0600a5;
    public static final int share_on_facebook_post=0x7f0600a6;
    public static final int share_on_facebook_share=0x7f0600a7;
    public static final int share_on_facebook_share_link=0x7f0600a8;
    public static final int share_on_facebook_whats_on_your_mind=0x7f0600a9;
    public static final int share_on_facebook_write_post=0x7f0600aa;
    public static final int share_status=0x7f0600ac;
    public static final int share_success_message=0x7f0600ad;
    public static final int share_via=0x7f0600ae;
    public static final int spot_actions=0x7f0600af;
    public static final int status_1_result_found=0x7f0600b0;
    public static final int status_authentication_required=0x7f0600b1;
    public static final int status_no_content_available=0x7f0600b2;
    public static final int status_no_results_found=0x7f0600b3;
    public static final int status_something_went_wrong=0x7f0600b4;
    public static final int status_waiting_location=0x7f0600b5;
    public static final int status_x_results_found=0x7f0600b6;
    public static final int tap_to_dismiss=0x7f0600b7;
    public static final int tip_detach_gestures_3d=0x7f0600b9;
    public static final int tip_detach_gestures_flat=0x7f0600ba;
    public static final int tip_nothing_found=0x7f0600bb;
    /**
     * The five tip_nothing_found_hint_ ids are consecutive, 0x00bc through 0x00c0. With these
     * exact values, hint n equals 0x7f0600bb + n; for example, hint 3 is 0x7f0600be. Any code
     * relying on that arithmetic depends on the numbering staying as shown.
     */
    public static final int tip_nothing_found_hint_1=0x7f0600bc;
    public static final int tip_nothing_found_hint_2=0x7f0600bd;
    public static final int tip_nothing_found_hint_3=0x7f0600be;
    public static final int tip_nothing_found_hint_4=0x7f0600bf;
    public static final int tip_nothing_found_hint_5=0x7f0600c0;
    public static final int tip_point_back=0x7f0600c1;
    /**
     * tip_point_back_hint is 0x01cd while tip_point_back is 0x00c1, so closely related names need
     * not have nearby ids.
     */
    public static final int tip_point_back_hint=0x7f0601cd;
    public static final int toast_gps_disabled=0x7f0600c2;
    public static final int trigger_available=0x7f0600c3;
    public static final int trigger_do_launch_action=0x7f0600c4;
    public static final int trigger_dont_launch_action=0x7f0600c5;
    public static final int twitter=0x7f0600c6;
    public static final int unable_to_connect=0x7f0600c7;
    public static final int unsupported_content_description=0x7f0600c8;
    public static final int unsupported_content_title=0x7f0600c9;
    public static final int use=0x7f0600ca;
    public static final int video_loading=0x7f0600cb;
    public static final int view_list=0x7f0600cc;
    public static final int view_map=0x7f0600cd;
    public static final int vision_no_content_text=0x7f0600ce;
    public static final int vision_no_content_title=0x7f0600cf;
    public static final int vision_scan=0x7f0600d0;
    /**
     * yes closes the ordered run at 0x00d1; its counterparts no and ok sit at 0x007d and 0x0081.
     */
    public static final int yes=0x7f0600d1;
}
