/*
 * Shows market statistics for a product type and a country chosen from two spinners. On start it
 * fetches both lists from ServerApi directly, not inside the task. Only when both come back
 * non-empty does it bind the spinners and do a first load; otherwise it tries again on the next
 * onStart. Each load runs LoadMarketsStatisticsFromServerTask and stores the returned slice in
 * currentMarketSlice. It then redraws four areas from that slice in turn: header, directions, bar
 * chart and an accordion of manufacturers per direction. Spinner positions index straight into the
 * productTypes and countries arrays, which the adapters are built from in the same order.
 */
package es.jaldelor.activity.markets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import es.jaldelor.Global;
import es.jaldelor.R;
import es.jaldelor.activity.BartChartView;
import es.jaldelor.activity.markets.markets.LoadMarketsStatisticsFromServerTask;
import es.jaldelor.activity.markets.markets.MarketsChart;
import es.jaldelor.chart.BartChart;
import es.jaldelor.collector.CountryCollector;
import es.jaldelor.collector.MarketSliceCollector;
import es.jaldelor.collector.ProductTypeCollector;
import es.jaldelor.server.AuthenticationFailedException;
import es.jaldelor.server.ServerApi;
import es.jaldelor.server.ServerCallException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketsMarkets extends Activity {

    private static final float ACCORDION_HEADER_FONT_SIZE = 9;
    private static final float ACCORDION_ROW_FONT_SIZE = 8;
    private static final float DIRECTIONS_TITLE_FONT_SIZE = 9;
    private static final float DIRECTIONS_VALUE_FONT_SIZE = 8;
    
    /**
     * Screen size in pixels, read once in onCreate; it sizes the bar chart and the no-data text.
     */
    private DisplayMetrics dm;
    private Global application;
    /**
     * Set only after both lists loaded and the first refresh started, so later onStart calls do
     * not fetch and rebind again.
     */
    private boolean uiBound;
    private ProgressBar loadingProgressBar;

    /**
     * Placeholder arrays of 50 null entries. A successful load replaces the whole array, and the
     * spinners are built only after both loads succeed.
     */
    private ProductTypeCollector.ProductType[] productTypes = new ProductTypeCollector.ProductType[50];
    private CountryCollector.Country[] countries = new CountryCollector.Country[50];

    private Spinner productTypesSpinner;
    private ArrayAdapter<String> productTypesAdapter;
    private Spinner countriesSpinner;
    private ArrayAdapter<String> countriesAdapter;

    private ProductTypeCollector.ProductType currentProductType;
    private CountryCollector.Country currentCountry;
    private MarketSliceCollector.MarketSlice currentMarketSlice;

    /**
     * Kept on the activity so the chart's click handler, which runs later, sends the data and
     * legend of the latest render.
     */
    private double[] bar_chart_data;
    private String[] server_legend_values;
    
    /** List of accordion's header rows **/
    private List<TableRow> accordionHeaders = new ArrayList<TableRow>();
    /** Map of rows per accordion header **/
    private Map<TableRow, List<TableRow>> accordionRows = new HashMap<TableRow, List<TableRow>>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Inflates through getParent(), so this activity expects a parent activity. The
		// findViewById calls below and elsewhere depend on this content view.
		setContentView(LayoutInflater.from(getParent()).inflate(R.layout.markets_markets, null));
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        application = (Global) getApplication();
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!uiBound) {
            bindUI();
        }
    }

    private void bindUI() {
        // The && short-circuits, so countries are fetched only if product types loaded. Either one
        // failing leaves uiBound false, and the next onStart repeats both fetches.
        if (loadProductTypes() && loadCountries()) {
            // Both spinners must be bound before refreshStatistics, which reads their selected
            // positions.
            bindProductTypes();
            bindCountries();
            refreshStatistics();
            uiBound = true;
        }
    }

	private boolean loadCountries() {
		CountryCollector result;

		try {
            result = ServerApi.getInstance().getCountries();
        } catch (ServerCallException e) {
            e.printStackTrace();
            return false;
        } catch (AuthenticationFailedException e) {
			// An authentication failure shows its message as a toast and sends the tab to login;
			// returning false keeps the UI unbound.
			application.makeToast(e.getMessage());
			Global.goToLoginFromTab(this);
			return false;
		}
        // A null payload keeps the previous array. A null or empty one returns false, leaving
        // the UI unbound.
        if (result.getData() != null) {
            countries = result.getData();
        }
		return result.getData() != null && result.getData().length > 0;
	}
	
    private void bindCountries() {
        // One name per country, in array order, so spinner position i maps back to countries[i].
        String[] countries_values = new String[countries.length ];
        for (int i = 0; i < countries.length; i++) {
            countries_values[i] = countries[i].getCountryName();
        }

        countriesSpinner = (Spinner) findViewById(R.id.markets_spinner_country);
        countriesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countries_values);
        countriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countriesSpinner.setAdapter(countriesAdapter);
        // Each spinner gets its own listener instance, so each one skips its own first selection
        // event.
        countriesSpinner.setOnItemSelectedListener(new SpinnerListener());
    }

    private boolean loadProductTypes() {
    	ProductTypeCollector result;

    	try {
            result = ServerApi.getInstance().getProductTypes();
        } catch (ServerCallException e) {
            e.printStackTrace();
            return false;
        } catch (AuthenticationFailedException e) {
			application.makeToast(e.getMessage());
			Global.goToLoginFromTab(this);
			return false;
		}
        // Same rule as for countries: a null payload keeps the old array, and a null or empty one
        // returns false.
        if (result.getData() != null) {
            productTypes = result.getData();
        }
        return result.getData() != null && result.getData().length > 0;
    }

    private void bindProductTypes() {
        String[] product_types = new String[productTypes.length];
        for (int i = 0; i < productTypes.length; i++) {
            product_types[i] = productTypes[i].getProductTypeName();
        }

        productTypesSpinner = (Spinner) findViewById(R.id.markets_spinner_polymer);
        productTypesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, product_types);
        productTypesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productTypesSpinner.setAdapter(productTypesAdapter);
        productTypesSpinner.setOnItemSelectedListener(new SpinnerListener());
    }

    private class SpinnerListener implements AdapterView.OnItemSelectedListener {

        /**
         * Stays false until this spinner's first onItemSelected, which Android sends when the
         * spinner lays out its initial selection. bindUI has already refreshed for that selection,
         * so only later selections reload.
         */
        private boolean layoutFinished = false;

        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            if (!layoutFinished) {
                layoutFinished = true;
            } else {
                refreshStatistics();
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    public void refreshStatistics() {
        // These positions line up with the arrays because the adapters were built from them in the
        // same order.
        currentProductType = productTypes[productTypesSpinner.getSelectedItemPosition()];
        currentCountry = countries[countriesSpinner.getSelectedItemPosition()];
        loadStatistics();
    }

    private void loadStatistics() {
    	// Without a network nothing is requested, and the current display stays as it was.
    	if (ServerApi.isNetworkAvailable()) {
	    	new LoadMarketsStatisticsFromServerTask(loadingProgressBar,
	    			currentProductType,
	    			currentCountry) {
	    		
	    		@Override
	    		protected void onPostExecute(MarketSliceCollector.MarketSlice marketSlice) {
	    			super.onPostExecute(marketSlice);
	                // A null slice sends the tab to login. Otherwise the slice becomes the one
	                // that every render method reads.
	                if (marketSlice == null) {
	    				Global.goToLoginFromTab(MarketsMarkets.this);
	                } else {
	                    currentMarketSlice = marketSlice;
	                    renderStatistics();
	                }
	    		}
	    	}.execute();
    	}
    }

    private void renderStatistics() {
        // Every render step reads currentMarketSlice, which must be set before this runs.
        renderStatisticsHeader();
        renderStatisticsDirections();
        renderStatisticsChart();
        renderStatisticsAccordion();
    }

    private void renderStatisticsHeader() {
        TextView product_type_view = (TextView) findViewById(R.id.markets_product_type);
        product_type_view.setText(currentMarketSlice.getProductTypeName());

        TextView country_view = (TextView) findViewById(R.id.markets_country);
        Date data_shown = currentMarketSlice.getDates().getDataShownDate();
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.markets_date_format_short));
        String formattedDate = sdf.format(data_shown);
        // Upper-cases only the first character of the localized text, so "june" becomes "June" and
        // the rest is unchanged.
        formattedDate = formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1, formattedDate.length());

        CharSequence country_view_text = currentMarketSlice.getCountryName() + ", " + formattedDate;
        country_view.setText(country_view_text);
    }

    private void renderStatisticsDirections() {
        renderStatisticsDirectionsMain();
        renderStatisticsDirectionsOthers();
    }

    private void renderStatisticsDirectionsMain() {
        TextView markets_directions_main_name_view = (TextView) findViewById(R.id.markets_directions_main_name);
        // Direction 0 is shown as the main one here, and renderStatisticsDirectionsOthers starts
        // at index 1. The slice therefore needs at least one direction.
        markets_directions_main_name_view.setText(currentMarketSlice.getDirections()[0].getName());
        
        Date data_shown = currentMarketSlice.getDates().getDataShownDate();
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.markets_date_format_month));
        String formattedDate = sdf.format(data_shown);
        formattedDate = formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1, formattedDate.length());
        
        TextView markets_directions_main_month_view = (TextView) findViewById(R.id.markets_directions_main_month);
        markets_directions_main_month_view.setText(formattedDate);
        
        TextView markets_directions_main_month_value_view = (TextView) findViewById(R.id.markets_directions_main_month_value);
        markets_directions_main_month_value_view.setText(currentMarketSlice.getDirections()[0].getFormattedValue() + " "
                + getString(R.string.thousands_tons));

        TextView markets_directions_main_mtm_value_view = (TextView) findViewById(R.id.markets_directions_main_mtm_value);
        markets_directions_main_mtm_value_view.setText(currentMarketSlice.getDirections()[0].getFormattedMtm() + " "
                + getString(R.string.mtm));
        
        // Color.parseColor throws IllegalArgumentException for text it cannot parse.
        int color = Color.parseColor(currentMarketSlice.getDirections()[0].getMtmColor());
        markets_directions_main_mtm_value_view.setTextColor(color);

        TextView markets_directions_main_ytm_month_view = (TextView) findViewById(R.id.markets_directions_main_ytm_month);
        // The year-to-date label is the january string followed by the same capitalized month text
        // built above.
        markets_directions_main_ytm_month_view.setText(getString(R.string.january) + formattedDate);

        TextView markets_directions_main_ytm_value_view = (TextView) findViewById(R.id.markets_directions_main_ytm_value);
        markets_directions_main_ytm_value_view.setText(currentMarketSlice.getDirections()[0].getFormattedYtm() + " "
                + getString(R.string.thousands_tons));

        TextView markets_directions_main_ptp_value_view = (TextView) findViewById(R.id.markets_directions_main_ptp_value);
        markets_directions_main_ptp_value_view.setText(currentMarketSlice.getDirections()[0].getFormattedPtp() + " "
                + getString(R.string.ptp));
        
        color = Color.parseColor(currentMarketSlice.getDirections()[0].getPtpColor());
        markets_directions_main_ptp_value_view.setTextColor(color);
    }

    private void renderStatisticsDirectionsOthers() {
        int directions_number = currentMarketSlice.getDirections().length;

        TableLayout directions_table = (TableLayout) findViewById(R.id.markets_direction_table);
        // Cleared first so a refresh replaces the rows instead of appending to those of the
        // previous slice.
        directions_table.removeAllViews();

        // Each further direction adds two rows, so three directions give four rows. The first row
        // holds name, value and mtm; the second holds ytm and ptp.
        for (int i = 1; i < directions_number; i++) {

            MarketSliceCollector.MarketDirection currentDirection = currentMarketSlice.getDirections()[i];

            /** Direction Name **/
            TableRow direction_row = new TableRow(directions_table.getContext());
            direction_row.removeAllViews();

            TextView direction_name = new TextView(direction_row.getContext());
            direction_name.setText(currentDirection.getName());
            direction_name.setTextColor(-0xAF846E);
            direction_name.setPadding(0, 0, 0, 0);
            direction_name.setTextSize(DIRECTIONS_TITLE_FONT_SIZE);

            direction_row.addView(direction_name);

            TextView direction_value = new TextView(direction_row.getContext());
            direction_value.setText(currentDirection.getFormattedValue() + " " + getString(R.string.thousands_tons));
            direction_value.setTextColor(getResources().getColor(R.color.dark_grey));
            direction_value.setPadding(5, 0, 0, 0);
            direction_value.setTextSize(DIRECTIONS_VALUE_FONT_SIZE);
            direction_row.addView(direction_value);

            TextView direction_mtm = new TextView(direction_row.getContext());
            direction_mtm.setText(currentDirection.getFormattedMtm() + getString(R.string.mtm));
            direction_mtm.setPadding(5, 0, 0, 0);
            direction_mtm.setTextSize(DIRECTIONS_VALUE_FONT_SIZE);
            int color = Color.parseColor(currentDirection.getMtmColor());
            direction_mtm.setTextColor(color);

            direction_row.addView(direction_mtm);

            directions_table.addView(direction_row);

            /** Year to Date **/
            TableRow direction_ytm_row = new TableRow(directions_table.getContext());
            direction_ytm_row.removeAllViews();

            // The blank first cell puts ytm and ptp under the value and mtm columns of the row
            // above.
            TextView direction_empty_cell = new TextView(direction_ytm_row.getContext());
            direction_empty_cell.setText("");
            direction_ytm_row.addView(direction_empty_cell);

            TextView direction_ytm = new TextView(direction_ytm_row.getContext());
            direction_ytm.setText(currentDirection.getFormattedYtm() + " " + getString(R.string.thousands_tons));
            direction_ytm.setTextColor(getResources().getColor(R.color.dark_grey));
            direction_ytm.setPadding(5, 0, 0, 0);
            direction_ytm.setTextSize(DIRECTIONS_VALUE_FONT_SIZE);
            direction_ytm_row.addView(direction_ytm);

            TextView direction_ptp = new TextView(direction_ytm_row.getContext());
            direction_ptp.setText(currentDirection.getFormattedPtp() + getString(R.string.ptp));
            direction_ptp.setPadding(5, 0, 0, 0);
            direction_ptp.setTextSize(DIRECTIONS_VALUE_FONT_SIZE);
            color = Color.parseColor(currentDirection.getPtpColor());
            direction_ptp.setTextColor(color);
            direction_ytm_row.addView(direction_ptp);

            directions_table.addView(direction_ytm_row);
        }
    }

    private void renderStatisticsChart() {

        LinearLayout markets_chart_layout = (LinearLayout) findViewById(R.id.markets_chart);
        // Cleared before each render, so the title, then either one chart or one no-data text, is
        // all the layout holds.
        markets_chart_layout.removeAllViews();
        
        TextView chart_title = new TextView(markets_chart_layout.getContext());
        chart_title.setText(getString(R.string.consumption));
        chart_title.setTextColor(getResources().getColor(R.color.dark_grey));
        chart_title.setTextSize(8);
        markets_chart_layout.addView(chart_title);
                
        // The second column (index 1) of each row is the bar value; the first column is not read
        // here.
        double[][] server_chart_data = currentMarketSlice.getChart().getData();

        if (server_chart_data.length > 0) {
		    this.bar_chart_data =  new double[server_chart_data.length];
		    // Starting from the first value rather than zero keeps the maximum correct even when
		    // every value is negative.
		    double max_data_value = server_chart_data[0][1];
		    server_legend_values = currentMarketSlice.getChart().getLegendValues();
		    ArrayList<MarketsChart> chart_data = new ArrayList<MarketsChart>();
		    for (int i = 0; i < server_chart_data.length; i++) {
		        MarketsChart d = new MarketsChart();
		        d.setValue(server_chart_data[i][1]);
		        // Bars carry empty legends here; the full legend array goes only to the detail
		        // view on click.
		        d.setLegend_value("");
		        if (max_data_value < server_chart_data[i][1]) max_data_value = server_chart_data[i][1];
                this.bar_chart_data[i] = server_chart_data[i][1];
		        chart_data.add(d);
		    }
		    
		    BartChart bar_chart = new BartChart(this) {

		        @Override
		        public void onClick(View v) {

		            Intent intent = new Intent();
		            intent.setClass(getContext(), BartChartView.class);
		            intent.putExtra("bar_chart_data", MarketsMarkets.this.bar_chart_data);
		            intent.putExtra("server_legend_values", MarketsMarkets.this.server_legend_values);
		            getContext().startActivity(intent);
		        }
		    };
		    bar_chart.setBackgroundColor(-0x1);
		    bar_chart.width = dm.widthPixels;
		    bar_chart.height = dm.heightPixels;
		    bar_chart.setClickable(true);
		    // The chart is its own click listener, so the onClick override above is what opens
		    // BartChartView.
		    bar_chart.setOnClickListener(bar_chart);
		    bar_chart.data = chart_data;
		    // Leaves 20% headroom above the tallest bar; for example, a maximum of 50 gives an
		    // axis top of 60.
		    bar_chart.max_y_data = max_data_value * 1.2;
		    bar_chart.chart_padding_right = 30;
		    
		    // One third of screen width and one fifth of its height; for example, 1080×1920 gives
		    // 360×384 pixels.
		    markets_chart_layout.addView(bar_chart, dm.widthPixels / 3, dm.heightPixels / 5);
        }
        else {
            TextView chart_no_data = new TextView(markets_chart_layout.getContext());
            chart_no_data.setText(getString(R.string.no_chart_data));
            chart_no_data.setTextColor(getResources().getColor(R.color.dark_grey));
            // Integer division; for example, a screen 1920 pixels high gives a text size of 25.
            chart_no_data.setTextSize(dm.heightPixels / 75);
            markets_chart_layout.addView(chart_no_data);
        }
    }

    private void renderStatisticsAccordion() {

        LinearLayout marketsAccordionLayout = (LinearLayout) findViewById(R.id.markets_acordeon);
        marketsAccordionLayout.removeAllViews();
        // The rows of the previous render are gone with its views.
        accordionHeaders.clear();
        accordionRows.clear();

        // One table holds each direction's header row followed by its manufacturer rows, so
        // headers and rows share the same columns.
        TableLayout directionHeaderTable = new TableLayout(marketsAccordionLayout.getContext());

        for (MarketSliceCollector.ManufacturersByDirection currentDirection : currentMarketSlice.getManufacturersByDirections()) {
        	
        	TableRow directionHeaderRow = new TableRow(directionHeaderTable.getContext());
        	directionHeaderRow.setBackgroundResource(R.drawable.markets_accordion_header_resource);
        	directionHeaderRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Hide all child rows
                    for (Map.Entry<TableRow, List<TableRow>> accordeonRow : accordionRows.entrySet()) {
                        for (TableRow row : accordeonRow.getValue()) {
                            row.setVisibility(View.GONE);
                        }
                    }
                    // Display child rows for selected header
                    for (TableRow row : accordionRows.get(v)) {
                        row.setVisibility(View.VISIBLE);
                    }
                }
            });
        	
        	addAccordionHeaderCell(directionHeaderRow,currentDirection.getDirectionName());
        	Date data_shown = currentMarketSlice.getDates().getDataShownDate();
            // The date text is the same for every direction, but it is rebuilt for each header.
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.markets_date_format_month_short));
            String formattedDate = sdf.format(data_shown);
            formattedDate = formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1, formattedDate.length());
        	
        	addAccordionHeaderCell(directionHeaderRow, formattedDate + ", " + getString(R.string.thousands_tons));
        	addAccordionHeaderCell(directionHeaderRow, getString(R.string.mtm_label));
        	addAccordionHeaderCell(directionHeaderRow, getString(R.string.ytm_label));
        	addAccordionHeaderCell(directionHeaderRow, getString(R.string.ptp_label));
        	directionHeaderTable.addView(directionHeaderRow);
        	
        	// Store for future use
        	accordionHeaders.add(directionHeaderRow);
        	// The empty list is stored before any rows, since the loop below appends to it through
        	// get.
        	accordionRows.put(directionHeaderRow, new ArrayList<TableRow>());
        
        	MarketSliceCollector.Manufacturer[] manufacturers = currentDirection.getManufacturers();
        	
        	if (manufacturers.length > 0) {
        		for (MarketSliceCollector.Manufacturer currentManufacturer : manufacturers) {
        			TableRow manufacturerRow = new TableRow(directionHeaderTable.getContext());
        			
        			addAccordionRowCell(manufacturerRow, currentManufacturer.getName()); 
        			addAccordionRowCell(manufacturerRow, currentManufacturer.getFormattedValue());
        			addAccordionRowCell(manufacturerRow, currentManufacturer.getFormattedMtm(),
        					Color.parseColor(currentManufacturer.getMtmColor()));
        			addAccordionRowCell(manufacturerRow, currentManufacturer.getFormattedYtm());
        			addAccordionRowCell(manufacturerRow, currentManufacturer.getFormattedPtp(),
        					Color.parseColor(currentManufacturer.getPtpColor()));
        			
        			directionHeaderTable.addView(manufacturerRow);
        			// Store for future use
        			accordionRows.get(directionHeaderRow).add(manufacturerRow);
        		}
        	}
        	else {
        		// The placeholder row is stored like manufacturer rows, so it is hidden and shown
        		// together with its header.
        		TableRow emptyRow = new TableRow(directionHeaderTable.getContext());
        		addAccordionRowCell(emptyRow, getString(R.string.no_manufacturers));
        		directionHeaderTable.addView(emptyRow);
        		accordionRows.get(directionHeaderRow).add(emptyRow);
        	}
        }

        // Display first header by default, if the slice has any.
        if (directionHeaderTable.getChildCount() > 0)
            directionHeaderTable.getChildAt(0).performClick();
        // Stretching every column spreads the five cells of each row across the full width.
        directionHeaderTable.setStretchAllColumns(true);
        marketsAccordionLayout.addView(directionHeaderTable);
    }

	private void addAccordionHeaderCell(TableRow row, String text) {
		// Only the first cell of a row gets 5 pixels of left padding, because the child count is
		// read before this cell is added.
		int leftPadding = row.getChildCount() == 0 ? 5 : 0;
		TextView textView = createTextView(row, text);
		textView.setTextColor(-0xAF846E);
        // Replaces the padding createTextView set, giving header cells 10 pixels above and below.
        textView.setPadding(leftPadding, 10, 0, 10);
        textView.setTextSize(ACCORDION_HEADER_FONT_SIZE);
        row.addView(textView);
	}

	private void addAccordionRowCell(TableRow row, String text) {
        // No color is set here, so the TextView keeps its default text color.
        row.addView(createTextView(row, text));
	}

	private void addAccordionRowCell(TableRow row, String text, int textColor) {
		TextView textView = createTextView(row, text);
		textView.setTextColor(textColor);
        row.addView(textView);
	}

    private TextView createTextView(TableRow row, String text) {
        // The child count is read before the new view is added, so callers must add each view
        // before creating the next. Otherwise more than one cell would get the left inset.
        int leftPadding = row.getChildCount() == 0 ? 5 : 0;
    	TextView textView = new TextView(row.getContext());
	    textView.setText(text);
	    textView.setPadding(leftPadding, 5, 0, 5);
	    textView.setTextSize(ACCORDION_ROW_FONT_SIZE);
        return textView;
    }
}
