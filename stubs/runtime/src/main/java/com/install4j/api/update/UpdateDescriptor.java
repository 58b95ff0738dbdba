// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api.update;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The entries of an update descriptor, in file order.
 */
public class UpdateDescriptor {

    private final List<UpdateDescriptorEntry> entries = new ArrayList<>();
    private final String installedVersion;

    UpdateDescriptor(Document document, String installedVersion, boolean downloaded) {
        this.installedVersion = installedVersion;
        NodeList nodes = document.getDocumentElement().getElementsByTagName("entry");
        for (int i = 0; i < nodes.getLength(); i++) {
            entries.add(new UpdateDescriptorEntry((Element) nodes.item(i), downloaded));
        }
    }

    /**
     * The first entry whose newVersion is newer than sys.version, or null.
     */
    public UpdateDescriptorEntry getPossibleUpdateEntry() {
        for (UpdateDescriptorEntry entry : entries) {
            if (compareVersions(entry.newVersion, installedVersion) > 0) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Compares dot-separated versions number by number, so "1.10" is newer than "1.9".
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
