package jp.lanlanex.movie.qtwriter;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class RateListener implements ValueListener {
	@Override
	public void onRateChanged( CustomEvent ev ) {
		// Stores the slider value in QtMovieWriter.rate. The event's data B must be a Double.
		QtMovieWriter.rate = ((Double)ev.getDataB()).doubleValue() ;
	}
}
