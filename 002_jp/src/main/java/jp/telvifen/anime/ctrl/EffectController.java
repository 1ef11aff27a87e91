/*
 * Applies mouth and eye effects to a single selected Live2D model track. Lip sync and eye blink
 * each build an effect, show its settings dialog and hand a LipSyncTask or EyeBlinkTask to
 * ProgressRunner, which generates the keys and records undo. typeTextAsMouth instead writes
 * mouth-open keys directly. It asks for a line of text, converts characters through a substitution
 * table and places one key per character at a fixed rate from the current frame, all inside one
 * grouped undo edit.
 */
package jp.telvifen.anime.ctrl;

import i18n.CubismText;

import java.util.Random;

import javax.swing.JOptionPane;

import jp.telvifen.anime.AnimeAppController;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.lanlanex.framework.progress.ProgressRunner;
import jp.lanlanex.model3Dp.ParamContainer;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.eyeBlink.EyeBlinkSettings;
import jp.lanlanex.movie.effect.eyeBlink.MvEffect_EyeBlink;
import jp.lanlanex.movie.effect.lipSync.LipSyncSettings;
import jp.lanlanex.movie.effect.lipSync.MvEffect_LipSync;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.SnapshotUndoEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

public class EffectController {
    AnimeAppController owner;
    AnimeAppModel app;

    /**
     * Loaded once when the class is initialised; each character of substitutionFrom is a lookup
     * key in typeTextAsMouth.
     */
    static String substitutionFrom = CubismText.getText("CUBI-0011");
    static String substitutionTo = CubismText.getText("CUBI-0012");

    /** 覚え書き、次も同じ入力だった場合同じものを初期値として表示する */
    String lastInput = "";

    public EffectController(AnimeAppModel app, AnimeAppController owner) {
        this.app = app;
        this.owner = owner;
    }

