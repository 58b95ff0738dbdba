package com.Ixmebex.model.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * Detail JSON of one signal: one entry per watch type, keyed by the WatchType constant name, e.g.
 * {"binaries":{"TechnicalAnalysis":{...}}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignalDetail {
    /**
     * Keys are read by WatchType constant name, so renaming a constant stops detail JSON with the
     * old name from being read.
     */
    private Map<WatchType, BinarySignalDetail> binaries;

    public Map<WatchType, BinarySignalDetail> getBinaries() {
        return binaries;
    }

    public void setBinaries(Map<WatchType, BinarySignalDetail> binaries) {
        this.binaries = binaries;
    }
}
