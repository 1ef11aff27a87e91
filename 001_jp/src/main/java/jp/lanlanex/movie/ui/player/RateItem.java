/*
 * A rate combo box entry: rate is the number sent with rate events, e.g. 0.25 for the 1/4 entry,
 * label is the shown text, and equals compares rates only.
 */
package jp.lanlanex.movie.ui.player;

/**
 * 再生スピード選択肢. 
 */
public class RateItem{
	final PlayerControl owner;
	/** 再生レート。 */
	double rate;
	/** ラベル文字列。 */
	String label;

	/** コンストラクタ. */	
	public RateItem(PlayerControl owner,double rate,String label){
		this.owner=owner;
		this.rate=rate;
		this.label=label;
	}

	/** 同値検索用.*/
	public boolean equals(Object obj){
		if(rate==((RateItem)obj).rate){
			return true;
		}else{
			return false;
		}
	}
	
	/** 文字列表現. */
	public String toString(){
		return label;
	}
}
