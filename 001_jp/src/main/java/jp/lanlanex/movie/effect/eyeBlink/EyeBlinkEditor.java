/*
 * Binds one eye-blink effect to its scene, Live2D model track and settings panel. showDialog shows
 * the panel in a new dialog and writes the choices into the effect only when the dialog was
 * confirmed.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import java.awt.Frame;

import a.Translator;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.cursor.OkCancelDialog;

public class EyeBlinkEditor {
    MvEffect_EyeBlink effect;

    MvScene scene;
    MvTrack_Live2DModel track;

    EyeBlinkPanel panel;

    public EyeBlinkEditor(MvScene scene, MvTrack_Live2DModel track, MvEffect_EyeBlink effect) {
        this.effect = effect;
        this.scene = scene;
        this.track = track;
        this.panel = new EyeBlinkPanel(this);
    }

    public boolean showDialog(Frame parent) {
        OkCancelDialog dialog = new EyeBlinkDialog(this,parent, Translator.tr2("CUBI-0163"));
        // Previews must be drawn here because the panel attaches its combo listeners only after
        // making the default selections.
        panel.refresh();
        dialog.setContent(panel);
        dialog.pack();
        dialog.setVisible(true);
        if (dialog.isConfirmed()) {
            panel.applySettings();
            return true;
        } else {
            return false;
        }
    }

}
