/*
 * Maps layout names to layout-resource ids of type byte 0x03, which code can pass to
 * setContentView or a LayoutInflater to build a view tree. Like the other R classes, these are
 * compile-time constants that are copied into every caller.
 */
package com.pelvalia.player;

public final class R$layout {
    /**
     * The layar_ entries fill 0x006b through 0x008f with no gap. Their numeric order matches the
     * alphabetical order of the names: layar_activity_audio is 0x6b and
     * layar_view_vision_no_content is 0x8f. Declaration order here does not match.
     */
    public static final int layar_activity_layer_details=0x7f03006d;
    public static final int layar_fragment_layer_details=0x7f03007a;
    public static final int layar_activity_video=0x7f030071;
    public static final int layar_activity_audio=0x7f03006b;
    public static final int layar_activity_web=0x7f030072;
    public static final int layar_fragment_geo=0x7f030079;
    public static final int layar_custom_menu_item=0x7f030073;
    public static final int layar_activity_filter_settings=0x7f03006c;
    public static final int layar_view_filter_button=0x7f030084;
    public static final int layar_view_filter_range=0x7f030085;
    public static final int layar_view_filter_searchbox=0x7f030086;
    public static final int layar_view_custom_menu_button=0x7f030082;
    public static final int layar_view_layer_header=0x7f030088;
    public static final int layar_view_message_input=0x7f030089;
    public static final int layar_dialog_filter=0x7f030074;
    public static final int layar_tip_view=0x7f03007e;
    public static final int layar_activity_share_social=0x7f030070;
    public static final int layar_dialog_message_with_icon=0x7f030075;
    public static final int layar_view_poi_action_item=0x7f03008a;
    public static final int layar_dialog_smart=0x7f030076;
    public static final int layar_view_biw=0x7f030081;
    public static final int layar_tip_view_contents=0x7f03007f;
    public static final int layar_fragment_vision=0x7f03007b;
    /**
     * This is a layout id. R$id has a field with the same name but a different value (0x7f0c01dd),
     * so the two are not interchangeable even though both are plain ints.
     */
    public static final int layar_sdk_fragment=0x7f03007d;
    public static final int layar_fragment_create_screenshot=0x7f030078;
    public static final int layar_sdk_activity=0x7f03007c;
    /**
     * com_facebook_tooltip_bubble is the one layout outside the layar_ run, at entry 0x002f.
     */
    public static final int com_facebook_tooltip_bubble=0x7f03002f;
    public static final int layar_activity_share_on_facebook=0x7f03006f;
    public static final int layar_view_qrcode_template=0x7f03008c;
    public static final int layar_view_qrcode_plaintext=0x7f03008b;
    public static final int layar_activity_screenshot=0x7f03006e;
    public static final int layar_view_unsupported_content=0x7f03008e;
    public static final int layar_view_vision_no_content=0x7f03008f;
    public static final int layar_view_audio=0x7f030080;
    public static final int layar_dialog_smart_progress=0x7f030077;
    public static final int layar_view_divider=0x7f030083;
    public static final int layar_view_section_header=0x7f03008d;
    public static final int layar_view_filter_slider=0x7f030087;
}
