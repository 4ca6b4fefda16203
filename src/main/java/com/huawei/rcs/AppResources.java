/*
 * Holds fixed int identifiers for the application's bundled resources, split by kind into four
 * nested holder classes: images, view ids, layouts and strings. Nothing here is computed, mutated
 * or called in order; callers read a qualified constant such as AppResources.StringRes.send and
 * pass it on. Each field is a static final int set from a literal, so it is a compile-time
 * constant that javac copies into every class that reads it. Changing a value here therefore
 * reaches a caller only after that caller is recompiled as well.
 */
package com.huawei.rcs;

/**
 * Serves only as a namespace: it declares no fields or logic of its own, and being final it cannot
 * be subclassed. The nested classes occupy separate value ranges that do not overlap. DrawableRes
 * runs up to 2131100620, IdRes from 2131165198 to 2131166373, LayoutRes from 2131296264 to
 * 2131296464, and StringRes from 2131493004. So no int value in the file is shared by two
 * constants, even across kinds.
 */
public final class AppResources {
    /**
     * Identifiers for image resources. Declarations follow the ASCII order of their names, and
     * values rise strictly along that order. There are gaps between values:
     * bg_input_description_press is 2131099668, but the next entry, common_full_open_on_phone,
     * jumps to 2131099859. Adding one to an identifier reaches its neighbour only inside a run
     * known to be contiguous.
     */
    public static final class DrawableRes {
        public static final int animated_loading = 2131099654;
        public static final int avatar_bg_normal = 2131099662;
        public static final int bg_black = 2131099664;
        public static final int bg_geo_location_can_edit = 2131099665;
        public static final int bg_geo_location_cannot_edit = 2131099666;
        public static final int bg_input_description = 2131099667;
        public static final int bg_input_description_press = 2131099668;
        /**
         * From common_full_open_on_phone to the last common_ entry, the values are consecutive,
         * 2131099859 to 2131099877. The run covers the sign-in button icon and text variants in
         * dark, light and disabled forms. Each dark and light variant also has focused, normal and
         * normal-background entries.
         */
        public static final int common_full_open_on_phone = 2131099859;
        public static final int common_google_signin_btn_icon_dark = 2131099860;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099861;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099862;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131099863;
        public static final int common_google_signin_btn_icon_disabled = 2131099864;
        public static final int common_google_signin_btn_icon_light = 2131099865;
        public static final int common_google_signin_btn_icon_light_focused = 2131099866;
        public static final int common_google_signin_btn_icon_light_normal = 2131099867;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131099868;
        public static final int common_google_signin_btn_text_dark = 2131099869;
        public static final int common_google_signin_btn_text_dark_focused = 2131099870;
        public static final int common_google_signin_btn_text_dark_normal = 2131099871;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131099872;
        public static final int common_google_signin_btn_text_disabled = 2131099873;
        public static final int common_google_signin_btn_text_light = 2131099874;
        public static final int common_google_signin_btn_text_light_focused = 2131099875;
        public static final int common_google_signin_btn_text_light_normal = 2131099876;
        public static final int common_google_signin_btn_text_light_normal_background = 2131099877;
        /**
         * The seven default head images are consecutive, 2131099910 to 2131099916, so image k (1
         * to 7) equals def_ic_head_01 plus k minus 1. For k = 4 that gives 2131099910 + 3 =
         * 2131099913, which matches def_ic_head_04. The relation rests only on the present values
         * and stops holding if an entry is inserted among them.
         */
        public static final int def_ic_head_01 = 2131099910;
        public static final int def_ic_head_02 = 2131099911;
        public static final int def_ic_head_03 = 2131099912;
        public static final int def_ic_head_04 = 2131099913;
        public static final int def_ic_head_05 = 2131099914;
        public static final int def_ic_head_06 = 2131099915;
        public static final int def_ic_head_07 = 2131099916;
        /**
         * The six brushes take 2131099980 to 2131099985 with no gaps. The colours continue
         * straight on from 2131099986, so the last brush plus one is the first colour.
         */
        public static final int doodle_brush_001 = 2131099980;
        public static final int doodle_brush_002 = 2131099981;
        public static final int doodle_brush_003 = 2131099982;
        public static final int doodle_brush_004 = 2131099983;
        public static final int doodle_brush_005 = 2131099984;
        public static final int doodle_brush_006 = 2131099985;
        /**
         * Colours are numbered 001 to 013, each with the suffix _01, and colour n sits at
         * doodle_color_001_01 plus n minus 1. So colour 013 is 2131099986 + 12 = 2131099998, the
         * last value before doodle_da_an.
         */
        public static final int doodle_color_001_01 = 2131099986;
        public static final int doodle_color_002_01 = 2131099987;
        public static final int doodle_color_003_01 = 2131099988;
        public static final int doodle_color_004_01 = 2131099989;
        public static final int doodle_color_005_01 = 2131099990;
        public static final int doodle_color_006_01 = 2131099991;
        public static final int doodle_color_007_01 = 2131099992;
        public static final int doodle_color_008_01 = 2131099993;
        public static final int doodle_color_009_01 = 2131099994;
        public static final int doodle_color_010_01 = 2131099995;
        public static final int doodle_color_011_01 = 2131099996;
        public static final int doodle_color_012_01 = 2131099997;
        public static final int doodle_color_013_01 = 2131099998;
        public static final int doodle_da_an = 2131099999;
        public static final int doodle_da_bu = 2131100000;
        public static final int doodle_da_ke = 2131100001;
        public static final int doodle_disable_icon = 2131100002;
        public static final int doodle_face_tab_icon_01 = 2131100003;
        public static final int doodle_face_tab_icon_02 = 2131100004;
        /**
         * doodle_friend_top_right (2131100007) sits between the top-left pressed entry and its own
         * _normal entry only because of name order. The three top-right names share a prefix but
         * are separate images with distinct identifiers.
         */
        public static final int doodle_friend_top_left_normal = 2131100005;
        public static final int doodle_friend_top_left_pressed = 2131100006;
        public static final int doodle_friend_top_right = 2131100007;
        public static final int doodle_friend_top_right_normal = 2131100008;
        public static final int doodle_friend_top_right_pressed = 2131100009;
        public static final int doodle_hand_write_back_btn = 2131100010;
        public static final int doodle_hand_write_brush_btn = 2131100011;
        public static final int doodle_hand_write_color_btn = 2131100012;
        public static final int doodle_hand_write_control_panel_bkg = 2131100013;
        public static final int doodle_hand_write_cp_bkg = 2131100014;
        public static final int doodle_hand_write_doodle_btn = 2131100015;
        public static final int doodle_hand_write_forward_btn = 2131100016;
        public static final int doodle_hand_write_gest_bg = 2131100017;
        public static final int doodle_hand_write_graffiti_bg = 2131100018;
        public static final int doodle_hand_write_pick_btn = 2131100019;
        public static final int doodle_hand_write_send_btn = 2131100020;
        public static final int doodle_icon = 2131100021;
        /**
         * Advance, back and send icons each come in three numbered variants, while brush, images
         * and palette come in two. Within each group the values are consecutive; for example, back
         * runs from 2131100025 to 2131100027.
         */
        public static final int doodle_icon_advance_01 = 2131100022;
        public static final int doodle_icon_advance_02 = 2131100023;
        public static final int doodle_icon_advance_03 = 2131100024;
        public static final int doodle_icon_back_01 = 2131100025;
        public static final int doodle_icon_back_02 = 2131100026;
        public static final int doodle_icon_back_03 = 2131100027;
        public static final int doodle_icon_brush_01 = 2131100028;
        public static final int doodle_icon_brush_02 = 2131100029;
        public static final int doodle_icon_images_01 = 2131100030;
        public static final int doodle_icon_images_02 = 2131100031;
        public static final int doodle_icon_new = 2131100032;
        public static final int doodle_icon_palette_01 = 2131100033;
        public static final int doodle_icon_palette_02 = 2131100034;
        public static final int doodle_icon_send_01 = 2131100035;
        public static final int doodle_icon_send_02 = 2131100036;
        public static final int doodle_icon_send_03 = 2131100037;
        public static final int doodle_launcher = 2131100038;
        public static final int doodle_mi_icon_photo = 2131100039;
        public static final int doodle_mi_icon_zhaoxiang = 2131100040;
        public static final int doodle_progressbar_color = 2131100041;
        /**
         * The quick-action images run without gaps from 2131100042 to 2131100053. The plain
         * slider_btn entry and its normal, on, pressed and selected entries are five distinct
         * identifiers, so the plain one does not stand for any of the state entries.
         */
        public static final int doodle_quickaction_arrow_down = 2131100042;
        public static final int doodle_quickaction_arrow_up = 2131100043;
        public static final int doodle_quickaction_bottom_frame = 2131100044;
        public static final int doodle_quickaction_slider_background = 2131100045;
        public static final int doodle_quickaction_slider_btn = 2131100046;
        public static final int doodle_quickaction_slider_btn_normal = 2131100047;
        public static final int doodle_quickaction_slider_btn_on = 2131100048;
        public static final int doodle_quickaction_slider_btn_pressed = 2131100049;
        public static final int doodle_quickaction_slider_btn_selected = 2131100050;
        public static final int doodle_quickaction_slider_grip_left = 2131100051;
        public static final int doodle_quickaction_slider_grip_right = 2131100052;
        public static final int doodle_quickaction_top_frame = 2131100053;
        public static final int doodle_spinner_black = 2131100054;
        public static final int doodle_top_bg = 2131100055;
        public static final int doodle_wsj_icon_nangua = 2131100056;
        public static final int doodle_wsj_icon_nangua_01 = 2131100057;
        public static final int doodle_wsj_icon_nangua_02 = 2131100058;
        public static final int doodle_xiao_an = 2131100059;
        public static final int doodle_xiao_bu = 2131100060;
        public static final int doodle_xiao_ke = 2131100061;
        public static final int entries_empty = 2131100081;
        public static final int google_plus_color = 2131100104;
        public static final int google_plus_gray = 2131100105;
        public static final int googleg_disabled_color_18 = 2131100106;
        public static final int googleg_standard_color_18 = 2131100107;
        /**
         * DrawableRes.icon (2131100130) shares its simple name with IdRes.icon (2131165726), but
         * the two are unrelated ints, so callers must name the holder class. Under on-demand
         * static imports of both holders, an unqualified icon is ambiguous and the compiler
         * rejects it.
         */
        public static final int icon = 2131100130;
        public static final int im_map_location_bg = 2131100249;
        public static final int linkedin_color = 2131100320;
        public static final int linkedin_gray = 2131100321;
        public static final int list_selector = 2131100322;
        /**
         * loading (2131100325) is followed directly by loading_anim1 to loading_anim4 (2131100326
         * to 2131100329), giving five consecutive values. animated_loading is a separate entry at
         * the top of the class, placed there by name order.
         */
        public static final int loading = 2131100325;
        public static final int loading_anim1 = 2131100326;
        public static final int loading_anim2 = 2131100327;
        public static final int loading_anim3 = 2131100328;
        public static final int loading_anim4 = 2131100329;
        public static final int loc_centericon = 2131100330;
        public static final int loc_popuo_default = 2131100331;
        public static final int loc_searchbox_search_button = 2131100332;
        public static final int loc_selectlocation_myloc_button = 2131100333;
        public static final int loc_selectlocation_zoomin_right = 2131100334;
        public static final int loc_selectlocation_zoomout_left = 2131100335;
        public static final int loc_view_flag = 2131100336;
        /**
         * The login tip bar images occupy 2131100355 to 2131100360. login_tip_bar_cancel and
         * login_tip_bar_icon here are image identifiers. They differ from the IdRes constants of
         * the same names, 2131165905 and 2131165906.
         */
        public static final int login_tip_bar_bg = 2131100355;
        public static final int login_tip_bar_btn_bg_selector = 2131100356;
        public static final int login_tip_bar_button_normal = 2131100357;
        public static final int login_tip_bar_button_press = 2131100358;
        public static final int login_tip_bar_cancel = 2131100359;
        public static final int login_tip_bar_icon = 2131100360;
        /**
         * The now button has two variants and each zoom direction has three, all consecutive from
         * 2131100366 to 2131100373.
         */
        public static final int map_btn_now_01 = 2131100366;
        public static final int map_btn_now_02 = 2131100367;
        public static final int map_btn_zoom_left_01 = 2131100368;
        public static final int map_btn_zoom_left_02 = 2131100369;
        public static final int map_btn_zoom_left_03 = 2131100370;
        public static final int map_btn_zoom_right_01 = 2131100371;
        public static final int map_btn_zoom_right_02 = 2131100372;
        public static final int map_btn_zoom_right_03 = 2131100373;
        public static final int nav_bar_bg = 2131100387;
        public static final int nav_bar_gohome = 2131100421;
        public static final int nav_bar_gohome_normal = 2131100422;
        public static final int nav_bar_gohome_pressed = 2131100423;
        public static final int nav_bar_menu_bg = 2131100431;
        public static final int nav_bar_search = 2131100445;
        public static final int nav_bar_search_normal = 2131100446;
        public static final int nav_bar_search_pressed = 2131100447;
        public static final int open = 2131100453;
        public static final int profile_edit_btn = 2131100489;
        public static final int search_bar_edit = 2131100523;
        public static final int search_search = 2131100526;
        public static final int search_search_on = 2131100527;
        public static final int send_icon = 2131100535;
        /**
         * The social_ images run without gaps from 2131100542 to 2131100555. social_title here
         * (2131100552) is an image and differs from StringRes.social_title (2131493803).
         */
        public static final int social_arrow = 2131100542;
        public static final int social_avatar_1 = 2131100543;
        public static final int social_default = 2131100544;
        public static final int social_frame_bg = 2131100545;
        public static final int social_icon_hover = 2131100546;
        public static final int social_icon_slide_left = 2131100547;
        public static final int social_icon_slide_right = 2131100548;
        public static final int social_line = 2131100549;
        public static final int social_refresh = 2131100550;
        public static final int social_refresh_hover = 2131100551;
        public static final int social_title = 2131100552;
        public static final int social_triangle = 2131100553;
        public static final int social_triangle_hover = 2131100554;
        public static final int social_updates = 2131100555;
        public static final int viewselect = 2131100607;
        /**
         * wave is the highest image value, 2131100620, and it still lies below the lowest IdRes
         * value.
         */
        public static final int wave = 2131100620;

