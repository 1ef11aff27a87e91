/*
 * Static helpers for converting, clearing, copying, reading and downscaling BufferedImage pixels.
 * Many of them work on the raster's DataBuffer backing array directly and pick int, byte or short
 * handling from the buffer's class, so the image must use the matching standard type. Halving
 * happens in two ways. downscaleHalf averages each 2x2 block by hand, while resizeSmooth and
 * drawWithMargin halve step by step through Graphics2D with bilinear interpolation until they
 * reach the requested size. The block at the end is mostly one-line aliases that forward to these
 * methods.
 */
package jp.lanlanex.graphics;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.util.ArrayList;
import java.util.Arrays;

import a.CoreStrings;
import jp.lanlanex.util.TransformUtil;
import jp.lanlanex.util.CacheManager;

@SuppressWarnings("all")
public class ImageUtil {
    /**
     * Image を　BufferedImageに変換して返す。
     *
     * <br><br><b>注意</b>BufferedImage.TYPE_INT_ARGB形式でキャストされる点にご留意ください。
     *
     * @param image 変換対象のイメージ
     * @return　BufferedImage
     */
    public static BufferedImage toBufferedImage(Image image) {

        // getWidth(null) and getHeight(null) return -1 while the source's size is not yet known,
        // and this constructor then throws IllegalArgumentException. The result is TYPE_INT_ARGB
        // whatever format the source has.
        BufferedImage target = new BufferedImage(
                image.getWidth(null),
                image.getHeight(null),
                BufferedImage.TYPE_INT_ARGB
        );

        // 透明部分は透明になるようにクリア
        UtImage.clearImage(target);

        // The graphics object is used for this single draw and disposed straight after. With a
        // null observer, drawImage draws only the pixels that are available now.
        Graphics2D g2d =target.createGraphics();
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();

        return target;
    }

    public static BufferedImage createBlankImage(BufferedImage src){
        // Only size and type are carried over, not pixels. A source whose getType() is TYPE_CUSTOM
        // makes this constructor throw IllegalArgumentException.
        return new BufferedImage(src.getWidth(),src.getHeight(),src.getType());
    }

    /**
     * 高速なクリア処理を行う
     */
    public static void fillImage(BufferedImage image, int pixelValue){
        // The backing array is written directly, with no Graphics2D, so every element gets the
        // value whatever the image's color model is.
        DataBuffer dataTarget = image.getRaster().getDataBuffer();
        // For int-backed images each packed pixel becomes pixelValue, so 0 gives fully transparent
        // black in INT_ARGB.
        if (dataTarget instanceof DataBufferInt) {
            int[] target = ((DataBufferInt) dataTarget).getData();
            Arrays.fill(target, pixelValue);
        }else{
            // Any other buffer class is cast to DataBufferByte, so short-backed images throw
            // ClassCastException here. Each byte gets the low 8 bits of pixelValue: 0x12345678
            // writes 0x78 into every band of every pixel.
            byte[] target = ((DataBufferByte) dataTarget).getData();
            Arrays.fill(target, (byte)pixelValue);
        }
    }

    /**
     * BufferedImageのコピーを作成して返す。
     *
     * @param src コピー対象のBufferdImage
     * @return src のコピー
     */
    public static BufferedImage copyImage(BufferedImage src){
        BufferedImage image = new BufferedImage(
            src.getWidth(),
            src.getHeight(),
            src.getType()
        );
        // The copy is built with the same type as src, so its buffer class matches the one
        // copyPixels casts dst to.
        copyPixels(src, image);
        return image;
    }

