/*
 * Holds the package's setting names, key prefixes and crypt key, all read through Translator.trx2
 * when the class is initialised, and forwards the three public activation calls to Activation
 * unchanged.
 */
package jp.telvifen.cubism.ui.activation;

import a.Translator;

import javax.swing.JFrame;

import jp.telvifen.anime.AppEdition;
import jp.telvifen.anime.AppMode;

/**
 * アクティベーションファサード。
 */
public class ActivationFacade {

    static final String cryptKey = Translator.trx2(67);

    static final String trialFlagKey = Translator.trx2(46);

    static final String storedKeyPref = Translator.trx2(47);

    static final String dialogKey = Translator.trx2(48);

    static final String proxySettingsKey = Translator.trx2(49);

    static final String licenseDirKey = Translator.trx2(50);

    static final String productName = Translator.trx2(51);

    /**
     * Key prefixes that isValidKey accepts in modeler mode; both mode lists share their first
     * entry.
     */
    static String modelerProducts[] = {
        Translator.trx2(52),
        Translator.trx2(53),
    };

    /**
     * Key prefixes that isValidKey accepts for every mode other than the modeler.
     */
    static String animeProducts[] = {
        Translator.trx2(52),
        Translator.trx2(54),
    };

    /**
     * キーファイルをチェックアウトする。
     * 
     * @param appMode モード
     * @param frame 親画面
     * @param termDays 期限日数(output)
     * @return エディション
     */
    public static AppEdition checkoutEdition(AppMode appMode, JFrame frame, int[] termDays) {
        return Activation.checkoutEdition(appMode, frame, termDays);
    }

    /**
     * エディション確定を行う。
     * 
     * @param appMode モード
     * @param frame 親画面
     * @return エディション
     */
    public static AppEdition activateEdition(AppMode appMode, JFrame frame) {
        return Activation.activateEdition(appMode, frame);
    }

    /**
     * ライセンスをチェックインする。
     * 
     * @param appMode モード
     * @param frame 親画面
     */
    public static boolean deactivate(AppMode appMode, JFrame frame) {
        return Activation.deactivate(appMode, frame);
    }
}
