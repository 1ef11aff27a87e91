/*
 * Handles the load-image button. The user picks a file through the shared chooser, the image is
 * read and shown in the viewer with its view reset, and the file name goes to the log as a section
 * header.
 */
package jp.telvifen.tools.avatarColor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.imageViewer.ImageCanvas2;
import jp.lanlanex.graphics.imageViewer.ImageViewerPanel;

class ImageLoadAction implements ActionListener
{
    final AvatarColorApp app;
    private final JFrame f;
    private final ImageViewerPanel viewerPanel;

    ImageLoadAction(AvatarColorApp r,JFrame f,ImageViewerPanel viewerPanel)
    {
        this.app = r;
        this.f = f;
        this.viewerPanel = viewerPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        try {


            JFileChooser fileChooser = FileChooserUtil.getSharedChooser();
            // Cancel or error results leave the viewer and the log unchanged.
            int result = FileChooserUtil.showOpen(f, fileChooser);

            if(result == JFileChooser.APPROVE_OPTION)
            {
                File ifile = fileChooser.getSelectedFile();

                BufferedImage img = UtImage.getBufferedImage(ifile);
                viewerPanel.setImage(img);

                ImageCanvas2 canvas = viewerPanel.getViewer();
                canvas.resetView();
                canvas.revalidate();
                canvas.repaint();

                // The leading newline puts a blank line before the header in the log.
                app.appendLog("\n=== "+ifile.getName()+"===");
            }
        }catch (IOException ioex)
        {
            // A failed read is only printed, and the previously shown image stays.
            ioex.printStackTrace();
        }
    }
}
