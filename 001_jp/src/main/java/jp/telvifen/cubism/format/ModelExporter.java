/*
 * Serializes a Model into a versioned binary stream through a BinaryWriter; the texture variant
 * also saves each collected texture as a PNG next to the output file. Both export methods build a
 * fresh writer and store it in the shared writer field. They pass settings to it as named
 * properties, optionally emit a four-byte header, write the payload and a fixed int trailer, then
 * flush and close the stream. writeModelWithTextures lets the parts tree fill a TextureItem list
 * during serialization, then scales each texture to the requested size before saving it. getWriter
 * exposes whichever writer the most recent export created.
 */
package jp.telvifen.cubism.format;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import a.Translator;
import jp.telvifen.cubism.ui.export.ExportSettings;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.cubism.ui.partstree.ExportMode;
import jp.telvifen.cubism.ui.partstree.ExportOptions;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.avatar.AvatarPartsItem;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.GuiUtils;

public class ModelExporter							{


    /**
     * 最適化済みモデルフォーマットバージョンからバイナリ出力をします。<br />
     * @param model モデル
     */
    public void writeModel( OutputStream out,Model model,ExportSettings settingModel,ParamLookup paramLookup,ProgressHandler progressHandler ) throws IOException {

        // A negative requested version selects defaultFormatVersion and any other value is used as
        // given, so -1 becomes 11 while 9 stays 9.
        int version = (settingModel.getModelVersion() < 0 ) ? defaultFormatVersion : settingModel.getModelVersion();
        // Each call replaces the shared writer field, so getWriter afterwards returns the writer
        // of the latest export.
        writer = new BinaryWriter( version );
        // Settings reach serialization as writer properties under string keys, and they are all
        // set before writeObject runs on the model.
        writer.setProperty( "KEY_PARAM_MAP",paramLookup );
        writer.setProperty( "KEY_REMOVE_INVISIBLE_DRAW" , settingModel.isOutputPartsVisible() );
        writer.setProperty( "KEY_REMOVE_INVISIBLE_PART" , settingModel.isOutputPartsInvisible() );
        writer.setProperty( "KEY_REMOVE_SKETCH_PARTS", settingModel.isOutputPartsSketch() );
        writer.setProperty( "KEY_MODEL", model );
        writer.setProperty( "KEY_EXPORT_VECTOR", settingModel.isOutputVector() );

        // Only format versions 7 and up carry the header: three magic bytes and then the version
        // as one byte, so version 11 starts 'm','o','c',11. Older versions begin directly with the
        // model data.
        if( version >= 7 ){
            // magic 3 bytes 'moc'
            writer.writeByte( magicBytes[0] );
            writer.writeByte( magicBytes[1] );
            writer.writeByte( magicBytes[2] );
            writer.writeByte( (byte)version );
        }

	    writer.writeObject( model );

        // A fixed int after the payload, the same value that ends writeModelWithTextures.
        writer.writeInt( -2004318072 );

	    writer.finish();

        // The whole binary is built in memory and copied to the stream only after finish; the
        // stream is closed here, so the caller can't write to it afterwards.
        byte[] bin=writer.toByteArray();
	    out.write( bin );
	    out.flush();
	    out.close();
    }

