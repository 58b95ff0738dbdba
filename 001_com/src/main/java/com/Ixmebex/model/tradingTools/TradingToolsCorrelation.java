/*
 * Row model for a pair of symbols and their correlation, with an observable selection flag.
 * Instances sort from highest correlation to lowest, and the correlation is shown as a rounded
 * percentage string.
 */
package com.Ixmebex.model.tradingTools;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class TradingToolsCorrelation implements Comparable<TradingToolsCorrelation> {
    private BooleanProperty isSelected = new SimpleBooleanProperty(false);
    private String symbol1;
    private String symbol2;
    private Double correlation;

    public TradingToolsCorrelation(boolean isSelected, String symbol1, String symbol2, Double correlation) {
        this.isSelected.set(isSelected);
        this.symbol1 = symbol1;
        this.symbol2 = symbol2;
        this.correlation = correlation;
    }

    public BooleanProperty isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected.set(isSelected);
    }

    public String getSymbol1() {
        return symbol1;
    }

    public void setSymbol1(String symbol1) {
        this.symbol1 = symbol1;
    }

    public String getSymbol2() {
        return symbol2;
    }

    public void setSymbol2(String symbol2) {
        this.symbol2 = symbol2;
    }

    public String getCorrelation() {
        // Math.round of the fraction times 100, prefixed with %: 0.456 becomes "%46" and -0.3
        // becomes "%-30"; a null correlation throws on unboxing.
        return "%" + String.valueOf(Math.round(correlation * 100));
    }

    public void setCorrelation(Double correlation) {
        this.correlation = correlation;
    }

    @Override
    public int compareTo(TradingToolsCorrelation o) {
        // The arguments are swapped so sorting is descending; a null correlation on either side
        // throws.
        return o.correlation.compareTo(this.correlation);
    }
}
