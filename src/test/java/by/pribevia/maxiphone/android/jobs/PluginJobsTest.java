package by.pribevia.maxiphone.android.jobs;

import static by.pribevia.maxiphone.android.jobs.FromStart.app;
import static by.pribevia.maxiphone.android.jobs.FromStart.back;
import static by.pribevia.maxiphone.android.jobs.FromStart.homeMenu;
import static by.pribevia.maxiphone.android.jobs.FromStart.online;
import static by.pribevia.maxiphone.android.jobs.FromStart.open;
import static by.pribevia.maxiphone.android.jobs.FromStart.pluginPage;
import static by.pribevia.maxiphone.android.jobs.FromStart.settingsFrom;
import static by.pribevia.maxiphone.android.jobs.FromStart.signIn;
import static by.pribevia.maxiphone.android.jobs.FromStart.tap;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRow;
import static by.pribevia.maxiphone.android.jobs.FromStart.tapRowWhenShown;
import static by.pribevia.maxiphone.android.jobs.FromStart.type;
import static by.pribevia.maxiphone.android.jobs.FromStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;

import by.pribevia.maxiphone.android.AppStart;
import by.pribevia.maxiphone.shadows.SocialSites;
import by.pribevia.maxiphone2.R;
import com.huawei.rcs.social.client.ui.PostSiteChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Job 41 from the start: Settings -> Plug-ins -> a social plug-in: install, Enter says it is not
 * connected yet, connect (the site's sign-in page redirects to the app's completion URL), the feed
 * with the post made on the site, then a post of text shared from another app, through the site
 * chooser. The sites are the SocialSites stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {
    private SocialSites sites;

    @Before
    public void setUp() throws Exception {
        online();
        sites = SocialSites.install();
    }

    @Test
    public void connectFacebookSeeItsFeedAndPostToIt() throws Exception {
        sites.postAs("facebook.com", "alice", "Hello from the site");
        Activity main = named(signIn());
        connectSeeFeedAndPost(main, "facebook.com", "Facebook", "alice");
        assertEquals(Arrays.asList("Posted from Maxiphone", "Hello from the site"), postsOf("facebook.com", "alice"));
        // a photo over the post screen's 4 MB shared: the screen says so and closes
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/big.png");
        photo.getParentFile().mkdirs();
        int[] pixels = new int[1400 * 1400];
        Random grain = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | grain.nextInt(0x1000000);
        }
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(pixels, 1400, 1400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        app().startActivity(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo))
                .setClassName(app(), PostSiteChooserActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        tapRow((ListView) AppStart.follow().findViewById(android.R.id.list), "facebook.com");
        assertSame(main, AppStart.follow());
        assertEquals("4M bytes size at maximum", ShadowToast.getTextOfLatestToast());
    }

    /** Twitter signs its requests (OAuth 1.0a), Sina Weibo hands its token over as JSON (OAuth 2). */
    @Test
    public void twitterAndWeiboConnectShowTheirFeedsAndTakePosts() throws Exception {
        sites.postAs("twitter.com", "bob", "Hello from the site");
        sites.postAs("weibo.com", "bob", "Hello from the site");
        Activity main = named(signIn());
        connectSeeFeedAndPost(main, "twitter.com", "Twitter", "bob");
        connectSeeFeedAndPost(main, "weibo.com", "Sina Weibo", "bob");
        assertEquals(Arrays.asList("Posted from Maxiphone", "Hello from the site"), postsOf("twitter.com", "bob"));
        assertEquals(Arrays.asList("Posted from Maxiphone", "Hello from the site"), postsOf("weibo.com", "bob"));
        // The feed switched to Twitter while a Weibo refresh runs: the new Weibo post stays off it.
        Activity plugins = open(settingsFrom(main).findViewById(R.id.settings_plugins));
        tapRowWhenShown((ListView) plugins.findViewById(R.id.plugins_setting_installed_list), "Sina Weibo");
        final Activity feed = open(AppStart.follow().findViewById(R.id.plugins_info_entry));
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return AppStart.screenTexts(feed).contains("Hello from the site");
            }
        });
        sites.postAs("weibo.com", "bob", "New on Weibo");
        tap(feed.findViewById(R.id.refresh));
        Thread.sleep(500); // the refresh asks the site from a worker thread
        tap(feed.findViewById(R.id.filter));
        tapRow((ListView) feed.findViewById(R.id.filterListView), "twitter.com");
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return feed.findViewById(R.id.refresh).isShown(); // the refresh has ended
            }
        });
        assertTrue(AppStart.screenTexts(feed).contains("Ivan of twitter.com"));
        assertFalse(AppStart.screenTexts(feed).contains("New on Weibo"));
    }

    private List<String> postsOf(String domain, String user) {
        List<String> posts = new ArrayList<String>();
        for (String post : sites.postsOf(domain, user)) {
            posts.add(post.trim()); // shared text comes with a line break
        }
        return posts;
    }

    /** Home menu -> My info: the user gives his name (the feeds' titles name him); back home. */
    private static Activity named(Activity main) {
        Activity edit = open(homeMenu(main, R.id.myinfo).findViewById(R.id.contact_name));
        type(edit, R.id.contact_name_edit, "Ivan");
        tap(edit.findViewById(R.id.contact_name_edit_button));
        assertSame(main, back(back(edit)));
        return main;
    }

    /** Home -> Settings -> Plug-ins -> the plug-in: install, Enter, connect, feed; a shared post; back home. */
    private void connectSeeFeedAndPost(Activity main, String domain, String plugin, String user) throws Exception {
        Activity page = pluginPage(main, plugin);
        tap(page.findViewById(R.id.plugins_operation));
        tap(page.findViewById(R.id.plugins_info_entry));
        assertEquals(app().getString(R.string.plugins_not_bundling), ShadowToast.getTextOfLatestToast());
        Activity connector = open(page.findViewById(R.id.plugins_connect_sina));
        final WebView web = (WebView) connector.findViewById(R.id.webView);
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return shadowOf(web).getLastLoadedUrl() != null; // the sign-in address comes from a worker thread
            }
        });
        // the user signs in on the site's page, which redirects to the app's completion URL
        String redirect = sites.signIn(shadowOf(web).getLastLoadedUrl(), user);
        shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
        assertSame(page, AppStart.follow());
        assertEquals(app().getString(R.string.connect_success), ShadowToast.getTextOfLatestToast());

        final Activity feed = open(page.findViewById(R.id.plugins_info_entry));
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return AppStart.screenTexts(feed).contains("Hello from the site");
            }
        });
        assertTrue(AppStart.screenTexts(feed).contains("Ivan of " + domain));
        open(feed.findViewById(R.id.btn_back));

        // text shared from another app: the site chooser, then the post screen
        app().startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Posted from Maxiphone").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity chooser = AppStart.follow();
        tapRow((ListView) chooser.findViewById(android.R.id.list), domain);
        final Activity post = AppStart.follow();
        tap(post.findViewById(R.id.btn_post));
        waitUntil(new FromStart.Condition() {
            public boolean holds() {
                return post.isFinishing(); // posted from a worker thread; the screen closes when done
            }
        });
        assertEquals("\u53d1\u9001\u5b8c\u6210", ShadowToast.getTextOfLatestToast()); // "sent"
        back(back(back(page))); // the page, the plug-in list, Settings
    }
}
