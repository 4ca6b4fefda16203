/*
 * Shows the settings entry for a social-network plugin and lets the user connect or disconnect the
 * account for the plugin's domain. buildPluginInfo describes the plugin, and onPluginBound loads
 * the list of social connections. It reads that list from a local cache, or else from the user's
 * presence info. It then picks the entry for the domain and sets the post and comment rows and the
 * connect text to match. Connecting starts the connector screen, and onActivityResult reloads the
 * cached list and pushes it back to presence. Disconnecting clears the entry, then writes the list
 * to presence and the cache. The fields connections and connection carry this state between the
 * bind step, the click listener and the result callback.
 */
package by.pribevia.maxiphone.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.pribevia.maxiphone.android.permissions.PermissionChecker;
import by.pribevia.maxiphone.android.util.DialogUtil;
import by.pribevia.maxiphone2.R;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.MyInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.plugin.PluginInfo;
import com.huawei.rcs.social.client.cache.CacheUtils;
import com.huawei.rcs.social.client.ui.SocialActivityList;
import com.huawei.rcs.social.client.ui.SocialConnectorActivity;
import com.huawei.rcs.social.model.Connection;
import com.huawei.rcs.social.model.Connections;

import java.util.ArrayList;

public class ACT_Plugin_Twitter extends ACT_Plugin_Base {

    /**
     * Entry for this plugin's domain, or null when the list has none. The click listener reads
     * this field at click time, so the refresh in onActivityResult changes what the next click
     * does.
     */
    private Connection connection = null;
    /**
     * Whole list of social connections for the user; the disconnect branch edits it in place
     * before it is serialized with toString.
     */
    private Connections connections = null;
    private DialogUtil dialogUtil = null;

    /**
     * 获取function对象
     */
    public static PluginInfo buildPluginInfo() {
        // The descriptor is keyed by this class name, and its main activity is the social activity
        // list. Custom attribute 1 holds the domain that onPluginBound and onActivityResult use to
        // look up the matching connection.
        PluginInfo plugin = new PluginInfo(ACT_Plugin_Twitter.class.getName());
        plugin.setId(65283);
        plugin.setHome(2);
        plugin.setName(R.string.plugins_item_title_twitter);
        plugin.setIcon(R.drawable.plugs_icon_twitter);
        plugin.setDesc(R.string.plugins_item_brief_twitter);
        plugin.setResId(R.layout.plugin_item_twitter);
        plugin.setType(1);
        plugin.setMainActivity(SocialActivityList.class.getName());
        plugin.setCustomAttr(1, "twitter.com");
        plugin.setIconForMode(1, R.drawable.plugs_icon_twitter_gray);
        return plugin;
    }

