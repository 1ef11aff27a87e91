/*
 * Decides which edition the application runs as, by checking out a license through LicenseManager
 * and, when that fails, running dialogs where the user enters a license key, picks the free
 * edition or quits. checkoutEdition is the startup path: it loops through the choice and key-input
 * dialogs until a checkout succeeds, then maps the remaining days to the permanent, term or trial
 * edition. activateEdition runs only the key-input loop, and deactivate checks in and revokes the
 * licenses and exits. Accepted keys are stored masked in user Preferences beside a trial-used
 * flag, and both steer later dialogs and the term decision. Each public method creates its own
 * LicenseManager, then releases it and clears the native proxy in finally.
 */
package jp.telvifen.cubism.ui.activation;

import a.Translator;

import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.telvifen.anime.AppEdition;
import jp.telvifen.anime.AppMode;
import jp.telvifen.cubism.NativeProxy;
import jp.lanlanex.net.XorCipher;
import jp.lanlanex.util.GuiUtils;

/**
 * アクティベーションを行う
 */
public class Activation {

    /**
     * When false, a failed checkout shows a message and ends the process instead of returning the
     * free edition; it is package-visible and not final, so package code can change it before
     * checkoutEdition runs.
     */
    static boolean freeEditionAllowed = true;
    
    /**
     * エディションのチェックを行う
     * 
     * @param frame
     * @return チェックアウトしたエディション
     */
    public static AppEdition checkoutEdition(AppMode appMode,
            JFrame frame,
            int[] termDays) {
        // termDays is a one-element out-parameter; element 0 receives the remaining days after a
        // successful checkout.
        assert (termDays != null);
        assert (termDays.length == 1);
        
        // Declared outside the try so finally can release it; it stays null if the constructor
        // throws, which the null check in finally covers.
        LicenseManager lm = null;
        // Set only when a key was activated during this call, so the success messages are shown
        // only then and an already-installed license starts silently.
        boolean activated = false;
        try {
            boolean checkedOut = false;
            
            // ライセンスマネージャ作成
            lm = new LicenseManager(ActivationFacade.productName, 1);
            
            // アクティベーション
            checkedOut = lm.checkout();
            
            // The dialogs run only when the licenses already on disk could not be checked out.
            if (!checkedOut) {
                
                // 無料版の場合もあるのでここで選択を出す
                MessageKind msgKind = isTrialUsed() ?
                        MessageKind.TRIAL_EXPIRED : MessageKind.NORMAL_MESSAGE;
                
                // Starts as CANCEL so the loop below is entered at least once.
                ChoiceResult cres = ChoiceResult.CANCEL;
                
                // 選択タイプ
                while (!checkedOut && cres != ChoiceResult.FREE) {
                    ChoiceDialogLauncher cdl = new ChoiceDialogLauncher();
                    // The choice dialog is told whether the trial flag is already stored in
                    // Preferences.
                    cdl.setActivated(isTrialUsed());
                    
                    cres = cdl.showChoice(GuiUtils.getActiveWindow());
                    
                    // Cancel asks for confirmation; answering No continues the outer loop, so the
                    // choice dialog is shown again.
                    if (cres == ChoiceResult.CANCEL) {
                        // 終了しますか？
                        int cres2 = JOptionPane.showConfirmDialog(GuiUtils.getActiveWindow(),
                                Translator.tr2("CUBI-0315"),
                                Translator.tr2("CUBI-0003"),
                                JOptionPane.YES_NO_OPTION);
                        if (cres2 == JOptionPane.YES_OPTION) {
                            System.exit(0);
                        }
                        continue;
                    } else if (cres == ChoiceResult.FREE) {
                        // Picking the free edition returns at once; finally still releases the
                        // manager and clears the proxy.
                        JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                                Translator.trx2(58));
                        
                        return AppEdition.FREE_EDITION;
                    }
                    
                    // キー入力タイプ 
                    LicenseKeyInput input = new LicenseKeyInput(msgKind);
                    
                    // アクティベートフロー 
                    while (!checkedOut && cres != ChoiceResult.FREE) {
                        try {
                            // Any result other than OK breaks out to the choice dialog rather than
                            // ending the method.
                            InputResult res = input.showInput(frame);
                            if (res == InputResult.OK) {
                                
                                // allowTerm is true here, so keys whose first dash-separated group
                                // ends in "T" are accepted, unlike in activateEdition.
                                String key = input.getLicenseKey();
                                
                                // 現在のキータイプと一致する
                                if (isValidKey(appMode, key, true)) {
                                    
                                    // 保存済み設定を適用
                                    NativeProxy.applyStoredProxy();
                                    
                                    // 期限付きキーでなければリホスト可能にする
                                    boolean rehostable = isTermKey(appMode, key) == false;
                                    
                                    // A term key is activated as non-rehostable, any other key as
                                    // rehostable; this path always passes demo version 1 to the
                                    // license server.
                                    lm.activateRehostable(key, rehostable);
                                    
                                    System.out.println("activate ok..");
                                    
                                    // キーを保存
                                    storeKey(key);
                                    
                                    // The handle is reopened after the activation result is
                                    // written to a license file, so the checkout below can see the
                                    // new license.
                                    lm.reopenHandle();
                                    
                                    checkedOut = lm.checkout();
                                    if (checkedOut) {
                                        // checkedOut becoming true ends both loops.
                                        activated = true;
                                    } else {
                                        // On failure the checkout messages are shown and the key
                                        // dialog opens again with the same manager.
                                        JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                                                lm.getMessages());
                                    }
                                    
                                } else {
                                    // A key that does not fit this mode's product prefixes is
                                    // rejected inside the same dialog, and the loop asks again.
                                    input.setMessage(Translator.trx2(18));
                                }
                            } else {
                                break;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            
                            // Activation errors, such as an RlmException or the IOException when
                            // no free license file name is left, are shown in the dialog so the
                            // user can retry.
                            input.setMessage(e.getLocalizedMessage());
                            
                        }
                    }
                }
            }
            
            if (checkedOut) {
                System.out.println("Checkout OK.");
                
                // 残日数の確認
                int days = lm.getDaysToExpiration();
                // getDaysToExpiration gives 0 when more than one license is held, which the branch
                // below treats as permanent.
                termDays[0] = days; // 呼び出し元に伝える
                
                // 永久ライセンス
                if (days == 0) {
                    
                    // The confirmation is shown only for a key activated in this call.
                    if (activated) {
                        String msg = "<html>" + Translator.trx2(45)
                                + Translator.trx2(15)
                                + Translator.trx2(20) + "<br>" + "</html>";

                        JOptionPane.showMessageDialog(
                                GuiUtils.getActiveWindow(), msg);
                    }
                    return AppEdition.STANDARD_EDITION;
                    
                    // 期限付ライセンス
                } else {
                    
                    // isStoredTermExpired may prompt for a key; for example 30 days with no stored
                    // key gives the trial, while 90 days prompts and then gives the term edition.
                    if (isStoredTermExpired(appMode, days)) {
                        if (activated) {
                            String msg = "<html>"
                                + Translator.trx2(45)
                                + Translator.trx2(15)
                                + Translator.trx2(20)
                                + "<br>" + "<br>"
                                + String.format(
                                          Translator.trx2(21),
                                          Integer.valueOf(days))
                                + "</html>";
                            JOptionPane.showMessageDialog(
                                GuiUtils.getActiveWindow(), msg);
                        }

                        AppEdition edition = AppEdition.STANDARD_TERM_EDITION;
                        // termDays is written on the shared static constant, so every holder of
                        // STANDARD_TERM_EDITION sees the latest value.
                        edition.termDays = days;
                        return edition;

                        // トライアルエディション
                    } else {
                        TrialStatusLauncher sl = new TrialStatusLauncher(days,
                                false, activated);
                        sl.showDialog(frame);

                        // トライアル使用
                        markTrialUsed();
                        // Sets a JVM-wide system property that any code in the process can read.
                        System.setProperty("TRCE1", "1");

                        AppEdition edition = AppEdition.TRIAL_EDITION;
                        edition.termDays = days;
                        return edition;
                    }
                }
            }
            
        } catch (Throwable e) {
            // Exceptions outside the inner key loop, including a failed LicenseManager
            // constructor, end up here and fall through to the free-edition decision below.
            e.printStackTrace();
            
        } finally {

            if (lm != null) {
                lm.release();
            }
            
            // Kept in its own try so a failure to clear the proxy cannot hide the method's result.
            try {
                NativeProxy.clearProxy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Reached only when no edition was returned above, for example after an exception.
        if (freeEditionAllowed) {
            return AppEdition.FREE_EDITION;
        } else {
            JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                    Translator.trx2(22));
            System.exit(0);
            // System.exit does not return normally, but the compiler still needs a return
            // statement.
            return null;
        }
    }
    
