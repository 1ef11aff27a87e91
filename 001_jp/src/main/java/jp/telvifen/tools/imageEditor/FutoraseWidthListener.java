/*
 * Takes the width picked in the futorase combo box, saves it as a persistent setting and makes it
 * the width later futorase runs use.
 */
package jp.telvifen.tools.imageEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.ComponentSetup;

class FutoraseWidthListener
    implements ActionListener
{

    final TextureEditor editor;

    FutoraseWidthListener(TextureEditor editor)
    {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try {
            int width = ((Integer)editor.futoraseCombo.getSelectedItem()).intValue();
            // The setting is saved before the field is set, so if saving throws, futoraseWidth
            // keeps its old value and the error is only printed.
            ComponentSetup.putValue("jp.telvifen.tools.imageEditor.TextureEditor", "futoraseWidth", Integer.valueOf(width));
            editor.futoraseWidth = width;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
