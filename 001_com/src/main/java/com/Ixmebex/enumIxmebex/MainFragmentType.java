/*
 * Seven main sections, from technical analysis to binary option signals.
 */
package com.Ixmebex.enumIxmebex;

public enum MainFragmentType {
    TechnicalAnalysis,
    Signals,
    Brokers,
    BinaryOptions,
    Members,
    EconomicCalendar,
    BinaryOptionSignals
}
