/*
 * Robolectric tests of ServerApi. They post encoded requests to a StubServer, decode the answers
 * and check the JSON each build method yields. They also parse the video list from the config and
 * read the menu, ads and update sections from the SimpleCache singleton, or from the LitePal
 * database once the cache is emptied.
 */
package com.valdebex.tech.videoshow.util;

import android.content.Context;
import android.os.Environment;

import com.valdebex.tech.videoshow.Host;
import com.valdebex.tech.videoshow.activity.MainActivity;
import com.valdebex.tech.videoshow.entity.response.*;
import com.valdebex.tech.videoshow.manager.SimpleCache;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

import stubserver.StubServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private static final String URL = "http://api.example:13330/praise.action";
    private final SimpleCache cache = SimpleCache.getInstance();

    /**
     * Empties the singleton's private values map by reflection after each test so cached sections
     * don't leak into the next test; the third test also calls it midway to force the database
     * path.
     */
    @After
    public void clearCache() throws Exception {
        Field f = SimpleCache.class.getDeclaredField("values");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(cache)).clear();
    }

    /**
     * The builders return encoded text, so decoding it with ResponseDecoder and parsing the result
     * lets the tests check the fields sent.
     */
    private static JSONObject sent(String encoded) throws Exception {
        return new JSONObject(ResponseDecoder.decode(encoded));
    }

    @Test
    public void requestsGoEncodedAnswersComeDecodedAndFailureGivesEmpty() throws Exception {
        StubServer server = Host.startServer(Host.data("{}"));
        try {
            assertEquals("{\"code\":0}", ServerApi.postForResult(URL, ServerApi.buildPraiseJson(3, 42, 1, 1)));
            // The server records each body it receives under Host.received; all four numbers
            // arrive as strings, in the order uid, vid, type, isLike.
            assertEquals("{\"uid\":\"3\",\"vid\":\"42\",\"type\":\"1\",\"isLike\":\"1\"}",
                    new String(Files.readAllBytes(new File(Host.received, "praise.jsonl").toPath())).trim());
            assertEquals("", ServerApi.postForResult("http://api.example:13330/none", "x")); // 404
        } finally {
            server.stop();
        }
        // With the server stopped the connection fails, and a failed post also yields an empty
        // string.
        assertEquals("", ServerApi.postForResult(URL, "x"));
        Context context = RuntimeEnvironment.getApplication();
        JSONObject list = sent(ServerApi.buildVideoListJson(context, 2, 5));
        // type and page stay numbers here, while buildVideoIdJson below sends vid as the string 9.
        assertEquals(Arrays.asList(2, 5), Arrays.asList(list.get("type"), list.get("page")));
        JSONObject result = sent(ServerApi.buildVideoResultJson(context, 7, "x"));
        assertEquals(Arrays.asList(7, "x"), Arrays.asList(result.get("type"), result.get("id")));
        assertEquals("9", sent(ServerApi.buildVideoIdJson(9)).get("vid"));
    }

    @Test
    public void videoListDropsBadEntriesAndKeepsPathsInsideTheDownloadFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Four entries: a valid one with a non-numeric size, one with a non-numeric id, a bare
        // string, and one whose mimeType climbs out of the folder.
        String config = "{\"videoList\":[{\"id\":42,\"mimeType\":\"mp4\",\"size\":\"big\"},"
                + "{\"id\":\"x\"},\"not an object\",{\"id\":7,\"mimeType\":\"/../../x\",\"size\":9}]}";
        List<VideoInfo> parsed = ServerApi.parseVideoList(activity, config);
        assertEquals(2, parsed.size());
        // The path is the download folder plus the id, with the mimeType as the extension: 42 and
        // mp4 give /42.mp4.
        assertEquals(activity.getDownloadDir() + "/42.mp4", parsed.get(0).getPath());
        assertEquals(0, parsed.get(0).getSize()); // optLong
        // Joined with /../../x, the path would resolve above the download folder, so none is kept.
        assertNull(parsed.get(1).getPath()); // outside the folder
        assertEquals(3, parsed.get(1).getSource());

        // The same config is saved and read back through getVideoList, which parses more strictly
        // than parseVideoList.
        assertTrue(ServerApi.saveConfigJson(config));
        List<VideoInfo> cached = ServerApi.getVideoList(activity);
        assertEquals(1, cached.size()); // getLong drops "big"
        assertEquals(9, cached.get(0).getSize());
    }

    @Test
    public void cachedSectionsAreReadStoredAndFallBackToTheDatabase() throws Exception {
        assertTrue(ServerApi.getMenuList().isEmpty());
        assertNull(ServerApi.getAdsInfo());
        assertNull(ServerApi.getUpdateInfo());
        cache.put("update", new JSONObject("{\"verCode\":5,\"forceUpdate\":\"yes\",\"source\":2}"));
        assertEquals(0, ServerApi.getUpdateInfo().getSource()); // stops at forceUpdate
        // Menu entries are JSON strings; the one with id x is dropped, leaving the two with id 1.
        cache.put("menu", Arrays.asList("{\"id\":1,\"name\":\"Fun\"}", "{\"id\":\"x\"}", "{\"id\":1,\"name\":\"Pets\"}"));
        cache.put("ads", new JSONObject("{\"appId\":\"a\",\"count\":2}"));
        assertEquals(2, ServerApi.getMenuList().size());
        // Each read from the cache writes the ads row to the database; the second call must not
        // add another row, as the single row counted below shows.
        ServerApi.getAdsInfo();
        ServerApi.getAdsInfo(); // replaces the row
        // With the cache empty, the next reads come from the database.
        clearCache();
        List<MenuInfo> menus = ServerApi.getMenuList();
        // Both menus share id 1, so the database keeps a single row, the later Pets.
        assertEquals("Pets", menus.get(0).getName());
        assertEquals(1, menus.size());
        assertEquals(1, DataSupport.findAll(AdsInfo.class).size());
        assertEquals(2, ServerApi.getAdsInfo().getCount());
    }
}
