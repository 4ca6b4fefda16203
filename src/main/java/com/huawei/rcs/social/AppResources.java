/*
 * Static int handles for the social screens' drawables, view ids, layouts, strings and one style.
 * The first four nested classes each copy, field by field, a table of the parent package's
 * AppResources (DrawableRes, IdRes, LayoutRes, StringRes). A value is read when its nested class
 * is initialized. If the source fields are compile-time constants, their values are built into
 * this class and its callers, so a changed id reaches them only after they are recompiled. The
 * class holds no other state and needs no call order.
 */
package com.huawei.rcs.social;

/**
 * Resource handles for the social screens, grouped as their callers name them. Each value is the
 * pinned id of the same name in com.huawei.rcs.AppResources (res/values/public.xml keeps them),
 * so the two classes cannot drift apart.
 */
public final class AppResources {
    /**
     * Drawable handles, each taken from the parent's DrawableRes under the same name. The trailing
     * 2 is part of the class name, so callers must write AppResources.Drawable2.
     */
    public static final class Drawable2 {
        /**
         * A new handle needs a field of the same name in the matching table of the parent
         * AppResources. If that field is missing, this class fails to compile rather than failing
         * at run time.
         */
        public static final int social_arrow = com.huawei.rcs.AppResources.DrawableRes.social_arrow;
        public static final int social_avatar_1 = com.huawei.rcs.AppResources.DrawableRes.social_avatar_1;
        public static final int social_default = com.huawei.rcs.AppResources.DrawableRes.social_default;
        public static final int social_refresh = com.huawei.rcs.AppResources.DrawableRes.social_refresh;
        public static final int social_refresh_hover = com.huawei.rcs.AppResources.DrawableRes.social_refresh_hover;
        public static final int social_triangle = com.huawei.rcs.AppResources.DrawableRes.social_triangle;
        public static final int social_triangle_hover = com.huawei.rcs.AppResources.DrawableRes.social_triangle_hover;
    }

    /**
     * View ids copied from IdRes. Every handle in these nested classes is a plain int, so passing
     * a Layout or String value where an id is wanted still compiles. The grouping by kind exists
     * only in the names.
     */
    public static final class Id {
        public static final int MobilizedProgress = com.huawei.rcs.AppResources.IdRes.MobilizedProgress;
        public static final int bottom_progressBar = com.huawei.rcs.AppResources.IdRes.bottom_progressBar;
        public static final int bottom_tipsTextView = com.huawei.rcs.AppResources.IdRes.bottom_tipsTextView;
        public static final int btn_back = com.huawei.rcs.AppResources.IdRes.btn_back;
        public static final int btn_post = com.huawei.rcs.AppResources.IdRes.btn_post;
        public static final int btn_upload = com.huawei.rcs.AppResources.IdRes.btn_upload;
        public static final int content = com.huawei.rcs.AppResources.IdRes.content;
        public static final int count = com.huawei.rcs.AppResources.IdRes.count;
        public static final int domain = com.huawei.rcs.AppResources.IdRes.domain;
        public static final int filter = com.huawei.rcs.AppResources.IdRes.filter;
        public static final int filterListView = com.huawei.rcs.AppResources.IdRes.filterListView;
        public static final int filterParent = com.huawei.rcs.AppResources.IdRes.filterParent;
        public static final int fl_show_progress_bar = com.huawei.rcs.AppResources.IdRes.fl_show_progress_bar;
        public static final int from = com.huawei.rcs.AppResources.IdRes.from;
        public static final int head = com.huawei.rcs.AppResources.IdRes.head;
        public static final int head_arrowImageView = com.huawei.rcs.AppResources.IdRes.head_arrowImageView;
        public static final int head_lastUpdatedTextView = com.huawei.rcs.AppResources.IdRes.head_lastUpdatedTextView;
        public static final int head_progressBar = com.huawei.rcs.AppResources.IdRes.head_progressBar;
        public static final int head_tipsTextView = com.huawei.rcs.AppResources.IdRes.head_tipsTextView;
        public static final int icon = com.huawei.rcs.AppResources.IdRes.icon;
        public static final int img = com.huawei.rcs.AppResources.IdRes.img;
        public static final int iv_delete = com.huawei.rcs.AppResources.IdRes.iv_delete;
        public static final int iv_upload_image = com.huawei.rcs.AppResources.IdRes.iv_upload_image;
        public static final int layoutParentFeed = com.huawei.rcs.AppResources.IdRes.layoutParentFeed;
        public static final int ll_viewArea = com.huawei.rcs.AppResources.IdRes.ll_viewArea;
        public static final int login_tip_bar = com.huawei.rcs.AppResources.IdRes.login_tip_bar;
        public static final int login_tip_bar_cancel = com.huawei.rcs.AppResources.IdRes.login_tip_bar_cancel;
        public static final int name = com.huawei.rcs.AppResources.IdRes.name;
        public static final int parentFeedContent = com.huawei.rcs.AppResources.IdRes.parentFeedContent;
        public static final int parentFeedPic = com.huawei.rcs.AppResources.IdRes.parentFeedPic;
        public static final int pbRefresh = com.huawei.rcs.AppResources.IdRes.pbRefresh;
        public static final int pic = com.huawei.rcs.AppResources.IdRes.pic;
        public static final int rectangleProgressBar = com.huawei.rcs.AppResources.IdRes.rectangleProgressBar;
        public static final int refresh = com.huawei.rcs.AppResources.IdRes.refresh;
        public static final int rl_image_layout = com.huawei.rcs.AppResources.IdRes.rl_image_layout;
        public static final int time = com.huawei.rcs.AppResources.IdRes.time;
        public static final int title = com.huawei.rcs.AppResources.IdRes.title;
        public static final int txt_feed = com.huawei.rcs.AppResources.IdRes.txt_feed;
        public static final int webView = com.huawei.rcs.AppResources.IdRes.webView;
    }

