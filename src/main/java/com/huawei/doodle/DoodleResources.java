/*
 * Hard-coded Android resource IDs grouped by resource type, so other code can name layouts, views,
 * animations, styles, drawables and strings. Each value has to equal the ID that the packaged
 * resource table gives the resource of the same name. If it does not, lookups fail at run time:
 * loaders throw Resources.NotFoundException and findViewById returns null. All fields are static
 * final int compile-time constants, so javac copies their values into every class that reads them.
 * A changed value takes effect only after those classes are recompiled.
 */
package com.huawei.doodle;

public final class DoodleResources {


	/**
	 * Animation resource IDs for AnimationUtils.loadAnimation. The quick-action popup loads
	 * doodle_rail in its constructor, so a wrong value there makes that constructor throw.
	 */
	public static final class AnimRes {
        public static final int doodle_grow_from_bottom=0x7f010005;
        public static final int doodle_grow_from_bottomleft_to_topright=0x7f010006;
        public static final int doodle_grow_from_bottomright_to_topleft=0x7f010007;
        public static final int doodle_grow_from_top=0x7f010008;
        public static final int doodle_grow_from_topleft_to_bottomright=0x7f010009;
        public static final int doodle_grow_from_topright_to_bottomleft=0x7f01000a;
        public static final int doodle_popup_enter=0x7f01000b;
        public static final int doodle_popup_exit=0x7f01000c;
        /**
         * Loaded once per popup, and its interpolator is then replaced in code, so any
         * interpolator set in the resource has no effect.
         */
        public static final int doodle_rail=0x7f01000d;
        public static final int doodle_shrink_from_bottom=0x7f01000e;
        public static final int doodle_shrink_from_bottomleft_to_topright=0x7f01000f;
        public static final int doodle_shrink_from_bottomright_to_topleft=0x7f010010;
        public static final int doodle_shrink_from_top=0x7f010011;
        public static final int doodle_shrink_from_topleft_to_bottomright=0x7f010012;
        public static final int doodle_shrink_from_topright_to_bottomleft=0x7f010013;
    }

    /**
     * Style IDs passed to PopupWindow.setAnimationStyle. Each direction has a PopUp variant for a
     * popup shown above its anchor and a PopDown variant for one shown below it.
     */
    public static final class AnimStyle
    {
        public static final int Animations=0x7f0d0000;
        /**
         * The Left, Center and Right variants are chosen either by a fixed position setting or by
         * where the anchor's center falls across the screen.
         */
        public static final int Animations_PopDownMenu=0x7f0d0001;
        public static final int Animations_PopDownMenu_Center=0x7f0d0002;
        public static final int Animations_PopDownMenu_Left=0x7f0d0003;
        public static final int Animations_PopDownMenu_Right=0x7f0d0004;
        public static final int Animations_PopUpMenu=0x7f0d0005;
        public static final int Animations_PopUpMenu_Center=0x7f0d0006;
        public static final int Animations_PopUpMenu_Left=0x7f0d0007;
        public static final int Animations_PopUpMenu_Right=0x7f0d0008;
        public static final int AppTheme=0x7f0d0009;
        public static final int PopupAnimation=0x7f0d000f;
        public static final int progressBar=0x7f0d0038;
    }

