package com.Ixmebex.model.filterNotif;

import com.Ixmebex.enumIxmebex.FilterType;

/**
 * Implemented by each signal filter class, such as Bo_Content.
 */
public interface SignalType {

    /**
     * Identifier
     * In JSON, this is the "filterType" value of each class, used to create the correct type of signal filter.
     * @return which type of signal it is.
     */
    FilterType getFilterType();
}
