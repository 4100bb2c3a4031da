/*
 * Plain holder for one chart entry, a legend label and its numeric value. Both fields are settable
 * and may be null; the no-argument constructor leaves both null.
 */
package es.jaldelor.activity.markets.markets;

public class MarketsChart {

    String legend_value;
    Double value;

    public MarketsChart() {

    }

    public MarketsChart(String legend_value, Double value) {
        this.legend_value = legend_value;
        this.value = value;
    }

    public void setLegend_value(String legend_value) {
        this.legend_value = legend_value;
    }

    public String getLegend_value() {
        return legend_value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getValue() {
        return value;
    }
}
