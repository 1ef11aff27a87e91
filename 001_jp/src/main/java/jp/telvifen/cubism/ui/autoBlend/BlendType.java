/*
 * Only blend mode, AUTO, shown by its translated label.
 */
package jp.telvifen.cubism.ui.autoBlend;

public enum BlendType{
	AUTO(a.Translator.tr2("CUBI-1509"));

	String label;
	
	BlendType(String s){
		this.label = s;
	}
	@Override
	public String toString(){
		return this.label;
	}
	
}