    /**
     * Runs only the key-input loop and rejects term keys. It returns the standard or term edition,
     * or null when the user quits, when a short term leaves the edition unsettled, or on an error.
     */
    public static AppEdition activateEdition(AppMode appMode, JFrame frame) {

        LicenseManager lm = null;
        try {

            // ライセンスマネージャ作成
            lm = new LicenseManager(ActivationFacade.productName, 1);

            MessageKind msgKind = MessageKind.NORMAL_MESSAGE;

            LicenseKeyInput dialog = new LicenseKeyInput(msgKind);
            boolean checkedOut = false;

            // The loop ends only on a successful checkout or through a return.
            while (!checkedOut) {
                try {
                    InputResult res = dialog.showInput(frame);

                    if (res == InputResult.OK) {

                        String key = dialog.getLicenseKey();

                        if (!isValidKey(appMode, key, false)) {
                            // キーの形式が正しくない
                            dialog.setMessage(Translator.trx2(18));
                            continue;
                        }

                        NativeProxy.applyStoredProxy();

                        // activate always requests a rehostable activation with demo version 0.
                        lm.activate(key);

                        System.out.println("activate ok.");

                        // キーを保存
                        storeKey(key);

                        // reopen 必要
                        lm.reopenHandle();

                        checkedOut = lm.checkout();

                        // On failure the messages are shown and the loop asks for a key again.
                        if (checkedOut) {
                            String msg = "<html>"
                                + Translator.trx2(45)
                                + "<h4>"
                                + Translator.trx2(15)
                                + Translator.trx2(20)
                                + "</h4><br>" + "</html>";

                            JOptionPane.showMessageDialog(
                                        GuiUtils.getActiveWindow(), msg);

                        } else {
                            JOptionPane.showMessageDialog(
                                        GuiUtils.getActiveWindow(),
                                        lm.getMessages());
                        }

                    } else {
                        // キーが入力されなかった場合
                        // 終了していいですか？

                        int cres = JOptionPane.showConfirmDialog(jp.lanlanex.util.GuiUtils
                                .getActiveWindow(), Translator.trx2(19)
                                + "\n\n" + Translator.trx2(23),
                                Translator.tr2("CUBI-0003"),
                                JOptionPane.YES_NO_OPTION);

                        // Yes gives up and returns null; finally still releases the manager.
                        if (cres == JOptionPane.YES_OPTION) {
                            // NG, 終了
                            return null;
                        } else {
                            // No clears the message and shows the key dialog again.
                            dialog.setMessage("");
                            continue;
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    // Errors are shown in the dialog and the loop continues.
                    dialog.setMessage(e.getLocalizedMessage());
                }
            }

            // 残日数の確認〜エディション確定

            System.out.println(Translator.trx2(59));

            int days = lm.getDaysToExpiration();

            // 残日数をチェック
            if (days == 0) {
                // 永久ライセンス
                return AppEdition.STANDARD_EDITION;

            } else {
                // 期限付き
                if (isStoredTermExpired(appMode, days)) {
                    // The shared constant is changed here in the same way as in checkoutEdition.
                    AppEdition edition = AppEdition.STANDARD_TERM_EDITION;
                    edition.termDays = days;
                    return edition;

                } else {
                    // エディションは確定しない
                    return null;
                }
            }

        } catch (Exception e) {
            // Only Exception is caught here, so an Error propagates once finally has run.
            e.printStackTrace();

        } finally {

            if (lm != null) {
                lm.release();
            }
            
            try {
                NativeProxy.clearProxy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Chooses between the paid term edition (true) and the trial (false). With no stored key: 61
     * or more days prompts for a key, stores it only if it is valid for the mode and not a term
     * key, and returns true whatever the answer; 60 days or fewer returns false. With a stored key
     * it returns true exactly when that key is not a term key.
     */
    private static boolean isStoredTermExpired(AppMode appMode, int cdays) {
        
        String skey = loadStoredKey();
        
        // 保存済みキーなし
        if (skey == null) {
            
            if (cdays > 60) {
                
                String key = JOptionPane.showInputDialog(GuiUtils.getActiveWindow(),
                        Translator.trx2(24), "");
                
                if (key != null && isValidKey(appMode, key, false)) {
                    // 登録
                    storeKey(key);
                }
                
                return true;
                
            } else {
                // 60日以内の猶予
                return false;
            }
            
        } else {
            
            return !isTermKey(appMode, skey);
        }
    }
    
    
    /**
     * Checks in and revokes the licenses, reports success and exits the process; on failure it
     * shows the error and returns false.
     */
    public static boolean deactivate(AppMode appMode, JFrame frame) {

        LicenseManager lm = null;
        
        try {
            
            // ライセンスマネージャ作成
            lm = new LicenseManager(ActivationFacade.productName, 1);
            
            // 設定のセット
            NativeProxy.applyStoredProxy();

            // checkinAll first checks licenses out if none are held, and throws when the checkout
            // fails or is not counted; both cases reach the catch below.
            lm.checkinAll();

            JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                    Translator.trx2(25));

            // 終了する
            System.exit(0);
            
        } catch (Exception e) {
            e.printStackTrace();

            JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(),
                    Translator.trx2(26)
                    + "\n\n" + e.getMessage());

            return false;

        } finally {
            
            try {
                NativeProxy.clearProxy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return true;
    }
    
    /**
     * Writes "1", the only value isTrialUsed treats as set.
     */
    private static void markTrialUsed() {

        Preferences prefs = preferences();
        prefs.put(ActivationFacade.trialFlagKey, "1");

    }

    private static boolean isTrialUsed() {
        Preferences prefs = preferences();

        // A missing entry yields null, and the comparison then gives false.
        boolean ret = "1".equals(prefs.get(ActivationFacade.trialFlagKey, null));
        return ret;
    }

    private static void storeKey(String key) {

        try {
            // The key is XOR-masked and hex-encoded before storing; a failure is only printed, so
            // the key may be left unstored without the caller knowing.
            String maskKey = XorCipher.xorToHex(key, ActivationFacade.cryptKey);
            preferences().put(ActivationFacade.storedKeyPref, maskKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * キーの読み込み
     * 
     * @return null if key is not
     */
    private static String loadStoredKey() {
        // Reverses storeKey; returns null when nothing is stored or unmasking throws.
        try {
            String key = preferences().get(ActivationFacade.storedKeyPref, null);

            if (key == null) {
                return null;
            }

            String unmaskId = XorCipher.xorFromHex(key, ActivationFacade.cryptKey);
            return unmaskId;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Preferences preferences() {
        // The trial flag and the stored key both live in this node under the user root.
        return Preferences.userRoot().node("cybernoids/cubism");
    }

    /**
     * Rejects term keys when allowTerm is false, then accepts only keys starting with one of the
     * mode's product prefixes. A key of only dashes splits to an empty array and is rejected; a
     * null key throws NullPointerException from split.
     */
    private static boolean isValidKey(AppMode appMode, String key, boolean allowTerm) {
        String items[] = key.split("-");

        // 期限付き
        if (!allowTerm) {
            if (items.length < 1) {
                return false;
            }
            if (items[0].endsWith("T")) {
                return false;
            }
        }
        
        boolean ret = false;
        
        String list[] = (appMode == AppMode.MODELER) ? 
                ActivationFacade.modelerProducts : ActivationFacade.animeProducts;

        for (int i = 0; i < list.length; i++) {
            if (key.startsWith(list[i])) {
                ret = true;
                break;
            }
        }

        return ret;
    }
    
    /**
     * A term key is one whose first dash-separated group ends in "T": "ABT-1" is a term key,
     * "AB-1T" is not.
     */
    private static boolean isTermKey(AppMode appMode, String key) {
        String items[] = key.split("-");

        if (items.length >= 1 && items[0].endsWith("T")) {
            return true;
        }
        return false;
    }
}
