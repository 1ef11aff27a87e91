/*
 * Loads the shared button images once, when the class is first used. showDialog opens the
 * activation choice dialog over a frame or dialog owner and returns the choice held in result. The
 * choice dialog receives this object, so result and immediate are state it can share, and
 * createButton builds its buttons from the shared images.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

import a.Translator;
import res.CubismProtoRes;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.ui.button.ImageButton;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.UtURL;

public class ActivationDialogs {
    final static String TITLE = Translator.tr2("CUBI-1501");
    /**
     * Starts as CANCEL, so if nothing assigns it before the dialog closes, showDialog reports
     * CANCEL.
     */
    ActivationResult result = ActivationResult.CANCEL;
    boolean immediate = false;

    static Image normalImage, downImage, overImage, closeImage;
    static int margin = 4;

    static {
        // Runs once, when the class loads. Any failure is printed and leaves the images that were
        // not yet loaded null, and the class still loads.
        try
        {
            normalImage = UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_ac2_picts/btn_simple_n.png"));
            downImage = UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_ac2_picts/btn_simple_d.png"));
            overImage = UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_ac2_picts/btn_simple_o.png"));
            closeImage= UtImage.getImage(UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_cubism_ui_ac2_picts/btn_simple_x.png"));
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * An owner that is not a Frame is cast to Dialog, so a plain Window owner raises
     * ClassCastException. The value is read only after setVisible returns.
     */
    public ActivationResult showDialog(Window owner) {
        ActivationChoiceDialog d = owner instanceof Frame
            ? new ActivationChoiceDialog(this, (Frame) owner)
            : new ActivationChoiceDialog(this, (Dialog)owner);

        d.setVisible(true);
        return this.result;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    ImageButton createButton(String name){
        ImageButton b = new ImageButton(name, normalImage, downImage, overImage, closeImage, 4, 4);
        b.setFont(FontUtil.getFont(14));

        return b;
    }
}