    /**
     * src のピクセルを dst にコピーする。
     *
     * (バッファーの種類がsrcとdstで相違しないこと)
     *
     */
    public static void copyPixels(BufferedImage src, BufferedImage dst) {
        // The branch is chosen by src's buffer class alone. dst is cast to that same class, so a
        // dst with a different buffer type fails with ClassCastException.
        DataBuffer dataSrc = src.getRaster().getDataBuffer();

        if (dataSrc instanceof DataBufferInt) {
            int[] pixelSrc = ((DataBufferInt) src.getRaster().getDataBuffer()).getData();
            int[] pixelDst = ((DataBufferInt) dst.getRaster().getDataBuffer()).getData();
            // The whole src array is copied from index 0, so dst's array must be at least as long
            // or arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(pixelSrc, 0, pixelDst, 0, pixelSrc.length);

        } else if (dataSrc instanceof DataBufferByte) {

            byte[] pixelSrc = ((DataBufferByte) src.getRaster().getDataBuffer()).getData();
            byte[] pixelDst = ((DataBufferByte) dst.getRaster().getDataBuffer()).getData();
            System.arraycopy(pixelSrc, 0, pixelDst, 0, pixelSrc.length);
        } else if (dataSrc instanceof DataBufferShort) {

            short[] pixelSrc = ((DataBufferShort) src.getRaster().getDataBuffer()).getData();
            short[] pixelDst = ((DataBufferShort) dst.getRaster().getDataBuffer()).getData();
            System.arraycopy(pixelSrc, 0, pixelDst, 0, pixelSrc.length);
        } else if (dataSrc instanceof DataBufferUShort) {

            short[] pixelSrc = ((DataBufferUShort) src.getRaster().getDataBuffer()).getData();
            short[] pixelDst = ((DataBufferUShort) dst.getRaster().getDataBuffer()).getData();
            System.arraycopy(pixelSrc, 0, pixelDst, 0, pixelSrc.length);
        } else {
            // Buffer classes not listed above, such as float or double buffers, end up here.
            throw new RuntimeException("Not Implemented " + dataSrc.getClass());
        }
    }

    public static int[] getIntPixels(BufferedImage src) {
        // The returned array is the image's live backing store, so writes to it change the image
        // at once. A non-int buffer throws ClassCastException.
        return ((DataBufferInt) src.getRaster().getDataBuffer()).getData();
    }

    public static short[] getShortPixels(BufferedImage src) {
        return ((DataBufferShort) src.getRaster().getDataBuffer()).getData();
    }

    public static short[] getUShortPixels(BufferedImage src) {
        return ((DataBufferUShort) src.getRaster().getDataBuffer()).getData();
    }

    public static byte[] getBytePixels(BufferedImage src) {
        return ((DataBufferByte) src.getRaster().getDataBuffer()).getData();
    }

    public static BufferedImage halveImage(BufferedImage src){
        // A null target makes downscaleHalf allocate a new half-size image.
        return downscaleHalf(src, null);
    }

