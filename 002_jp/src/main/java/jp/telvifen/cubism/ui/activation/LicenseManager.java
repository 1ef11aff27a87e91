/*
 * Wraps the RLM client around one RlmHandle opened on a per-OS license directory. checkout first
 * tries counted features built from featureBase, then one uncounted feature, and keeps what it
 * gets in checkedOutLicenses, which getDaysToExpiration and checkinAll then read. Activation
 * writes the server result to a new .lic file, after which reopenHandle must run before checking
 * out again. release closes the handle and leaves it null, so the manager cannot be used
 * afterwards.
 */
package jp.telvifen.cubism.ui.activation;

import com.reprisesoftware.rlm.RlmActHandle;
import com.reprisesoftware.rlm.RlmException;
import com.reprisesoftware.rlm.RlmHandle;
import com.reprisesoftware.rlm.RlmLicense;

import a.Translator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * ライセンス管理クラス
 */
public class LicenseManager {
    private final static String productId = Translator.trx2(61);
    private final static String versionTag = Translator.trx2(62);
    
    private RlmHandle rlmHandle;
    private String featureBase;
    private int licenseCount;
    /**
     * Holds RlmLicense objects; checkoutCount pushes onto and pops from its end.
     */
    private ArrayList checkedOutLicenses;
    /**
     * True when the last successful checkout used counted features; checkinAll refuses to run
     * otherwise.
     */
    private Boolean countedLicense = true;
    private String licenseDir;
    /**
     * Reset to an empty string by each checkout and appended to on failures.
     */
    private String messages;
    
    private RlmHandle createHandle() throws RlmException {
        return new RlmHandle(licenseDir, "", "");
    }

    /** コンストラクタ */
    public LicenseManager(String base, int count) throws RlmException {
        
        // Must run before createHandle, which opens the handle on licenseDir.
        licenseDir = ensureLicenseDir();
        
        rlmHandle = createHandle();
        
        featureBase = base;
        licenseCount = count;
        checkedOutLicenses = new ArrayList();
    }

    /**
     * Windows uses ALLUSERSPROFILE with backslashes turned into forward slashes plus a fixed
     * suffix, Mac a fixed path, and any other OS null. A missing directory is created and the
     * mkdirs result is ignored; on Windows an unset ALLUSERSPROFILE throws NullPointerException.
     */
    private String ensureLicenseDir() {
        String lpath = null;
        
        String os = System.getProperty("os.name");
        if (os.indexOf("Windows") >= 0) {
            lpath = System.getenv("ALLUSERSPROFILE").replace('\\', '/') + Translator.trx2(63);
                
        } else if (os.indexOf("Linux") >= 0) {
            // Linux ではパスを設定しない

        } else if (os.indexOf("Mac") >= 0) {
            lpath = Translator.trx2(64);
        }
        
        // dirを作る (Linux ではパスが無いので作らない)
        File dir = lpath == null ? null : new File(lpath);
        if (dir != null && !dir.exists()) {
            // ディレクトリがなかった
            dir.mkdirs();
        }
        
        return lpath;
    }
    
    private boolean tryCheckout(String feature, String version) {
        try {
            // Asks for one license of the feature; a nonzero status or an RlmException counts as
            // failure and nothing is kept.
            RlmLicense rlmLicense = new RlmLicense(rlmHandle, feature, version, 1);

            if (rlmLicense.status() != 0) {
                return false;
            }
            
            checkedOutLicenses.add(rlmLicense);

            return true;
        } catch (RlmException except) {
            return false;
        }
    }
    
    /**
     * Tries featureBase-count, then partial features featureBase-count-i for i from 1. The first
     * partial one found must be topped up by checkoutCount(j) for some j from i to count-1,
     * recursing; if none succeeds, the partial license is checked in and popped, and the method
     * returns false without trying later i. With count 1 only featureBase-1 is tried, since the
     * loop is empty.
     */
    private boolean checkoutCount(int count)
    {
        // full
        if (tryCheckout(featureBase + "-" + String.valueOf(count), "1")) {
            return true;
        } else {
            // this count has no full-available; recurse
            for (int i = 1; i < count; i++) {
                if (tryCheckout(featureBase + "-" + String.valueOf(count) + "-" + String.valueOf(i), "1")) {
                    for (; i < count; i++) {
                        if (checkoutCount(i)) {
                            return true;
                        }
                    }
                    // nothing could fill in, cancel checkout.
                    RlmLicense license = (RlmLicense)checkedOutLicenses.get(checkedOutLicenses.size() - 1);

                    license.checkin();
                    checkedOutLicenses.remove(checkedOutLicenses.size() - 1);
                    
                    messages += String.format(Translator.trx2(33), Integer.valueOf(count));
                    
                    return false;
                }
            }

            return false;
        }
    }
    
