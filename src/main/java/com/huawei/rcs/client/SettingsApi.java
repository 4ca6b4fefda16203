/*
 * Static getters and setters for client preferences kept in the setting_config SharedPreferences
 * file, the same file ClientApi uses for its shortcut and tips-version entries. initialApi must be
 * called first to store the context. Until then each getter returns a hard-coded default and each
 * setter does nothing. Each getter's no-context default equals its missing-key default, so a
 * caller cannot tell an unset preference from an uninitialized class. Writes go through commit,
 * which is synchronous, and its boolean result is not used.
 */
package com.huawei.rcs.client;

import android.content.Context;

public class SettingsApi
{
    
    /**
     * Shared with ClientApi; renaming it would leave existing values behind in the old file, and
     * all getters would fall back to their defaults.
     */
    private static final String CONFIG_NAME = "setting_config";
    
    /**
     * Key strings are the stored identifiers; changing one makes the previously saved value
     * unreachable, and its getter then returns the default.
     */
    private static final String KEY_AUTO_ACCEPT_PICTURE = "key_auto_accept_picture";
    
    private static final String KEY_PICTURE_SCALE = "key_picture_scale";
    
    private static final String KEY_REQUEST_DISPLAY_NOTIFY = "key_request_display_notify";
    
    private static final String KEY_REQUEST_NOTIFY_GROUP_CHAT = "key_request_notify_group_chat";
    
    /**
     * General notification switch; it is stored separately from the popup, sound and vibrate keys,
     * and nothing here links their values.
     */
    private static final String KEY_REQUEST_NOTIFY = "key_request_notify";
    
    private static final String KEY_REQUEST_POPUP_NOTIFY = "key_request_popup_notify";
    
    private static final String KEY_REQUEST_SOUND_NOTIFY = "key_request_sound_notify";
    
    private static final String KEY_REQUEST_VIBRATE_NOTIFY = "key_request_vibrate_notify";
    
    private static final String KEY_SEND_REQUEST_DISPLAY_NOTIFY = "key_send_request_display_notify";
    
    /**
     * Holds a String. KEY_PICTURE_SCALE holds an int and the other keys hold booleans. Reading a
     * key with a different type than it was written with throws ClassCastException.
     */
    private static final String KEY_IM_SYS_MESSAGE_NAME = "key_im_sys_message_name";
    
    /**
     * Set only by initialApi and never cleared; passing null there returns the class to its
     * uninitialized behaviour.
     */
    private static Context ctx;
    
