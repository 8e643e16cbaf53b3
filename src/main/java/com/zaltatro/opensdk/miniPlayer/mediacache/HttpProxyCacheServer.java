package com.zaltatro.opensdk.miniPlayer.mediacache;

import android.content.Context;

import com.zaltatro.opensdk.miniPlayer.mediacache.file.FileNameGenerator;
import com.zaltatro.opensdk.miniPlayer.mediacache.file.Md5FileNameGenerator;
import com.zaltatro.opensdk.miniPlayer.utils.KGLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Simple local proxy server that caches what it streams.
 * <p>
 * build() opens a ServerSocket on 127.0.0.1 (any free port) and serves each client on its own
 * daemon thread. A request for http://127.0.0.1:PORT/&lt;encoded url&gt; fetches url and answers
 * 200 (with Content-Length when the origin gives one), ignoring any Range header; the bytes go to
 * the client and to a temporary file in the cache directory, which is renamed to the name given
 * by the FileNameGenerator once the whole body was received. Other origin status codes are passed
 * on without a body.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "ProxyCache";
    private static final String PROXY_HOST = "127.0.0.1";
    private static final int TIMEOUT = 10 * 1000;

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final Map<String, CopyOnWriteArrayList<CacheListener>> listeners = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;
    private final int port;

    private HttpProxyCacheServer(File cacheRoot, FileNameGenerator fileNameGenerator) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        try {
            InetAddress inetAddress = InetAddress.getByName(PROXY_HOST);
            this.serverSocket = new ServerSocket(0, 8, inetAddress);
            this.port = serverSocket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        Thread waitConnectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                waitForRequest();
            }
        }, "ProxyCacheServer-wait");
        waitConnectionThread.setDaemon(true);
        waitConnectionThread.start();
    }

    /**
     * The cache file's absolute path when url is fully cached, else the proxy address for url.
     */
    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return getCacheFile(url).getAbsolutePath();
        }
        return "http://" + PROXY_HOST + ":" + port + "/" + ProxyCacheUtils.encode(url);
    }

    /**
     * Adds listener for url's progress; registering the same listener twice for a url adds it once.
     */
    public void registerCacheListener(CacheListener cacheListener, String url) {
        CopyOnWriteArrayList<CacheListener> list = listeners.get(url);
        if (list == null) {
            listeners.putIfAbsent(url, new CopyOnWriteArrayList<CacheListener>());
            list = listeners.get(url);
        }
        list.addIfAbsent(cacheListener);
    }

    /**
     * True when the complete cache file for url exists.
     */
    public boolean isCached(String url) {
        return getCacheFile(url).isFile();
    }

    /**
     * Closes the server socket, which ends the waiting thread; requests already being served run
     * to their end.
     */
    public void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            KGLog.e(TAG, "Error closing proxy server: " + e);
        }
    }

    private File getCacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void waitForRequest() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        processSocket(socket);
                    }
                }, "ProxyCacheServer-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                KGLog.e(TAG, "Error during waiting connection: " + e);
            }
        }
    }

    private void processSocket(Socket socket) {
        HttpURLConnection connection = null;
        File temp = null;
        try {
            String url = readRequestUrl(socket.getInputStream());
            if (url == null) {
                return;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            if (code != HttpURLConnection.HTTP_OK) {
                out.write(("HTTP/1.1 " + code + " " + connection.getResponseMessage() + "\r\n"
                        + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.flush();
                return;
            }
            long length = connection.getContentLengthLong();
            String mime = connection.getContentType();
            StringBuilder headers = new StringBuilder("HTTP/1.1 200 OK\r\n");
            if (mime != null) {
                headers.append("Content-Type: ").append(mime).append("\r\n");
            }
            if (length >= 0) {
                headers.append("Content-Length: ").append(length).append("\r\n");
            }
            headers.append("Connection: close\r\n\r\n");
            out.write(headers.toString().getBytes("UTF-8"));

            cacheRoot.mkdirs();
            temp = File.createTempFile("cache", ".download", cacheRoot);
            InputStream in = new BufferedInputStream(connection.getInputStream());
            OutputStream cache = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8 * 1024];
                long written = 0;
                int percents = 0;
                boolean complete = false;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    cache.write(buffer, 0, read);
                    written += read;
                    if (length > 0 && written == length) {
                        // The cache is finished before the client gets its last bytes.
                        cache.close();
                        complete = finishCache(temp, url);
                    } else if (length > 0 && written * 100 / length != percents) {
                        percents = (int) (written * 100 / length);
                        notifyCacheAvailable(temp, url, percents);
                    }
                    out.write(buffer, 0, read);
                }
                cache.close();
                if (length <= 0) {
                    // Unknown or zero length: the body is complete once the origin closes it.
                    complete = finishCache(temp, url);
                }
                out.flush();
                if (!complete) {
                    KGLog.w(TAG, "Incomplete source " + written + "/" + length + " for " + url);
                }
            } finally {
                cache.close();
                in.close();
            }
        } catch (IOException e) {
            KGLog.e(TAG, "Error processing request: " + e);
        } finally {
            if (temp != null && temp.exists()) {
                temp.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the request line and headers; returns the decoded origin url or null for no request.
     */
    private String readRequestUrl(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String requestLine = reader.readLine();
        if (requestLine == null) {
            return null;
        }
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            // headers are not used
        }
        String[] parts = requestLine.split(" ");
        if (parts.length < 2 || !parts[1].startsWith("/")) {
            throw new IOException("Bad request: " + requestLine);
        }
        return ProxyCacheUtils.decode(parts[1].substring(1));
    }

    private boolean finishCache(File temp, String url) {
        File cacheFile = getCacheFile(url);
        if (!temp.renameTo(cacheFile)) {
            KGLog.w(TAG, "Error renaming " + temp + " to " + cacheFile);
            return false;
        }
        notifyCacheAvailable(cacheFile, url, 100);
        return true;
    }

    private void notifyCacheAvailable(File file, String url, int percents) {
        List<CacheListener> list = listeners.get(url);
        if (list != null) {
            for (CacheListener listener : list) {
                listener.onCacheAvailable(file, url, percents);
            }
        }
    }

    public static final class Builder {

        private final Context context;
        private File cacheRoot;
        private FileNameGenerator fileNameGenerator;

        /**
         * context is used only when no cacheDirectory is given, for CacheUtils.getVideoCacheDir.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        /**
         * Defaults to Md5FileNameGenerator.
         */
        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        /**
         * Starts the server; throws IllegalStateException if the local socket cannot be opened.
         */
        public HttpProxyCacheServer build() {
            File root = cacheRoot != null ? cacheRoot : CacheUtils.getVideoCacheDir(context);
            FileNameGenerator generator = fileNameGenerator != null ? fileNameGenerator : new Md5FileNameGenerator();
            return new HttpProxyCacheServer(root, generator);
        }
    }
}
