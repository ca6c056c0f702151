// Stand-in server (see StubServer): the https listener for the hosts the app calls over https
// (user.api.example). Its key is made when the server starts (keytool, self-signed, in a temp
// file), and only this JVM trusts it: the default https socket factory is set to one that trusts
// that key alone.
package standin.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

class StubTls {

    private static final char[] PASSWORD = "standin".toCharArray();

    static void listen(HttpHandler handler, int port) throws IOException {
        try {
            prepareJdkTls();
            KeyStore keys = makeKey();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            SSLContext server = SSLContext.getInstance("TLS");
            server.init(keyManagers.getKeyManagers(), null, null);

            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(server));
            https.createContext("/", handler);
            https.setExecutor(Executors.newFixedThreadPool(2));
            https.start();

            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * The JDK's TLS makes its table of curves once, with the first provider that offers each; the
     * Conscrypt provider Robolectric puts first can't take the JDK's binary curves, so the table
     * is made here with Conscrypt set aside.
     */
    private static void prepareJdkTls() throws Exception {
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider("Conscrypt");
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            context.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
    }

    /**
     * A new self-signed key for the stand-in's https hosts, from the JDK's keytool.
     */
    private static KeyStore makeKey() throws Exception {
        File file = File.createTempFile("standin", ".p12");
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "standin",
                "-dname", "CN=user.api.example", "-ext", "SAN=dns:user.api.example,dns:u.api.example",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(file);
        try {
            keys.load(in, PASSWORD);
        } finally {
            in.close();
        }
        return keys;
    }
}
