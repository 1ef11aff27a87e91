/*
 * Drives motion-file conversion: showDialog opens a ConvertOptionsDialog over the given window,
 * and convert, called back by that dialog, converts files in a background progress task. Each .mtn
 * file is parsed from text and written as .mtnb bytes, and each .mtnb file is parsed from bytes
 * and written as .mtn text. The output goes next to the input under the swapped extension. convert
 * reads the checkboxes of the dialog field, so showDialog must have created that dialog first.
 */
package jp.telvifen.anime.ctrl.mtn;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JOptionPane;

import a.Translator;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;

public class MtnDataConverterDialog {

	static final String dialogTitle = Translator.tr2("CUBI-0061");
	
	/**
	 * Replaced on each showDialog call. convert reads the overwrite and delete-source states from
	 * it.
	 */
	ConvertOptionsDialog dialog;
	
	public MtnDataConverterDialog() {
	}
	/**
	 * A parent that is neither a Frame nor a Dialog, null included, falls back to the default
	 * frame. Returns true only when getConfirmed reports confirmation.
	 */
	public boolean showDialog(Component parent) {
		
		if(parent instanceof Frame) {
			dialog = new ConvertOptionsDialog(this, (Frame)parent);
		} else if(parent instanceof Dialog) {
			dialog = new ConvertOptionsDialog(this, (Dialog)parent);
		} else {
			dialog = new ConvertOptionsDialog(this, GuiUtils.getDefaultFrame());
		}
		dialog.onShow();
		GuiUtils.centerOnScreen(dialog);	
		dialog.setVisible(true);
		
		if(dialog.getConfirmed()) {
			dialog.bindClose();
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Runs as an AsyncTask under a progress window on the default frame, one progress step per
	 * file.
	 */
	void convert(final File[] files) {
		Progress.run(GuiUtils.getDefaultFrame(), new AsyncTask() {
			@Override
			public void execute(ProgressHandler reporter) {
				try {
					// skipped counts outputs that already existed and were not replaced.
					// nconverted counts files actually written.
					int skipped = 0;
					int nconverted = 0;
					boolean shouldOverwrite = dialog.overwriteBox.isSelected();
					boolean shouldDelsrc    = dialog.deleteSourceBox.isSelected();
					reporter.setStep(files.length, Translator.tr2("CUBI-0062"), true);
					for(int i=0;i<files.length;i++){
						try{
							File inputFile=files[i];
							if(FileUtil.hasExtension(inputFile, ".mtn")) {
								File out = FileUtil.changeExtension(inputFile, ".mtnb");
								// An existing output is deleted first when overwrite is selected.
								// If overwrite is not selected, or the delete fails, the file is
								// skipped and continue also passes over the source deletion.
								if(out.exists()) {
									if(shouldOverwrite) {
										if(!out.delete()) {
											skipped++;
											continue;
										}
									} else {
										skipped++;
										continue;
									}
								}
								File outputFile=out;
								MotionData model=MotionData.fromText(FileUtil.readText(inputFile));
								FileUtil.writeBytes(outputFile, model.toBytes(true));
								nconverted++;
							} else if(FileUtil.hasExtension(inputFile, ".mtnb")) {
								File out = FileUtil.changeExtension(inputFile, ".mtn");
								if(out.exists()) {
									if(shouldOverwrite) {
										if(!out.delete()) {
											skipped++;
											continue;
										}
									} else {
										skipped++;
										continue;
									}
								}
								File outputFile=out;
								
								MotionData motion = MotionData.fromBytes(FileUtil.readBytes(inputFile));
								FileUtil.writeText(outputFile, motion.toText());
								nconverted++;
							} else {
								// Unsupported files are only logged and not counted. They are
								// not deleted by the source-deletion step below.
								System.err.printf("Format not supported : %s" + 
										"\t\t\t\t\t@@MtnDataConverterDialog.MyDialog\n", inputFile.getName());
							}
							// Reached only when neither continue nor an exception intervened, so a
							// source is deleted only after its output has been written.
							if(shouldDelsrc && (FileUtil.hasExtension(inputFile, ".mtn") || FileUtil.hasExtension(inputFile, ".mtnb"))) {
								inputFile.delete();
							}
						}catch(Exception e){
							// A failed file is printed and counted as neither converted nor
							// skipped, and the loop goes on to the next file.
							e.printStackTrace();
						}
						// Kept outside the per-file try so that a CancelException raised
						// here reaches the outer handler rather than the per-file catch.
						reporter.advance(1);
					}
					reporter.reset();
					// For example, 3 written and 2 skipped show the message with both counts. With
					// 0 skipped, only the converted count is shown.
					if(skipped > 0) {
						JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), nconverted + Translator.tr2("CUBI-0063") + skipped + Translator.tr2("CUBI-0064"));
					} else {
						JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), nconverted + Translator.tr2("CUBI-0065"));
					}
				} catch (HeadlessException e1) {
					e1.printStackTrace();
				} catch(CancelException e) {
					System.out.printf("cancel\t\t\t\t\t@@MtnDataConverterDialog.convert(...).new Executable() {...}\n");
				}
			}
		});
	}
	

}
