/*
 * Pairs a parameter id with its display name for the combos; equality uses only the id, so fresh
 * items can select listed ones.
 */
package jp.telvifen.cubism.ui.autoBlend;

import jp.lanlanex.framework.ID;

//パラメータIDと表示名をペアで持つ
class ParamItem {
	ID.Param param;
	String label;

	final AutoBlendDialog owner;

	ParamItem( AutoBlendDialog owner, ID.Param param, String label ){
		this.owner = owner;
		this.param = param;
		this.label = label;
	}

	@Override
	public boolean equals( Object o ){
		return ((ParamItem)o).param.equals( this.param );
	}
	@Override
	public String toString(){
		return label;
	}
}
