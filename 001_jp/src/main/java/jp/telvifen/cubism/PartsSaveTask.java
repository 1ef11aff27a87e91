/*
 * Saves the selected parts of a model to a file as a background task, optionally writing a JPEG
 * thumbnail beside it. The file's extension picks the format: .cmp goes through saveFileArchive
 * and .mop through writeFile, while any other extension throws and is reported as a general error.
 * Each class of failure shows its own translated message in a dialog, and the handler is reset in
 * every case.
 */
package jp.telvifen.cubism;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.format.partsFormat.PartsFormat;
import jp.lanlanex.framework.progress.AsyncTask;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.xml.serialize.XmlSerializer;

class PartsSaveTask extends AsyncTask
{
    final CubismController owner;
    private final BufferedImage thumbnail;
    private final File targetFile;
    private final IDa.PartsData[] parts;
    private final Model model;
    
    PartsSaveTask(CubismController owner, BufferedImage image, File file, IDa.PartsData[] datas, Model model)
    {
        super();
        this.owner = owner;
        this.thumbnail = image;
        this.targetFile = file;
        this.parts = datas;
        this.model= model;
    }
    @Override
    public void execute(ProgressHandler handler){
        try {
        	// The handler returned here is used for every later progress call, including the reset
        	// in finally.
        	handler= Progress.nullToNullProgressHandler(handler);
            // Total steps are 3, plus 1 when a thumbnail is given. With a thumbnail that makes 4:
            // one before the write, two after it, and one for the image subtask.
            handler.setStep(3 + (thumbnail == null ? 0 : 1),
                    Translator.tr2( "CUBI-0023"),
                    false);

            handler.advance(1);

            if( FileUtil.hasExtension( targetFile, ".cmp" )) {
				ArrayList pdl= new ArrayList();

				// Each selected part is resolved against the model, and parts with no match are
				// dropped, so the saved set can be smaller than the selection, or empty.
				for( int i= 0; i < parts.length; i++ ) {
					PartsData p= model.findPartsData( parts[i] );
					if( p != null ) pdl.add( p );
				}

				PartsFormat	format= new PartsFormat(
										(PartsData[]) pdl.toArray(new PartsData[0]),
										model.getParamDefSet() );

				XmlSerializer.saveFileArchive( targetFile, format, true );

            }
            else if( FileUtil.hasExtension( targetFile, ".mop" )) {
				ArrayList pdl= new ArrayList();

				for( int i= 0; i < parts.length; i++ ) {
					PartsData p= model.findPartsData( parts[i] );
					if( p != null ) pdl.add( p );
				}

				PartsFormat	format= new PartsFormat(
										(PartsData[]) pdl.toArray(new PartsData[0]),
										model.getParamDefSet() );

				XmlSerializer.writeFile( targetFile, format );
            }
            else {
                throw new RuntimeException(
                             "Illegal state : " + targetFile );
            }

            handler.advance(1);
            System.gc();
            handler.advance(1);

            if( thumbnail != null ) {
                handler.beginSubtask(1);
                    // The thumbnail goes in the same folder with the same base name and a .jpg
                    // extension, for example parts.cmp becomes parts.jpg.
                    File jpgFile = new File( targetFile.getParentFile(), FileUtil.getBaseName( targetFile ) + ".jpg" );

                    // Passes 0.9F as the quality argument, and passes the handler so the image
                    // save reports inside the one-step subtask.
                    UtImage.saveImage( thumbnail, jpgFile, 0.9F, true, handler );
                handler.endSubtask();
            }
        }
        catch( IOException e ) {

            // I/O failures, memory exhaustion and any other throwable each get a different
            // message. OutOfMemoryError is caught before Throwable so that it gets its own
            // message.
            e.printStackTrace();
            JOptionPane.showMessageDialog(
                CubismApp.frame, Translator.tr2("CUBI-0036"));
            return;
        }
        catch( OutOfMemoryError e ) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(
                CubismApp.frame, Translator.tr2("CUBI-0029"));
            return;
        }
        catch( Throwable e ) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(
                CubismApp.frame,
                Translator.tr2("CUBI-0030"));
            return;
        } finally {
        	// Runs on success and after each caught failure's dialog.
        	handler.reset();
        }
    }
}