    /**
     * イメージを1/2にして返します。
     * @param src 縮小対象
     * @param half 出力先 (null なら新規に作成)
     * @return 縮小したイメージ
     */
    public static BufferedImage downscaleHalf(BufferedImage src, BufferedImage half) {
        int width = src.getWidth();
        int height = src.getHeight();
        // Integer division drops an odd last column or row. A 5x3 source gives 2x1, and source
        // column 4 and row 2 are never read.
        int width_2 = width / 2;
        int height_2 = height / 2;

        BufferedImage temp = null;
        // An ABGR byte image is first redrawn into a cleared INT_ARGB copy so that the int path
        // below can average it. The returned image is then INT_ARGB too, and a caller-supplied
        // half must be int-backed.
        if (src.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
            //TYPE_INT_ARGBへ変換し、当処理を有効にする
            temp = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
            fillImage(temp, 0);
            Graphics2D g2d = temp.createGraphics();
            g2d.drawImage(src, 0, 0, null);
            g2d.dispose();
            src = temp;
        }
        try{
            // Only the two int types skip this block. 3BYTE_BGR is averaged byte by byte, and
            // every other type throws.
            if (!(src.getType() == BufferedImage.TYPE_INT_ARGB
                || src.getType() == BufferedImage.TYPE_INT_RGB)) {

                if (src.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
                    throw new RuntimeException(" Not Implemented  :: BufferedImage.TYPE_4BYTE_ABGR");
                } else if (
                    src.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                    if (half == null) {
                        half = new BufferedImage(width_2, height_2, src.getType());
                    }

                    byte[] dataSrc = ((DataBufferByte) src.getRaster()
                        .getDataBuffer()).getData();
                    byte[] dataDst = ((DataBufferByte) half.getRaster()
                        .getDataBuffer()).getData();

                    // A 3BYTE_BGR pixel keeps blue, green and red in this order at byte offsets 0,
                    // 1 and 2.
                    int index_B = 0, index_G = 1, index_R = 2;

                    int offset_src, offset_dst;
                    int offset2_dst, offset2_src;
                    int offset_h;
                    int offset_w;
                    // The row strides are width*3 and width_2*3 bytes and the pixel step is 3,
                    // which assumes rows packed with no padding.
                    offset_dst = width_2 * 3;
                    offset_src = width * 3;
                    offset_w = 3;

                    byte r, b, g;
                    int c = 0;
                    for (int y = 0; y < height_2; y++) {
                        offset2_dst = y * offset_dst;
                        // Destination row y reads source rows 2y and 2y+1, and offset2_src points
                        // at the start of row 2y.
                        offset2_src = (y << 1) * offset_src;

                        for (int x = 0; x < width_2; x++) {
                            // c is the byte offset of source pixel 2x. The four samples are
                            // (2x,2y), +offset_w (2x+1,2y), +offset_src (2x,2y+1) and +offset_h
                            // (2x+1,2y+1).
                            c = x * 2 * 3;
                            offset_h = offset_w + offset_src;

                            //各8bitのRGB情報を合算して、4でわる。(0xff &は符号付きbyteを0～255の値にするため)
                            r = (byte) (
                                (0xff & dataSrc[index_R + c + offset2_src])
                                    + (0xff & dataSrc[index_R +
                                c + offset2_src + offset_w])
                                    + (0xff & dataSrc[index_R + c + offset2_src +
                                offset_src])
                                    + (0xff & dataSrc[index_R + c + offset2_src +
                                offset_h])
                                    >> 2);
                            g = (byte) (
                                (0xff & dataSrc[index_G + c + offset2_src])
                                    + (0xff & dataSrc[index_G +
                                c + offset2_src + offset_w])
                                    + (0xff & dataSrc[index_G + c + offset2_src +
                                offset_src])
                                    + (0xff & dataSrc[index_G + c + offset2_src +
                                offset_h])
                                    >> 2);
                            b = (byte) (
                                (0xff & dataSrc[index_B + c + offset2_src])
                                    + (0xff & dataSrc[index_B +
                                c + offset2_src + offset_w])
                                    + (0xff & dataSrc[index_B + c + offset2_src +
                                offset_src])
                                    + (0xff & dataSrc[index_B + c + offset2_src +
                                offset_h])
                                    >> 2);

                            // The BGR byte order is kept, so x*3 plus the channel index lands each
                            // channel where the source had it.
                            dataDst[index_R + (x * 3) + offset2_dst] = r;
                            dataDst[index_G + (x * 3) + offset2_dst] = g;
                            dataDst[index_B + (x * 3) + offset2_dst] = b;
                        }
                    }
                    return half;
                }
                throw new RuntimeException("Not Implemented" + src.getType());
            }
            //TYPE_INT_ARGB又はTYPE_INT_RGB処理

            if (half == null) {
                half = new BufferedImage(width_2, height_2, src.getType());
            }
            // A supplied half that is not int-backed throws ClassCastException here. Its array
            // must hold at least width_2*height_2 entries.
            int[] dataSrc = ((DataBufferInt) src.getRaster().getDataBuffer()).getData();
            int[] dataDst = ((DataBufferInt) half.getRaster().getDataBuffer()).getData();

            int gp1, gp2, gp3, gp4, aRel, a, r, g, b;
            int c1, c2, c3;
            // INT_RGB has no alpha, so its pixels are treated as fully opaque.
            int alphaMask = src.getType() == BufferedImage.TYPE_INT_RGB ? 0xff000000 : 0;
            for (int y = 0; y < height_2; y++) {
                // c1 is the start of destination row y. c2 is the start of source row 2y, and
                // adding width reaches row 2y+1.
                c1 = y * width_2; //y座標決定
                c2 = (y << 1) * width; //y座標決定

                for (int x = 0; x < width_2; x++) {
                    c3 = x << 1;

                    // ORing alphaMask forces alpha to 255 for INT_RGB pixels, so those four
                    // samples always have equal weight.
                    gp1 = dataSrc[c3 + c2] | alphaMask;
                    gp2 = dataSrc[c3 + 1 + c2] | alphaMask;
                    gp3 = dataSrc[c3 + c2 + width] | alphaMask;
                    gp4 = dataSrc[c3 + 1 + c2 + width] | alphaMask;

                    //gp1 ~ gp4のアルファ値情報を格納
                    int a1 = gp1 >>> 24 & 0xff;
                    int a2 = gp2 >>> 24 & 0xff;
                    int a3 = gp3 >>> 24 & 0xff;
                    int a4 = gp4 >>> 24 & 0xff;
                    // aRel ranges from 0 to 1020, and a is the mean alpha, truncated.
                    aRel = a1 + a2 + a3 + a4;
                    a = aRel >> 2;

                    //aRel==0 (全透明ピクセルの処理)

                    if (aRel == 0) {
                        // A block whose four samples are all fully transparent becomes transparent
                        // white. This also avoids dividing by zero.
                        dataDst[x + c1] = 0x00ffffff;

                    } else {
                        // Each channel is weighted by its pixel's alpha, so transparent samples
                        // add no color. Two opaque reds and two transparent pixels give aRel=510,
                        // a=127, r=255*255*2/510=255, and the result is 0x7fff0000. The largest
                        // numerator is 260100, which fits in an int.
                        r = ( (gp1 >> 16 & 0xff) * a1
                            + (gp2 >> 16 & 0xff) * a2
                            + (gp3 >> 16 & 0xff) * a3
                            + (gp4 >> 16 & 0xff) * a4) / aRel;
                        g = ( (gp1 >> 8 & 0xff) * a1
                            + (gp2 >> 8 & 0xff) * a2
                            + (gp3 >> 8 & 0xff) * a3
                            + (gp4 >> 8 & 0xff) * a4) / aRel;
                        b = ( (gp1 & 0xff) * a1
                            + (gp2 & 0xff) * a2
                            + (gp3 & 0xff) * a3
                            + (gp4 & 0xff) * a4) / aRel;
                        // For an INT_RGB destination the top byte is ignored by the image, so only
                        // the color channels matter.
                        dataDst[x + c1] = a << 24 | r << 16 | g << 8 | b;

                    }
                }
            }

            return half;

        }finally{
            // temp is only the converted copy that was read from. The result lives in half, so
            // temp's resources can be released here on success and on exception.
            if(temp!=null){
                temp.flush();
            }
        }
    }

