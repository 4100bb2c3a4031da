/*
 * Keeps the ticker cycling. Each time the slide animation starts, the view is made visible and
 * filled with the next cyclic-list entry. When the animation ends, the view is hidden and the same
 * animation is restarted, so the two callbacks alternate indefinitely.
 */
package es.jaldelor.ticker;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import es.jaldelor.R;

public class TickerSlideAnimationListener implements Animation.AnimationListener {
	
	class AnimationStarter implements Runnable {
		
		private final View view;
		private final Animation animation;
		
		public AnimationStarter(View view, Animation animation) {
			this.view = view;
			this.animation = animation;
		}

		@Override
		public void run() {
			view.startAnimation(animation);			
		}
	}
	
	private final View ticker;
	
	private final TickerDataCyclicList dataList;

	public TickerSlideAnimationListener (View ticker,
			TickerDataCyclicList dataList) {
		this.ticker = ticker;
		this.dataList = dataList;
		
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		ticker.setVisibility(View.INVISIBLE);
		// The restart is posted to the view's queue, so it runs after this end callback has
		// returned rather than inside it.
		ticker.post(new AnimationStarter(ticker, animation));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Do nothing here
	}

	@Override
	public void onAnimationStart(Animation animation) {
		ticker.setVisibility(View.VISIBLE);
		TickerDataCyclicList.TickerData data = dataList.next(this);
		// The ticker layout must contain ticker_text and ticker_indicator. If either is missing,
		// findViewById returns null and the next call throws NullPointerException.
		TextView text = (TextView) ticker.findViewById(R.id.ticker_text);
		text.setText(data.getText());
		text.setTextColor(data.getTextColor());
		ImageView image = (ImageView) ticker.findViewById(R.id.ticker_indicator);
		image.setImageResource(data.getIndicator());
	}	
}
