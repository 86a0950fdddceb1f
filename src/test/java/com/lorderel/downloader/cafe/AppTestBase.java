/*
 * Gives every Robolectric test a fresh application, a test WorkManager, an empty request log and a
 * default backend. The first test also starts local HTTP and HTTPS servers that record each
 * request's path and query and answer with backend's output. Tests change the answers through
 * answer and answerAfter. await idles the main looper until a condition holds, and the toast and
 * popup waiters build on it. The remaining helpers reach shadowed downloads, prefs and popups.
 */
package com.lorderel.downloader.cafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs each test in the app, with the app's hosts (src/test/hosts) served here: http on 80 and
 * https on 443 answer what the test sets in backend, and keep the requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Volatile because server threads read it while the test thread replaces it; maps a request's
     * path and query to the response body.
     */
    static volatile Function<String, String> backend;
    /**
     * Copy-on-write because server threads append while the test thread searches.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Set once the servers start; they then serve every later test in the JVM, so ports 80 and 443
     * are bound once.
     */
    private static boolean serving;
    Application app;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        requests.clear();
        // the app's LocalBroadcastManager would keep an earlier test's application
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Default answers: /ipgeo gets a country, so the home screen can store it; every other
        // request gets status false.
        backend = uri -> uri.contains("/ipgeo") ? "{\"country_name\":\"Egypt\"}" : "{\"status\":false}";
        if (serving) {
            return;
        }
        serving = true;
        char[] password = "changeit".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The file the JVM uses as its trust store is loaded as this server's key store, so the
        // app's HTTPS client accepts the server's certificate. The file must hold a private key
        // under this same password.
        keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Both servers get the same handler; backlog 0 takes the system default.
        for (HttpServer server : new HttpServer[]{HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
            server.createContext("/", exchange -> {
                String uri = exchange.getRequestURI().toString();
                requests.add(uri);
                // Every request is answered 200 with backend's body as UTF-8, with the length sent
                // up front.
                byte[] body = backend.apply(uri).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
    }

    static void answer(String json) {
        // Clears earlier toasts, so awaitToast waits for the one this answer causes.
        ShadowToast.reset();
        backend = uri -> json;
    }

    /** Idles the main looper, where Volley answers, until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 10 s, idling the main looper each round so Volley responses
        // and posted UI work run; past the deadline it fails with "timed out".
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Holds the backend's answers while ask sends request (path and query) and leave runs, then
     * lets json answer it and waits until the app has taken that answer.
     */
    static void answerAfter(Runnable ask, String request, Runnable leave, String json) throws InterruptedException {
        // Server threads block in join until the future completes, holding the response while
        // leave runs.
        CompletableFuture<String> later = new CompletableFuture<>();
        backend = uri -> later.join();
        boolean[] answered = {false};
        // answered turns true once Volley finishes a request whose URL ends with request, for
        // example the fetch path and encoded link; the one-element array lets the lambda change
        // it.
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .addRequestFinishedListener(sent -> answered[0] |= sent.getUrl().endsWith(request));
        ask.run();
        // Waits until the server has received the request, so leave runs while the answer is still
        // pending.
        await(() -> requests.contains(request));
        leave.run();
        // Runs what leave posted before the answer arrives.
        shadowOf(Looper.getMainLooper()).idle();
        later.complete(json);
        await(() -> answered[0]);
    }

    static String awaitToast() throws InterruptedException {
        await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    PopupWindow awaitPopup(int layoutView) throws InterruptedException {
        // Reads the latest popup on each check; it must be showing and must contain layoutView,
        // which tells which popup is meant.
        await(() -> popup() != null && popup().getContentView().findViewById(layoutView) != null && popup().isShowing());
        return popup();
    }

    /** The storage permission, and the device's download manager, enabled. */
    void allowDownloads() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo downloads = new PackageInfo();
        // With this package installed, the app finds the download manager present.
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
    }

    ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The one request that reached the DownloadManager. */
    DownloadManager.Request download() {
        // Fails unless exactly one request was enqueued.
        assertEquals(1, downloads().getRequestCount());
        return downloads().getRequest(0);
    }

    SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, the same file and mode Main2Activity uses for appRunning.
        return app.getSharedPreferences("com.lorderel.downloader.cafe", 0);
    }

    PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }
}