    /**
     * 指定サイズ・形式のイメージに src を描画して返す。
     */
    public static BufferedImage resizeImage(BufferedImage src, int newWidth, int newHeight, int type){
        BufferedImage img = new BufferedImage(newWidth, newHeight, type);
        Graphics2D g2d =  img.createGraphics();
        GraphicsUtil.applyRenderHints(g2d);
        // The whole of src is stretched to newWidth by newHeight in one draw, with no halving
        // steps.
        g2d.drawImage(src, 0, 0, newWidth, newHeight, null);
        g2d.dispose();

        return img;
    }


    /**
     * Image を1/2ずつ段階的に縮小して、目的のサイズにする。
     *
     * @param src BufferedImage
     * @param targetWidth
     * @param targetHeight
     * @return 縮小したイメージ
     */
    public static BufferedImage resizeSmooth(BufferedImage src, int targetWidth, int targetHeight){
        int width = src.getWidth();
        int height = src.getHeight();
        int width_2 = width/2;
        int height_2 = height/2;
        // Each step is clamped so that it never goes below the target. A target larger than half
        // the source skips the loop and uses a single direct draw.
        width_2 = width_2<targetWidth?targetWidth:width_2;
        height_2 = height_2<targetHeight?targetHeight:height_2;
        BufferedImage image = null;
        // For 1000x800 to 300x300 the loop makes one 500x400 step. The next sizes clamp to 300x300
        // and end the loop, and the block below draws the final 300x300.
        while( (width_2>targetWidth || height_2>targetHeight) ){

            // Every intermediate uses pickImageType, so the loop only produces INT_ARGB or INT_RGB
            // images.
            image = new BufferedImage(width_2, height_2, pickImageType(src));

            Graphics2D g2d = image.createGraphics();
            //線形補完
            g2d.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR
            );
            g2d.drawImage(
                src,
                TransformUtil.scaleFromSizes(width, height, width_2, height_2),
                null
            );
            g2d.dispose();
            // Each step reads from the previous step's output, so bilinear sampling never skips
            // more than half the pixels at once.
            src = image;
            width = width_2;
            height= height_2;
            width_2 = width/2;
            height_2 = height/2;
            width_2 = width_2<targetWidth?targetWidth:width_2;
            height_2 = height_2<targetHeight?targetHeight:height_2;
        }

