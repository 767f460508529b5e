package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.network.ApiConfig;
import app.util2.UrlUtils;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.cache.InMemorySetting;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.core.LeanCloud;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jallarix.model.BaseResponseInfo;
import com.jallarix.model.PayJsonInfo;
import com.jallarix.model.VipPayResponse;
import java.util.ArrayList;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/**
 * The app's calls against the stub server on a free port. VipApi is still out of the build (its
 * helpers JsonUtil, UrlSigner, ... are missing), so the API calls are made here the way VipApi
 * builds them, with the app's ApiConfig, UrlUtils and response classes.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    private static StubServer server;
    private final OkHttpClient http = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, StubServer.defaultData());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() throws Exception {
        ApiConfig.INSTANCE.setBaseUrl(server.apiUrl());
        ApiConfig.INSTANCE.setLeanCloudServerUrl(server.url());
        String d = RuntimeEnvironment.getApplication().getFilesDir() + "/leancloud/";
        AppConfiguration.configCacheSettings(d + "persist/", d + "data/", d + "file/", d + "query/", d + "command/",
            d + "stats/", new InMemorySetting());
        // The calls below block on this thread, so they must not be delivered through the app's
        // main-thread scheduler: the client is rebuilt without it.
        AppConfiguration.config(false, null);
        java.lang.reflect.Field api = cn.leancloud.core.PaasClient.class.getDeclaredField("apiService");
        api.setAccessible(true);
        api.set(null, null);
        LeanCloud.initialize("nordetroStubAppId-MdYXbMMI", "stub-key", ApiConfig.INSTANCE.getLeanCloudServerUrl());
    }

    /** The Find tab's query (FindPageListView.queryPage): one type, newest first. */
    @Test
    public void findTabListsCoursesOfOneTypeNewestFirst() {
        LCQuery<LCObject> query = new LCQuery<>("EnttResource");
        query.whereEqualTo("type", "Film");
        query.limit(20);
        query.skip(0);
        query.orderByDescending("createdAt");
        List<String> titles = new ArrayList<>();
        for (LCObject o : query.findInBackground().blockingFirst()) {
            assertEquals("Film", o.getString("type"));
            assertTrue(o.getList("subfiles").size() >= 2);
            titles.add(o.getString("title"));
        }
        assertEquals(List.of("The Lost Key", "Harbor Morning"), titles);
    }

    /** GET <baseUrl>/appConfig as VipApi.getAppConfig sends it: the config arrives as JSON text. */
    @Test
    public void appConfigArrives() throws Exception {
        String url = UrlUtils.INSTANCE.appendParams(ApiConfig.INSTANCE.getBaseUrl() + "/appConfig", null);
        String body = http.newCall(new Request.Builder().url(url).header("Authorization", "Bearer ").build())
            .execute().body().string();
        assertTrue(new Gson().fromJson(body, BaseResponseInfo.class).isSuccess());
        JsonObject data = new Gson().fromJson(body, JsonObject.class).getAsJsonObject("data");
        assertEquals("1.9.9", new Gson().fromJson(data.get("android").getAsString(), JsonObject.class)
            .get("upgradeVersion").getAsString());
    }

    /** POST <baseUrl>/vip/pay as VipApi.payVip sends it, signed in: the order stays unpaid. */
    @Test
    public void proPayEndsUnpaid() throws Exception {
        LCUser user = new LCUser();
        user.setUsername("buyer@mail.example");
        user.setEmail("buyer@mail.example");
        user.setPassword("secret-1");
        user.signUp();
        String pay = new Gson().toJson(new PayJsonInfo(1, 101L));
        String body = http.newCall(new Request.Builder().url(ApiConfig.INSTANCE.getBaseUrl() + "/vip/pay")
                .header("Authorization", "Bearer " + user.getSessionToken())
                .post(RequestBody.create(pay, MediaType.get("application/json;charset=utf-8"))).build())
            .execute().body().string();
        VipPayResponse reply = new Gson().fromJson(body, VipPayResponse.class);
        assertFalse(reply.isSuccess());
        assertNull(reply.getData());
    }
}