    /**
     * 当插件绑定成功后，onPluginBound会自动被调用。
     * 插件的业务逻辑应全部放在onPluginBound方法中，不要借助于插件对应的activity
     */
    @Override
    public void onPluginBound(final PluginInfo plugin) {
        final RelativeLayout post = (RelativeLayout) findViewById(R.id.plugins_item_func_post);
        final RelativeLayout comment = (RelativeLayout) findViewById(R.id.plugins_item_func_comment);
        RelativeLayout connectView = (RelativeLayout) findViewById(R.id.plugins_connect_sina);
        //根据twitter连接状态，显示发布、评论，twitter断开连接按钮
        connections = CacheUtils.readCacheObject(this, "/connections", Connections.class);
        if (connections == null) {
            String value = null;
            MyInfo myinfo = null;

            // getMyInfo is only called when the permissions are granted. Without them myinfo stays
            // null and an empty list is used without being cached.
            if (PermissionChecker.hasPermissions(ACT_Plugin_Twitter.this, requiredPermissions)) {
                myinfo = ContactApi.getMyInfo();
            }

            if (null != myinfo) {
                // Presence item 3 holds the serialized connection list; it is the same item that
                // the disconnect and result paths write back with updateItem. If parsing yields
                // null, an empty list is used so the lookup below never sees a null list.
                value = myinfo.getMyPresence().getItemString(3);
                connections = Connections.parse(value);
                if (connections == null) {
                    connections = new Connections();
                    connections.setConnections(new ArrayList<Connection>());
                }

                //获取当前用户社交账号信息，并缓存到本地通配文件中
                CacheUtils.writeCacheObject(this, connections, "/connections");
            } else {
                connections = new Connections();
                connections.setConnections(new ArrayList<Connection>());
            }
        }
        // A missing entry (null) is handled the same way as one whose state is not STATE_ACTIVE:
        // the rows are hidden and the button offers to connect.
        connection = connections.getConnection(plugin.getCustomAttr(1));
        //判断twitter插件开关状态，如果开关关闭，隐藏连接twitter按钮
        if (plugin.getStatus() == 1) {
            connectView.setVisibility(View.VISIBLE);
            if (connection == null || connection.getState() != Connection.STATE_ACTIVE) {
                post.setVisibility(View.GONE);
                comment.setVisibility(View.GONE);
                TextView connectText = (TextView) findViewById(R.id.plugins_connect_text);
                connectText.setText(getResources().getString(R.string.plugins_item_func_twitter_connect));
            } else {
                post.setVisibility(View.VISIBLE);
                comment.setVisibility(View.VISIBLE);
                TextView connectText = (TextView) findViewById(R.id.plugins_connect_text);
                connectText.setText(getResources().getString(R.string.plugins_item_func_sina_disconnect));
            }
            // The plugin rides on the view's tag so the listener can read the domain from the
            // clicked view.
            connectView.setTag(plugin);
            connectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PluginInfo pluginInfo = (PluginInfo) v.getTag();
                    if (connection == null || connection.getState() != Connection.STATE_ACTIVE) {
                        Intent intent = new Intent(ACT_Plugin_Twitter.this, SocialConnectorActivity.class);
                        intent.putExtra("domain", pluginInfo.getCustomAttr(1));
                        // The view id is used as the request code, but onActivityResult does not
                        // check it; any non-zero result code is handled there.
                        startActivityForResult(intent, v.getId());
                    } else {
                        // The loop variable, not the field, is the entry that is changed. It is
                        // matched by the domain of the base class's plugin, and the first match
                        // has its state reset and its token and user id cleared.
                        for (Connection connection : connections.getConnections()) {
                            if (connection.getDomain().equals(ACT_Plugin_Twitter.this.plugin.getCustomAttr(1))) {
                                connection.setState(Connection.STATE_UNKNOWN);
                                connection.setCredentialToken(null);
                                connection.setUserId(null);
                                break;
                            }
                        }
                        RelativeLayout post = (RelativeLayout) findViewById(R.id.plugins_item_func_post);
                        RelativeLayout comment = (RelativeLayout) findViewById(R.id.plugins_item_func_comment);
                        post.setVisibility(View.GONE);
                        comment.setVisibility(View.GONE);
                        TextView connectText = (TextView) findViewById(R.id.plugins_connect_text);
                        connectText.setText(getResources().getString(R.string.plugins_item_func_twitter_connect));
                        if (PermissionChecker.hasPermissions(ACT_Plugin_Twitter.this, requiredPermissions)) {
                            // The whole list is written back to presence item 3 only when the
                            // permissions are granted; the cache below is written either way.
                            ContactApi.getMyInfo().updateItem(ACT_Plugin_Twitter.this, 3L, connections.toString());
                        }
                        //当断开连接时，更新本地社交连接通配文件
                        CacheUtils.writeCacheObject(ACT_Plugin_Twitter.this, connections, "/connections");
                    }
                }
            });
        } else {
            post.setVisibility(View.GONE);
            comment.setVisibility(View.GONE);
            connectView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 当插件在onPluginBound方法中绑定成功后，若第三方需处理点击按钮后自己的业务逻辑，建议使用startActivityForResult方式进行操作，而不是在adapter中直接处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //resultCode不为0时展示处理结果，否则为连接取消，不需要展示
        if (0 != resultCode) {
            // Success requires both the "success" flag and a non-null "connections" extra. That
            // string is only checked for null, and the list used afterwards is reread from the
            // cache.
            Boolean success = data.getBooleanExtra("success", false);
            if (success == true) {
                String result = data.getStringExtra("connections");
                if (null != result) {
                    LogApi.e("daniel", "plugin result is success");
                    final RelativeLayout post = (RelativeLayout) findViewById(R.id.plugins_item_func_post);
                    final RelativeLayout comment = (RelativeLayout) findViewById(R.id.plugins_item_func_comment);
                    post.setVisibility(View.VISIBLE);
                    comment.setVisibility(View.VISIBLE);
                    TextView connectText = (TextView) findViewById(R.id.plugins_connect_text);
                    connectText.setText(getResources().getString(R.string.plugins_item_func_sina_disconnect));
                    //连接成功后，读取本地社交连接通配文件
                    connections = CacheUtils.readCacheObject(this, "/connections", Connections.class);
                    if (connections != null) {
                        // Refreshing the field makes the next click on the connect view take the
                        // disconnect branch if the cached entry is now active.
                        connection = connections.getConnection(plugin.getCustomAttr(1));
                        //更新pmf
                        if (PermissionChecker.hasPermissions(ACT_Plugin_Twitter.this, requiredPermissions)) {
                            ContactApi.getMyInfo().updateItem(ACT_Plugin_Twitter.this, 3L, connections.toString());
                        }
                    }
                }
            } else {
                LogApi.e("daniel", "plugin result is failure");
            }
            // 给出提示
            String message = data.getStringExtra("message");
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
