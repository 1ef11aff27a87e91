/*
 * Text field gadget. The constructor makes the field and its rounded colored border, and read
 * fills in the stored string and finishes the setup. TextChangeListener then pushes every document
 * change to the binding, and write saves whatever text the field holds.
 */
package jp.lanlanex.piclet.ui.gadget;

import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.swing.border.RoundedBorder;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.TextComponentUtil;
import jp.lanlanex.xml.serialize.XsNotFoundException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PicUIText extends AbstractPicUICreator {
	JTextField textField;
	RoundedBorder colorBorder;
	
	public PicUIText() {
		textField = new JTextField();
		colorBorder = new RoundedBorder(LDColor.BORDER);
	}
	
	private void initField(String val) {
		textField.setText(val);
		Border border = new EmptyBorder(new Insets(0, 3, 0, 3));
		// The rounded border is outermost, and the empty border inside it adds 3 pixels of padding
		// at the left and right.
		border = new CompoundBorder(colorBorder, border);
		textField.setBorder(border);
		textField.setFont(AppPaths.getDefaultFont(12));
		textField.setOpaque(true);
		
		TextComponentUtil.installUndoSupport(textField);
		// The listener is added after setText, so loading the stored string does not report a
		// change to the binding.
		textField.getDocument().addDocumentListener(new TextChangeListener(this));
	}

	@Override
	public void read(XsReader r, Element base) throws XsNotFoundException {
		super.read(r, r.getSuperElement(base));
		initField((String) r.readObject(base, "str"));
	}
	
	@Override
	public void write(XsWriter w, Element base) {
		super.write(w, w.addSuper(base));
		w.writeObject(base, "str", textField.getText());
	}
	
	@Override
	public String toString() {
		return "TextUI";
	}
}
