package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import app.ui.DataLoadListener;
import app.network.ApiConfig;
import cn.leancloud.LCUser;
import app.download.SubtitleFileManager;
import app.download.WordTranslator;
import app.settings.StoragePaths;
import app.util2.ClientInfo;
import com.jallarix.common.model.BaseTranslation;
import com.jallarix.common.model.EnttResource;
import com.jallarix.common.model.EnttResourceSubFile;
import com.jallarix.common.model.HttpResult;
import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.ui.view.PageRecyclerView;
import com.jallarix.logic.AccountManager;
import com.jallarix.model.Account;
import com.jallarix.model.JallarixAppConfig;
import com.nordetro.NordetroApplication;
import com.nordetro.R;
import com.nordetro.db.EnttResourceSubFileDB;
import com.nordetro.logic.EnttResourceSubFileDownloadManager;
import com.nordetro.logic.FuncExtKt;
import com.nordetro.ui.view.FindPageListView;
import io.reactivex.Observable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/**
 * The app against the stub server on a free port: NordetroApplication initialises LeanCloud with
 * ApiConfig.leanCloudServerUrl (results come on the app's main-thread scheduler); the app API through VipApi.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // On the port of the setting nordetro.server (the build reserves a free one, so LeanCloud, which the
        // app initialises once per JVM, already points here); without the setting on any free port.
        String root = System.getProperty("nordetro.server");
        server = StubServer.start(root == null ? 0 : URI.create(root).getPort(), StubServer.defaultData());
        ApiConfig.INSTANCE.setBaseUrl(server.apiUrl());
        ApiConfig.INSTANCE.setLeanCloudServerUrl(server.url());
        ApiConfig.INSTANCE.setDictUrl(server.url() + "/dict");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The Find tab's list of one type (FindPageListView.queryPage): newest first, each course with its episodes. */
    @Test
    public void findTabListsCoursesOfOneTypeNewestFirst() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NordetroApplication);
        List<String> titles = new ArrayList<>();
        for (EnttResource course : findTab("Film")) {
            assertEquals("Film", course.getType());
            assertTrue(course.getSubfiles().size() >= 2 && course.getSubfiles().get(0).getAudio_fileId() != null);
            titles.add(course.getTitle());
        }
        assertEquals(List.of("The Lost Key", "Harbor Morning"), titles);
    }

    /** An episode of a listed course downloads (EnttResourceSubFileDownloadManager) to a playable audio and subtitle pair. */
    @Test
    public void aListedEpisodeDownloads() {
        EnttResourceSubFile episode = findTab("Film").get(0).getSubfiles().get(0);
        EnttResourceSubFileDownloadManager.INSTANCE.start(episode);
        EnttResourceSubFile saved = (EnttResourceSubFile) settle(() -> {
            EnttResourceSubFile f = EnttResourceSubFileDB.INSTANCE.query(episode.getParentObjectId(), episode.getAudio_fileId());
            return f != null && FuncExtKt.isDownloadSuccess(f) ? f : null;
        });
        assertTrue(saved != null && FuncExtKt.isDownloadSuccess(saved));
        assertTrue(new java.io.File(FuncExtKt.getSrtFilePath(saved)).length() > 0);
    }

    /** Scrolled to its end, the Find tab's Speech list (20 a page) loads its second page. */
    @Test
    public void findTabLoadsItsSecondPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FindPageListView find = new FindPageListView(new ContextThemeWrapper(activity, R.style.AppTheme), "Speech");
        activity.setContentView(find);
        PageRecyclerView list = find.findViewById(R.id.rvList);
        settle(() -> list.getDatas().size() >= 20 ? true : null);
        list.getRecyclerView().smoothScrollToPosition(list.getDatas().size());
        settle(() -> list.getDatas().size() > 20 ? true : null);
        assertEquals(25, list.getDatas().size());
    }

    /** Course detail's full subtitle (FuncExt.downloadFullSubFile) downloads to the course's lines, read as SubTitleDetailActivity reads them. */
    @Test
    public void aCoursesFullSubtitleDownloads() {
        String path = FuncExtKt.downloadFullSubFile(findTab("Film").get(0), null);
        List<String> lines = new ArrayList<>();
        for (SubTitleFrame f : SubtitleFileManager.INSTANCE.loadSubtitlesOrCache(path, StoragePaths.INSTANCE.getExternalDownloadDir(), null, null)) {
            lines.add(f.getShowTwoLineText().trim());
        }
        assertEquals(List.of("Where is my key?", "Look under the mat.", "I found it.", "Now we can go home."), lines);
    }

    @SuppressWarnings("unchecked")
    private static List<EnttResource> findTab(String type) {
        AtomicReference<Object> got = new AtomicReference<>();
        new FindPageListView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), type)
            .queryPage(0, 20, new DataLoadListener<Object>() {
                public void onDataLoaded(int fromIndex, List<?> datas) { got.set(datas); }
                public void onDataError(int fromIndex, String errorInfo) { got.set(errorInfo); }
            });
        return (List<EnttResource>) settle(got::get);
    }

    /** A word looked up as the word dialog does (WordTranslator: no local dictionary, the online one). */
    @Test
    public void aWordIsLookedUpInTheOnlineDictionary() {
        BaseTranslation word = (BaseTranslation) await(r -> WordTranslator.INSTANCE.lookupTranslation("Key", "en", "zh", r));
        assertEquals("key", word.getWord());
        assertTrue(word.getJoinExplains(";").contains("钥匙"));
    }

    /** VipApi.getAppConfig reaches its callback with the server's config, read as the upgrade check and the More tab read it. */
    @Test
    public void appConfigArrives() {
        JallarixAppConfig config = (JallarixAppConfig) await(VipApi.INSTANCE::getAppConfig);
        assertEquals("1.9.9", config.getAndroidAppConfig().getUpgradeVersion());
        assertEquals("Courses and dictionary served by the project's stub server", config.getCommAboutFooter());
        // An installed version name with a "-" suffix is compared by its numbers.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.nordetro").versionName = "1.9.9-beta";
        assertTrue(ClientInfo.INSTANCE.isVersionNewerThan("1.9.10"));
    }

    /** The Pro pay call, signed in, ends unpaid. */
    @Test
    public void proPayEndsUnpaid() {
        LCUser user = new LCUser();
        user.setUsername("buyer@mail.example");
        user.setEmail("buyer@mail.example");
        user.setPassword("secret-1");
        await(user.signUpInBackground());
        AccountManager.INSTANCE.login(Account.Companion.fromAVUser(user));
        Object reply = await(r -> VipApi.INSTANCE.payVip(101L, 1, r));
        assertTrue(reply instanceof Exception && ((Exception) reply).getMessage().contains("unpaid"));
    }

    /** Runs the main looper until the app's call hands its callback a result (an Exception on onFail). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object await(java.util.function.Consumer<HttpResult> call) {
        AtomicReference<Object> got = new AtomicReference<>();
        call.accept(new HttpResult<Object>() {
            public void onSuccess(Object result) { got.set(result); }
            public void onFail(String error, Exception e) { got.set(new Exception(error, e)); }
        });
        return settle(got::get);
    }

    /** Runs the main looper until the app's LeanCloud call delivers its first result. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Observable<T> call) {
        AtomicReference<Object> got = new AtomicReference<>();
        call.subscribe(got::set, got::set);
        Object result = settle(got::get);
        if (result instanceof Throwable) throw new AssertionError((Throwable) result);
        return (T) result;
    }

    /** Runs the main looper until the result is there (at most 10 s). */
    private static Object settle(java.util.function.Supplier<Object> got) {
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
        return got.get();
    }
}
