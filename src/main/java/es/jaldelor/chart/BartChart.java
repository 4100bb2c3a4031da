/*
 * Draws a bar chart of MarketsChart values with an optional grid, x labels from each item's legend
 * value, and y labels stepped down from the top of the range. On each pass onDraw rebuilds
 * dataTable from data. It wraps the values in a zero row at x=0 and another at x=n+1, so the n
 * bars are inset from both edges. initData then derives the ranges, and the grid, x legend, y
 * legend and bars are drawn in that order over the background. Bars, x labels and vertical grid
 * lines map values to pixels through getPointXChord and getPointYChord, which read the shared
 * ranges, view size and padding.
 */
package es.jaldelor.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import es.jaldelor.activity.markets.markets.MarketsChart;

import java.util.ArrayList;

public class BartChart extends View implements View.OnClickListener {
	// DATA FOR SHOWING
	public ArrayList<MarketsChart> data;
	
	//CHART GENERAL SETTINGS
	public int width=400;
	public int height=400;
	public int background=Color.WHITE;
	public int chart_background=Color.WHITE;

	/**
	 * Bar width in pixels around each x position. It is halved with integer division, so 2 spans
	 * x-1 to x+1 and 3 spans the same.
	 */
	public int row_width=2;

	//GRID
	public Boolean grid_enable=true;
	public int grid_x_lines=13;
	/**
	 * This is the starting band count. createGrid and createYLegend overwrite it when the y range
	 * divides by 3, 4, 5 or 7, and the new count carries over to later draws.
	 */
	public int grid_y_lines=4;
	public int grid_color=0xFF7B9CB5;
	public int grid_line_width=1;
	public int grid_legend_font_size=9;
	
	//MAX MIN VALUES FOR DATA
	public double min_y_data=0;
	/**
	 * When min_y_data and max_y_data are both 0, initData takes the y range from the data. Setting
	 * them beforehand fixes the scale, and a computed nonzero range is kept for later draws.
	 */
	public double max_y_data=0;
	public double min_x_data=0;
	public double max_x_data=0;
	
	//X LEGEND
	public Boolean x_legend_enable=true;
	public int x_legend_color=0xFF000000;
	public int x_legend_font_size=13;
	public String x_legend_font_weight="normal";
	public String x_legend_font_family="Tahoma";
	public String x_legend_position="bottom";//"top", "right", "bottom", "left"
	public Boolean x_legend_show_first_value=false;
	public Boolean x_legend_show_last_value=false;
	public String[] x_legend_values=new String[0];
	
	//Y LEGEND
	public Boolean y_legend_enable=true;
	public int y_legend_color=0xFF000000;
	public int y_legend_font_size=9;
	public String y_legend_font_weight="normal";
	public String y_legend_font_family="Tahoma";
	public String y_legend_position="right";//"top", "right", "bottom", "left"
	public Boolean y_legend_show_first_value=true;
	public Boolean y_legend_show_last_value=true;
	/**
	 * When y_legend_values is given, it is indexed from 0 to grid_y_lines with the top label
	 * first, so it needs grid_y_lines+1 entries.
	 */
	public String[] y_legend_values=new String[0];//if not defined - then equal to y value
	
	//POINTS
	public Boolean points_enable=true;
	public int points_radius=5;
	public int points_fill_color=0xFFFFFFFF;
	public int points_stroke_color=0xFF7B9CB5;
	public int points_stroke_width=3;

	//LINE
	public Boolean line_enable=true;
	public int line_width=4;
	public int line_stroke_color=0xFF7B9CB5;
	
	//BOTTOM FILL
	public Boolean bottom_fill_enable=true;
	public int bottom_fill_color=0xFFE77815;
	public double bottom_fill_opacity=.3;
	public String bottom_fill_stroke="none";
	
	// TOP FILL
	public Boolean top_fill_enable=true;
	public int top_fill_color=0xFF00FF00;
	public double top_fill_opacity=.2;
	public String top_fill_stroke="none";
	
