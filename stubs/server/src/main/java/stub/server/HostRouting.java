/*
 * Stand-in for the signals service (and for the sign-in providers and the banner ad service), written from the
 * client's callers: routes requests by host name.
 */
package stub.server;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Puts the host in front of the path, so one server holds every host's routes: a request to
 * https://ws.fxhub.example/api/addUser is matched as /ws/api/addUser. The service's own hosts under either
 * domain (fxhub.example, tradehub.example) become their first label (ws, apis, asset, brokermedia, root);
 * any other host keeps its full name (/geo.example/geoLocation, /www.facebook.com/...); an address without a
 * name is "localhost".
 */
public class HostRouting implements Filter {

    public static final String WS = "/ws";
    public static final String APIS = "/apis";
    public static final String ASSET = "/asset";
    public static final String GEO = "/geo.example";
    public static final String LOCAL = "/localhost";

    static final String[] DOMAINS = {"fxhub.example", "tradehub.example"};

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        String prefixed = "/" + label(req.getServerName()) + req.getRequestURI();
        chain.doFilter(new HttpServletRequestWrapper(req) {
            @Override
            public String getRequestURI() {
                return prefixed;
            }

            /** the websocket upgrade matches its route by this one */
            @Override
            public StringBuffer getRequestURL() {
                String url = req.getRequestURL().toString();
                return new StringBuffer(url.substring(0, url.length() - req.getRequestURI().length())).append(prefixed);
            }
        }, response);
    }

    static String label(String host) {
        if (host == null || host.isEmpty() || Character.isDigit(host.charAt(0)) || host.startsWith("["))
            return "localhost";
        host = host.toLowerCase();
        for (String domain : DOMAINS) {
            if (host.endsWith("." + domain))
                return host.substring(0, host.length() - domain.length() - 1);
        }
        return host;
    }

    /**
     * The service domain a request came in on, for links the stand-in hands out.
     */
    static String domain(String host) {
        String name = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        for (String domain : DOMAINS) {
            if (name.endsWith(domain))
                return domain;
        }
        return DOMAINS[0];
    }
}
