package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.download.JsonUtil;
import app.network.ApiConfig;
import app.translation.CommonExtensionsKt;
import app.util2.UrlUtils;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import com.jallarix.common.model.EnttResource;
import com.jallarix.model.JallarixAppConfigResponse;
import com.jallarix.model.PayJsonInfo;
import com.jallarix.model.VipPayResponse;
import com.nordetro.NordetroApplication;
import io.reactivex.Observable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/**
 * The app against the stub server on a free port: NordetroApplication initialises LeanCloud with
 * ApiConfig.leanCloudServerUrl (results come on the app's main-thread scheduler). VipApi is still out
 * of the build (AccountManager needs UserProfileEditActivity), so its requests are sent here as it
 * builds them, through the app's httpClient, ApiConfig, UrlUtils, JsonUtil and response classes.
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
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The Find tab's query as FindPageListView.queryPage builds it (that view is still out): one type, newest first. */
    @Test
    public void findTabListsCoursesOfOneTypeNewestFirst() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NordetroApplication);
        LCQuery<LCObject> query = new LCQuery<>("EnttResource");
        query.whereEqualTo("type", "Film");
        query.limit(20);
        query.skip(0);
        query.orderByDescending("createdAt");
        List<String> titles = new ArrayList<>();
        for (LCObject o : await(query.findInBackground())) {
            EnttResource course = new EnttResource(o); // as queryPage hands the rows on
            assertEquals("Film", course.getType());
            assertTrue(course.getSubfiles().size() >= 2 && course.getSubfiles().get(0).getAudio_fileId() != null);
            titles.add(course.getTitle());
        }
        assertEquals(List.of("The Lost Key", "Harbor Morning"), titles);
    }

    /** GET <baseUrl>/appConfig as VipApi.getAppConfig sends it; parsed as AppConfigParseCallback does. */
    @Test
    public void appConfigArrives() throws Exception {
        String url = UrlUtils.INSTANCE.appendParams(ApiConfig.INSTANCE.getBaseUrl() + "/appConfig", null);
        String body = CommonExtensionsKt.getHttpClient().newCall(new Request.Builder().url(url)
            .header("Authorization", "Bearer ").build()).execute().body().string();
        JallarixAppConfigResponse reply = JsonUtil.parseObject(body, JallarixAppConfigResponse.class);
        assertTrue(reply.isSuccess());
        assertEquals("1.9.9", reply.getData().getAndroidAppConfig().getUpgradeVersion());
    }

    /** POST <baseUrl>/vip/pay as VipApi.payVip sends it, signed in: the order stays unpaid. */
    @Test
    public void proPayEndsUnpaid() throws Exception {
        LCUser user = new LCUser();
        user.setUsername("buyer@mail.example");
        user.setEmail("buyer@mail.example");
        user.setPassword("secret-1");
        await(user.signUpInBackground());
        String pay = JsonUtil.toJson(new PayJsonInfo(1, 101L));
        String body = CommonExtensionsKt.getHttpClient().newCall(new Request.Builder()
                .url(ApiConfig.INSTANCE.getBaseUrl() + "/vip/pay")
                .header("Authorization", "Bearer " + user.getSessionToken())
                .post(RequestBody.create(pay, MediaType.get("application/json;charset=utf-8"))).build())
            .execute().body().string();
        VipPayResponse reply = JsonUtil.parseObject(body, VipPayResponse.class);
        assertFalse(reply.isSuccess());
        assertNull(reply.getData());
    }

    /** Runs the main looper until the app's LeanCloud call delivers its first result. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Observable<T> call) {
        AtomicReference<Object> got = new AtomicReference<>();
        call.subscribe(got::set, got::set);
        for (int i = 0; i < 1000 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { break; }
        }
        if (got.get() instanceof Throwable) throw new AssertionError((Throwable) got.get());
        return (T) got.get();
    }
}