    /**
     * 指定されたモデルにより発生した各種データを変換して、デフォルトフォーマットで書き込みます。
     * isDefaultTextureDir() が true の場合はディレクトリ tex に、そうでない場合はディレクトリ tex{getTextureSize()} に画像を保存します。
     *
     * @param out 出力先
     * @param model モデル
     * @param partsRoot パーツツリールート
     * @param fileName 出力名
     * @param version フォーマットバージョン
     * @param paramLookup パラメーターロックアップ情報
     * @param options エクスポートオプション
     * @param progressHandler 進捗表示
     * @exception Exception テクスチャのサイズが出力サイズに変換できない場合、ダイアログを表示して送出します。
     */
    public void writeModelWithTextures(
        OutputStream out, Model model, PartsData partsRoot, File fileName, int version, ParamLookup paramLookup,
        ExportOptions options, ProgressHandler progressHandler
    ) {
        try {
            // Normalizes a possibly null handler before its first use below.
            progressHandler = Progress.nullToNullProgressHandler( progressHandler );
            progressHandler.setStep( 10, Translator.tr2( "CUBI-0578" ), false );
            File exportTexDir                   = fileName.getParentFile();
            // Target edge length for every texture, except in AUTO_LAYOUT mode, where images keep
            // their own size.
            int  exp_texture_size               = options.getTextureSize();

            ArrayList<TextureItem> textures = new ArrayList<TextureItem>();

            if( version<0 ){version=defaultFormatVersion;}
            writer = new BinaryWriter(version);

            writer.setProperty( "KEY_PARAM_MAP",paramLookup );
            // Makes the model's texture manager available to serialization through the writer.
            writer.setProperty( TextureManager.clientPropertyKey , model.getTextureManager() );

            // For version 7 and up the header uses different magic bytes from writeModel, so the
            // two kinds of output differ in their first three bytes.
            if( version >= 7 ){
                // magic 3 bytes 'bkp'
                writer.writeByte( (byte)'b');
                writer.writeByte( (byte)'k');
                writer.writeByte( (byte)'p');
                writer.writeByte( (byte)version );
            }

            // フラグ書き込み
            writer.writeInt( exportFlags );

            // モデル情報の書き込み
            AvatarPartsItem model_information = partsRoot.createAvatarPartsItem( writer,textures,paramLookup,options );

            // The parts item was built with this writer and the textures list. However many
            // entries the list holds now is the count written next, and the textures are later
            // saved as tex_0.png, tex_1.png and so on in list order.
            writer.writeObject( model_information );
            writer.writeInt( textures.size() );

            writer.writeInt( -2004318072 );

            writer.finish();

            // The model file is complete and closed before any texture is saved, so a texture
            // failure below leaves the binary written and only some PNGs on disk.
            byte[] bin=writer.toByteArray();
            out.write( bin );
            out.flush();
            out.close();

            // When true, every saved image goes through prepareImage's type conversion.
            boolean b = options.isConvertImage();

            progressHandler.advance( 5 );

            // The folder is tex by default and otherwise tex plus the size, e.g. tex1024 for a
            // 1024 target; it sits under the output file's parent and ensureDirectory is called on
            // it before saving.
            String exp_tex_dir = options.isDefaultTextureDir() ? "tex" : "tex"+options.getTextureSize();
            exportTexDir = new File( exportTexDir,exp_tex_dir );
            FileUtil.ensureDirectory( exportTexDir );

            for( int i=0;i<textures.size();i++ ) {
                // 画像を書き込む
                String image_name = "tex_"+i+".png";
                TextureItem texture=textures.get( i );

                LDImage image = texture.getImage();

                BufferedImage body = null;
                // AUTO_LAYOUT saves each image unscaled; other modes scale by the bitmap's longer
                // edge.
                if ( options.getExportMode() == ExportMode.AUTO_LAYOUT ) {
                    body = image.getBufferedImage();
                    UtImage.saveImage( prepareImage( body, b ), new File( exportTexDir, image_name ), 1, true, null );
                } else {

                    int size = Math.max( texture.getBitmap().getWidth(), texture.getBitmap().getHeight() );
                    if ( size == exp_texture_size ) {
                        body = image.getBufferedImage();
                    } else if ( size >= exp_texture_size ) {
                        // Downscaling works only by halving, so the size must be a multiple of the
                        // target; 3072 against 1024 passes this check but fails the one after the
                        // loop.
                        if ( size % exp_texture_size != 0 ) {
                            String errMsg = "Not supported size : texture " + size + " / target size " + exp_texture_size;
                            JOptionPane.showMessageDialog( GuiUtils.getDefaultFrame(), errMsg );
                            throw new Exception( errMsg );
                        }

                        body = image.getBufferedImage();
                        // Halves until the size is no longer above the target: 2048 to 1024 takes
                        // one step, while 3072 goes to 1536 and then 768.
                        while ( size > exp_texture_size ) {
                            body = ImageUtil.halve( body );
                            size /= 2;
                        }
                        // Rejects multiples that are not a power-of-two ratio, such as 3072 ending
                        // at 768 for a 1024 target.
                        if ( size != exp_texture_size ) {
                            String errMsg = "Texture export failed : texture " + size + " / target size " + exp_texture_size;
                            JOptionPane.showMessageDialog( GuiUtils.getDefaultFrame(), errMsg );
                            throw new Exception( errMsg );
                        }

                    } else {
                        body = image.getBufferedImage();
                        // Smaller textures are scaled up by target over size with integer
                        // arithmetic, e.g. a 512 by 256 bitmap at target 1024 becomes 1024 by 512.
                        body = ImageUtil.resize( body, body.getWidth() * exp_texture_size / size, body.getHeight() * exp_texture_size / size, 2 );

                    }
                    UtImage.saveImage( prepareImage( body, b ), new File( exportTexDir, image_name ), 1, true, null );
                }

            }

            // The handler is reset only on success; on failure the throwable leaves through
            // rethrow first.
            progressHandler.reset();
        } catch ( Throwable t ) {
            // Checked exceptions, including the ones thrown above after their dialog, reach the
            // caller unwrapped even though the method declares none.
            throw rethrow( t );
        }
    }

    /**
     * Converts with type code 3 only when b is true; otherwise it returns the same image object.
     */
    private BufferedImage prepareImage( BufferedImage image,boolean b ) {
        return ( b ) ? UtImage.convertType( image,3 ) : image;
    }


    /**
     * Returns null until an export has run; afterwards it holds the finished writer from the most
     * recent call.
     */
    public BinaryWriter getWriter() {
        return writer;
    }

    // チェック例外を宣言せずにそのまま送出する
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged;
        // callers write throw rethrow(t) so the compiler treats that path as ending.
        throw (T)thrown;
    }


    static final byte[] magicBytes = {'m','o','c'};
    BinaryWriter writer ;
    /**
     * Twelve entries: indices 0 to 8 are placeholders and 9 to 11 hold translated text, built once
     * when the class loads.
     */
    public static final String[] labels={
            "-","-","-","-","-","-","-","-","-",Translator.tr2( "CUBI-0577" ),Translator.tr2( "CUBI-1580" ),Translator.tr2( "CUBI-1744" )
    };

    /**
     * Used whenever a negative version is requested.
     */
    public static int defaultFormatVersion=11;
    public static int maxFormatVersion=11;

    /**
     * Written right after the optional header, in writeModelWithTextures only.
     */
    public static int exportFlags=1;

    byte[] buffer=new byte[8];
    ByteBuffer byteBuffer=ByteBuffer.wrap( buffer );
}
