package by.pribevia.maxiphone.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import by.pribevia.maxiphone.shadows.PhoneCallLogProvider;
import by.pribevia.maxiphone.shadows.PhoneContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start: `mvn -B test -Dtest=AppStart` runs the app under Robolectric as Android would. The
 * Application named in the manifest is created by Robolectric; the manifest's MAIN/LAUNCHER
 * activity is started, every screen it opens is started in turn, the runtime permissions a screen
 * asks for are granted as its user would grant them, and the main looper runs. The screen on top
 * is saved as target/start-screen.png and its texts are printed. Its name does not end in Test, so
 * the default `mvn -B test` leaves it out. SignInTest drives the app through launch and follow.
 * <p>
 * It plays the activity manager's part where Robolectric leaves it out: a screen started for a
 * result hands it back to the screen that asked when it finishes; an intent for a singleTask
 * activity already on the stack clears what is above it and goes to its onNewIntent; a screen that
 * finishes in its onCreate is destroyed without being started; ActivityManager.getRunningTasks
 * reports the app's task with the screen on top (behind the home screen's task once the app sends
 * the user to the home screen). The phone it runs on has its shared storage mounted and its
 * contacts and call-log providers (stand-ins in stubs/); the app's own providers are created when
 * its process starts, and a service the app starts is created and started (once; a stopped one is
 * destroyed), as Android does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /** How far the clock moves while screens settle: covers the app's short start-up delays. */
    private static final Duration STEP = Duration.ofSeconds(2);

    /**
     * Index 0 is the task's first activity and the last entry is on top. top() fails on an empty
     * stack, so callers check isEmpty first.
     */
    private static final List<ActivityController<? extends Activity>> stack =
            new ArrayList<ActivityController<? extends Activity>>();
    /** Activities paused but not stopped, and stopped ones; the others on the stack are resumed. */
    private static final Set<ActivityController<? extends Activity>> paused =
            new HashSet<ActivityController<? extends Activity>>();
    /**
     * A controller is never in both paused and stopped. stop moves it from paused to stopped, and
     * resume takes it out of either.
     */
    private static final Set<ActivityController<? extends Activity>> stopped =
            new HashSet<ActivityController<? extends Activity>>();
    /** Whether the phone's home screen is in front of the app (the app sent the user there). */
    private static boolean atHome;
    /**
     * getLastRequestedPermission keeps returning the last request. Without this set it would be
     * granted again every round, and follow would never settle.
     */
    private static final Set<ShadowActivity.PermissionsRequest> answered =
            new HashSet<ShadowActivity.PermissionsRequest>();
    /** The intents started for a result and not yet opened: who asked, with which request code. */
    private static final Map<Intent, Request> requestCodes = new IdentityHashMap<Intent, Request>();
    /** The screen each screen started for a result hands it to, with the request code. */
    private static final Map<ActivityController<? extends Activity>, Request> requests =
            new HashMap<ActivityController<? extends Activity>, Request>();
    /** Results handed back to a screen that is not resumed yet: delivered before its onResume. */
    private static final Map<ActivityController<? extends Activity>, List<Result>> results =
            new HashMap<ActivityController<? extends Activity>, List<Result>>();
    /** The app's services that run, by class name. */
    private static final Map<String, ServiceController<? extends Service>> services =
            new HashMap<String, ServiceController<? extends Service>>();
    /**
     * launch does not reset it, so start ids keep growing across launches.
     */
    private static int lastStartId;

    private static final class Request {
        final ActivityController<? extends Activity> from;
        final int requestCode;

        Request(ActivityController<? extends Activity> from, int requestCode) {
            this.from = from;
            this.requestCode = requestCode;
        }
    }

    private static final class Result {
        final int requestCode;
        final int resultCode;
        final Intent data;

        Result(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    @Test
    public void start() throws IOException {
        Activity screen = launch();
        File png = saveScreen(screen, new File("target", "start-screen.png"));
        System.out.println("Screen: " + screen.getClass().getName() + " (" + png.getAbsolutePath() + ")");
        for (String text : screenTexts(screen)) {
            System.out.println("  " + text);
        }
    }

    /** Starts the manifest's launcher activity, follows the screens it opens, returns the top one. */
    public static Activity launch() {
        // The static state outlives a single launch, so each launch starts from an empty stack and
        // empty bookkeeping.
        stack.clear();
        paused.clear();
        stopped.clear();
        answered.clear();
        atHome = false;
        requestCodes.clear();
        requests.clear();
        results.clear();
        services.clear();
        Application app = RuntimeEnvironment.getApplication();
        // the phone: shared storage mounted, its own contacts and call-log providers
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Installed before startProviders, so an app provider that reads contacts or the call log
        // while it is created finds them.
        install(ContactsContract.AUTHORITY, PhoneContactsProvider.class);
        install(CallLog.AUTHORITY, PhoneCallLogProvider.class);
        startProviders(app);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        // When the manifest has several launcher activities, the first match is used.
        ActivityInfo info = launchers.get(0).activityInfo;
        main.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(main);
        return follow();
    }

    /**
     * Runs the main looper and answers what the screens ask for (activities to start, permissions,
     * finished activities to close) until nothing more happens within STEP; returns the top screen.
     */
    public static Activity follow() {
        // The loop ends only after a whole STEP of clock time passes with nothing to answer. Any
        // change resets waited, so work posted with a delay shorter than STEP is still followed.
        boolean waited = false;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (settle()) {
                waited = false;
            } else if (waited) {
                break;
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(STEP);
                waited = true;
            }
        }
        if (stack.isEmpty()) {
            throw new IllegalStateException("the app closed all its screens");
        }
        return top().get();
    }

    /**
     * Android creates the app's content providers (its manifest's) when its process starts,
     * before any activity; Robolectric creates each on first use.
     */
    private static void startProviders(Application app) {
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                // An authority attribute may list several authorities separated by ';'. Acquiring
                // the first one creates the provider, and the client is closed at once.
                app.getContentResolver().acquireContentProviderClient(provider.authority.split(";")[0]).close();
            }
        }
    }

    /** Registers the phone's provider for an authority unless a test registered it already. */
    private static void install(String authority, Class<? extends ContentProvider> type) {
        ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(authority);
        // A provider a test registered for this authority before launch is kept.
        if (client == null) {
            Robolectric.setupContentProvider(type, authority);
        } else {
            client.close();
        }
    }

    /** Answers one round of what the screens ask for; false when they ask for nothing. */
    private static boolean settle() {
        boolean changed = false;
        // The loop runs over a copy because close removes entries from stack during the loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(stack)) {
            if (controller.get().isFinishing()) {
                close(controller);
                changed = true;
            } else if (grantRequestedPermissions(controller)) {
                changed = true;
            }
        }
        if (!stack.isEmpty()) {
            // what the screen on top started for a result, also while a result was handed to it
            // above (the list is the process's, not the screen's)
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(top().get()).getNextStartedActivityForResult()) != null) {
                // A negative request code asks for no result, so no request is recorded.
                if (started.requestCode >= 0) {
                    // Keyed by object identity: open looks the request up by that same intent
                    // object, so equal intents from two screens do not share a request.
                    requestCodes.put(started.intent, new Request(top(), started.requestCode));
                }
            }
        }
        // Only one activity is opened per round. The rest are picked up in later rounds, after the
        // looper has run.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            open(next);
            changed = true;
        }
        // runServices comes first so that it runs every round. Written as changed ||
        // runServices(), it would be skipped whenever changed is already true.
        return runServices() || changed;
    }

    /**
     * Starts the services the app asked to start: one that does not run yet is created first; and
     * destroys the ones it stopped. Robolectric only records the requests.
     */
    private static boolean runServices() {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = false;
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo resolved = app.getPackageManager().resolveService(start, 0);
            if (resolved == null) {
                System.out.println("(no service of the app: " + start + ")");
                // A service that is not the app's is reported and skipped, and the loop goes on
                // with the next request.
                continue;
            }
            ServiceInfo info = resolved.serviceInfo;
            ServiceController<? extends Service> service = services.get(info.name);
            // A service is created once per class name. Later starts of a running service only
            // call onStartCommand again.
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(info.name, true, AppStart.class.getClassLoader())
                            .asSubclass(Service.class), start).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("no class for " + info.name, e);
                }
                services.put(info.name, service);
            }
            // Start ids count up from 1: the first start gets 1, the next 2, and so on.
            service.withIntent(start).startCommand(0, ++lastStartId);
            changed = true;
        }
        Intent stop;
        while ((stop = shadowOf(app).getNextStoppedService()) != null) {
            ResolveInfo resolved = app.getPackageManager().resolveService(stop, 0);
            ServiceController<? extends Service> service =
                    resolved == null ? null : services.remove(resolved.serviceInfo.name);
            if (service != null) {
                service.destroy();
                changed = true;
            }
        }
        return changed;
    }

    private static ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * Starts the activity an intent names, over the one on top, as the activity manager does; one
     * started for a result hands it to the screen that asked when it finishes. A singleTask activity
     * already on the stack gets the intent instead.
     */
    private static void open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Removed before the early returns, so the request of an intent that leaves the app does
        // not stay in the map.
        Request request = requestCodes.remove(intent);
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the system's permission dialog: answered by grantRequestedPermissions
        }
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        // An implicit intent is resolved here. If no activity of the app handles it, it leaves the
        // app, and only a HOME intent sends the app to the background.
        if (intent.getComponent() == null) {
            if (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)) {
                System.out.println("(leaves the app: " + intent + ")");
                if (intent.hasCategory(Intent.CATEGORY_HOME) && !stack.isEmpty()) {
                    goHome();
                }
                return;
            }
            // Made explicit so its class can be loaded below.
            intent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName(), true,
                    AppStart.class.getClassLoader()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no class for " + intent.getComponent(), e);
        }
        // Any screen the app opens brings it back from the home screen.
        atHome = false;
        if (resolved != null && resolved.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (ActivityController<? extends Activity> existing : stack) {
                // A finishing instance is skipped because settle closes it next and it cannot take
                // the intent.
                if (existing.get().getClass() == type && !existing.get().isFinishing()) {
                    bringBack(existing, intent);
                    return;
                }
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : top();
        if (below != null) {
            pause(below);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        // If the asking screen has been closed in the meantime, the result has no receiver and is
        // dropped.
        if (request != null && stack.contains(request.from)) {
            requests.put(controller, request);
        }
        // Reported before create, so the new activity already appears as the task's top in its
        // onCreate.
        reportTask();
        controller.create();
        if (controller.get().isFinishing()) {
            // finished in onCreate: Android destroys it without starting it; the one below resumes
            stopped.add(controller);
            return;
        }
        // The screen below stops only after the new one is visible: old pause, new resume, old
        // stop.
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        if (below != null) {
            stop(below);
        }
    }

    /**
     * The phone's home screen comes to the front: the app's screen on top stops, and the running
     * tasks list the home screen's task first until the app opens a screen again.
     */
    private static void goHome() {
        // Pause comes first because stop only acts on a paused controller.
        pause(top());
        stop(top());
        atHome = true;
        reportTask();
    }

    /**
     * singleTask: the one on the stack gets the intent in onNewIntent, the activities above it are
     * cleared and it comes back.
     */
    private static void bringBack(ActivityController<? extends Activity> existing, Intent intent) {
        existing.newIntent(intent);
        while (top() != existing) {
            // Only the close right above existing resumes the one below it. The others close
            // without resuming what is under them, so existing is resumed exactly once.
            close(top(), stack.get(stack.size() - 2) == existing);
        }
    }

    /** Closes a finished activity; the one below it comes back when it was on top. */
    private static void close(ActivityController<? extends Activity> controller) {
        close(controller, true);
    }

    private static void close(ActivityController<? extends Activity> controller, boolean resumeBelow) {
        // Read before the removal, because top() names the next screen afterwards.
        boolean wasTop = controller == top();
        pause(controller);
        stack.remove(controller);
        reportTask();
        Request request = requests.remove(controller);
        if (request != null && stack.contains(request.from)) {
            ShadowActivity finished = shadowOf(controller.get());
            Result result = new Result(request.requestCode, finished.getResultCode(), finished.getResultIntent());
            if (!results.containsKey(request.from)) {
                results.put(request.from, new ArrayList<Result>());
            }
            results.get(request.from).add(result);
            // A result for a paused or stopped screen waits in results until resume delivers it
            // before onResume.
            if (!paused.contains(request.from) && !stopped.contains(request.from)) {
                deliverResults(request.from);
            }
        }
        // A finishing screen below is not resumed, because settle closes it next.
        if (resumeBelow && wasTop && !stack.isEmpty() && !top().get().isFinishing()) {
            resume(top());
        }
        // The closed screen stops after the one below has resumed. stopped.remove then clears the
        // bookkeeping before destroy.
        stop(controller);
        stopped.remove(controller);
        controller.destroy();
    }

    /** Hands a screen the results for it, as Android does right before its onResume. */
    private static void deliverResults(ActivityController<? extends Activity> controller) {
        List<Result> pending = results.remove(controller);
        if (pending != null) {
            for (Result result : pending) {
                shadowOf(controller.get()).internalCallDispatchActivityResult(null, result.requestCode,
                        result.resultCode, result.data);
            }
        }
    }

    /**
     * ActivityManager.getRunningTasks: the app's own task, its first and top activities; behind the
     * home screen's task while the user is on the home screen.
     */
    private static void reportTask() {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        if (atHome) {
            ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
            // Fixed ids: 1 is the app's task and 2 is the home screen's.
            home.id = 2;
            home.taskId = 2;
            home.baseActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
            home.topActivity = home.baseActivity;
            home.numActivities = 1;
            tasks.add(home);
        }
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.id = 1;
            task.taskId = 1;
            task.baseActivity = new ComponentName(app.getPackageName(), stack.get(0).get().getClass().getName());
            task.topActivity = new ComponentName(app.getPackageName(), top().get().getClass().getName());
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private static void pause(ActivityController<? extends Activity> controller) {
        // paused.add is false for a screen already paused, so onPause runs once. A stopped screen
        // is not paused again.
        if (!stopped.contains(controller) && paused.add(controller)) {
            controller.pause();
        }
    }

    private static void stop(ActivityController<? extends Activity> controller) {
        if (paused.remove(controller)) {
            stopped.add(controller);
            controller.stop();
        }
    }

    private static void resume(ActivityController<? extends Activity> controller) {
        // A stopped screen is restarted and then resumed, and a paused one is only resumed. A
        // screen already resumed is left alone.
        if (stopped.remove(controller)) {
            controller.restart();
        } else if (!paused.remove(controller)) {
            return;
        }
        deliverResults(controller);
        controller.resume();
    }

    /**
     * Grants what the activity last asked for, as its user would in the system's permission dialog,
     * which pauses the activity while it is shown; the result comes before the activity resumes.
     */
    private static boolean grantRequestedPermissions(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // A false answered.add means this request was granted in an earlier round.
        if (request == null || !answered.add(request)) {
            return false;
        }
        // Read before pause, so the screen is resumed again only if it was resumed when it asked.
        boolean wasResumed = !paused.contains(controller) && !stopped.contains(controller);
        pause(controller);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // This local results hides the field of the same name. It holds one GRANTED per requested
        // permission.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        if (wasResumed && !activity.isFinishing()) {
            resume(controller);
        }
        return true;
    }

    /** Draws the activity's window into a PNG file. */
    public static File saveScreen(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // A window that has not been laid out yet has size 0, and createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Called on the absolute file because a bare file name has no parent.
        file.getAbsoluteFile().getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    /** The texts of the visible text views of the activity's window and of a dialog shown over it. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // A password field prints one bullet per character, so its length shows but not its
            // text.
            if (text.length() > 0 && textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                texts.add(text.toString().replaceAll(".", "\u2022"));
            } else if (text.length() > 0) {
                texts.add(text.toString());
            } else if (view instanceof EditText && textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