        /**
         * The public no-argument constructor lets instances be created, but an instance carries no
         * state because every member is static. Code reads the constants through the class name
         * instead.
         */
        public DrawableRes() {
        }
    }

    /**
     * View identifiers, under the same ordering rule as the other holders: ASCII name order with
     * strictly rising values. A capital letter sorts before any lowercase letter, so
     * MobilizedProgress comes first and holds the lowest value, 2131165198.
     */
    public static final class IdRes {
        public static final int MobilizedProgress = 2131165198;
        public static final int adjust_height = 2131165226;
        public static final int adjust_width = 2131165227;
        public static final int arrow_down = 2131165235;
        public static final int arrow_up = 2131165236;
        public static final int auto = 2131165239;
        public static final int bottomLayout = 2131165273;
        public static final int bottom_contentLayout = 2131165277;
        public static final int bottom_progressBar = 2131165278;
        public static final int bottom_tipsTextView = 2131165279;
        public static final int btn_back = 2131165289;
        public static final int btn_friends = 2131165294;
        public static final int btn_post = 2131165295;
        public static final int btn_send = 2131165297;
        public static final int btn_upload = 2131165301;
        public static final int btn_user_profile = 2131165303;
        public static final int connectionListView = 2131165504;
        public static final int content = 2131165546;
        public static final int count = 2131165549;
        public static final int dark = 2131165551;
        public static final int detail_address = 2131165564;
        public static final int domain = 2131165615;
        public static final int email = 2131165631;
        public static final int et_des_can_edit = 2131165638;
        public static final int et_search_content = 2131165640;
        public static final int filter = 2131165658;
        public static final int filterListView = 2131165659;
        public static final int filterParent = 2131165660;
        public static final int first_scroll = 2131165666;
        public static final int first_tracks = 2131165667;
        public static final int fl_show_progress_bar = 2131165672;
        public static final int footer = 2131165674;
        public static final int from = 2131165681;
        public static final int geo_location_flag = 2131165682;
        public static final int geo_location_title = 2131165683;
        /**
         * The hand-write button ids, from hand_write_btn_back to hand_write_btn_send, are
         * consecutive (2131165696 to 2131165703). hand_write_gest and head extend the same run to
         * 2131165705.
         */
        public static final int hand_write_btn_back = 2131165696;
        public static final int hand_write_btn_background = 2131165697;
        public static final int hand_write_btn_brush = 2131165698;
        public static final int hand_write_btn_doodle = 2131165699;
        public static final int hand_write_btn_erase = 2131165700;
        public static final int hand_write_btn_gesture = 2131165701;
        public static final int hand_write_btn_graffiti = 2131165702;
        public static final int hand_write_btn_send = 2131165703;
        public static final int hand_write_gest = 2131165704;
        public static final int head = 2131165705;
        /**
         * head_arrowImageView through head_tipsTextView run consecutively, 2131165706 to
         * 2131165710. header2 at 2131165712 sorts after them because the underscore in head_ ranks
         * below the letter e.
         */
        public static final int head_arrowImageView = 2131165706;
        public static final int head_contentLayout = 2131165707;
        public static final int head_lastUpdatedTextView = 2131165708;
        public static final int head_progressBar = 2131165709;
        public static final int head_tipsTextView = 2131165710;
        public static final int header2 = 2131165712;
        public static final int hybrid = 2131165720;
        /**
         * This view id shares the name icon with DrawableRes.icon but has a different value.
         * Mixing the two up would pass an image identifier where a view identifier is expected,
         * and the compiler cannot catch it, since both are plain int.
         */
        public static final int icon = 2131165726;
        public static final int icon_only = 2131165728;
        public static final int im_navbar_home = 2131165769;
        public static final int img = 2131165789;
        public static final int iv_delete = 2131165841;
        public static final int iv_icon = 2131165843;
        public static final int iv_upload_image = 2131165846;
        public static final int layoutParentFeed = 2131165851;
        public static final int layout_hand_write = 2131165854;
        public static final int light = 2131165856;
        public static final int ll_loading_map = 2131165869;
        public static final int ll_show_location = 2131165876;
        public static final int ll_viewArea = 2131165878;
        public static final int loading_adress_name = 2131165880;
        /**
         * login_tip_bar, login_tip_bar_cancel and login_tip_bar_icon are consecutive (2131165904
         * to 2131165906). login_tip_bar_tip then jumps to 2131165908, and no constant in this
         * class uses 2131165907.
         */
        public static final int login_tip_bar = 2131165904;
        public static final int login_tip_bar_cancel = 2131165905;
        public static final int login_tip_bar_icon = 2131165906;
        public static final int login_tip_bar_tip = 2131165908;
        public static final int mainlayout = 2131165915;
        /**
         * menu_settings also exists in StringRes, with the value 2131493519. This one, 2131165932,
         * is a view id, so the two cannot be swapped even though their names match.
         */
        public static final int menu_settings = 2131165932;
        public static final int name = 2131165943;
        public static final int none = 2131165974;
        public static final int normal = 2131165975;
        public static final int parentFeedContent = 2131165989;
        public static final int parentFeedPic = 2131165990;
        public static final int pbRefresh = 2131165999;
        public static final int pic = 2131166010;
        public static final int rcsUserId = 2131166051;
        public static final int rectangleProgressBar = 2131166062;
        public static final int refresh = 2131166063;
        public static final int rl_image_layout = 2131166094;
        public static final int rl_show_location_parent = 2131166103;
        public static final int satellite = 2131166111;
        public static final int search_btn = 2131166115;
        public static final int second_scroll = 2131166120;
        public static final int second_tracks = 2131166121;
        /**
         * The six sel_loc_ ids are consecutive, 2131166122 to 2131166127. They follow
         * second_scroll and second_tracks at 2131166120 and 2131166121 without a gap.
         */
        public static final int sel_loc_centergap_base = 2131166122;
        public static final int sel_loc_mapfragment = 2131166123;
        public static final int sel_loc_myloc_btn = 2131166124;
        public static final int sel_loc_search = 2131166125;
        public static final int sel_loc_zoomin_btn = 2131166126;
        public static final int sel_loc_zoomout_btn = 2131166127;
        public static final int show_message = 2131166174;
        public static final int site_icon = 2131166179;
        public static final int socialDomain = 2131166180;
        public static final int socialIcon = 2131166181;
        public static final int standard = 2131166186;
        public static final int street_address = 2131166189;
        public static final int sv = 2131166192;
        public static final int tableParentFeedContent = 2131166226;
        public static final int tableParentFeedPic = 2131166227;
        public static final int terrain = 2131166241;
        public static final int text = 2131166242;
        public static final int time = 2131166244;
        public static final int title = 2131166262;
        public static final int tv_checked_map_detail = 2131166328;
        public static final int tv_checked_map_street = 2131166329;
        public static final int tv_des_cannot_edit = 2131166330;
        public static final int tv_geo_description = 2131166331;
        public static final int tv_sending = 2131166333;
        public static final int tv_title = 2131166334;
        public static final int txt_feed = 2131166337;
        public static final int webView = 2131166371;
        /**
         * wide holds the largest IdRes value, 2131166373, still far below the start of LayoutRes.
         */
        public static final int wide = 2131166373;

