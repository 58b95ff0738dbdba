// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api.update;

import org.w3c.dom.Element;

/**
 * One &lt;entry&gt; of an update descriptor; a missing boolean attribute counts as false.
 */
public class UpdateDescriptorEntry {

    final String newVersion;
    private final boolean archive;
    private final boolean singleBundle;
    private final boolean downloaded;

    UpdateDescriptorEntry(Element entry, boolean downloaded) {
        newVersion = entry.getAttribute("newVersion");
        archive = Boolean.parseBoolean(entry.getAttribute("archive"));
        singleBundle = Boolean.parseBoolean(entry.getAttribute("singleBundle"));
        this.downloaded = downloaded;
    }

    public boolean isArchive() {
        return archive;
    }

    public boolean isSingleBundle() {
        return singleBundle;
    }

    /**
     * True when a downloader already fetched an update before this descriptor was read.
     */
    public boolean isDownloaded() {
        return downloaded;
    }
}
