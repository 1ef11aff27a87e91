/*
 * Converts a list of files in the background, turning each .mtn text file into a .mtnb binary file
 * and each .mtnb file into a .mtn file through MotionData. The overwrite and delete-source choices
 * are read from the owner's dialog once, before the loop. Progress moves through the
 * ProgressHandler, and when the loop ends a summary dialog shows how many files succeeded and how
 * many failed. A CancelException ends the run with a printed message and no summary.
 */
package jp.telvifen.anime.ctrl.converter;

import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JOptionPane;

import a.Translator;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;

class ConvertTask extends AsyncTask
{
    final MtnConverter owner;
    private final File[] files;

    ConvertTask(MtnConverter owner, File[] files)
    {
        this.owner = owner;
        this.files = files;
    }

    @Override
    public void execute(ProgressHandler ph)
    {
        try
        {
            // err counts skipped outputs and thrown exceptions. Unsupported files add to
            // neither count.
            int err = 0;
            int ok = 0;
            // Read once here, so the checkbox states at the start of the run apply to every file
            // in it.
            final boolean over = owner.dialog.overwriteBox.isSelected();
            final boolean eraseSrc = owner.dialog.deleteSourcesBox.isSelected();
            // One progress step per input file.
            ph.setStep(files.length, Translator.tr2("CUBI-0062"), true);
            for (int i = 0; i < files.length; i++)
            {
                try
                {
                    File f = files[i];
                    if (FileUtil.hasExtension(f, ".mtn"))
                    {
                        // Example: scene.mtn is written as scene.mtnb in the same folder.
                        File out = FileUtil.changeExtension(f, ".mtnb");
                        // An existing output counts as one error unless overwrite is on and the
                        // old file can be deleted first.
                        if (out.exists())
                        {
                            if (over == false)
                            {
                                err++;
                                continue;
                            }
                            if (!out.delete())
                            {
                                err++;
                                continue;
                            }
                        }

                        MotionData md = MotionData.fromText(FileUtil.readText(f));
                        FileUtil.writeBytes(out, md.toBytes(true));
                        ok++;
                    } else if (FileUtil.hasExtension(f, ".mtnb"))
                    {
                        // Example: scene.mtnb is written as scene.mtn in the same folder.
                        File out = FileUtil.changeExtension(f, ".mtn");
                        if (out.exists())
                        {
                            if (over == false)
                            {
                                err++;
                                continue;
                            }
                            if (!out.delete())
                            {
                                err++;
                                continue;
                            }
                        }
                        MotionData md = MotionData.fromBytes(FileUtil.readBytes(f));
                        FileUtil.writeText(out, md.toText());
                        ok++;
                    } else
                    {
                        // Other extensions are logged and skipped without adding to ok or err.
                        // This continue, like the ones above, also jumps past ph.advance below.
                        System.err.printf("Format not supported : %s\t\t\t\t\t@@MtnDataConverterDialog.MyDialog\n", f.getName());
                        continue;
                    }
                    // This line is reached only after an output was written, so a source file is
                    // never removed when its conversion was skipped or threw.
                    if (eraseSrc)
                    {
                        f.delete();
                    }

                } catch (Exception ex)
                {
                    // 例外が報告されても無視
                    ex.printStackTrace();
                    // Any exception while reading, parsing or writing counts as one error, and the
                    // loop goes on to the next file.
                    err++;
                }
                ph.advance(1);
            }
            // Clears the progress display before the modal summary dialog appears.
            ph.reset();
            if (err > 0)
            {
                // Example: 3 converted and 1 failed shows 3, the first message text, 1, and then
                // the second text.
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), ok + Translator.tr2("CUBI-0063") + err + Translator.tr2("CUBI-0064"));
            } else
            {
                JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), ok + Translator.tr2("CUBI-0065"));
            }
        } catch (HeadlessException ex)
        {
            // showMessageDialog throws this when no display is available. The counts are then not
            // shown.
            ex.printStackTrace();
        } catch (CancelException ex)
        {
            System.out.printf("cancel\t\t\t\t\t@@MtnDataConverterDialog.convert(...).new Executable() {...}\n");
        }
    }
}
