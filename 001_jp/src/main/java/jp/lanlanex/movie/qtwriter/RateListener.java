/*
 * Copies each slider value into QtMovieWriter.rate, unboxing the event value as a Double.
 */
package jp.lanlanex.movie.qtwriter;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class RateListener implements ValueListener {
	@Override
	public void valueChanged( ValueEvent ev ) {
		QtMovieWriter.rate = ((Double)ev.getValue()).doubleValue() ;
	}
}
