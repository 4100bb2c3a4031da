/*
 * Draws a treemap as cells that are filled and then outlined in black, each with three centred
 * lines of text, using a PlainMapModel whose items are TreemapItemLoaded objects. onDraw only
 * reads each item's bounds and never computes them, so the model must already be laid out when it
 * is set. onSizeChanged records the view's size and wakes any thread waiting on the view's
 * monitor, so another thread can wait for a real width and height before it builds the layout.
 */
package es.jaldelor.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import edu.umd.cs.treemap.PlainMapModel;

import es.jaldelor.collector.TreeMapCollector;

public class TreeMapView extends View {
	
	/**
	 * Starting text size for the name and value lines; computeTextPaint only shrinks from here, so
	 * these labels never get larger than 15.
	 */
	private static float MAX_LABEL_TEXT_SIZE = 15;
	/**
	 * Starting size for the smaller line that holds share and growth.
	 */
	private static float MAX_GROWTH_LABEL_TEXT_SIZE = 11;
	
	/**
	 * Only ever set to true, by the first size change.
	 */
	private boolean layedOut;
	
	private int cachedWidth;
	
	private int cachedHeight;
	
	protected TreeMapCollector.TreeMap treemapInfo;

	protected PlainMapModel model;
	
	public TreeMapView(Context context) {
		super(context);
	}


	public TreeMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		
		Paint textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(10f);
		textPaint.setTextAlign(Paint.Align.CENTER);		
		
		// While the model is null, nothing but the background from super.onDraw is painted.
		if (model != null) {
			// The fill is drawn before the outline so the black border stays visible on top of the
			// cell colour.
			for (TreemapItemLoaded obj : model.getItems()) {
				fillPaint.setColor(obj.getLoad().getItemColor());			
				
				float left = (float) obj.getBounds().x;
				float right = (float) (obj.getBounds().x + obj.getBounds().w);
				
				float top = (float) obj.getBounds().y;
				float botom = (float) (obj.getBounds().y + obj.getBounds().h);
				
				canvas.drawRect(left, top, right, botom, fillPaint);
				canvas.drawRect(left, top, right, botom, paint);

				// Centre of the cell: with x 10 and w 40, (20 + 40) / 2 gives 30.
				float x = (float) ((2 * obj.getBounds().x + obj.getBounds().w) / 2.0);
				float y = (float) ((2 * obj.getBounds().y + obj.getBounds().h) / 2.0);
				
				drawLabel(canvas, obj, x, y);
			}		
		}
	}

	private void drawLabel(Canvas canvas, TreemapItemLoaded obj, float x, float y) {
		
		String name = obj.getLoad().getItemName();
		String value = obj.getLoad().getFormattedValue();
		// Two percent values separated by two spaces; share "12.5" and growth "-3" give "12.5%
		// -3%".
		String growth = String.format("%s%%  %s%%", obj.getLoad().getFormattedShare(), obj.getLoad().getFormattedMtmGrowth());
		
		Paint namePaint = computeTextPaint((float) obj.getBounds().w, name, MAX_LABEL_TEXT_SIZE, Color.parseColor("#FFFFFF"), true);
		Paint valuePaint = computeTextPaint((float) obj.getBounds().w, value, MAX_LABEL_TEXT_SIZE, Color.parseColor("#FFFFFF"), false);
		// Each line gets its own paint, shrunk separately to the cell width, so the three lines
		// can end up at different sizes.
		Paint growthPaint = computeTextPaint((float) obj.getBounds().w, growth, MAX_GROWTH_LABEL_TEXT_SIZE, Color.parseColor("#FFFFFF"), false);
		
		Rect boundsValue = new Rect();
		valuePaint.getTextBounds(value, 0, value.length(), boundsValue);
		
		Rect boundsGrowth = new Rect();
		growthPaint.getTextBounds(growth, 0, growth.length(), boundsGrowth);
		
		// The value baseline sits half a value height below y, so the value line looks centred on
		// y. The name goes one value height plus 2 px above it and growth one growth height plus 2
		// px below. With y 100, value height 11 and growth height 8: centre 105 (the halving is
		// integer division), name at 94, growth at 115.
		float center = (y + boundsValue.height() / 2);		
		
		canvas.drawText(name, x, center - boundsValue.height() - 2, namePaint);
		canvas.drawText(value, x, center, valuePaint);
		canvas.drawText(growth, x, center + boundsGrowth.height() + 2, growthPaint);		
	}


	/**
	 * Returns a centred, anti-aliased paint whose size starts at initialSize and drops in steps of
	 * 0.2 until the text fits maxWidth or the size reaches 1 or less, so text in very narrow cells
	 * can still overflow.
	 */
	private Paint computeTextPaint(float maxWidth, String text, float initialSize, int color, boolean bold) {
		Paint textPaint = new Paint();			
		textPaint.setColor(color);
		textPaint.setTextSize(initialSize);
		textPaint.setFakeBoldText(bold);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);		
		
		// Shrink the text until it fits in the available width
		while(textPaint.measureText(text) > maxWidth && textPaint.getTextSize() > 1) {
			textPaint.setTextSize((float)(textPaint.getTextSize() - 0.2));					
		}
		return textPaint;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fields are written under the view's lock before notifyAll, so a thread woken from
		// wait on this view sees the new width and height.
		synchronized(this) {
			this.layedOut = true;
			this.cachedWidth = w;
			this.cachedHeight = h;
			notifyAll();
		}		
	}

	public boolean isLayedOut() {
		return layedOut;
	}

	public int getCachedWidth() {
		return cachedWidth;
	}

	public int getCachedHeight() {
		return cachedHeight;
	}

	public void setModel(PlainMapModel model) {
		this.model = model;
	}

	public PlainMapModel getModel() {
		return model;
	}	
	
	public void setTreemapInfo(TreeMapCollector.TreeMap treemap) {
		this.treemapInfo = treemap;
	}

	public TreeMapCollector.TreeMap getTreemapInfo() {
		return treemapInfo;
	}
	
}
