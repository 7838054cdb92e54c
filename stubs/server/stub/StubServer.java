/*
 * Stand-in for the game's outside servers: the game center's sign-in and pay servers and the chat
 * service's config, translation, file, push, log and blog servers, all reached under *.example
 * host names (stubs/hosts maps them to this machine). One HTTPS listener per port serves every
 * host with the certificate build/stub-tls.sh made; each request goes to the Service registered
 * for its Host header. The services keep their own state and do the work their paths name.
 * Tests start it in-process; main starts it for the start's launcher or on its own.
 */
package stub;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StubServer implements Closeable {
    /** The default ports: the URLs carry none, and two config hosts name 9443. */
    public static final int[] PORTS = {443, 9443};

    /** Answers the requests of one host. */
    public interface Service {
        MockResponse handle(RecordedRequest request) throws Exception;
    }

    private final Map<String, Service> services = new ConcurrentHashMap<>();
    private final List<MockWebServer> servers = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final List<Closeable> resources = new ArrayList<>();

    /** Starts on the given ports with every service of the program registered. */
    public static StubServer start(int... ports) throws Exception {
        StubServer server = new StubServer();
        server.registerAll();
        server.listen(ports.length == 0 ? PORTS : ports);
        return server;
    }

    private void registerAll() throws Exception {
        // Each part of the program adds the services of the hosts it calls here.
        ChatConfigService.register(this);
        ChatSkinService.register(this);
        PassportService.register(this);
        PushService.register(this);
        TranslateService.register(this);
        LogService.register(this);
        H5Service.register(this);
        VkApiService.register(this);
        AssetService.register(this);
        BlogService.register(this);
        ChatFileService.register(this);
    }

    /** Closes a service's own resource, such as a server of its own, with this server. */
    public void closeWith(Closeable resource) {
        resources.add(resource);
    }

    /**
     * Serves each host with the service; an entry "host/path" serves only the paths under it, so
     * two services can share a host (the longest matching entry wins).
     */
    public void register(Service service, String... hosts) {
        for (String host : hosts) {
            services.put(host, service);
        }
    }

    private Service serviceFor(String host, String path) {
        String key = host + (path == null ? "" : path);
        for (int cut = key.length(); cut > host.length(); cut = key.lastIndexOf('/', cut - 1)) {
            Service service = services.get(key.substring(0, cut));
            if (service != null) {
                return service;
            }
        }
        return services.get(host);
    }

    private void listen(int[] ports) throws Exception {
        SSLContext tls = tlsContext();
        for (int port : ports) {
            MockWebServer server = new MockWebServer();
            server.useHttps(tls.getSocketFactory(), false);
            server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return route(request);
                }
            });
            server.start(port);
            servers.add(server);
        }
    }

    MockResponse route(RecordedRequest request) {
        String host = request.getHeader("Host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        Service service = host == null ? null : serviceFor(host, request.getPath());
        MockResponse response;
        try {
            response = service == null ? new MockResponse().setResponseCode(404)
                    : service.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
        log("stub: " + host + " " + request.getMethod() + " " + request.getPath() + " -> "
                + response.getStatus());
        return response;
    }

    /** Prints a line and keeps it, as a server's log; a code sent by SMS shows here. */
    public void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println(line);
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private static SSLContext tlsContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore", "target/stub/stub.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubstub")
                .toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(path))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void close() throws IOException {
        for (MockWebServer server : servers) {
            server.shutdown();
        }
        for (Closeable resource : resources) {
            resource.close();
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start();
        server.log("stub: serving " + String.join(", ", server.services.keySet()));
        Thread.currentThread().join();
    }
}
