/*
 * Maps view-id names to the integer ids that layouts give their views, so code can find a view
 * with findViewById or compare an item's id without using strings. Every value is a compile-time
 * constant. javac copies it into each class that reads it, so editing a number here without
 * rebuilding those classes leaves them using the old one. The numbers must agree with the resource
 * table packaged with the app. An id that no view in the current hierarchy carries makes
 * findViewById return null.
 */
package com.pelvalia.player;

/**
 * The '$' in the class name gives it, at the JVM level, the binary name that a nested class id
 * inside a class R in this package would have.
 */
public final class R$id {
    /**
     * Values follow the packed resource-id layout 0xPPTTEEEE. For attribution, 0x7f0c01ee splits
     * into package 0x7f, type 0x0c (shared by every field in this class) and entry 0x01ee, which
     * is 494. Source order is not numeric order, so reordering lines is harmless while changing a
     * value is not.
     */
    public static final int attribution=0x7f0c01ee;
    public static final int adjust_height=0x7f0c0057;
    public static final int adjust_width=0x7f0c0058;
    public static final int auto=0x7f0c0077;
    public static final int dark=0x7f0c0078;
    /**
     * The name none carries no special meaning: its value 0x7f0c0024 is an ordinary id like the
     * rest. Because every value here has top byte 0x7f, each is a positive int and never equals 0
     * or View.NO_ID (-1).
     */
    public static final int none=0x7f0c0024;
    public static final int large=0x7f0c0089;
    public static final int center=0x7f0c0036;
    public static final int wide=0x7f0c0076;
    public static final int left=0x7f0c0015;
    public static final int icon_only=0x7f0c0074;
    public static final int right=0x7f0c0016;
    public static final int small=0x7f0c008a;
    public static final int standard=0x7f0c0075;
    public static final int loadingPanel=0x7f0c01ab;
    public static final int loadingProgress=0x7f0c01ac;
    public static final int progressLoading=0x7f0c018d;
    public static final int rotateLayout=0x7f0c01b5;
    public static final int currentPosistion=0x7f0c018b;
    public static final int duration=0x7f0c018c;
    public static final int logo=0x7f0c01e9;
    public static final int logoContainer=0x7f0c01e8;
    public static final int normal=0x7f0c0026;
    public static final int filterLabel=0x7f0c01ae;
    public static final int hybrid=0x7f0c0059;
    public static final int label=0x7f0c01ad;
    public static final int message=0x7f0c01b4;
    public static final int messageIcon=0x7f0c01b2;
    public static final int messageIconProgress=0x7f0c01b3;
    public static final int satellite=0x7f0c005a;
    public static final int shareButton=0x7f0c01a4;
    public static final int terrain=0x7f0c005b;
    public static final int divider=0x7f0c01b6;
    public static final int imageBox=0x7f0c01b1;
    public static final int video=0x7f0c01a8;
    public static final int imageThrobberShare=0x7f0c01b8;
    public static final int scanView=0x7f0c01d2;
    public static final int copy_link_button=0x7f0c01cd;
    public static final int custom_menu_button=0x7f0c01f1;
    public static final int icon=0x7f0c0093;
    public static final int filtersRoot=0x7f0c0193;
    public static final int btn_save=0x7f0c0195;
    public static final int btn_share=0x7f0c0196;
    public static final int top=0x7f0c0018;
    public static final int bottom=0x7f0c0013;
    public static final int messageArea=0x7f0c01a5;
    public static final int topPanel=0x7f0c0098;
    public static final int message_input_area=0x7f0c01a6;
    public static final int title=0x7f0c0094;
    public static final int action_bar_title=0x7f0c008b;
    public static final int overlay_layout=0x7f0c01d6;
    public static final int webview=0x7f0c0012;
    public static final int messageText=0x7f0c01f6;
    public static final int messageLimit=0x7f0c01f7;
    public static final int content=0x7f0c0194;
    public static final int linkBar=0x7f0c01cb;
    public static final int biw=0x7f0c01c1;
    public static final int layar_sdk_layout=0x7f0c01dc;
    public static final int layar_sdk_fragment=0x7f0c01dd;
    public static final int layar_content_fragment=0x7f0c01de;
    public static final int throbber=0x7f0c01c6;
    public static final int layar_controller_fragment=0x7f0c01e0;
    public static final int layar_screenshot_fragment=0x7f0c01e1;
    public static final int positiveButton=0x7f0c01b9;
    public static final int progress=0x7f0c01bb;
    public static final int tip_image=0x7f0c01e3;
    public static final int btnClose=0x7f0c01e6;
    public static final int biwTop=0x7f0c01e7;
    public static final int biwRight=0x7f0c01eb;
    public static final int poiImage=0x7f0c01ec;
    public static final int biwActions=0x7f0c01f0;
    public static final int distance=0x7f0c01ef;
    public static final int screenshot_imageview=0x7f0c0197;
    public static final int imageShareScreenIcon=0x7f0c01a7;
    public static final int progressText=0x7f0c01bc;
    public static final int filterControl=0x7f0c01f2;
    public static final int filterValue=0x7f0c01f3;
    public static final int timeline=0x7f0c018a;
    public static final int screenshot_flush=0x7f0c01be;
    public static final int screenshot_button=0x7f0c01bf;
    public static final int message_area_linear=0x7f0c01b0;
    public static final int btn_refresh=0x7f0c01aa;
    public static final int negativeButton=0x7f0c01ba;
    public static final int audio_view=0x7f0c01c2;
    public static final int message_area=0x7f0c01b7;
    public static final int bottom_padding=0x7f0c01d5;
    public static final int top_padding=0x7f0c01d3;
    public static final int detach_tip=0x7f0c01d7;
    public static final int detach_button_layout=0x7f0c01d8;
    public static final int detach_button=0x7f0c01d9;
    public static final int detach_text=0x7f0c01da;
    public static final int nothing_found_widget=0x7f0c01db;
    public static final int root_layout=0x7f0c01a9;
    /**
     * These four com_facebook_ ids and the two declared next to info_area form the gapless entries
     * 0x00f8 through 0x00fd, even though the declarations are split apart.
     */
    public static final int com_facebook_login_activity_progress_bar=0x7f0c00f8;
    public static final int com_facebook_body_frame=0x7f0c00f9;
    public static final int com_facebook_tooltip_bubble_view_top_pointer=0x7f0c00fa;
    public static final int com_facebook_button_xout=0x7f0c00fb;
    public static final int btnPlay=0x7f0c0189;
    public static final int description=0x7f0c01f9;
    public static final int tip_text=0x7f0c01e4;
    /**
     * home holds the lowest entry in the class, 0x0008. Other low entries go to generic names such
     * as webview (0x0012), bottom (0x0013), left (0x0015), right (0x0016) and top (0x0018).
     */
    public static final int home=0x7f0c0008;
    public static final int audioLayout=0x7f0c0188;
    public static final int box_count=0x7f0c0083;
    public static final int briefLine2=0x7f0c01ed;
    public static final int briefTitle=0x7f0c01ea;
    public static final int btnMore=0x7f0c01af;
    public static final int bufferingIndicator=0x7f0c01e5;
    public static final int button=0x7f0c0084;
    public static final int buttonBar=0x7f0c0190;
    public static final int buttonCancel=0x7f0c0192;
    public static final int buttonPanel=0x7f0c0095;
    public static final int buttonSave=0x7f0c0191;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f0c00fd;
    public static final int com_facebook_tooltip_bubble_view_text_body=0x7f0c00fc;
    public static final int info_area=0x7f0c01c7;
    public static final int inline=0x7f0c0085;
    public static final int layar_watermark=0x7f0c01df;
    public static final int layerLogo=0x7f0c01f4;
    public static final int layerTitle=0x7f0c01f5;
    public static final int layer_description=0x7f0c01d0;
    public static final int layer_header=0x7f0c01c3;
    /**
     * The layer_list_ ids fall in the run 0x01c4 to 0x01ca, mixed with throbber (0x01c6) and
     * info_area (0x01c7). A gap in one prefix's numbers therefore does not mean an entry is
     * unused.
     */
    public static final int layer_list_desc=0x7f0c01ca;
    public static final int layer_list_icon=0x7f0c01c5;
    public static final int layer_list_icongroup=0x7f0c01c4;
    public static final int layer_list_publisher=0x7f0c01c8;
    public static final int layer_list_title=0x7f0c01c9;
    public static final int layer_rate=0x7f0c01cf;
    public static final int layer_screenshot=0x7f0c01d1;
    public static final int layer_url_text=0x7f0c01cc;
    public static final int light=0x7f0c0079;
    /**
     * The menu_ ids take the gapless entries 0x02b8 through 0x02c0, above every other id in this
     * class, with menu_refresh_progress lowest. They share type byte 0x0c with the rest of this
     * class, so they are not menu-resource ids like those in R$menu, whose type byte is 0x0d.
     */
    public static final int menu_ar=0x7f0c02b9;
    public static final int menu_layer_actions=0x7f0c02bd;
    public static final int menu_layer_details=0x7f0c02bf;
    public static final int menu_layer_filters=0x7f0c02be;
    public static final int menu_list=0x7f0c02bb;
    public static final int menu_map=0x7f0c02ba;
    public static final int menu_open_browser=0x7f0c02c0;
    public static final int menu_refresh_progress=0x7f0c02b8;
    public static final int menu_screenshot=0x7f0c02bc;
    public static final int screenshot_layout=0x7f0c01bd;
    public static final int shadow=0x7f0c01ce;
    /**
     * The share_on_facebook_ ids fill entries 0x0198 through 0x01a3 without a gap, and shareButton
     * takes the next entry, 0x01a4.
     */
    public static final int share_on_facebook_image_to_share=0x7f0c019f;
    public static final int share_on_facebook_link=0x7f0c01a2;
    public static final int share_on_facebook_link_description=0x7f0c01a3;
    public static final int share_on_facebook_link_layout=0x7f0c01a0;
    public static final int share_on_facebook_link_title=0x7f0c01a1;
    public static final int share_on_facebook_message=0x7f0c019e;
    public static final int share_on_facebook_message_layout=0x7f0c019c;
    public static final int share_on_facebook_post=0x7f0c019b;
    public static final int share_on_facebook_title_divider=0x7f0c019a;
    public static final int share_on_facebook_title_layout=0x7f0c0198;
    public static final int share_on_facebook_user_photo=0x7f0c019d;
    public static final int share_on_facebook_window_title=0x7f0c0199;
    public static final int status=0x7f0c018e;
    public static final int status_view=0x7f0c01c0;
    public static final int text=0x7f0c01f8;
    public static final int tip_title=0x7f0c01e2;
    public static final int titleBar=0x7f0c018f;
    public static final int title_template=0x7f0c0099;
    public static final int txt_tap_to_scan=0x7f0c01d4;
}
