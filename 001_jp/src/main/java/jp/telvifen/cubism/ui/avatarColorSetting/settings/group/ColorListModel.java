/*
 * Exposes the form's colors list to the JList as a live view. Size and elements are read from the
 * list on each call, so refresh must be called after the list changes.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import javax.swing.AbstractListModel;

import jp.telvifen.type_editor.LDColor;

class ColorListModel extends AbstractListModel{
	private static final long serialVersionUID = 1L;
	final ColorGroupForm form;
	
	ColorListModel(ColorGroupForm form){
		super();
		this.form = form;
	}
	
	@Override
	public int getSize() {
		return this.form.colors.size();
	}
	
	public LDColor getColorAt(int index) {
		return (LDColor) this.form.colors.get(index);
	}

	/** 変更通知をします。*/
	public void refresh(){
		this.fireContentsChanged(this,0,this.form.colors.size());
	}
	
	@Override
	public Object getElementAt(int index) {
		return this.getColorAt(index);
	}
}
