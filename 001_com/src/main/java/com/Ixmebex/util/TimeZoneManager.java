package com.Ixmebex.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * Lists the time zones offered in the advanced settings, ordered by their current offset.
 */
public class TimeZoneManager {

    public enum OffsetBase {
        GMT, UTC
    }

    /**
     * Region zones such as "Asia/Tehran", plus the system default zone so it can be selected.
     */
    public List<pfxTimezone> getTimeZoneList(OffsetBase base) {
        String defaultId = TimeZone.getDefault().getID();
        // One instant for every zone, so all offsets and the sort agree even if a DST change falls
        // inside the loop.
        long now = System.currentTimeMillis();
        List<pfxTimezone> zones = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) {
            // The default id is added only if getAvailableIDs lists it. Ids are unique there, so
            // no zone is added twice.
            if (id.equals(defaultId)
                    || id.matches("^(Africa|America|Antarctica|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.+")) {
                zones.add(new pfxTimezone(TimeZone.getTimeZone(id), base, now));
            }
        }
        // Zones with the same offset sort by id, so the order does not depend on the order of
        // getAvailableIDs.
        zones.sort(Comparator.comparingInt((pfxTimezone z) -> z.offset).thenComparing(z -> z.id));
        return zones;
    }

    /**
     * A zone with its label, e.g. "(GMT+03:30) Asia/Tehran".
     */
    public static class pfxTimezone {
        private final String id;
        private final int offset;
        private final String label;

        pfxTimezone(TimeZone zone, OffsetBase base, long now) {
            this.id = zone.getID();
            // The offset in milliseconds at now, DST included.
            this.offset = zone.getOffset(now);
            // For example, -12600000 ms is 210 minutes, which is shown as -03:30.
            int minutes = Math.abs(offset) / 60000;
            // The base only changes the prefix text. The offset is the same for GMT and UTC.
            this.label = String.format("(%s%s%02d:%02d) %s", base.name(), offset < 0 ? "-" : "+",
                    minutes / 60, minutes % 60, id);
        }

        /**
         * The Java time zone id, e.g. "Asia/Tehran".
         */
        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
