/*
 * Runs the app as a scripted device. main passes the command source to the Host test through a
 * system property and runs it with JUnit, then exits with 0 or 1. Host launches the manifest's
 * launcher activity and keeps its own stack of activity controllers. After each command it runs
 * the looper, starts the activities and services the app asked for, closes finished activities and
 * passes back their results, then prints the top window's views. Commands find views by id, exact
 * text or part of a text, newest window first, and act through clicks, key and touch events, or
 * reflection.
 */
package com.nordetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.SwipeMenuView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The start command's host (not a test): runs the app from its manifest under Robolectric, starting
 * the launcher activity and following every activity it starts, and reads commands one a line from
 * the file given as the first argument or from standard input (see README.md, "Start").
 */
public class Start {
  /**
   * JUnit creates Host itself, so the argument reaches it through this property; "-" stands for
   * standard input.
   */
  public static void main(String[] args) {
    System.setProperty("start.commands", args.length > 0 ? args[0] : "-");
    org.junit.runner.Result r = JUnitCore.runClasses(Host.class);
    // A failure here means run() itself threw, for example on an unreadable command file. Errors
    // from single commands are printed inside the loop and do not fail the run.
    for (org.junit.runner.notification.Failure f : r.getFailures()) System.out.println("the host stopped: " + f.getTrace());
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  /** Keeps every media session the app makes, so that a media key reaches the active one. */
  @Implements(MediaSession.class)
  public static class Sessions extends ShadowMediaSession {
    /**
     * Never cleared, so every session made during the run stays listed in the order it was made.
     */
    static final List<MediaSession> all = new ArrayList<>();
    @RealObject MediaSession real;

    @Implementation
    protected void __constructor__(Context context, String tag, Bundle info) {
      // The real MediaSession constructor runs first, so each session is fully built before it is
      // recorded.
      Shadow.invokeConstructor(MediaSession.class, real, ClassParameter.from(Context.class, context),
          ClassParameter.from(String.class, tag), ClassParameter.from(Bundle.class, info));
      all.add(real);
    }
  }

  /**
   * Runs as a JUnit test so that Robolectric sets up the app's manifest, resources and
   * Application. Its one test method is the whole session.
   */
  @RunWith(RobolectricTestRunner.class)
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures, so a word's place in a line is where it shows
  @Config(shadows = Sessions.class)
  public static class Host {
    /**
     * stopped marks an entry that was paused and stopped when another activity was launched over
     * it, so it is restarted once it is back on top. requester and requestCode route a finished
     * activity's result to the activity that started it, and -1 means no result is expected.
     */
    static class Entry {
      ActivityController<? extends Activity> controller;
      Activity requester; Intent intent; int requestCode; boolean stopped;
    }
    /**
     * The app's activities, bottom first: top() is the last entry, and the session ends once the
     * list is empty.
     */
    final List<Entry> stack = new ArrayList<>();
    /**
     * Each service class is built once and kept, so later starts call onStartCommand on the same
     * object.
     */
    final Map<String, Service> services = new HashMap<>();
    /**
     * pendingRequester and pendingIntent hold an activity that waits for a result from outside the
     * app, until the result command answers it. toasts counts the toasts already printed.
     */
    Activity pendingRequester; Intent pendingIntent; int toasts;

    @Test
    public void run() throws Exception {
      String src = System.getProperty("start.commands", "-");
      BufferedReader in = new BufferedReader(src.equals("-") ? new InputStreamReader(System.in) : new FileReader(src));
      Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
          .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
      wifi();
      // Sounds play as on a device: every data source has a length (3 s), prepared at once.
      ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
      // Lets the environment set resource qualifiers, such as screen size or locale, before the
      // first activity is built.
      if (System.getenv("START_QUALIFIERS") != null) RuntimeEnvironment.setQualifiers(System.getenv("START_QUALIFIERS"));
      try {
        launch(launch, null, -1);
        settle();
      } catch (Throwable e) {
        System.out.println("cannot start " + launch.getComponent().getClassName() + ": " + e);
        return;
      }
      String line;
      // Reading stops at the end of input, or as soon as every activity has finished.
      while (!stack.isEmpty() && (line = in.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        System.out.println("> " + line);
        try {
          command(line);
        } catch (Throwable e) {
          System.out.println("error: " + e);
          // Only frames from classes in com. or app. packages are printed, which keeps the trace
          // to the app's code.
          for (StackTraceElement el : e.getStackTrace()) {
            if (el.getClassName().startsWith("com.") || el.getClassName().startsWith("app.")) System.out.println("    at " + el);
          }
        }
        // Every command, failed or not, is followed by settle and a printout of the screen.
        settle();
        print();
      }
      if (stack.isEmpty()) System.out.println("== the app has ended");
    }

    void command(String line) throws Exception {
      // The first word is the command, and the rest of the line, spaces included, is its argument:
      // "type title My list" gives type and "title My list".
      String[] w = line.split("\\s+", 2);
      String arg = w.length > 1 ? w[1] : "";
      switch (w[0]) {
        // screen does nothing itself, since the printout after every command already shows the
        // screen.
        case "screen": break;
        case "tap": case "long": {
          View v = find(arg);
          if (v == null) { System.out.println("no view " + arg); break; }
          boolean lng = w[0].equals("long");
          // A list row is clicked through its AdapterView with its position and id, so the list's
          // item listener fires as it would on a real tap.
          if (!lng && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            if (!list.isEnabled() || !v.isEnabled()) { System.out.println(arg + " is disabled: nothing happens"); break; }
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
            break;
          }
          // A row that is not clickable itself but holds one switch or check box (a SuperTextView row): that.
          List<View> inside = !lng && !v.isClickable() ? shown(v, c -> c instanceof Checkable && c.isClickable()) : Collections.emptyList();
          // Only a single such control is used. With none or several, the row itself or a
          // clickable parent takes the tap.
          if (inside.size() == 1) v = inside.get(0);
          while (!(lng ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View) v = (View) v.getParent();
          if (!v.isEnabled()) { System.out.println(arg + " is disabled: nothing happens"); break; }
          if (lng) v.performLongClick(); else v.performClick();
          break;
        }
        case "type": {
          String[] p = arg.split("\\s+", 2);
          // An EditText with that id or text is preferred; otherwise any view that matches the
          // key, such as a label, is tried.
          View v = find(p[0], EditText.class);
          if (v == null && (v = find(p[0])) != null && !(v instanceof EditText)) {
            // A text shown beside the field (a dialog's title): the one field of that window.
            List<View> fields = shown(v.getRootView(), c -> c instanceof EditText);
            if (fields.size() == 1) v = fields.get(0);
          }
          // Replaces the whole text. With nothing after the field key, the field is emptied.
          if (v instanceof TextView) ((TextView) v).setText(p.length > 1 ? p[1] : "");
          else System.out.println("no text field " + p[0]);
          break;
        }
        case "swipe": {
          View v = find(arg);
          while (v != null && !(v instanceof SwipeMenuLayout)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
          SwipeMenuLayout row = (SwipeMenuLayout) v;
          if (row == null || !row.isSwipeEnable() || !row.hasRightMenu() && !row.hasLeftMenu()) { System.out.println("no swipe menu at " + arg); break; }
          // When a row has both menus, the right one opens.
          if (row.hasRightMenu()) row.smoothOpenRightMenu(); else row.smoothOpenLeftMenu();
          break;
        }
        case "scroll": {
          View v = find(arg);
          List<View> inside = v == null ? Collections.emptyList() : shown(v, c -> c instanceof RecyclerView);
          if (inside.isEmpty()) { System.out.println("no list " + arg); break; }
          // Takes the first RecyclerView in the order collect visits views, so a view that is
          // itself a list wins over any list inside it.
          RecyclerView list = (RecyclerView) inside.get(0);
          // A fling to the end: the list settles there frame by frame, as it would under a finger.
          for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
          }
          break;
        }
        // The last word of the argument is the word to tap, and the text before it finds the view,
        // so "word tvLine key" taps "key" inside tvLine.
        case "word": touchWord(arg.substring(0, Math.max(0, arg.lastIndexOf(' '))).trim(), arg.substring(arg.lastIndexOf(' ') + 1)); break;
        case "key": { // several names: pressed one after another at once (a double press)
          for (String name : arg.trim().split("\\s+")) {
            Integer code = KEYS.get(name);
            if (code == null) { System.out.println("keys: " + KEYS.keySet()); break; }
            // Each key goes to the top activity as a down event and then an up event, and took is
            // true if either was handled.
            boolean took = top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            took |= top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            // A media key that the window does not take goes, as the system sends it, to the active media session.
            for (MediaSession ms : Sessions.all) {
              // Volume keys never go to a session. Any other key the window did not take goes to
              // the first active session in creation order, because took is set once one session
              // gets it.
              if (took || name.startsWith("volume") || !ms.isActive()) continue;
              // The session's callback stub is reached by reflection and called as the system
              // calls it, with "android" given as the calling package.
              Object stub = ReflectionHelpers.getField(ms, "mCbStub");
              for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code));
                ReflectionHelpers.callInstanceMethod(stub, "onMediaButtonFromController", ClassParameter.from(String.class, "android"),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 1000), ClassParameter.from(Intent.class, button));
              }
              took = true;
            }
            if (!took) System.out.println("the app did not take the key " + name);
            // Each key gets 50 ms of looper time, so two names make a quick double press.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
          }
          break;
        }
        case "send": {
          ArrayList<Uri> uris = new ArrayList<>();
          // Each argument is a file path, made absolute and turned into a file uri.
          for (String f : arg.trim().split("\\s+")) uris.add(Uri.fromFile(new File(f).getAbsoluteFile()));
          String ext = MimeTypeMap.getFileExtensionFromUrl(uris.get(0).toString());
          String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
          Intent i = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND).setType(type == null ? "*/*" : type);
          ClipData clip = ClipData.newRawUri("", uris.get(0));
          for (int k = 1; k < uris.size(); k++) clip.addItem(new ClipData.Item(uris.get(k)));
          i.setClipData(clip);
          if (uris.size() > 1) i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris); else i.putExtra(Intent.EXTRA_STREAM, uris.get(0));
          i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          // Resolved by the app's own package manager, so only an activity the manifest declares
          // for this intent can take it.
          ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
          if (ri == null) { System.out.println("no activity of the app takes " + i); break; }
          launch(i.setClassName(ri.activityInfo.packageName, ri.activityInfo.name), null, -1);
          break;
        }
        case "link": case "download": {
          List<View> all = new ArrayList<>();
          for (View win : windows()) collect(win, all);
          all.removeIf(c -> !(c instanceof WebView));
          if (all.isEmpty()) { System.out.println("no web page shown"); break; }
          // The last web view collected across the shown windows is used.
          WebView web = (WebView) all.get(all.size() - 1);
          String url = arg.trim();
          if (w[0].equals("download")) {
            // Hands the url to the page's download listener as a browser would. The file name
            // comes from the url's last path segment, the type comes from its extension
            // (application/octet-stream when unknown), and the length is -1.
            if (shadowOf(web).getDownloadListener() == null) { System.out.println("the page has no download listener"); break; }
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            String name = Uri.parse(url).getLastPathSegment();
            shadowOf(web).getDownloadListener().onDownloadStart(url, web.getSettings().getUserAgentString(),
                "attachment; filename=\"" + name + "\"", type == null ? "application/octet-stream" : type, -1);
          } else if (shadowOf(web).getWebViewClient() == null || !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(url))) {
            web.loadUrl(url);
            System.out.println("the page loads " + url);
          }
          break;
        }
        case "seek": seek(arg.trim().split("\\s+")); break;
        case "menu": menu(arg); break;
        case "back": {
          View root = topWindow();
          Activity a = top();
          // When a dialog or other window lies above the activity, Back goes to that window's view
          // tree; otherwise the activity handles it.
          if (root != a.getWindow().getDecorView()) {
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
          } else a.onBackPressed();
          break;
        }
        case "wait": {
          long ms = Long.parseLong(arg.trim());
          // Waits in 20 ms steps on both the clock and the looper, so "wait 1000" runs 50 steps.
          for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
          }
          break;
        }
        case "result": {
          if (pendingRequester == null) { System.out.println("no activity waits for a result"); break; }
          // The answer is always RESULT_OK, with the file's uri as data, sent to the activity that
          // asked.
          Intent data = new Intent().setData(Uri.fromFile(new File(arg.trim()).getAbsoluteFile()));
          shadowOf(pendingRequester).receiveResult(pendingIntent, Activity.RESULT_OK, data);
          pendingRequester = null;
          break;
        }
        case "open": {
          String[] p = arg.split("\\s+", 2);
          // Builds an explicit intent from an app class name, with an optional data uri after it,
          // and launches it like any other start.
          Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), p[0]);
          if (p.length > 1) i.setData(Uri.parse(p[1]));
          launch(i, null, -1);
          break;
        }
        default: System.out.println("commands: screen, tap, long, type, swipe, scroll, word, key, seek, send, link, download, menu, back, wait, result, open");
      }
    }

    /** The host's network: a connected Wi-Fi, named as a device names it (Robolectric's default has no type name). */
    static void wifi() {
      NetworkInfo n = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
      ReflectionHelpers.setField(n, "mTypeName", "WIFI");
      // Set as the active network, so code that asks the connectivity manager sees a connected
      // Wi-Fi.
      shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(n);
    }

    Activity top() { return stack.get(stack.size() - 1).controller.get(); }

    void launch(Intent intent, Activity requester, int requestCode) throws Exception {
      // Only Activity classes pass here: asSubclass throws ClassCastException for any other
      // component.
      Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      if (!stack.isEmpty()) {
        Entry t = stack.get(stack.size() - 1);
        // The activity below is paused and stopped before the new one is set up, the order a
        // device follows when one screen covers another.
        t.controller.pause().stop();
        t.stopped = true;
      }
      Entry e = new Entry();
      e.requester = requester; e.intent = intent; e.requestCode = requestCode;
      e.controller = Robolectric.buildActivity(cls, intent);
      stack.add(e);
      // setup runs create, start, post-create, resume and visible. The entry is already on the
      // stack, so top() returns the new activity during these calls.
      e.controller.setup();
    }

    /** Runs the main looper, then follows started activities and services and ends finished ones. */
    void settle() throws Exception {
      // Lets short animations (a pager's page change) run to their end, as they would while a user looks;
      // with no frames drawn here, each view's computeScroll() is called as a frame would.
      for (int f = 0; f < 4 && !stack.isEmpty(); f++) {
        // Four rounds of 200 ms each, 800 ms of looper time in all, with every window's views
        // scrolled once per round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (View w : windows()) frame(w);
      }
      // Runs at most 20 rounds. A round in which nothing is started, finished or answered ends
      // settle early, and an app that keeps starting activities stops after the 20th round.
      for (int round = 0; round < 20 && !stack.isEmpty(); round++) {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        ShadowActivity sa = shadowOf(top());
        ShadowActivity.IntentForResult ifr;
        while ((ifr = sa.getNextStartedActivityForResult()) != null) {
          // The plain started list is read along with it, so both lists move past this start.
          sa.getNextStartedActivity();
          Intent i = ifr.intent;
          // An implicit intent is made explicit only when it resolves to an activity of this app.
          // Otherwise it stays as it was and is reported as started outside the app.
          if (i.getComponent() == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
            if (ri != null && ri.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
              i = new Intent(i).setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
          }
          if (i.getComponent() != null && i.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            launch(i, top(), ifr.requestCode);
            stack.get(stack.size() - 1).intent = ifr.intent; // the result answers the intent as it was started
            sa = shadowOf(top());
          } else if (Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM.equals(i.getAction())) {
            ShadowAlarmManager.setCanScheduleExactAlarms(true);
            System.out.println("the exact-alarm settings screen answered: allowed");
          } else {
            System.out.println("started outside the app: " + i + (ifr.requestCode >= 0 ? " (waits for a result: use `result <file>`)" : ""));
            // Only a start with a request code of 0 or more waits for an answer, which the result
            // command later gives.
            if (ifr.requestCode >= 0) { pendingRequester = top(); pendingIntent = ifr.intent; }
          }
          changed = true;
        }
        Intent si;
        while ((si = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
          // A service intent with no component is skipped.
          if (si.getComponent() == null) continue;
          Service s = services.get(si.getComponent().getClassName());
          if (s == null) {
            s = Robolectric.buildService(Class.forName(si.getComponent().getClassName()).asSubclass(Service.class), si).create().get();
            services.put(si.getComponent().getClassName(), s);
          }
          // Each start passes flags 0 and startId 1.
          s.onStartCommand(si, 0, 1);
          changed = true;
        }
        // Goes from the top down, so removing an entry does not shift the entries still to be
        // checked.
        for (int k = stack.size() - 1; k >= 0; k--) {
          Entry e = stack.get(k);
          Activity a = e.controller.get();
          if (!a.isFinishing()) continue;
          boolean wasTop = k == stack.size() - 1;
          // An entry that is already stopped is not paused again before destroy.
          if (!e.stopped) e.controller.pause().stop();
          e.controller.destroy();
          stack.remove(k);
          changed = true;
          if (wasTop && !stack.isEmpty()) {
            Entry t = stack.get(stack.size() - 1);
            // The result goes to the new top only if that activity started the finished one with a
            // request code.
            if (e.requestCode >= 0 && e.requester == t.controller.get()) {
              shadowOf(t.controller.get()).receiveResult(e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            // The uncovered activity comes back through restart and resume unless it is finishing
            // itself. In that case the next step of this loop, which reaches that entry, destroys
            // it.
            if (t.stopped && !t.controller.get().isFinishing()) { t.controller.restart().resume(); t.stopped = false; }
          }
        }
        if (!changed) return;
      }
    }

    @SuppressWarnings("unchecked")
    List<View> windows() {
      try {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object inst = g.getMethod("getInstance").invoke(null);
        // WindowManagerGlobal keeps each window's root view in its private mViews field. The field
        // is read by reflection and copied, so later window changes do not alter the returned
        // list.
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> all = new ArrayList<>((List<View>) f.get(inst)), shown = new ArrayList<>();
        for (View v : all) if (v.isShown()) shown.add(v);
        // Activities under the top one are covered: their windows are neither shown nor tapped.
        for (int i = 0; i < stack.size() - 1; i++) shown.remove(stack.get(i).controller.get().getWindow().getDecorView());
        return shown;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    View topWindow() {
      List<View> w = windows();
      Activity a = top();
      // A dialog shown while its activity resumes is added before the activity's own window.
      for (Dialog d : ShadowDialog.getShownDialogs()) {
        if (d.isShowing() && d.getWindow() != null && w.contains(d.getWindow().getDecorView())) return d.getWindow().getDecorView();
      }
      // Otherwise the last shown window, the one added most recently, is used; with none shown,
      // the top activity's own window.
      return w.isEmpty() ? a.getWindow().getDecorView() : w.get(w.size() - 1);
    }

    View find(String key) { return find(key, View.class); }

    View find(String key, Class<?> kind) {
      List<View> w = windows();
      // Searches in three passes over all windows: id, then exact text or hint, then text or hint
      // containing the key. Within a pass the newest window comes first, so an id anywhere beats a
      // text match, and "Save" finds a button showing "Save" before a label "Save all".
      for (int pass = 0; pass < 3; pass++) {
        for (int i = w.size() - 1; i >= 0; i--) {
          List<View> all = new ArrayList<>();
          collect(w.get(i), all);
          for (View v : all) if (kind.isInstance(v) && matches(v, key, pass)) return v;
        }
      }
      return null;
    }

    boolean matches(View v, String key, int pass) {
      if (pass == 0) return key.equals(idName(v));
      // A view that shows no text uses its content description, which becomes "null" when unset.
      String t = v instanceof TextView ? String.valueOf(((TextView) v).getText()).trim() : String.valueOf(v.getContentDescription());
      String h = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString().trim() : "";
      // The containing pass needs a non-empty key, since every text contains the empty string.
      return pass == 1 ? key.equals(t) || key.equals(h) : !key.isEmpty() && (t.contains(key) || h.contains(key));
    }

    /**
     * A TreeMap, so the key list printed for an unknown name comes out in alphabetical order.
     */
    static final Map<String, Integer> KEYS = new java.util.TreeMap<>();
    static {
      KEYS.put("volume-up", KeyEvent.KEYCODE_VOLUME_UP); KEYS.put("volume-down", KeyEvent.KEYCODE_VOLUME_DOWN);
      KEYS.put("play-pause", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE); KEYS.put("next", KeyEvent.KEYCODE_MEDIA_NEXT);
      KEYS.put("previous", KeyEvent.KEYCODE_MEDIA_PREVIOUS); KEYS.put("headset", KeyEvent.KEYCODE_HEADSETHOOK);
    }

    /** A finger's tap (DOWN, UP) on the word inside the first shown text of that id or text that holds it. */
    void touchWord(String key, String word) {
      List<View> all = new ArrayList<>();
      // Only the top window is searched here, while find searches every shown window.
      collect(topWindow(), all);
      for (int pass = 0; pass < 3; pass++) {
        for (View v : all) {
          if (!(v instanceof TextView) || !matches(v, key, pass)) continue;
          TextView t = (TextView) v;
          // The word must stand alone: the \b bounds stop "key" from matching inside "keyboard",
          // and quote keeps any special characters in the word literal.
          java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + java.util.regex.Pattern.quote(word) + "\\b").matcher(t.getText());
          // A text with no layout yet, or without the word, is passed over.
          if (t.getLayout() == null || !m.find()) continue;
          Layout l = t.getLayout();
          // The tap goes to the middle character of the match: for a match from 4 to 7, mid is 5,
          // and line is the line that character falls on.
          int mid = (m.start() + m.end()) / 2, line = l.getLineForOffset(mid);
          // Given to the text itself: the generated layouts may lay other views over it.
          float x = t.getTotalPaddingLeft() + l.getPrimaryHorizontal(mid) + l.getPaint().measureText(t.getText(), mid, mid + 1) / 2;
          // y is the middle of that line, halfway between its top and bottom, shifted by the top
          // padding.
          float y = t.getTotalPaddingTop() + (l.getLineTop(line) + l.getLineBottom(line)) / 2f;
          long down = SystemClock.uptimeMillis();
          t.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
          // Down and up are 50 ms apart, on the looper and in the up event's time alike, so the
          // touch reads as a tap and not a long press.
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
          t.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
          return;
        }
      }
      System.out.println("no shown text " + key + " holding the word " + word);
    }

    /** A finger's drag of a seek bar to a value (a range bar's thumbs, left then right, to value and value2). */
    void seek(String[] p) {
      Predicate<View> isBar = c -> c instanceof AbsSeekBar || c instanceof RangeSeekBar;
      // With "-", the one seek bar of the top window is used.
      View v = p[0].equals("-") ? topWindow() : find(p[0]);
      // That seek bar, or the one seek bar of the window holding that text.
      List<View> bars = v == null ? Collections.emptyList() : isBar.test(v) ? List.of(v) : shown(v.getRootView(), isBar);
      // Needs exactly one bar and at least one value; a window with several bars gives no match.
      if (bars.size() != 1 || p.length < 2) { System.out.println("no one seek bar " + p[0] + " (seek <id, text or -> <value> [value2])"); return; }
      if (!bars.get(0).isEnabled()) { System.out.println(p[0] + " is disabled: nothing happens"); return; }
      if (bars.get(0) instanceof AbsSeekBar) {
        AbsSeekBar bar = (AbsSeekBar) bars.get(0);
        ReflectionHelpers.callInstanceMethod(bar, "onStartTrackingTouch");
        // setProgressInternal with fromUser true lets the listener see a user change, between the
        // start and stop tracking calls a finger would cause. The last false asks for no
        // animation.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal", ClassParameter.from(int.class, Integer.parseInt(p[1])),
            ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
        ReflectionHelpers.callInstanceMethod(bar, "onStopTrackingTouch");
        return;
      }
      RangeSeekBar bar = (RangeSeekBar) bars.get(0);
      OnRangeChangedListener l = ReflectionHelpers.getField(bar, "listener");
      // Thumb 1 sets the left value and thumb 2 the right one. With one value only the left thumb
      // moves, and any value after the second is ignored.
      for (int thumb = 1; thumb < Math.min(p.length, 3); thumb++) {
        // Both values are read again for each thumb, so the right thumb's move keeps the left
        // value just set: "seek bar 10 80" updates to (10, old right) and then to (10, 80).
        float left = ReflectionHelpers.getField(bar, "leftValue"), right = ReflectionHelpers.getField(bar, "rightValue");
        if (l != null) l.onStartTrackingTouch(bar, thumb == 1);
        float value = Float.parseFloat(p[thumb]);
        ReflectionHelpers.callInstanceMethod(bar, "update", ClassParameter.from(float.class, thumb == 1 ? value : left),
            ClassParameter.from(float.class, thumb == 1 ? right : value), ClassParameter.from(boolean.class, true));
        if (l != null) l.onStopTrackingTouch(bar, thumb == 1);
      }
    }

    /** A link tapped in a page, as the web view hands it to its client. */
    static WebResourceRequest request(String url) {
      // Describes a main-frame GET from a user gesture, not a redirect, with no headers.
      return new WebResourceRequest() {
        public Uri getUrl() { return Uri.parse(url); }
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return true; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
      };
    }

    /**
     * Calls computeScroll on the view and on every descendant, depth first, as a drawn frame
     * would, so scrollers advance.
     */
    void frame(View v) {
      v.computeScroll();
      if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) frame(((ViewGroup) v).getChildAt(i));
    }

    /** The shown views under root that pass which. */
    List<View> shown(View root, Predicate<View> which) {
      List<View> out = new ArrayList<>();
      collect(root, out);
      // Keeps the visible views that collect found and that pass the test, in tree order.
      out.removeIf(which.negate());
      return out;
    }

    void collect(View v, List<View> out) {
      // A hidden or off-screen view is left out together with all its children.
      if (!v.isShown() || offscreen(v)) return;
      out.add(v);
      if (v instanceof ViewGroup) {
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
      }
    }

    boolean offscreen(View v) {
      int[] xy = new int[2];
      v.getLocationOnScreen(xy);
      int width = v.getRootView().getWidth();
      // Off screen means wholly right or left of the root's width, as pager pages beside the
      // current one are. A root or view with no width yet counts as on screen, and with a root
      // width of 1080 a page starting at x 1080 is off screen.
      return width > 0 && v.getWidth() > 0 && (xy[0] >= width || xy[0] + v.getWidth() <= 0);
    }

    String idName(View v) {
      // A swipe menu's items, icons alone often, are named by their place: menu1, menu2, ...
      if (v.getParent() instanceof SwipeMenuView) return "menu" + (((ViewGroup) v.getParent()).indexOfChild(v) + 1);
      // The top byte of a resource id is its package id, so an id with a zero top byte cannot name
      // a resource.
      if (v.getId() == View.NO_ID || v.getId() >>> 24 == 0) return null; // not a resource id (e.g. a position)
      try {
        return v.getResources().getResourceEntryName(v.getId());
      } catch (Exception e) {
        return null;
      }
    }

    void menu(String key) {
      List<View> all = new ArrayList<>();
      for (View w : windows()) collect(w, all);
      for (View v : all) {
        // Toolbars in all shown windows are searched first, matching by item id name or by title;
        // the activity's options menu comes next.
        if (!(v instanceof Toolbar)) continue;
        Menu m = ((Toolbar) v).getMenu();
        for (int i = 0; i < m.size(); i++) {
          MenuItem it = m.getItem(i);
          // Items without a positive id can match by title only.
          String id = it.getItemId() > 0 ? v.getResources().getResourceEntryName(it.getItemId()) : "";
          if (key.equals(id) || key.equals(String.valueOf(it.getTitle()))) {
            m.performIdentifierAction(it.getItemId(), 0);
            return;
          }
        }
      }
      int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
      // The options menu is searched by id name only, so a title that no toolbar shows is reported
      // as not found.
      if (id == 0 || !shadowOf(top()).clickMenuItem(id)) System.out.println("no menu item " + key);
    }

    /** A web view: the url it loaded, or the text (tags left out) of a page the app wrote into it. */
    static String page(WebView web) {
      ShadowWebView s = shadowOf(web);
      // Data loaded with a base url is preferred over plain loaded data when both exist.
      String data = s.getLastLoadDataWithBaseURL() != null ? s.getLastLoadDataWithBaseURL().data : s.getLastLoadData() != null ? s.getLastLoadData().data : null;
      // A loaded url wins. Otherwise written data is shown with its tags replaced by spaces and
      // runs of spaces collapsed, so "<p>Hi</p><b>there</b>" prints as "page: Hi there".
      return web.getUrl() != null || data == null ? "page " + web.getUrl() : "page: " + data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    void print() {
      if (stack.isEmpty()) return;
      Activity a = top();
      View root = topWindow();
      String label = a.getClass().getName();
      // A top window that is not the activity's own is labelled as a dialog over the activity. The
      // label uses the dialog's class when a showing dialog owns that window, and the root view's
      // class otherwise.
      if (root != a.getWindow().getDecorView()) {
        String what = root.getClass().getSimpleName();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
          if (d.isShowing() && d.getWindow() != null && d.getWindow().getDecorView() == root) what = d.getClass().getName();
        }
        label = "dialog " + what + " over " + label;
      }
      System.out.println("== " + label);
      List<View> all = new ArrayList<>();
      collect(root, all);
      for (View v : all) {
        String id = idName(v);
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()).replace('\n', ' ') : v instanceof WebView ? page((WebView) v) : null;
        boolean hasText = text != null && !text.isEmpty();
        boolean list = v instanceof AdapterView || v.getClass().getName().matches(".*(RecyclerView|ViewPager|Navigation|TabLayout).*");
        // A view is skipped when it has no text, is neither clickable nor checkable, and has no id
        // or is a plain group. Lists, pagers, navigation bars and tab bars that have an id are
        // still printed.
        if (!hasText && !v.isClickable() && !(v instanceof Checkable) && (id == null || v instanceof ViewGroup && !list)) continue;
        StringBuilder sb = new StringBuilder("  ").append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
        // Texts longer than 80 characters are cut to 80, followed by an ellipsis.
        if (hasText) sb.append(" \"").append(text.length() > 80 ? text.substring(0, 80) + "…" : text).append('"');
        if (v instanceof CompoundButton) sb.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
        else if (v instanceof Checkable && ((Checkable) v).isChecked() || v.isSelected() && v.isClickable()) sb.append(" checked");
        // A filled field, or one with no hint, shows just (input); an empty field with a hint
        // shows that hint.
        if (v instanceof EditText) sb.append(hasText || ((EditText) v).getHint() == null ? " (input)" : " (input, hint \"" + ((EditText) v).getHint() + "\")");
        if (!v.isEnabled()) sb.append(" disabled");
        if (v.getClass().getName().contains("Snackbar")) sb.append(" [snackbar]");
        System.out.println(sb);
      }
      // Only the latest toast is printed, and only when the count has grown since the last
      // printout, so several toasts from one command show as the last one.
      if (ShadowToast.shownToastCount() > toasts) {
        toasts = ShadowToast.shownToastCount();
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
      }
    }
  }
}