    public void applyLipSync() {
        try {
            L2DAnimeDoc doc = app.getDocController();
            if (doc == null) {
                System.out.println("no current document");
                return;
            }

            IMvTrack[] tt = doc.getEditor().getSelectedTracks();
            MvTrack_Live2DModel track = null;
            // Exactly one track must be selected, and it must be a Live2D model track. None,
            // several or another type leads to the CUBI-0009 message.
            if (tt != null && tt.length == 1 && tt[0] instanceof MvTrack_Live2DModel) {
                track = (MvTrack_Live2DModel)tt[0];
            }
            MvTrack_Live2DModel model = track;
            if (model == null) {
                JOptionPane.showMessageDialog(app.getView(),
                        CubismText.getText("CUBI-0009"));
                return;
            }

            // Specify the settings for Lipsync.
            MvEffect_LipSync lipsync = new MvEffect_LipSync(model);
            LipSyncSettings settings = new LipSyncSettings(doc.getScene(), model, lipsync);
            // The dialog configures the same lipsync object the task later applies; on cancel no
            // task is built.
            if (!settings.showDialog(app.getView())) {
                return; // Users canceled
            }
            
            // Execute the lip sync task with a progress dialog.
            LipSyncTask task = new LipSyncTask(this, lipsync, doc, model);
            // Key generation and undo recording happen inside LipSyncTask.execute, under a
            // progress dialog.
            ProgressRunner.runWithDialog(task);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyEyeBlink() {
        try {
            L2DAnimeDoc doc = app.getDocController();
            if (doc == null) {
                System.out.println("no current document");
                return;
            }

            IMvTrack[] tt = doc.getEditor().getSelectedTracks();
            MvTrack_Live2DModel track = null;
            if (tt != null && tt.length == 1 && tt[0] instanceof MvTrack_Live2DModel) {
                track = (MvTrack_Live2DModel)tt[0];
            }
            MvTrack_Live2DModel model = track;
            if (model == null) {
                JOptionPane.showMessageDialog(app.getView(),
                        CubismText.getText("CUBI-0009"));
                return;
            }

         // Specify the settings for eye blinking.
            MvEffect_EyeBlink eyeBlink = new MvEffect_EyeBlink(model);
            EyeBlinkSettings settings = new EyeBlinkSettings(doc.getScene(), model, eyeBlink);
            if (!settings.showDialog(app.getView())) {
                return; // Users canceled
            }
            
            // Execute the task of generating the eye opening/closing parameter
            EyeBlinkTask task = new EyeBlinkTask(this, eyeBlink, doc, model);
            // EyeBlinkTask.execute runs the blink generation and records its undo edit.
            ProgressRunner.runWithDialog(task);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void typeTextAsMouth() {
        try {
            // 訳注：ここからテキストを（自力で）タイプして口の形を記録する機能。

            L2DAnimeDoc doc = app.getDocController();
            if (doc == null) {
                System.out.println("no current document");
                return;
            }

            IMvTrack[] tt = doc.getEditor().getSelectedTracks();
            MvAttrF attr = null;
            MvTrack_Live2DModel track = null;

            if (tt != null && tt.length == 1 && tt[0] instanceof MvTrack_Live2DModel) {
                // attr stays null when the single selected model has no MOUTH_OPEN attribute, and
                // this is handled the same as no valid selection.
                attr = ((MvTrack_Live2DModel) tt[0]).getAttr(ParamContainer.MOUTH_OPEN);
                track = (MvTrack_Live2DModel)tt[0];
            }
            MvTrack_Live2DModel model = track;
            if (attr == null) {
                JOptionPane.showMessageDialog(app.getView(),
                        CubismText.getText("CUBI-0009"));
                return;
            }

            // fs is the current frame mapped into the track. A negative index, or one past the
            // track's duration, stops with the CUBI-0013 message.
            int fs = track.findFrameIndex(doc.getSelector().getCurrentFrame());

            if (fs < 0 || track.getDuration() < fs) {
                JOptionPane.showMessageDialog(app.getView(),
                        CubismText.getText("CUBI-0013"));
                return;
            }

            // 1秒あたり6文字
            int f = 6;
            int msPerChar = 1000 / f;
            // Frames per character, rounded to nearest: 30 fps gives 30 / 6 = 5, and 24 fps gives
            // 4 + 0.5, truncated to 4.
            int nFramePerChar = (int) (0.5 + doc.getMovieInfo().getFps() / f);

            String msg = new StringBuilder()
                    .append(CubismText.getText("CUBI-0014"))
                    .append(CubismText.getText("CUBI-0015"))
                    .append(CubismText.getText("CUBI-0016"))
                    .append(CubismText.getText("CUBI-0017"))
                    .append(CubismText.getText("CUBI-0018"))
                    .append(CubismText.getText("CUBI-0019"))
                    .toString();
            String line = JOptionPane.showInputDialog(app.getView(), msg, lastInput);

            // Both cancel (null) and an empty entry stop here and leave lastInput unchanged; a
            // non-empty entry is remembered as the next default.
            if (line == null || line.equals("")) {
                return; // キャンセル
            }

            lastInput = line;

            // The CUBI-0020 text is added before and after the input, so it is converted and keyed
            // along with it.
            line = new StringBuilder()
            .append(CubismText.getText("CUBI-0020"))
            .append(line)
            .append(CubismText.getText("CUBI-0020"))
            .toString();

            char[] chars = line.toCharArray();
            String converts = "";
            char[] from = substitutionFrom.toCharArray();

            // Each character matching position n of substitutionFrom is replaced by character n %
            // 5 of the CUBI-0021 text, so a match at n = 12 takes index 2. Only the first match is
            // used, and characters with no match are kept.
            for (int i = 0; i < chars.length; i++) {
                // i文字目
                char c = chars[i];

                char ds = 0;
                for (int n = 0; n < from.length; n++) {

                    // i文字目を臨時リストをループし、n番目と等しいときに、置換リストのn番目を得る。
                    if (from[n] == c) {
                        ds = CubismText.getText("CUBI-0021").charAt(n % 5);
                        break;
                    }
                }
                converts += (ds != 0) ? ds : c;
            }

            // Every input character yields exactly one output character, so nf equals the wrapped
            // line's length.
            int nf = converts.length();

            GroupUndoableEdit gue = new GroupUndoableEdit(CubismText.getText("CUBI-0010"));
            // The attribute snapshot is added before any key is written, so it is created while
            // the attribute still holds its state from before this edit.
            gue.addEdit(SnapshotUndoEdit.create(CubismText.getText("CUBI-0022"), attr));

            for (int i = 0; i < nf; i++) {
                char c = converts.charAt(i);
                System.out.print(c + "");
                // ASCII and full-width spaces write no key but still use their time slot, since i
                // advances.
                if (c == ' ' || c == '　') { // スペースと空はなにもしない
                    continue;
                }
                // Example: fs = 10, nFramePerChar = 5 and i = 3 put the key at frame 25.
                setMouthShape(attr, fs + i * nFramePerChar, c, 1);
            }

            // On later undo or redo, the listener re-notifies the scene with false; the direct
            // call below passes true.
            gue.addListener(new UndoEditListener() {
                @Override
                public void onStateChanged(UndoStateEvent e) {
                    model.getScene().notifyTrackChanged(EffectController.this, model, 1, false);
                }
            });

            model.getScene().notifyTrackChanged(this, model, 1, true);

            // The group is added to the undo manager and then announced through notifyEdit and
            // fireEdit, in that order.
            doc.getUndoManager().addEdit(gue);
            doc.getUndoManager().notifyEdit(gue);
            doc.getUndoManager().fireEdit(gue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the listed characters write a key; any other character returns without touching attr.
     * Only amp reaches setValueAt, so at frame f 'あ' writes 0.8, 'え' 0.6, 'お' 0.4, 'う' 0.3 and 'い'
     * 0.2, while punctuation, 'ん' and 'っ' write 0.
     */
    void setMouthShape(MvAttrF attr, int f, char c, double speed) {

        Random rnd = new Random();
        double base = 0.2;
        double amp = 0.0; // 開きの幅（大きさ）
        double ofs = 0.0;
        switch (c) {
            case '.':
            case '、':
            case '。':
            case 'ん': // 無口
                amp = 0;
                ofs = 0.0;
                break;
            case 'あ': {
                amp = 0.8;
                ofs = -0.2;
            }
            break;
            case 'い': {
                amp = 0.2;
                ofs = 0.7;
            }
            break;
            case 'う': {
                amp = 0.3;
                ofs = -0.6;
            }
            break;
            case 'え': {
                amp = 0.6;
                ofs = 0.0;
            }
            break;
            case 'お': {
                amp = 0.4;
                ofs = -0.4;
            }
            break;
            case 'っ': {
                amp = 0.0;
                ofs = 0.0;
            }
            break;
            default:
                return;
        }

        // 口の開きだけを設定する
        attr.setValueAt(f, amp);
    }
}
