/*
 * Builds a landscape bar chart from two parallel intent extras, one holding values and one holding
 * legend labels. The entries go to a BartChart view sized to the full display. The top of the y
 * axis is set 20% above the largest value.
 */
package es.jaldelor.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;

import es.jaldelor.activity.markets.markets.MarketsChart;
import es.jaldelor.chart.BartChart;

import java.util.ArrayList;

public class BartChartView extends Activity {
    BartChart drawView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        drawView = new BartChart(this);
        drawView.setBackgroundColor(Color.LTGRAY);
        drawView.width = dm.widthPixels;
        drawView.height = dm.heightPixels;
        double[] server_chart_data = getIntent().getDoubleArrayExtra("bar_chart_data");
        // Seeding the maximum with the first value keeps it right for all-negative data. An empty
        // array throws here.
        double max_data_value = server_chart_data[0];
        String[] server_legend_values = getIntent().getStringArrayExtra("server_legend_values");
        ArrayList<MarketsChart> chart_data = new ArrayList<MarketsChart>();
        for (int i = 0; i < server_chart_data.length; i++) {
            MarketsChart d = new MarketsChart();
            d.setValue(server_chart_data[i]);
            // Labels are read by the same index, so the legend array must be at least as long as
            // the value array.
            d.setLegend_value(server_legend_values[i]);
            if (max_data_value < server_chart_data[i])
                max_data_value = server_chart_data[i];
            chart_data.add(d);
        }
        drawView.data = chart_data;
        // For example, values 50, 80 and 120 give a maximum of 120 and an axis top of 144.
        drawView.max_y_data = max_data_value * 1.20;
        drawView.row_width = 30;
        drawView.chart_padding_bottom = 30;
        drawView.chart_padding_right = 50;
        drawView.y_legend_font_size = 15;
        drawView.x_legend_font_size = 15;
        setContentView(drawView);
    }
}
