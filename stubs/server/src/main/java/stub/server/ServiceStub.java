/*
 * Stand-in for the signals service (and for the sign-in providers and the banner ad service), written from the
 * client's callers. It serves the same routes over HTTPS (port 443) and plain HTTP (port 80) to every host name in
 * stubs/hosts, and the websocket wss://ws.<domain>/socket_login/desktop/{token}.
 */
package stub.server;

import io.javalin.Javalin;

import java.nio.file.Path;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.ssl.SslContextFactory;

/**
 * Starts and stops the stand-in. Ports come from the system properties stub.https.port (443) and
 * stub.http.port (80). Routes are registered per host, see {@link HostRouting}.
 */
public class ServiceStub {

    private static Javalin app;

    public static void main(String[] args) throws Exception {
        start();
        // tokens handed out before a restart stay valid: they are kept next to target/classes
        Accounts.tokenFile = Path.of(ServiceStub.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("stub-tokens.json");
        Accounts.loadTokens();
        Runtime.getRuntime().addShutdownHook(new Thread(ServiceStub::stop));
        System.out.println("Service stand-in running: HTTPS on port " + Integer.getInteger("stub.https.port", 443)
                + ", HTTP on port " + Integer.getInteger("stub.http.port", 80) + " (Ctrl+C stops it)");
    }

    /**
     * Starts the server once, with the seeded accounts; later calls while it runs do nothing. Tests can call
     * it in-process.
     */
    public static synchronized void start() {
        if (app != null)
            return;
        int httpsPort = Integer.getInteger("stub.https.port", 443);
        int httpPort = Integer.getInteger("stub.http.port", 80);

        app = Javalin.create(config -> {
            config.showJavalinBanner = false;
            config.server(() -> server(httpsPort, httpPort));
            config.configureServletContextHandler(handler ->
                    handler.addFilter(new FilterHolder(new HostRouting()), "/*", EnumSet.of(DispatcherType.REQUEST)));
        });

        Accounts.reset();
        Push.register(app);
        AccountRoutes.register(app);
        AuthRoutes.register(app);
        ProviderRoutes.register(app);
        AdRoutes.register(app);
        ToolRoutes.register(app);
        CalendarRoutes.register(app);
        UpdateRoutes.register(app);
        SignalRoutes.register(app);
        MemberRoutes.register(app);
        ReviewRoutes.register(app);

        app.start();
    }

    public static synchronized void stop() {
        if (app == null)
            return;
        app.stop();
        app = null;
    }

    /**
     * Jetty with one HTTPS and one HTTP connector. The key pair is the one the build made (stub-server.jks in
     * the jar), for every name in stubs/hosts.
     */
    private static Server server(int httpsPort, int httpPort) {
        Server server = new Server();

        SslContextFactory.Server ssl = new SslContextFactory.Server();
        ssl.setKeyStoreResource(Resource.newClassPathResource("/stub-server.jks"));
        ssl.setKeyStorePassword("changeit");
        ssl.setKeyManagerPassword("changeit");

        HttpConfiguration httpsConfig = new HttpConfiguration();
        httpsConfig.addCustomizer(new SecureRequestCustomizer());
        ServerConnector https = new ServerConnector(server, ssl, new HttpConnectionFactory(httpsConfig));
        https.setPort(httpsPort);

        ServerConnector http = new ServerConnector(server);
        http.setPort(httpPort);

        server.addConnector(https);
        server.addConnector(http);
        return server;
    }
}
