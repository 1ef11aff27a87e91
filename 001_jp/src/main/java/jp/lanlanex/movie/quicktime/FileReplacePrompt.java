/*
 * Asks the user, in a modal dialog, whether one file should replace another, and returns the
 * chosen ReplaceChoice. confirm builds the dialog, whose buttons write into the prompt's result
 * field before hiding it. setVisible(true) blocks until then, so the result is read only after the
 * user has answered.
 */
package jp.lanlanex.movie.quicktime;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import a.MovieStrings;
import jp.lanlanex.util.GuiUtils;

public class FileReplacePrompt {
	ReplaceChoice result = ReplaceChoice.NOT_SELECTED;
	
	private
	FileReplacePrompt() {
	}
	
	public static
	ReplaceChoice confirm(Component owner, File fromFile, File toFile) {
		FileReplacePrompt prompt = new FileReplacePrompt();
		// owner must be a Frame or a Dialog; any other Component fails the cast.
		ReplaceDialog dialog = (owner instanceof Frame)
				? new ReplaceDialog(prompt, (Frame)owner)
				: new ReplaceDialog(prompt, (Dialog)owner);

		// Both paths are escaped, so an &, < or > in a file name cannot break the HTML label.
		String plain = MovieStrings.lookup("MOVI-0056") +
				MovieStrings.lookup("MOVI-0057") +
				MovieStrings.lookup("MOVI-0058") +
				escapeHtml(fromFile.getAbsolutePath()) + MovieStrings.lookup("MOVI-0059") +
				escapeHtml(toFile.getAbsolutePath()) + "\n.";
		String message = "<html>" + plain.replace("\n", "<BR>") + "</html>";
		dialog.messageLabel.setText(message);
		dialog.pack();
		GuiUtils.centerOnScreen((Component)dialog);
		dialog.setVisible(true);
		if (prompt.result == null) {
			prompt.result = ReplaceChoice.CANCEL;
		}
		// If the window is closed without pressing a button, nothing writes the field, so the
		// initial NOT_SELECTED is returned.
		return prompt.result;
	}
	
	private static
	String escapeHtml(String src) {
		char[] c = src.toCharArray();
		String result = "";
		for (int i=0; i<c.length; i++) {
			// Characters above 127 are kept, but each is wrapped in red font tags so non-ASCII
			// parts of a path stand out.
			if (c[i] > 127) {
				result += "<font color=red>" + c[i] + "</font>";
			} else if (c[i] == '&') {
				result += "&amp;";
			} else if (c[i] == '<') {
				result += "&lt;";
			} else if (c[i] == '>') {
				result += "&gt;";
			} else {
				result += c[i];
			}
		}
		return result;
	}
}
