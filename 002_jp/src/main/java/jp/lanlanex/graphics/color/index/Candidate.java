/*
 * Pairs a palette index with its computed distance, for the owning indexer.
 */
package jp.lanlanex.graphics.color.index;

class Candidate {
	 public Candidate(PaletteIndexer owner,int mark, double distance) {
		super();
		this.owner = owner;
		this.index = mark;
		this.distance = distance;
	}
	int index;
	 double distance;
	 final PaletteIndexer owner;
}
