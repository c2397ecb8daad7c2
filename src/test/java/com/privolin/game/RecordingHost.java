/*
 * Records what the SDK reports to the game host: install puts a recording observer in
 * QSDKObserver.sharedQSDKObserver, and each callback appends its name and arguments to calls as
 * one string. It also starts and ends Q2 through a Robolectric controller, pumps the main looper,
 * and sets up local HTTP and HTTPS servers that requests to fixed host names reach through the
 * JVM's proxy properties. For HTTPS, a tunnel thread answers each CONNECT and pipes bytes both
 * ways to the server, whose certificate is made once per host with keytool and installed as the
 * default for HttpsURLConnection.
 */
package com.privolin.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privolin.game.main.Q2;
import com.privolin.game.utils.sdk.QSDKObserver;
import com.privolin.game.utils.shareSDK.QShareSDK;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Does the host's part in tests: the game's C++ behind the natives, recording the calls. */
public class RecordingHost extends QSDKObserver {
    /**
     * In callback order, as name(arg, arg); a null prints as null, so onGoogleNotify(100, , )
     * means two empty strings were passed.
     */
    public final List<String> calls = new ArrayList<>();
    /**
     * The one controller endQ2 tears down; each startQ2 overwrites it, so only the last start is
     * ended.
     */
    private static ActivityController<Q2> started;
    /**
     * One SSLContext per host name for the JVM's lifetime, so keytool runs at most once per host
     * across all tests.
     */
    private static final Map<String, SSLContext> hostTls = new HashMap<>();

    public static RecordingHost install() {
        RecordingHost host = new RecordingHost();
        // A static field, so this host stays installed for later tests until another install
        // replaces it.
        QSDKObserver.sharedQSDKObserver = host;
        return host;
    }

    /** Starts Q2 as the system does, to resumed, and runs what it queued. */
    public static ActivityController<Q2> startQ2() {
        // setup drives the activity through create, start and resume, and idle then runs the tasks
        // those steps posted.
        started = Robolectric.buildActivity(Q2.class).setup();
        idle();
        return started;
    }

    /** Ends the Q2 last started, as the system does, unless a test ended it. */
    public static void endQ2() {
        // started is cleared either way, so a second endQ2 does nothing.
        if (started != null && !started.get().isDestroyed()) {
            started.destroy();
        }
        started = null;
    }

    public static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock, so a delayed
        // post stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on background threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A 10-second wall-clock limit; each round sleeps 20 ms and then idles the looper, so
        // results posted from other threads are delivered before the next check.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** A server on this machine that the code's fixed hosts reach through the JVM's proxy setting. */
    public static HttpServer proxyServer() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back for the proxy property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every later plain-http request in this JVM goes through this server until the property
        // is set again.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /**
     * An https server for the given fixed host: the JVM's https proxy setting points at a tunnel on
     * this machine that hands each CONNECT on to it, and the JVM trusts the server's certificate.
     */
    public static HttpsServer secureProxyServer(String host) throws Exception {
        // Only the first call for a host runs keytool; later calls reuse the cached context.
        SSLContext tls = hostTls.get(host);
        if (tls == null) {
            tls = makeTls(host);
            hostTls.put(host, tls);
        }
        // Every HttpsURLConnection now uses this context, which trusts just the certificates in
        // the generated key store.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // The tunnel has its own free port, and the https proxy property points clients at it
        // rather than at the server.
        final ServerSocket tunnel = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        daemon(new Runnable() {
            public void run() {
                try {
                    // Serves clients one after another; the loop ends only when accept throws.
                    while (true) {
                        Socket client = tunnel.accept();
                        InputStream in = client.getInputStream();
                        for (int ends = 0; ends < 4; ) {  // the CONNECT request, up to its blank line
                            int b = in.read();
                            // ends counts how much of \r\n\r\n has matched: even counts expect \r,
                            // odd counts expect \n, any other byte resets it to 0, and end of
                            // stream forces 4. For "Host: x\r\n\r\n" it reaches 4 on the final \n.
                            ends = b < 0 ? 4 : b == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : 0;
                        }
                        // The reply a proxy gives once it accepts a CONNECT; the client then
                        // starts TLS over the same socket.
                        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
                        try {
                            // A new connection to the https server for each client; once the
                            // server is stopped this throws, and the client is closed without an
                            // answer.
                            Socket target = new Socket("127.0.0.1", server.getAddress().getPort());
                            // One daemon pipe per direction, so the accept loop goes straight back
                            // to waiting for the next client.
                            pipe(client, target);
                            pipe(target, client);
                        } catch (IOException stopped) {
                            client.close();
                        }
                    }
                } catch (IOException e) {
                    // the tunnel ends with the test's JVM
                }
            }
        });
        return server;
    }

