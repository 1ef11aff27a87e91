/*
 * Walks the drawDataCreators array of a PartsData in index order. It keeps the next element
 * fetched ahead, so hasNext is only a null check. next delegates to takeNext, and remove is
 * unsupported.
 */
package jp.lanlanex.model3Dp.parts;

import java.util.Iterator;

import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;

public class PartsDrawIterator implements Iterator {
	
	final PartsData parts;
	int index;
	DrawDataCreator next;

	public PartsDrawIterator(PartsData parts) {
		this.parts = parts;
		this.index = 0;
		this.next = null;
		// Prefetches the first element so that hasNext is correct before any call; an empty array
		// leaves next null.
		advance();
	}

	/**
	 * A null entry in the array looks the same as the end, so iteration stops there.
	 */
	private void advance() {
		if (index < parts.drawDataCreators.length) {
			next = parts.drawDataCreators[index++];
		} else {
			next = null;
		}
	}
	
	@Override
	public boolean hasNext() {
		if (next != null) {
			return true;
		} else {
			return false;
		}
	}

	public DrawDataCreator takeNext() {
		if (this.next == null) {
			throw new RuntimeException("Illegal state :_no next elements");
		} else {
			DrawDataCreator current = this.next;
			advance();
			return current;
		}
	}

	@Override
	public void remove() {
		throw new RuntimeException("Not impl _");
	}

	@Override
	public Object next() {
		return takeNext();
	}

}
