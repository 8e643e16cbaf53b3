package com.zaltatro.opensdk.miniPlayer.mediacache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.opensdk.miniPlayer.mediacache.file.KGMd5FileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubserver.StubServer;

public class HttpProxyCacheServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test // the player's proxy: it passes the origin's bytes on, keeps them, then gives the file
    public void cachesWhatItProxies() throws Exception {
        StubServer origin = StubServer.start(0);
        try {
            File dir = tmp.newFolder();
            HttpProxyCacheServer proxy = new HttpProxyCacheServer.Builder(null).cacheDirectory(dir).build();
            String url = origin.baseUrl() + "audio/night_train.wav";
            assertFalse(proxy.isCached(url));
            String proxyUrl = proxy.getProxyUrl(url);
            assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:"));

            byte[] bytes = read(url);
            assertArrayEquals(bytes, read(proxyUrl));
            assertTrue(proxy.isCached(url));
            File cached = new File(proxy.getProxyUrl(url));
            assertArrayEquals(bytes, Files.readAllBytes(cached.toPath()));
            assertEquals(1, dir.list().length);

            String missing = origin.baseUrl() + "audio/missing.wav";
            HttpURLConnection conn = (HttpURLConnection) new URL(proxy.getProxyUrl(missing)).openConnection();
            assertEquals(404, conn.getResponseCode());
            assertFalse(proxy.isCached(missing));
        } finally {
            origin.stop();
        }
    }

    @Test // the player's cache names: the url's file name, or the md5 of a url that has none
    public void playerCacheNames() {
        KGMd5FileNameGenerator names = new KGMd5FileNameGenerator();
        assertEquals("night_train.wav", names.generate("http://127.0.0.1/audio/night_train.wav"));
        String first = names.generate("http://127.0.0.1/audio/1"), second = names.generate("http://127.0.0.1/audio/2");
        assertEquals(32, first.length());
        assertNotEquals(first, second);
    }
}
