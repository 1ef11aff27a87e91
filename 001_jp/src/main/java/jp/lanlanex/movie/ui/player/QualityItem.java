/*
 * A quality combo box entry: value is sent with quality events, label is the text the box
 * displays, and equals matches entries by value alone.
 */
package jp.lanlanex.movie.ui.player;

/**
 * 再生品質選択肢. 
 */
public class QualityItem{
	final PlayerControl owner;
	/** 品質値。 */
	int value;
	/** ラベル文字列。 */
	String label;

	/** コンストラクタ. */	
	public QualityItem(PlayerControl owner,int value,String label){
		this.owner=owner;
		this.value=value;
		this.label=label;
	}

	/** 同値検索用.*/
	public boolean equals(Object obj){
		if(value==((QualityItem)obj).value){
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