	//CHART TITLE
	public Boolean chart_title_enable=true;
	public String chart_title_text="This is test Android chart";
	public int chart_title_color=0xFF000000;
	public int chart_title_font_size=15;
	public String chart_title_font_weight="bold";
	public String chart_title_font_family="Arial";
	public int chart_title_x=8;
	public int chart_title_y=5;
	
	//Padding  
	public int chart_padding_left=20;
	/**
	 * Every drawing method first sets one horizontal and one vertical padding to 1, chosen by the
	 * legend positions. With the defaults, left and top become 1 while right and bottom keep 20
	 * for the labels.
	 */
	public int chart_padding_right=20;
	public int chart_padding_top=20;
	public int chart_padding_bottom=20;

	//MAIN VARIABLES
	private int chart_width=0;
	/**
	 * chart_width and chart_height are refreshed from the view size at the start of each onDraw.
	 */
	private int chart_height=0;
	Paint paint = new Paint();
	DataTable dataTable=new DataTable();
	
	public BartChart(Context context) {
		super(context);
        paint.setColor(Color.RED);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chart_width=this.getWidth();
        chart_height=this.getHeight();
        createBackgrounds(canvas);
        
        //CREATE DATA TABLE//
        dataTable.addColumn("number", "Col 1");
        // Two columns are appended on every draw, and the drawing code reads only rows.
        dataTable.addColumn("number", "Col 2");
        
        //SETING NULL VALUES TO DATA - BEGINIG AND END
        //START NULL VALUE
        dataTable.rows=new Double[data.size()+2][2]; 					//SET NULL POINT AT BEGINING
        // data must be set before the first draw. Row 0 is (0,0), rows 1..n are (i, value of item
        // i-1), and row n+1 is (n+1, 0). For example, values 5 and 8 give rows (0,0), (1,5), (2,8)
        // and (3,0).
        Integer ii=0;
        dataTable.rows[ii][0]=0.0;
        dataTable.rows[ii][1]=0.0;
        //MAIN DATA
        for(Integer i=ii+1;i<data.size()+1;i++){
        	dataTable.rows[i][0]=(double)i;
        	dataTable.rows[i][1]=(double)data.get(i-1).getValue();
        }
        //END NULL VALUE
        dataTable.rows[data.size()+1][0]=(double)data.size()+1;			//SET NULL POINT AT END
        dataTable.rows[data.size()+1][1]=0.0;
        
        
		// INIT DATA
		initData();
        //CREATE AND DRAW GRID
        if(grid_enable)
        	createGrid(canvas);
        
        //CREATE AND DRAW X LEGEND
		if(x_legend_enable)
				createXLegend(canvas);
        
        //CREATE AND DRAW Y LEGEND
	 	if(y_legend_enable)
	 		createYLegend(canvas);
        
		
        //CREATE AND DRAW BART LINE
	 	if(line_enable)
	 		createBartLine(canvas);
	}

