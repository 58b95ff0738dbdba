/*
 * Groups five Category values, one each for symbol, time frame, technical analysis, trading
 * signals and binary options, as independent mutable references with no checks or defaults.
 */
package com.Ixmebex.model.setting;

public class MainSetting {

    /**
     * Every field is null until its setter runs, and getters hand back the stored object itself,
     * so edits made through a getter change this setting.
     */
    private Category symbol;
    private Category timeFrame;
    private Category technicalAnalysis;
    private Category tradingSignals;
    private Category binaryOptions;

    public Category getSymbol() {
        return symbol;
    }

    public void setSymbol(Category symbol) {
        this.symbol = symbol;
    }

    public Category getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(Category timeFrame) {
        this.timeFrame = timeFrame;
    }

    public Category getTechnicalAnalysis() {
        return technicalAnalysis;
    }

    public void setTechnicalAnalysis(Category technicalAnalysis) {
        this.technicalAnalysis = technicalAnalysis;
    }

    public Category getTradingSignals() {
        return tradingSignals;
    }

    public void setTradingSignals(Category tradingSignals) {
        this.tradingSignals = tradingSignals;
    }

    public Category getBinaryOptions() {
        return binaryOptions;
    }

    public void setBinaryOptions(Category binaryOptions) {
        this.binaryOptions = binaryOptions;
    }
}