	/**
	 * Drawable resource IDs, usable wherever Android expects a drawable ID, such as
	 * Resources.getDrawable or ImageView.setImageResource.
	 */
	public static final class DrawableRes
	{
		  public static final int doodle_brush_001=0x7f06014c;
        public static final int doodle_brush_002=0x7f06014d;
        public static final int doodle_brush_003=0x7f06014e;
        public static final int doodle_brush_004=0x7f06014f;
        public static final int doodle_brush_005=0x7f060150;
        public static final int doodle_brush_006=0x7f060151;
        public static final int doodle_color_001_01=0x7f060152;
        public static final int doodle_color_002_01=0x7f060153;
        public static final int doodle_color_003_01=0x7f060154;
        public static final int doodle_color_004_01=0x7f060155;
        public static final int doodle_color_005_01=0x7f060156;
        public static final int doodle_color_006_01=0x7f060157;
        public static final int doodle_color_007_01=0x7f060158;
        public static final int doodle_color_008_01=0x7f060159;
        public static final int doodle_color_009_01=0x7f06015a;
        public static final int doodle_color_010_01=0x7f06015b;
        public static final int doodle_color_011_01=0x7f06015c;
        public static final int doodle_color_012_01=0x7f06015d;
        public static final int doodle_color_013_01=0x7f06015e;
        public static final int doodle_da_an=0x7f06015f;
        public static final int doodle_da_bu=0x7f060160;
        public static final int doodle_da_ke=0x7f060161;
        public static final int doodle_disable_icon=0x7f060162;
        public static final int doodle_face_tab_icon_01=0x7f060163;
        public static final int doodle_face_tab_icon_02=0x7f060164;
        public static final int doodle_friend_top_left_normal=0x7f060165;
        public static final int doodle_friend_top_left_pressed=0x7f060166;
        public static final int doodle_friend_top_right=0x7f060167;
        public static final int doodle_friend_top_right_normal=0x7f060168;
        public static final int doodle_friend_top_right_pressed=0x7f060169;
        public static final int doodle_hand_write_back_btn=0x7f06016a;
        public static final int doodle_hand_write_brush_btn=0x7f06016b;
        public static final int doodle_hand_write_color_btn=0x7f06016c;
        public static final int doodle_hand_write_control_panel_bkg=0x7f06016d;
        public static final int doodle_hand_write_cp_bkg=0x7f06016e;
        public static final int doodle_hand_write_doodle_btn=0x7f06016f;
        public static final int doodle_hand_write_forward_btn=0x7f060170;
        public static final int doodle_hand_write_gest_bg=0x7f060171;
        public static final int doodle_hand_write_graffiti_bg=0x7f060172;
        public static final int doodle_hand_write_pick_btn=0x7f060173;
        public static final int doodle_hand_write_send_btn=0x7f060174;
        public static final int doodle_icon=0x7f060175;
        public static final int doodle_icon_advance_01=0x7f060176;
        public static final int doodle_icon_advance_02=0x7f060177;
        public static final int doodle_icon_advance_03=0x7f060178;
        public static final int doodle_icon_back_01=0x7f060179;
        public static final int doodle_icon_back_02=0x7f06017a;
        public static final int doodle_icon_back_03=0x7f06017b;
        public static final int doodle_icon_brush_01=0x7f06017c;
        public static final int doodle_icon_brush_02=0x7f06017d;
        public static final int doodle_icon_images_01=0x7f06017e;
        public static final int doodle_icon_images_02=0x7f06017f;
        public static final int doodle_icon_new=0x7f060180;
        public static final int doodle_icon_palette_01=0x7f060181;
        public static final int doodle_icon_palette_02=0x7f060182;
        public static final int doodle_icon_send_01=0x7f060183;
        public static final int doodle_icon_send_02=0x7f060184;
        public static final int doodle_icon_send_03=0x7f060185;
        public static final int doodle_launcher=0x7f060186;
        public static final int doodle_mi_icon_photo=0x7f060187;
        public static final int doodle_mi_icon_zhaoxiang=0x7f060188;
        public static final int doodle_progressbar_color=0x7f060189;
        public static final int doodle_quickaction_arrow_down=0x7f06018a;
        public static final int doodle_quickaction_arrow_up=0x7f06018b;
        public static final int doodle_quickaction_bottom_frame=0x7f06018c;
        public static final int doodle_quickaction_slider_background=0x7f06018d;
        public static final int doodle_quickaction_slider_btn=0x7f06018e;
        public static final int doodle_quickaction_slider_btn_normal=0x7f06018f;
        public static final int doodle_quickaction_slider_btn_on=0x7f060190;
        public static final int doodle_quickaction_slider_btn_pressed=0x7f060191;
        public static final int doodle_quickaction_slider_btn_selected=0x7f060192;
        public static final int doodle_quickaction_slider_grip_left=0x7f060193;
        public static final int doodle_quickaction_slider_grip_right=0x7f060194;
        public static final int doodle_quickaction_top_frame=0x7f060195;
        public static final int doodle_spinner_black=0x7f060196;
        public static final int doodle_top_bg=0x7f060197;
        public static final int doodle_wsj_icon_nangua=0x7f060198;
        public static final int doodle_wsj_icon_nangua_01=0x7f060199;
        public static final int doodle_wsj_icon_nangua_02=0x7f06019a;
        public static final int doodle_xiao_an=0x7f06019b;
        public static final int doodle_xiao_bu=0x7f06019c;
        public static final int doodle_xiao_ke=0x7f06019d;
	}
	