        /**
         * Has nothing to initialise; reading a constant from this class goes through the class
         * name, not an instance.
         */
        public IdRes() {
        }
    }

    /**
     * Identifiers for layout resources, the smallest holder. Values rise with name order from
     * 2131296264 to 2131296464.
     */
    public static final class LayoutRes {
        /**
         * The five activity_entries_ layouts are consecutive, 2131296264 to 2131296268.
         * activity_entries_empty is a layout, and its value differs from the image
         * DrawableRes.entries_empty (2131100081).
         */
        public static final int activity_entries_empty = 2131296264;
        public static final int activity_entries_filter_menu_item = 2131296265;
        public static final int activity_entries_filter_menu_list = 2131296266;
        public static final int activity_entries_item = 2131296267;
        public static final int activity_entries_list = 2131296268;
        /**
         * doodle, doodle_action_item and doodle_quickaction take 2131296316 to 2131296318. The
         * bare name doodle exists only here; DrawableRes uses prefixed names such as doodle_icon.
         */
        public static final int doodle = 2131296316;
        public static final int doodle_action_item = 2131296317;
        public static final int doodle_quickaction = 2131296318;
        public static final int pull_loading_bottom = 2131296427;
        public static final int pull_loading_header = 2131296428;
        public static final int select_location = 2131296435;
        public static final int show_geo_location_description = 2131296452;
        public static final int social_connector = 2131296456;
        public static final int social_media_fullimage = 2131296457;
        public static final int social_media_fullimage_content = 2131296458;
        public static final int social_post_feed = 2131296459;
        /**
         * The five stub_ layouts run from 2131296460 to 2131296464, directly after the social_
         * layouts that start at 2131296456. The whole span from 2131296456 to 2131296464 therefore
         * has no gaps.
         */
        public static final int stub_connection_item = 2131296460;
        public static final int stub_friend_list = 2131296461;
        public static final int stub_friend_profile = 2131296462;
        public static final int stub_main = 2131296463;
        public static final int stub_user_profile = 2131296464;