        // When the loop never ran, image is null and src is still the caller's image, which is
        // drawn straight at the target size. Non-positive target sizes make this constructor throw
        // IllegalArgumentException.
        if(image==null || image.getWidth()!=  targetWidth || image.getHeight() !=targetHeight){
            image = new BufferedImage(targetWidth, targetHeight, pickImageType(src));

            Graphics2D g2d = image.createGraphics();
            //線形補完
            g2d.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR
            );

            g2d.drawImage(
                src,
                TransformUtil.scaleFromSizes(width, height, targetWidth, targetHeight),
                null
            );
            g2d.dispose();
        }

        return image;
    }
    private static int pickImageType(BufferedImage src){
        // Only INT_ARGB keeps alpha. Every other source type, including byte types with alpha, is
        // redrawn as opaque INT_RGB.
        return src.getType()==BufferedImage.TYPE_INT_ARGB?BufferedImage.TYPE_INT_ARGB:BufferedImage.TYPE_INT_RGB;
    }


    /**
     * src を1/2ずつ段階的に縮小して、dist にマージン付きで描画する。
     *
     * @param src
     * @param drawWidth 作業画像としてのサイズX
     * @param drawHeight 作業画像としてのサイズY
     * @param margin src へのマージン
     */
    public static void drawWithMargin(BufferedImage src, BufferedImage dist, int drawWidth, int drawHeight, int margin){
        // Drawing into the source would overwrite it while it is read, so the same object is
        // rejected with a localized message.
        if(src==dist){
            throw new RuntimeException(CoreStrings.lookup("CORE-0184"));
        }

        // dist must fit the drawn area plus a margin on each side. drawWidth 100 with margin 5
        // needs dist to be at least 110 wide.
        if(dist.getWidth()<drawWidth+margin*2 || dist.getHeight()<drawHeight+margin*2){
            throw new RuntimeException(CoreStrings.lookup("CORE-0185"));
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int width_2 = srcWidth/2;
        int height_2 = srcHeight/2;
        // A 1-pixel source halves to 0 wide, so the first step is clamped to drawWidth like any
        // other step below the target.
        if(width_2<drawWidth || width_2<1)width_2 =drawWidth;
        if(height_2<drawHeight || height_2<1)height_2 =drawHeight;
        BufferedImage image = null;

        ArrayList<BufferedImage> bufferedImages = new ArrayList<BufferedImage>();

        try{
            while( (width_2>drawWidth || height_2>drawHeight) ){

                // Intermediates come from CacheManager rather than new allocations and are
                // collected so that all of them can be handed back.
                image = CacheManager.obtainBufferedImage(width_2, height_2);
                bufferedImages.add(image);

                Graphics2D g2d = image.createGraphics();
                // A cached buffer may hold earlier contents, so it is cleared before the scaled
                // copy is drawn.
                UtImage.clearImage(image,g2d);

                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                     RenderingHints.VALUE_INTERPOLATION_BILINEAR);

                g2d.drawImage(src,
                              TransformUtil.scaleFromSizes(srcWidth, srcHeight, width_2, height_2),
                              null);
                g2d.dispose();

                src = image;
                srcWidth = width_2;
                srcHeight= height_2;
                width_2 = srcWidth/2;
                height_2 = srcHeight/2;
                if(width_2<drawWidth)width_2 =drawWidth;
                if(height_2<drawHeight)height_2 =drawHeight;

            }
        }finally{
            // Every buffer taken from CacheManager is passed to release, even when scaling
            // throws.
            for(BufferedImage img:bufferedImages){
                CacheManager.release(img);
            }
        }

        Graphics2D g2d = dist.createGraphics();
        UtImage.clearImage(dist,g2d);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        // After translate and scale, src lands in the rectangle from (margin, margin) to
        // (margin+drawWidth, margin+drawHeight), and the rest of dist stays cleared.
        g2d.translate(margin, margin);
        g2d.transform(TransformUtil.scaleFromSizes(
            srcWidth, srcHeight, drawWidth, drawHeight));
        // margin is applied before the scaling transform, so it is given in dist pixels.
        g2d.drawImage(src, 0, 0, null);
        g2d.dispose();
    }

    /**
     * src を dst のサイズに拡大縮小して描画する。
     *
     * @param src
     * @param dst
     * @param onHint true ならレンダリングヒントを設定し、false なら最近傍補間
     */
    public static void drawImageInterpolated(BufferedImage src, BufferedImage dst, boolean onHint){
        // dst is zeroed first, so where src is transparent dst ends up zero instead of keeping old
        // pixels. fillImage accepts only int or byte buffers.
        fillImage(dst, 0);
        Graphics2D g2 = dst.createGraphics();

        // false forces nearest-neighbour sampling, which copies pixels without blending, instead
        // of the shared hint set.
        if(onHint == true){
            GraphicsUtil.applyRenderHints(g2);
        }else{
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        }
        // src is stretched to cover all of dst whatever the two aspect ratios are.
        g2.drawImage(src, 0, 0, dst.getWidth(),dst.getHeight(), null);
        g2.dispose();
    }

    //---- 呼び出し側の別名 ----

    public static void fill(BufferedImage image, int pixelValue) {
        fillImage(image, pixelValue);
    }

    public static BufferedImage copy(BufferedImage src) {
        return copyImage(src);
    }

    public static BufferedImage cloneImage(BufferedImage src) {
        return copyImage(src);
    }

    public static BufferedImage duplicate(BufferedImage src) {
        return copyImage(src);
    }

    public static void copyInto(BufferedImage src, BufferedImage dst) {
        copyPixels(src, dst);
    }

    /**
     * getPixels, getIntData, toPixels and toIntArray all return the live int backing array, not a
     * copy.
     */
    public static int[] getPixels(BufferedImage src) {
        return getIntPixels(src);
    }

    public static int[] getIntData(BufferedImage src) {
        return getIntPixels(src);
    }

    public static int[] toPixels(BufferedImage src) {
        return getIntPixels(src);
    }

    public static int[] toIntArray(BufferedImage src) {
        return getIntPixels(src);
    }

    public static byte[] getByteData(BufferedImage src) {
        return getBytePixels(src);
    }

    /**
     * Like getByteData, this returns the raw byte backing array of any byte-backed image.
     */
    public static byte[] toIndexData(BufferedImage src) {
        return getBytePixels(src);
    }

    public static short[] getShortData(BufferedImage src) {
        return getShortPixels(src);
    }

    public static short[] getShortBuffer(BufferedImage src) {
        return getShortPixels(src);
    }

    public static BufferedImage halve(BufferedImage src) {
        return halveImage(src);
    }

    /**
     * 1/2 に縮小して half に書く (null なら新規)。smooth のときは補間して描く。
     */
    public static BufferedImage halve(BufferedImage src, BufferedImage half, boolean smooth) {
        // The non-smooth path uses the 2x2 averaging, with its type limits and its alpha
        // weighting.
        if (!smooth) {
            return downscaleHalf(src, half);
        }
        if (half == null) {
            // The smooth path keeps src's type. A 1-pixel-wide or 1-pixel-high source gives a zero
            // size here and the constructor throws.
            half = new BufferedImage(src.getWidth() / 2, src.getHeight() / 2, src.getType());
        }
        // Interpolated drawing clears half and then stretches all of src into it, so the whole
        // source is sampled.
        drawImageInterpolated(src, half, true);
        return half;
    }

    public static BufferedImage shrinkHalf(BufferedImage src, BufferedImage half, boolean smooth) {
        return halve(src, half, smooth);
    }

    public static void drawScaled(BufferedImage src, BufferedImage dst, boolean onHint) {
        drawImageInterpolated(src, dst, onHint);
    }

    public static BufferedImage scale(BufferedImage src, int width, int height) {
        // The three-argument scale and resize use stepwise halving. The four-argument overloads do
        // one direct draw into the given type.
        return resizeSmooth(src, width, height);
    }

    public static BufferedImage resize(BufferedImage src, int width, int height) {
        return resizeSmooth(src, width, height);
    }

    public static BufferedImage resize(BufferedImage src, int width, int height, int type) {
        return resizeImage(src, width, height, type);
    }

    public static BufferedImage scaleImage(BufferedImage src, int width, int height, int type) {
        return resizeImage(src, width, height, type);
    }

    public static BufferedImage createThumbnail(BufferedImage src, int width, int height, int type) {
        return resizeImage(src, width, height, type);
    }

    public static BufferedImage convertImage(Image image) {
        return toBufferedImage(image);
    }

    public static BufferedImage scale(BufferedImage src, int width, int height, int type) {
        return resizeImage(src, width, height, type);
    }
}
