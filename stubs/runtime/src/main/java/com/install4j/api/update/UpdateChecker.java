// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api.update;

import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.launcher.Variables;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Fetches the update descriptor and runs a scheduled update. The descriptor is the XML file the
 * request's URL names, in its plainest form:
 * <pre>
 * &lt;updateDescriptor&gt;
 *   &lt;entry newVersion="1.3" fileName="ixmebex_1_3.exe" archive="false" singleBundle="true"/&gt;
 * &lt;/updateDescriptor&gt;
 * </pre>
 * Running an update only records it in lastUpdateArguments and prints it.
 */
public class UpdateChecker {

    /**
     * The arguments of the last executeScheduledUpdate call, e.g. [-q, Updating PFROEX...].
     */
    public static volatile List<String> lastUpdateArguments;

    /**
     * GETs the descriptor with the request's headers (the JVM's default SSL settings apply) and
     * parses it with the JDK's DOM parser.
     */
    public static UpdateDescriptor getUpdateDescriptor(UpdateCheckRequest request) throws IOException {
        URLConnection connection = new URL(request.url).openConnection();
        for (Map.Entry<String, List<String>> header : request.requestHeaders.entrySet()) {
            for (String value : header.getValue()) {
                connection.addRequestProperty(header.getKey(), value);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new UpdateDescriptor(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in),
                    Variables.getCompilerVariable("sys.version"), isUpdateScheduled());
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Bad update descriptor at " + request.url, e);
        }
    }

    /**
     * True once the downloader (ApplicationLauncher) has fetched an update, until it is run; the
     * program restarts after running one, so this happens once per run.
     */
    public static boolean isUpdateScheduled() {
        return ApplicationLauncher.lastLaunch != null && lastUpdateArguments == null;
    }

    /**
     * Would start the downloaded installer with these arguments (restarting the program after it
     * when restart is true); the stand-in records and prints the call instead.
     */
    public static void executeScheduledUpdate(List<String> arguments, boolean restart, ApplicationLauncher.Callback callback) {
        lastUpdateArguments = arguments;
        System.out.println("install4j: would run the scheduled update " + arguments + (restart ? " and restart" : ""));
    }
}
