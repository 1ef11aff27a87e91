/*
 * Decides whether the in-house module is licensed. verifyLicense first probes for a marker class,
 * then for a marker file in the user's home directory, and stores the outcome in the static flag
 * that isLicensed reads. It returns false only when the class is present but the file is missing.
 * A Preferences timestamp limits the caution dialog to once per ten days.
 */
package jp.lanlanex.license;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import a.CoreStrings;
import jp.lanlanex.util.GuiUtils;

/**
 * Recognizes the license of the project specific module.
 * 
 */
public class LicenseCheck {
    /**
     * Assigned only inside verifyLicense, and true only when both the marker class and the marker
     * file are found.
     */
    static boolean licensed = false;

    public static boolean verifyLicense() {
	{
	    // A missing class, or any other failure while loading it, is treated as the normal build:
	    // the flag stays false but the call still reports success.
	    try {
                                        // ここのクラスの存在で判定する
	        Class.forName("jp.lanlanex.debug.IHCheckItem");
	    }
	    catch (ClassNotFoundException e) {
	        System.out.printf("normal : 940982948379732413219\n");
		licensed = false;
		return true;
	    }
	    catch (Throwable t) {
		t.printStackTrace();
	        licensed = false;
		return true;
	    }
	}

        {
	    String home = System.getProperty("user.home");
	    File f = new File(home, "cubism_inhouse_license");
	    if (f.exists()) {
                                            // expire days
                                            long LICENSE_EXPIRE = 10*24*3600*1000L;
                                            // Stays 0 when the stored value is absent or cannot be
                                            // parsed, so the caution dialog is shown.
                                            long last = 0;
                                            try {
                                                    last = Long.parseLong(preferences().get("INHOUSE_DLG", "0"));
                                            } catch (NumberFormatException ne) {
                                            }
                                            long now = System.currentTimeMillis();
                                            // The window is 864,000,000 ms. With last at 0 the sum
                                            // is far below the current time, so the dialog
                                            // appears; storing now afterwards suppresses it for
                                            // the next ten days.
                                            if (last+LICENSE_EXPIRE < now) {
                                                    String msg = CoreStrings.lookup("CORE-0335")
                                                                    + CoreStrings.lookup("CORE-0336");
                                                    JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), msg);
                                                    preferences().put("INHOUSE_DLG", ""+now);
                                            }
                                            else {
                                                    System.out.printf("skip caution\t\t\t\t\t@@InhouseCheckItem\n");
                                            }

                                            System.out.println(CoreStrings.lookup("CORE-0337"));
                                            licensed = true;
                                            return true;
	    }
	    else {
		String msg = CoreStrings.lookup("CORE-0338")
		    + CoreStrings.lookup("CORE-0339");
		JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), msg);
	    }
	}

	// Reached only when the marker class exists but the marker file does not.
	return false;
    }

    public static boolean isLicensed() {
	return licensed;
    }

    private static Preferences preferences() {
        return Preferences.userRoot().node("cybernoids/cubism");
    }
}