        /**
         * Empty like the other holder constructors; instances give access to nothing the class
         * name does not.
         */
        public LayoutRes() {
        }
    }

    /**
     * Identifiers for text resources. This is the highest range in the file, 2131493004 to
     * 2131493932, again in name order with strictly rising values.
     */
    public static final class StringRes {
        public static final int add_image = 2131493004;
        public static final int app_name = 2131493017;
        public static final int cannot_get_map = 2131493118;
        public static final int comm_network_unavailable = 2131493132;
        /**
         * The service-status prompts and their button texts (enable, install, update, updating,
         * unsupported, notification ticker, unknown issue) run consecutively from 2131493134. With
         * common_open_on_phone the run ends at 2131493148. The two sign-in texts follow at
         * 2131493150 and 2131493151, with 2131493149 unused here.
         */
        public static final int common_google_play_services_enable_button = 2131493134;
        public static final int common_google_play_services_enable_text = 2131493135;
        public static final int common_google_play_services_enable_title = 2131493136;
        public static final int common_google_play_services_install_button = 2131493137;
        public static final int common_google_play_services_install_text = 2131493138;
        public static final int common_google_play_services_install_title = 2131493139;
        public static final int common_google_play_services_notification_ticker = 2131493140;
        public static final int common_google_play_services_unknown_issue = 2131493141;
        public static final int common_google_play_services_unsupported_text = 2131493142;
        public static final int common_google_play_services_update_button = 2131493143;
        public static final int common_google_play_services_update_text = 2131493144;
        public static final int common_google_play_services_update_title = 2131493145;
        public static final int common_google_play_services_updating_text = 2131493146;
        public static final int common_google_play_services_wear_update_text = 2131493147;
        public static final int common_open_on_phone = 2131493148;
        public static final int common_signin_button_text = 2131493150;
        public static final int common_signin_button_text_long = 2131493151;
        /**
         * connect_failed and connect_success are adjacent, 2131493156 and 2131493157, because of
         * name order rather than any pairing the code enforces.
         */
        public static final int connect_failed = 2131493156;
        public static final int connect_success = 2131493157;
        /**
         * doodle_app_name through doodle_wait are seven consecutive values, 2131493229 to
         * 2131493235.
         */
        public static final int doodle_app_name = 2131493229;
        public static final int doodle_hand_write_gesture = 2131493230;
        public static final int doodle_hand_write_graffiti = 2131493231;
        public static final int doodle_hotapp = 2131493232;
        public static final int doodle_im_popup = 2131493233;
        public static final int doodle_loading = 2131493234;
        public static final int doodle_wait = 2131493235;
        public static final int facebook_com = 2131493254;
        public static final int fcm_fallback_notification_channel_label = 2131493258;
        public static final int friend_profile = 2131493282;
        public static final int geo_location_edit = 2131493284;
        public static final int geo_location_loading = 2131493285;
        public static final int get_location_failed = 2131493287;
        public static final int im_please_enter_address = 2131493398;
        public static final int im_share_location = 2131493418;
        /**
         * load_feeds_from_cache and load_feeds_from_network (2131493467 and 2131493468) are
         * followed without a gap by the three location_ strings, up to 2131493471.
         */
        public static final int load_feeds_from_cache = 2131493467;
        public static final int load_feeds_from_network = 2131493468;
        public static final int location_2g_alert = 2131493469;
        public static final int location_obtain_map = 2131493470;
        public static final int location_send_button = 2131493471;
        public static final int map_cannot_use_notify = 2131493513;
        public static final int map_position_title = 2131493514;
        public static final int map_title = 2131493515;
        public static final int menu_settings = 2131493519;
        public static final int message_location_obtaining = 2131493521;
        /**
         * no (2131493556) and yes (2131493932) are not neighbours, because name order puts them
         * far apart. Code that pairs them must use both names rather than an offset. Likewise
         * ssl_error_no and ssl_error_yes are two apart, at 2131493804 and 2131493806, with
         * ssl_error_prompt between them.
         */
        public static final int no = 2131493556;
        public static final int nofeeds = 2131493569;
        public static final int nofeedsImgDescription = 2131493570;
        public static final int nogoogleplay = 2131493571;
        public static final int open_the_gps_alert = 2131493579;
        public static final int reach_to_limit = 2131493716;
        /**
         * The plain, failed and success refresh strings are consecutive, 2131493721 to 2131493723.
         */
        public static final int refresh_newest_feeds = 2131493721;
        public static final int refresh_newest_feeds_failed = 2131493722;
        public static final int refresh_newest_feeds_success = 2131493723;
        public static final int sdcarderror = 2131493754;
        public static final int send = 2131493766;
        public static final int send_to = 2131493769;
        public static final int sending = 2131493771;
        /**
         * The socialNetwork_, social_ and ssl_error_ strings form one gap-free run from 2131493793
         * to 2131493806. A capital N sorts before the underscore, so the socialNetwork_ entries
         * come first. Lowercase l sorts after capital L, which places socialNetwork_lastRefresh
         * after socialNetwork_Loading.
         */
        public static final int socialNetwork_LoadMore = 2131493793;
        public static final int socialNetwork_Loading = 2131493794;
        public static final int socialNetwork_lastRefresh = 2131493795;
        public static final int socialNetwork_refresh = 2131493796;
        public static final int socialNetwork_refreshing = 2131493797;
        public static final int socialNetwork_release_refresh = 2131493798;
        public static final int social_app_name = 2131493799;
        public static final int social_connecting = 2131493800;
        public static final int social_need_connect = 2131493801;
        public static final int social_of = 2131493802;
        /**
         * This social_title is text, 2131493803, unlike the image DrawableRes.social_title
         * (2131100552); only the holder class name tells them apart.
         */
        public static final int social_title = 2131493803;
        public static final int ssl_error_no = 2131493804;
        public static final int ssl_error_prompt = 2131493805;
        public static final int ssl_error_yes = 2131493806;
        public static final int success = 2131493818;
        public static final int textview_text = 2131493842;
        public static final int todo = 2131493861;
        public static final int twitter_com = 2131493868;
        public static final int weibo_com = 2131493927;
        public static final int xxxx = 2131493931;
        /**
         * yes has the largest value in the file, 2131493932. It is positive and just under 16
         * million below Integer.MAX_VALUE, so adding more than that to it overflows int.
         */
        public static final int yes = 2131493932;

        /**
         * Empty like the other holder constructors; the strings are reached through the class
         * name.
         */
        public StringRes() {
        }
    }

    /**
     * The outer class's constructor is empty as well. Reading any of the nested constants does not
     * require an instance, and because they are constant variables, reading one does not even
     * initialise the holder class.
     */
    public AppResources() {
    }
}
