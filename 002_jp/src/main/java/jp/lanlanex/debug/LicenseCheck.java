/*
 * Decides whether the program may run. If IHCheckItem cannot be loaded, or loading it fails in any
 * way, the check passes and active stays false. If the class loads, a marker file in the user's
 * home directory is required: without it a message is shown and false is returned, and with it
 * active becomes true.
 */
package jp.lanlanex.debug;

import i18n.CoreText;

import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

import jp.lanlanex.util.UtGui;

public class LicenseCheck
{
	/**
	 * Set to true only after the marker-file check succeeds.
	 */
	static boolean active = false;

	public static boolean checkLicense()
	{
		try
		{
			Class.forName("jp.lanlanex.debug.IHCheckItem");
		}
		catch (ClassNotFoundException e)
		{
			System.out.printf("normal : %s\n", "940982948379732413219");
			active = false;
			return true;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			active = false;
			return true;
		}

		String userHome = System.getProperty("user.home");
		File inhouseIndicator = new File(userHome, "cubism_inhouse_license");

		if (inhouseIndicator.exists() == false)
		{
			JOptionPane.showMessageDialog(UtGui.getLastWindow(), CoreText.getText("CORE-0338") + CoreText.getText("CORE-0339"));

			return false;
		}
		else
		{
			{
				long lastCautionDisplay = 0;

				try
				{
					String lastCaution = preferences().get("INHOUSE_DLG", "0");
					lastCautionDisplay = Long.parseLong(lastCaution);
				}
				catch (NumberFormatException e)
				{
				}

				long now = System.currentTimeMillis();
				// The interval is 10 days, or 864,000,000 ms. A notice last shown at time T
				// appears again only once now exceeds T + 864,000,000. A missing or unparsable
				// stored value counts as 0, so the notice shows.
				if (lastCautionDisplay + 1000L * 60L * 60L * 24L * 10L < now)
				{
					JOptionPane.showMessageDialog(UtGui.getLastWindow(), CoreText.getText("CORE-0335") + CoreText.getText("CORE-0336"));

					// Stored as decimal milliseconds in the per-user preferences node.
					preferences().put("INHOUSE_DLG", "" + now);
				}
				else
				{
					System.out.printf("skip caution\t\t\t\t\t@@InhouseCheckItem\n");
				}

			}

			System.out.println(CoreText.getText("CORE-0337"));

			active = true;
			return true;
		}
	}

	public static boolean isActive()
	{
		return active;
	}

	private static Preferences preferences()
	{
		return Preferences.userRoot().node("cybernoids/cubism");
	}
}