    public static final class Layout {
        public static final int activity_entries_filter_menu_item = com.huawei.rcs.AppResources.LayoutRes.activity_entries_filter_menu_item;
        public static final int activity_entries_item = com.huawei.rcs.AppResources.LayoutRes.activity_entries_item;
        public static final int activity_entries_list = com.huawei.rcs.AppResources.LayoutRes.activity_entries_list;
        public static final int pull_loading_bottom = com.huawei.rcs.AppResources.LayoutRes.pull_loading_bottom;
        public static final int pull_loading_header = com.huawei.rcs.AppResources.LayoutRes.pull_loading_header;
        public static final int social_connector = com.huawei.rcs.AppResources.LayoutRes.social_connector;
        public static final int social_media_fullimage = com.huawei.rcs.AppResources.LayoutRes.social_media_fullimage;
        public static final int social_media_fullimage_content = com.huawei.rcs.AppResources.LayoutRes.social_media_fullimage_content;
        public static final int social_post_feed = com.huawei.rcs.AppResources.LayoutRes.social_post_feed;
        public static final int stub_user_profile = com.huawei.rcs.AppResources.LayoutRes.stub_user_profile;
    }

    /**
     * Naming this nested class String shadows java.lang.String everywhere inside AppResources. Any
     * code added to this file that needs text must write java.lang.String in full, because
     * unqualified String there means this class of int handles.
     */
    public static final class String {
        public static final int connect_failed = com.huawei.rcs.AppResources.StringRes.connect_failed;
        public static final int connect_success = com.huawei.rcs.AppResources.StringRes.connect_success;
        public static final int facebook_com = com.huawei.rcs.AppResources.StringRes.facebook_com;
        public static final int send_to = com.huawei.rcs.AppResources.StringRes.send_to;
        public static final int socialNetwork_LoadMore = com.huawei.rcs.AppResources.StringRes.socialNetwork_LoadMore;
        public static final int socialNetwork_Loading = com.huawei.rcs.AppResources.StringRes.socialNetwork_Loading;
        public static final int socialNetwork_refresh = com.huawei.rcs.AppResources.StringRes.socialNetwork_refresh;
        public static final int socialNetwork_refreshing = com.huawei.rcs.AppResources.StringRes.socialNetwork_refreshing;
        public static final int socialNetwork_release_refresh = com.huawei.rcs.AppResources.StringRes.socialNetwork_release_refresh;
        public static final int social_connecting = com.huawei.rcs.AppResources.StringRes.social_connecting;
        public static final int social_of = com.huawei.rcs.AppResources.StringRes.social_of;
        public static final int ssl_error_no = com.huawei.rcs.AppResources.StringRes.ssl_error_no;
        public static final int ssl_error_prompt = com.huawei.rcs.AppResources.StringRes.ssl_error_prompt;
        public static final int ssl_error_yes = com.huawei.rcs.AppResources.StringRes.ssl_error_yes;
        public static final int twitter_com = com.huawei.rcs.AppResources.StringRes.twitter_com;
        public static final int weibo_com = com.huawei.rcs.AppResources.StringRes.weibo_com;
    }

    /**
     * Unlike the other nested classes, this value is read from the style table of a generated R
     * class in another package, not from the parent package's AppResources. Its value therefore
     * follows that R class rather than the same-name mirroring used above.
     */
    public static final class Style {
        public static final int microlbog_image_viewer_dialog = by.pribevia.maxiphone2.R.style.microlbog_image_viewer_dialog;
    }
}