    /** A certificate for the host, made once with the JDK's keytool, that this JVM trusts. */
    private static SSLContext makeTls(String host) throws Exception {
        // The unique temp name is reserved and then deleted, so keytool creates the keystore
        // itself; deleteOnExit removes keytool's file when the JVM exits.
        File store = File.createTempFile("host", ".p12");
        store.delete();
        store.deleteOnExit();
        // Uses the keytool of the running JDK; CN and subjectAltName both carry the host, so
        // hostname checks for that name pass. inheritIO shows keytool's output in the test log.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "host", "-keyalg", "RSA", "-dname", "CN=" + host, "-ext", "san=dns:" + host,
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "password").inheritIO().start();
        // A nonzero exit status stops setup here with an IOException.
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "password".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "password".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same key store backs both sides: the server presents its key pair, and the trust
        // managers accept that self-signed certificate.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        // A null SecureRandom leaves the default random source in place.
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        // Daemon threads do not keep the JVM alive, so the tunnel and pipes can be left running.
        thread.setDaemon(true);
        thread.start();
    }

    private static void pipe(final Socket from, final Socket to) {
        daemon(new Runnable() {
            public void run() {
                // When the copy ends, one socket's input and the other's output are closed;
                // closing a socket's stream closes the socket, which ends the opposite pipe too.
                try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException closed) {
                    // the other side closed
                }
            }
        });
    }

    /**
     * Each callback only records its call and does nothing else.
     */
    @Override
    public void onLoginNotify(int param, String msg) {
        calls.add("onLoginNotify(" + param + ", " + msg + ")");
    }

    @Override
    public void onLogoutNotify(int param) {
        calls.add("onLogoutNotify(" + param + ")");
    }

    @Override
    public void onBindUserNotify(int param) {
        calls.add("onBindUserNotify(" + param + ")");
    }

    @Override
    public void onExitGame(int param) {
        calls.add("onExitGame(" + param + ")");
    }

    @Override
    public void returnProductPrice(int ret, String skuDetailsList, String priceList, String currencyList) {
        calls.add("returnProductPrice(" + ret + ", " + skuDetailsList + ", " + priceList + ", " + currencyList + ")");
    }

    @Override
    public void onGoogleNotify(int type, String receiptOrPID, String signature) {
        calls.add("onGoogleNotify(" + type + ", " + receiptOrPID + ", " + signature + ")");
    }

    /** The host's share callback; set as QShareSDK's instance by installShare. */
    public static class Share extends QShareSDK {
        /**
         * Kept apart from the outer host's calls.
         */
        public final List<String> calls = new ArrayList<>();

        @Override
        public void callbackShare(int bRet, String error_msg) {
            calls.add("callbackShare(" + bRet + ", " + error_msg + ")");
        }
    }

    public static Share installShare() throws Exception {
        Share share = new Share();
        // getDeclaredField with setAccessible reaches the field whatever its access; set(null,
        // ...) writes it as a static field.
        Field instance = QShareSDK.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, share);
        return share;
    }
}
