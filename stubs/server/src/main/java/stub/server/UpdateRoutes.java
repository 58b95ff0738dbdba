/*
 * Stand-in for the update descriptor that the service host publishes for the install4j updater (sys.updatesUrl,
 * https://apis.<domain>/updates.xml), written from its callers (IxmebexUpdater through the install4j stand-in's
 * UpdateChecker, whose class comment gives the XML shape).
 */
package stub.server;

import static stub.server.HostRouting.APIS;

import io.javalin.Javalin;
import io.javalin.http.Context;

import org.json.JSONObject;

/**
 * https://apis.<domain>/updates.xml: one entry for the release in data/update.json.
 */
public class UpdateRoutes {

    /**
     * The version the descriptor offers: the system property stub.updateVersion, else data/update.json's
     * newVersion. Tests may set it.
     */
    public static volatile String version = System.getProperty("stub.updateVersion", Data.object("update.json").getString("newVersion"));

    static void register(Javalin app) {
        app.get(APIS + "/updates.xml", UpdateRoutes::descriptor);
    }

    /** The descriptor with one entry; its installer's file name is made from the version. */
    private static void descriptor(Context ctx) {
        JSONObject update = Data.object("update.json");
        ctx.contentType("application/xml;charset=utf-8").result("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<updateDescriptor>\n"
                + "  <entry newVersion=\"" + version + "\" fileName=\"ixmebex_" + version.replace('.', '_') + ".exe\" archive=\""
                + update.getBoolean("archive") + "\" singleBundle=\"" + update.getBoolean("singleBundle") + "\"/>\n</updateDescriptor>\n");
    }
}