	/**
	 * String resource IDs for Context.getString or TextView.setText(int).
	 */
	public static final class StringRes {
        public static final int doodle_app_name=0x7f0c016d;
        public static final int doodle_hand_write_gesture=0x7f0c016e;
        public static final int doodle_hand_write_graffiti=0x7f0c016f;
        public static final int doodle_hotapp=0x7f0c0170;
        public static final int doodle_im_popup=0x7f0c0171;
        public static final int doodle_loading=0x7f0c0172;
        public static final int doodle_wait=0x7f0c0173;
    }

    /**
     * Layout resource IDs for LayoutInflater.inflate.
     */
    public static final class LayoutRes {
        public static final int doodle=0x7f09003c;
        /**
         * Inflated once for each item added to a row. It must contain an ImageView with id iv_icon
         * and a TextView with id tv_title, or the item setup fails.
         */
        public static final int doodle_action_item=0x7f09003d;
        /**
         * Root layout of the quick-action popup. It must declare every view the popup looks up,
         * with first_tracks and second_tracks as ViewGroups and first_scroll and second_scroll as
         * HorizontalScrollViews, or the casts throw ClassCastException.
         */
        public static final int doodle_quickaction=0x7f09003e;
    }

    /**
     * View IDs for findViewById; an ID is found only inside a layout that declares it.
     */
    public static final class IdRes {
        /**
         * Both arrows are looked up, and the up arrow's measured width sets the offset used when
         * choosing the popup's animation style.
         */
        public static final int arrow_down=0x7f070033;
        public static final int arrow_up=0x7f070034;
        public static final int first_scroll=0x7f0701e2;
        /**
         * Rows that receive action items; each new item is inserted after the child already at
         * index 0.
         */
        public static final int first_tracks=0x7f0701e3;
        public static final int footer=0x7f0701ea;
        public static final int hand_write_btn_back=0x7f070200;
        public static final int hand_write_btn_background=0x7f070201;
        public static final int hand_write_btn_brush=0x7f070202;
        public static final int hand_write_btn_doodle=0x7f070203;
        public static final int hand_write_btn_erase=0x7f070204;
        public static final int hand_write_btn_gesture=0x7f070205;
        public static final int hand_write_btn_graffiti=0x7f070206;
        public static final int hand_write_btn_send=0x7f070207;
        public static final int hand_write_gest=0x7f070208;
        public static final int header2=0x7f070210;
        /**
         * iv_icon and tv_title are looked up inside each inflated action item, not in the popup
         * root.
         */
        public static final int iv_icon=0x7f070293;
        public static final int layout_hand_write=0x7f07029e;
        public static final int second_scroll=0x7f0703a8;
        public static final int second_tracks=0x7f0703a9;
        public static final int sv=0x7f0703f0;
        public static final int tv_title=0x7f07047e;
    }
}
