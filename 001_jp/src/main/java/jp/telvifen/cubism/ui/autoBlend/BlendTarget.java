/*
 * Choices for which objects auto-blend touches, each carrying a translated label that toString
 * shows in the combo.
 */
package jp.telvifen.cubism.ui.autoBlend;

public enum BlendTarget{
	ALL_DRAW_AND_DEFORMER(a.Translator.tr2("CUBI-1510")),
	ALL_DRAW(a.Translator.tr2("CUBI-1511")),
	ALL_DEFORMER(a.Translator.tr2("CUBI-1512")),
	SELECTED(a.Translator.tr2("CUBI-1513"))
	;
	
	String label;
	
	BlendTarget(String s){
		this.label = s;
	}
	@Override
	public String toString(){
		return this.label;
	}
}