	private void createBartLine(Canvas canvas) {
		
		if (y_legend_position == "right"){
			chart_padding_left=1;
		}else{ 
			chart_padding_right=1;
		}
		if(x_legend_position == "top"){
			chart_padding_bottom=1;
		}else{ 
			chart_padding_top=1;
		}
		
		//PREPARE BAR PROPERTIES
		Paint paint = new Paint();
		// FILL_AND_STROKE with a centred stroke widens each bar by half the stroke on every side,
		// so a default bar is about 2 + 4 = 6 px wide.
		paint.setStrokeWidth(line_width);
		paint.setColor(line_stroke_color);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
				
		//START DRAWING
		for(int i=1;i<dataTable.rows.length-1;i++){
			// Only rows 1..n become bars, so the zero rows at both ends stay empty.
			float left=getPointXChord(dataTable.rows[i][0])-row_width/2;
			float top=getPointYChord(dataTable.rows[i][1]);
			float right=getPointXChord(dataTable.rows[i][0])+row_width/2;
			// The bottom edge is the pixel that getPointYChord gives for min_y_data.
			float bottom=(float) (chart_height-chart_padding_bottom);
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}
	private float getPointXChord(double pval){
		Double full_values_range=max_x_data - min_x_data;
		Double point_values_range=pval-min_x_data;
		
		// CORRECT THE HIDDEN BARS
		if (y_legend_position == "right"){
			chart_padding_left=1;
		}else{ 
			chart_padding_right=1;
		}
		if(x_legend_position == "top"){
			chart_padding_bottom=1;
		}else{
			chart_padding_top=1;
		}
		
		// Linear map of min_x..max_x onto left padding..width minus right padding. For example, a
		// 400 px view with paddings 1 and 20 and n=3 gives max_x=4, so x=1 maps to 1*379/4+1 =
		// 95.75.
		Float x=(float) ((point_values_range*(chart_width-chart_padding_left-chart_padding_right))/full_values_range)+chart_padding_left;
		return x;
	}
	private float getPointYChord(double pval){
		Double full_values_range=max_y_data - min_y_data;
		Double point_values_range=pval-min_y_data;

		// CORRECT THE HIDDEN BARS
		if (y_legend_position == "right"){
			chart_padding_left=1;
		}else{ 
			chart_padding_right=1;
		}
		if(x_legend_position == "top"){
			chart_padding_bottom=1;
		}else{
			chart_padding_top=1;
		}

		// The same map on y, flipped because canvas y grows downward. A 400 px view with paddings
		// 1 and 20, range 0..10 and value 5 gives 400 - 5*379/10 - 20 = 190.5.
		Float y=(float) (chart_height-(point_values_range*(chart_height-chart_padding_top - chart_padding_bottom)/full_values_range))-chart_padding_bottom;
		return y;
	}
	private void createYLegend(Canvas canvas) {
		
		if (y_legend_position == "right"){
			chart_padding_left=1;
		}else{ 
			chart_padding_right=1;
		}
		if(x_legend_position == "top"){
			chart_padding_bottom=1;
		}else{ 
			chart_padding_top=1;
		}
		
		
		
		// The last matching divisor wins. A range of 60 divides by 3, 4 and 5, so it gets 5 bands,
		// and 84 gets 7. A range matching none keeps the previous count, and createGrid runs the
		// same choice first so lines and labels agree.
		if((max_y_data-min_y_data)%3==0)
			this.grid_y_lines=3;
		if((max_y_data-min_y_data)%4==0)
			this.grid_y_lines=4;
		if((max_y_data-min_y_data)%5==0)
			this.grid_y_lines=5;
		if((max_y_data-min_y_data)%7==0)
			this.grid_y_lines=7;
		
		 Paint paint=new Paint();
		 paint.setColor(y_legend_color);
		 paint.setTextSize(y_legend_font_size);
		 paint.setAntiAlias(true);
		 
		//PREPARE NECESARRY VALUES
		Float row_height=(float)((chart_height-chart_padding_top-chart_padding_bottom)/grid_y_lines);
		Integer start=0;
		Integer end=start+grid_y_lines;
		// Band height uses integer division before the cast, e.g. 379/5 = 75. The step is rounded
		// to whole units, so range 0..60 over 5 bands gives 12 and labels 60, 48, 36, 24, 12, 0.
		Integer y_step=(int) Math.round((max_y_data-min_y_data)/grid_y_lines);
		float y;
		float x;
		String value;

		
		// Draws grid_y_lines+1 labels. Each baseline is the top padding plus the font size plus i
		// bands, e.g. 10, 85, 160 with padding 1, size 9 and bands of 75.
		for (Integer i=start;i<=end;i++) {
			// X AND Y
			y = Math.round(chart_padding_top + y_legend_font_size + i * row_height);
			if (y_legend_position == "right"){
				x = this.chart_width - chart_padding_right+5;
			} else{
				x = chart_padding_left/3;
			}
			
			// VALUE - GET CORRECT VALUES
			if (y_legend_values.length>0){
				value = y_legend_values[i];
			}else{
				value = "" + (int) Math.round(max_y_data-i*y_step);
			}

			// DRAW VALUE
			canvas.drawText(value, x, y, paint);
		}
	}
	
	private void createXLegend(Canvas canvas) {
		//PREPARE X COORDS
		//ADD NULL POINTS
		String[] x_legend_values=new String[this.data.size()+2];
		x_legend_values[0]="";
		Integer ii=0;
		for(int i=ii+1;i<data.size()+1;i++){
        	x_legend_values[i]=this.data.get(i-1).getLegend_value();
        }
		x_legend_values[data.size()+1]="";
		
		if (y_legend_position == "right"){
			chart_padding_left=1;
		}else{ 
			chart_padding_right=1;
		}
		if(x_legend_position == "top"){
			chart_padding_bottom=1;
		}else{ 
			chart_padding_top=1;
		}
		
		//SET PAINT
		Paint paint=new Paint();
		paint.setColor(x_legend_color);
		paint.setTextSize(x_legend_font_size);
		paint.setAntiAlias(true);
		//PREPARE NECESARRY VALUES
		Integer start=0;
		// i indexes dataTable.rows and the padded labels. With defaults it runs 1..12, or up to
		// the last row when data has fewer than 11 items.
		Integer end=start+this.grid_x_lines;
		Integer x_step=(int) Math.round((max_x_data-min_x_data)/grid_x_lines);
		if(!x_legend_show_first_value)
			start=1;
		if(!x_legend_show_last_value)
			end=grid_x_lines-1;
		
		//SET COORDINATES
		float y;
		float x;
		String value;
		
		for (Integer i=start;i<=end && i<dataTable.rows.length;i++) {
			// X AND Y
			x = getPointXChord(dataTable.rows[i][0]);
			// Labels sit midway in the padding on their side, so the default bottom position in a
			// 400 px view is 400 - 20/2 = 390.
			if(x_legend_position == "top"){
				y = Math.round(chart_padding_top/2);
			}else{
				y = Math.round(chart_height - chart_padding_bottom/2);
			}
			
			// VALUE - GET CORRECT VALUES
			if (x_legend_values.length>0) {
				value = x_legend_values[i];
			} else {
				value = "" + (int) Math.round(min_x_data + i * x_step);
			}
			// DRAW VALUE
			x=x-value.length()*7/2;
			// The text was shifted left about 7 px per character to centre it, in integer math, so
			// a 3-character label moves 21/2 = 10 px.
			canvas.drawText(value, x, y, paint);

		}
	}
	
	// CREATE GRID
	private void createGrid(Canvas canvas) {
		//PREPARE PAINT PROPERTIES
		Paint paint = new Paint();
		paint.setStrokeWidth(grid_line_width);
		paint.setColor(grid_color);
		paint.setStyle(Paint.Style.STROKE);


		if (y_legend_position == "right"){
			chart_padding_left=1;
		}else{ 
			chart_padding_right=1;
		}
		if(x_legend_position == "top"){
			chart_padding_bottom=1;
		}else{ 
			chart_padding_top=1;
		}
		
		if((max_y_data-min_y_data)%3==0)
			this.grid_y_lines=3;
		if((max_y_data-min_y_data)%4==0)
			this.grid_y_lines=4;
		if((max_y_data-min_y_data)%5==0)
			this.grid_y_lines=5;
		if((max_y_data-min_y_data)%7==0)
			this.grid_y_lines=7;
		
		//PREPARE PATH
		Path path =createGridPath(Math.round(chart_padding_left), chart_padding_top, 
				chart_width - chart_padding_right, Math.round(chart_height - chart_padding_bottom), 
				this.grid_x_lines, this.grid_y_lines);
		
		//DRAW PATH
		canvas.drawPath(path, paint);
	}
	
	//CREATE TRACER PATH FOR PAINT
	private Path createGridPath(float x, float y, int w, int h, int wv, int hv) {
		
		//PREPARE DATA
		if (y_legend_position == "right"){
			chart_padding_left=1;
		}else{ 
			chart_padding_right=1;
		}
		if(x_legend_position == "top"){
			chart_padding_bottom=1;
		}else{ 
			chart_padding_top=1;
		}
		// Band height comes from grid_y_lines, which createGrid has just set and also passes in as
		// hv.
		int row_height = (chart_height-chart_padding_top-chart_padding_bottom)/this.grid_y_lines;
		//LETS MAKE PATH
		Path path = new Path();
		
		// PATH CORNERS
		path.moveTo(x, y);
		path.lineTo(w, y);
		path.lineTo(w, h);
		path.lineTo(x, h);
		path.close();
		
		//PATH HORISONTAL LINES
		for (Integer i=1;i<hv;i++){
			// Horizontal lines start at 1.1 times the top padding plus whole bands, so with
			// padding 1 and bands of 75 the first is at round(76.1) = 76.
			path.moveTo(Math.round(x), Math.round(chart_padding_top*1.1 + i*row_height));
			path.lineTo(Math.round(w), Math.round(chart_padding_top*1.1 + i * row_height));
		}

		//PATH VERTICAL LINES
		for (Integer i=1;i<wv && i<dataTable.rows.length-1;i++){
			// Vertical lines sit on the x positions of rows 1..wv-1, the same positions as the
			// bars, and on no more rows than there are bars.
			path.moveTo(getPointXChord(dataTable.rows[i][0]), Math.round(y));
			path.lineTo(getPointXChord(dataTable.rows[i][0]), Math.round(h));
		}
		return path;
	}
	private void initData() {
		// DEFINE MIN AND MAX DATA
		if (this.min_y_data == 0 && this.max_y_data == 0) {
			// The scan includes both zero rows, so a computed range always reaches 0.
			this.min_y_data = this.dataTable.rows[0][1];
			this.max_y_data = this.dataTable.rows[0][1];
			for (int i = 0; i < this.dataTable.rows.length; i++) {
				if (this.dataTable.rows[i][1] < this.min_y_data) {
					this.min_y_data = this.dataTable.rows[i][1];
				}
				if (this.dataTable.rows[i][1] > this.max_y_data) {
					this.max_y_data = this.dataTable.rows[i][1];
				}
			}
		}
		// SET X
		this.min_x_data = this.dataTable.rows[0][0];
		// The x range is recomputed on every draw, running from 0 at row 0 to n+1 at the last row.
		this.max_x_data = this.dataTable.rows[0][0];
		for (int i = 0; i < this.dataTable.rows.length; i++) {
			if (this.dataTable.rows[i][0] < this.min_x_data) {
				this.min_x_data = this.dataTable.rows[i][0];
			}
			if (this.dataTable.rows[i][0] > this.max_x_data) {
				this.max_x_data = this.dataTable.rows[i][0];
			}
		}
	}
	private void createBackgrounds(Canvas canvas) {
		//CHART PRIMARY BACKGROUND
		Paint paint = new Paint();
		paint.setColor(chart_background);

		if (y_legend_position == "right"){
			chart_padding_left=1;
		}else{ 
			chart_padding_right=1;
		}
		if(x_legend_position == "top"){
			chart_padding_bottom=1;
		}else{ 
			chart_padding_top=1;
		}
		
		// Fills only the plot area inside the padding, from (1,1) to (width-20, height-20) with
		// the defaults.
		canvas.drawRect(new Rect(Math.round(chart_padding_left), chart_padding_top, 
				chart_width - chart_padding_right, Math.round(chart_height - chart_padding_bottom)), paint);
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * onDraw replaces rows wholesale, while columns grow one at a time through push.
	 */
	public static class DataTable {
		public  Column[] columns;
		public  Double[][] rows;
		public static class Column {
			public  String type;
			public  String name;
			public  Column(String type,String name){
					this.type=type;
					this.name=name;
			}
		}
		public DataTable(){
			columns=new Column[0];
			rows=new Double[0][0];
		}
		public void addColumn(String type, String name) {
			this.columns=push(this.columns, new Column(type,name));
		}
		/**
		 * Copies into an array one element longer and appends the new column at the end.
		 */
		private Column[] push(Column[] array, Column push) {
			Column[] longer = new Column[array.length + 1];
			for (int i = 0; i < array.length; i++){
		        longer[i] = array[i];
			}
			longer[array.length] = push;
			return longer;
		}
	}
}