    /**
     * With licenseCount 1 this tries feature featureBase-1 at version "1", then feature
     * featureBase at version "1", which is licenseCount as text.
     */
    public boolean checkout() {
        
        messages = "";
        
        // Attempt to check out enough licenses to support the maximum
        // number of sessions.
        // 一旦全部チェックアウトしてチェックする

        if (checkoutCount(licenseCount)) {
            countedLicense = true;
            return true;
        } else if (tryCheckout(featureBase, String.valueOf(licenseCount))) {
            countedLicense = false;
            return true;
        } else {
            messages += Translator.trx2(34) + "\n";
            return false;
        }
    }
    
    
    public String getMessages() {
        return messages;
    }
    
    public void release()
    {
        // Nulling the handle makes any later call on this manager throw.
        rlmHandle.close();
        rlmHandle = null;
    }
    
    public void reopenHandle() throws RlmException
    {
        rlmHandle.close();
        rlmHandle = createHandle();
    }
    
    public void activate(String activationKey) throws RlmException, IOException
    {
       activateAndSave(activationKey, true, 0);
    }
    
    public void activateRehostable(String activationKey, boolean rehostable) throws RlmException, IOException
    {
       activateAndSave(activationKey, rehostable, 1);
    }
    
    /**
     * A rehostable activation passes an RlmActHandle with rehostable set, otherwise null. The
     * result goes to the first missing file licenseDir + featureBase + i + ".lic" for i from 0 to
     * 99; if files 0 and 1 exist it writes file 2, and when all 100 exist it throws IOException.
     */
    private void activateAndSave(String activationKey, boolean rehostable, int demoVersion) throws RlmException, IOException
    {
        RlmActHandle actHandle = null;
        if (rehostable) {
            actHandle = new RlmActHandle(rlmHandle);
            actHandle.setRehostable(true);
        }
        
        String result = rlmHandle.activateLicense(productId, activationKey, demoVersion, actHandle);
        for (int i = 0; i < 100; ++i) {
            File f = new File(licenseDir + featureBase + i +".lic");
            if (!f.exists()) {
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(f)));
                pw.write(result);
                pw.close();
                return;
            }
        }
        
        // 空いているファイル名が見つからなかった
        throw new IOException(Translator.trx2(35));
    }

    /** すべてのライセンスをチェックインして失効させる */
    public int checkinAll() throws Exception {
        // 一つもチェックアウトされていなかったらチェックアウトする
        
        if (checkedOutLicenses.size() == 0) {
            if (!checkoutCount(licenseCount)) {
                throw new Exception(Translator.trx2(34));
            }
        }
        
        // カウント付きライセンスでない場合はエラーとして返す
        if (!countedLicense) {
            
            throw new Exception(Translator.trx2(36));
        }
        
        int count = checkedOutLicenses.size();
        
        Iterator it = checkedOutLicenses.iterator();

        while (it.hasNext()) {

            RlmLicense license = (RlmLicense)it.next();
            String prod = license.getProduct();
            license.checkin();
            rlmHandle.revokeLicense(productId, prod);
        }
        checkedOutLicenses.clear();
        
        return count;
    }

    /**
     * ライセンスの残日数を取得する。
     * 
     * @return 残り日数
     */
    public int getDaysToExpiration() {
        // Returns -1 when nothing is held, 0 when more than one license is held, otherwise the
        // single license's own days to expiration.
        if (checkedOutLicenses.size() == 0) {
            // 何もライセンスを得ていない
            return -1;
        }
        if (checkedOutLicenses.size() > 1) {
            // 日数を取得するすべのないバルクライセンス
            // 永久とする
            return 0;
        }
        return ((RlmLicense)checkedOutLicenses.get(0)).daysToExpiration();
    }
}
