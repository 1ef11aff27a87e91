/*
 * Opens a font chooser dialog and returns the chosen font, or null when the dialog is not
 * confirmed. showFontChooser builds a FontChooserModel from the optional inputs and installs it as
 * the dialog's validator. After setVisible returns, it reads the selection back from the model.
 */
package jp.lanlanex.ui.fontchooser;

import java.awt.Font;
import java.awt.Frame;

import jp.lanlanex.ui.event.ValueListener;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.fontchooser.model.FontChooserModel;
import jp.lanlanex.util.ComponentSetup;
import a.CoreStrings;

public class FontChooserLauncher {


    static public Font showFontChooser(
        Frame owner,
        Font selectedFont,
        Font[] availableFonts,
        String sampleText,
        ValueListener listener)
    {

        OkCancelDialog dialog = new OkCancelDialog(owner, CoreStrings.lookup("CORE-0224"));

        // Saved or default bounds are applied only when there is an owner; with a null owner the
        // dialog keeps the bounds OkCancelDialog gives it.
        if (owner != null) {
            ComponentSetup.setupBounds(
                    "jp.lanlanex.ui.fontchooser.FontChooser",
                    "bounds2",
                    dialog,
                    -200, 50,
                     500, 500,
                    owner
                );
        }

        FontChooserModel model = createModel(selectedFont, availableFonts, sampleText, listener);
        dialog.setValidator(model);
        dialog.setVisible(true);
        model.refresh();

        if (dialog.isConfirmed()) {
            return model.getSelectedFont();
        }
        return null;
    }

    static private FontChooserModel createModel(
            Font selectedFont,
            Font [] availableFonts,
            String sampleText,
            ValueListener listener)
    {
        FontChooserModel model = new FontChooserModel();

        if (availableFonts != null) {
            model.setFonts(availableFonts);
        }
        // An empty sample string is treated like null and is not passed to the model.
        if (sampleText != null && sampleText.length() > 0) {
            model.setSampleText(sampleText);
        }
        if (selectedFont != null) {
            model.setSelectedFont(selectedFont);
        }
        model.load();
        // The listener is wrapped in a ListenerForwarder and attached only after load() has run.
        if (listener != null) {
            model.addListener(new ListenerForwarder(listener));
        }
        return model;
    }

}