    /***************************************************************************
     * <br>功能简述: 获取自动下载多媒体配置 <br>功能详细描述: 该接口用于获取是否自动下载多媒体文件的配置信息 <br>注意: 
     * @return 自动下载多媒体文件配置信息 true 自动下载；false 不自动下载
     ***************************************************************************/
    public static boolean getAutoAcceptPicture()
    {
        // Defaults to false, the only boolean setting in the class that starts off; every other
        // boolean getter below defaults to true.
        return ctx != null
                ? ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_AUTO_ACCEPT_PICTURE, false) : false;
    }
    
    /***************************************************************************
     * <br>功能简述: 获取多媒体图片缩放配置 <br>功能详细描述: 默认为0 <br>注意: 
     ***************************************************************************/
    public static int getPictureScale()
    {
        // Any int is stored and returned unchanged, with no range enforced; 0 comes back both
        // before initialApi and when nothing was saved.
        return ctx != null
                ? ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                        .getInt(KEY_PICTURE_SCALE, 0) : 0;
    }
    
    /***************************************************************************
     * <br>功能简述: 获取是否显示请求时的通知 <br>功能详细描述: 该接口用于获取关于请求显示下通知的配置 <br>注意: 
     * @return true 显示；false 不显示
     ***************************************************************************/
    public static boolean getRequestDisplayNotify()
    {
        // Enabled unless explicitly set to false: true before initialApi and true when the key is
        // absent.
        return ctx != null
                ? ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_REQUEST_DISPLAY_NOTIFY, true) : true;
    }
    
    /***************************************************************************
     * <br>功能简述: 获取是否群聊消息通知 <br>功能详细描述: 该接口用于获取关于群聊消息的配置 <br>注意: 
     * @return true 显示；false 不显示
     ***************************************************************************/
    public static boolean getRequestGroupChatNotify()
    {
        // Read on its own; no getter here combines it with the general switch that
        // getRequestNotify reads.
        return ctx != null
                ? ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_REQUEST_NOTIFY_GROUP_CHAT, true) : true;
    }
    
    /***************************************************************************
     * <br>功能简述: 获取是否是否允许提供通知 <br>功能详细描述: 该接口用于获取是否允许提供通知配置项 <br>注意: 
     * @return true 允许；false 不允许
     ***************************************************************************/
    public static boolean getRequestNotify()
    {
        // Setting this false does not change the stored popup, sound or vibrate values, which keep
        // returning whatever they hold.
        return ctx != null
                ? ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_REQUEST_NOTIFY, true) : true;
    }
    
    /***************************************************************************
     * <br>功能简述: 获取是否弹出消息通知 <br>功能详细描述: 该接口用于获取关于消息通知的配置 <br>注意: 
     * @return true 弹出；false 不弹出
     ***************************************************************************/
    public static boolean getRequestPopupNotify()
    {
        // Like the other notification switches, it returns true until setRequestPopupNotify(false)
        // has been committed.
        return ctx != null
                ? ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_REQUEST_POPUP_NOTIFY, true) : true;
    }
    
    /***************************************************************************
     * <br>功能简述: 获取是否声音提示接收消息 <br>功能详细描述: 该接口用于获取是否声音提示接收收消息的配置 <br>注意: 
     * @return true 声音提示；false 不提示
     ***************************************************************************/
    public static boolean getRequestSoundNotify()
    {
        // Independent of getRequestVibrateNotify, so sound and vibration can be on together, one
        // at a time, or both off.
        return ctx != null
                ? ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_REQUEST_SOUND_NOTIFY, true) : true;
    }
    
    /***************************************************************************
     * <br>功能简述: 获取是否震动提示接收消息 <br>功能详细描述: 该接口用于获取是否震动提示接收收消息的配置 <br>注意: 
     * @return true 震动提示；false 不提示
     ***************************************************************************/
    public static boolean getRequestVibrateNotify()
    {
        // Only setRequestVibrateNotify writes this key in this class.
        return ctx != null
                ? ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_REQUEST_VIBRATE_NOTIFY, true) : true;
    }
    
    /***************************************************************************
     * <br>功能简述: 获取发送消息时是否要发送通知 <br>功能详细描述: 该接口用于获取发送消息时是否要发送通知 <br>注意: 
     * @return true 发送；false 不发送
     ***************************************************************************/
    public static boolean getSendRequestDisplayNotify()
    {
        // Uses its own key, separate from the one getRequestDisplayNotify reads, so the two
        // display-notify settings are stored apart.
        return ctx != null
                ? ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                        .getBoolean(KEY_SEND_REQUEST_DISPLAY_NOTIFY, true) : true;
    }
    
    /***************************************************************************
     * <br>功能简述: 获取系统消息名称 <br>功能详细描述: 获取系统消息名称 <br>注意: 
     * @return 名称，字符串类型, 默认为System Message
     ***************************************************************************/
    public static String getSystemIMName()
    {
        // Falls back to the literal System Message both without a context and when no name is
        // stored.
        return ctx != null
                ? ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                        .getString(KEY_IM_SYS_MESSAGE_NAME, "System Message")
                : "System Message";
    }
    
    /***************************************************************************
     * <br>功能简述: 初始化客户端参数配置 <br>注意: 
     * @param context
     ***************************************************************************/
    public static void initialApi(Context context)
    {
        // Only stores the reference, without reading or writing any preference; calling it again
        // replaces the context used by all later calls.
        ctx = context;
    }
    
    /***************************************************************************
     * <br>功能简述: 设置自动下载多媒体配置 <br>功能详细描述: 该接口用于设置是否自动下载多媒体文件的配置信息 <br>注意: 
     * @param enabled 自动下载多媒体文件配置信息 true 自动下载；false 不自动下载
     ***************************************************************************/
    public static void setAutoAcceptPicture(boolean enabled)
    {
        // Skipped without a context, so a setter called before initialApi loses its value rather
        // than deferring it.
        if (ctx != null)
        {
            ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_AUTO_ACCEPT_PICTURE, enabled)
                    .commit();
        }
    }
    
    /***************************************************************************
     * <br>功能简述: 设置多媒体图片缩放配置 <br>注意: 
     ***************************************************************************/
    public static void setPictureScale(int value)
    {
        // Stored with putInt, so getPictureScale has to keep reading this key with getInt.
        if (ctx != null)
        {
            ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putInt(KEY_PICTURE_SCALE, value)
                    .commit();
        }
    }
    
    /***************************************************************************
     * <br>功能简述: 是否显示请求时的通知 <br>功能详细描述: 该接口用于关于请求显示下通知的配置 <br>注意: 
     * @param enabled true 显示；false 不显示
     ***************************************************************************/
    public static void setRequestDisplayNotify(boolean enabled)
    {
        // Same guard and synchronous commit as the other setters; a false value is stored
        // explicitly rather than removing the key.
        if (ctx != null)
        {
            ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_REQUEST_DISPLAY_NOTIFY, enabled)
                    .commit();
        }
    }
    
    /***************************************************************************
     * <br>功能简述: 是否显示群聊消息通知 <br>功能详细描述: 该接口用于关于群聊消息的配置 <br>注意: 
     * @param enabled true 显示；false 不显示
     ***************************************************************************/
    public static void setRequestGroupChatNotify(boolean enabled)
    {
        // Written under KEY_REQUEST_NOTIFY_GROUP_CHAT only; the general notify switch is
        // untouched.
        if (ctx != null)
        {
            ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_REQUEST_NOTIFY_GROUP_CHAT, enabled)
                    .commit();
        }
    }
    
    /***************************************************************************
     * <br>功能简述: 是否允许提供通知 <br>功能详细描述: 该接口用于设置是否允许提供通知配置项 <br>注意: 
     * @param enabled true 允许；false 不允许
     ***************************************************************************/
    public static void setRequestNotify(boolean enabled)
    {
        // Changes only the general switch; the popup, sound and vibrate keys keep their stored
        // values.
        if (ctx != null)
        {
            ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_REQUEST_NOTIFY, enabled)
                    .commit();
        }
    }
    
    /***************************************************************************
     * <br>功能简述: 是否弹出消息通知 <br>功能详细描述: 该接口用于设置是否弹出消息通知的配置 <br>注意: 
     * @param enabled true 弹出；false 不弹出
     ***************************************************************************/
    public static void setRequestPopupNotify(boolean enabled)
    {
        // Stored under its own key, so getRequestPopupNotify reflects the new value after commit
        // returns.
        if (ctx != null)
        {
            ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_REQUEST_POPUP_NOTIFY, enabled)
                    .commit();
        }
    }
    
    /***************************************************************************
     * <br>功能简述: 是否声音提示接收消息 <br>功能详细描述: 该接口用于设置是否声音提示接收收消息的配置 <br>注意: 
     * @param enabled true 声音提示；false 不提示
     ***************************************************************************/
    public static void setRequestSoundNotify(boolean enabled)
    {
        // Writes KEY_REQUEST_SOUND_NOTIFY only.
        if (ctx != null)
        {
            ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_REQUEST_SOUND_NOTIFY, enabled)
                    .commit();
        }
    }
    
    /***************************************************************************
     * <br>功能简述: 是否震动提示接收消息 <br>功能详细描述: 该接口用于设置是否震动提示接收收消息的配置 <br>注意: 
     * @param enabled true 震动提示；false 不提示
     ***************************************************************************/
    public static void setRequestVibrateNotify(boolean enabled)
    {
        // Writes KEY_REQUEST_VIBRATE_NOTIFY only.
        if (ctx != null)
        {
            ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_REQUEST_VIBRATE_NOTIFY, enabled)
                    .commit();
        }
    }
    
    /***************************************************************************
     * <br>功能简述: 发送消息时是否要发送通知 <br>功能详细描述: 该接口用于设置发送消息时是否要发送通知 <br>注意: 
     * @param enabled true 发送；false 不发送
     ***************************************************************************/
    public static void setSendRequestDisplayNotify(boolean enabled)
    {
        // commit blocks the calling thread until the write is done and reports success as a
        // boolean, which is ignored here as in every setter.
        if (ctx != null)
        {
            ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_SEND_REQUEST_DISPLAY_NOTIFY, enabled)
                    .commit();
        }
    }
    
    /***************************************************************************
     * <br>功能简述: 设置系统消息名称 <br>功能详细描述: 设置系统消息名称 <br>注意: 
     * @param sysImName
     ***************************************************************************/
    public static void setSystemIMName(String sysImName)
    {
        // Passing null removes the key, since SharedPreferences treats putString with null as
        // remove; getSystemIMName then returns System Message again.
        if (ctx != null)
        {
            ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(KEY_IM_SYS_MESSAGE_NAME, sysImName)
                    .commit();
        }
    }
}
