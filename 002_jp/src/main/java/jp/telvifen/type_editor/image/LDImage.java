/*
 * Holds one editor image in up to two forms, encoded bytes and a decoded BufferedImage, plus an
 * optional smaller preview kept in the same two forms, and decodes lazily on demand. Every
 * instance built through its constructors registers a soft reference in the shared static list;
 * the timer started in the static initializer fires CleanupTask every five minutes, which through
 * CleanupThread calls clearUnused to drop collected references and re-encode one idle image to PNG
 * bytes. Drawing goes through getImage and loadImage, and loadImage refreshes the access time that
 * idleness is measured against. Persistence is either XML, with image files written beside the
 * document, or Java serialization of all four forms.
 */
package jp.telvifen.type_editor.image;

import i18n.CoreText;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.ImageUtils;
import jp.lanlanex.util.SerialUtil;
import jp.lanlanex.util.StreamUtil;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XsWriter;
import jp.lanlanex.xml.serialize.XmlSerializeException;

import org.jdom.Element;

/**
 *　用于Editor的图像对象。
 *
 * Live2D的图像数据对象
 */
public class LDImage implements XmlSerializable, Serializable {
    /**
     * Kept fixed because the stream layout is written by hand in writeObject and readObject below,
     * not by default field serialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     *  图像的大小。
     */
    int width;
    /**
     * width and height are the full image size: draw uses them as the target size when a smaller
     * preview is painted, and loadImage overwrites them with the decoded size.
     */
    int height;

    /**
     * 图像的类型
     */
    int type;

    /**
     * 图像的编码数据。
     *
     */
    byte[] data;

    /**
     * 预览用图像的原始数据
     *
     */
    byte[] previewData;

    /**
     * 已展开的图像。
     *
     */
    BufferedImage image;

    /**
     *预览用的图像。
     *
     */
    BufferedImage previewImage;

    /**
     * 用来最后访问的时间戳，用于清除不必要对象的目的。
     *
     */
    transient long lastAccess = 0;

    /**
     * 是否已被释放。
     *
     */
    transient boolean disposed = false;

    // -- Static Field --

    // 所有LDImage实例的软引用列表
    static ArrayList refs = new ArrayList();

    // 清除用的定时器。
    static Timer cleanupTimer = new Timer();

    // -- For Debug Only --

    // 生成的总数
    static int createCount = 0;

    // 释放的总数
    static int disposeCount = 0;

    /**
     * 清除处理中的排他标志。
     */
    static boolean clearing = false;

    // --- Static Init ---

    static {
        // 每5分钟执行一次不使用图像的清除
        cleanupTimer.schedule(new CleanupTask(), 1000 * 60 * 5, 1000 * 60 * 5);

        clearing = false;
    }

    // --- Static Method ---

    /**
     *  清除已回收的引用，并压缩长时间未使用的图像。
     *
     */
    static void clearUnused() {
        // Skips this run while an earlier sweep's thread has not yet reset the flag; every timer
        // tick starts a new thread, so two sweeps could otherwise overlap.
        if (clearing) {
            return;
        }

        clearing = true;
        try {
            boolean cleaned = false;

            // 扫描引用列表，找到一个未使用的图像并压缩后退出循环。
            // 其余的在下次清理时处理。
            synchronized (refs) {
            // The scan holds the refs lock, the same lock the constructor and dispose take, so
            // registering or disposing an image waits until the scan ends.
            for (Iterator it = refs.iterator(); it.hasNext();) {
                // A null referent means the JVM has reclaimed that instance through its soft
                // reference, so its list entry is removed.
                LDImage img = (LDImage) ((Ref) it.next()).ref.get();
                if (img == null) {
                    it.remove();
                    continue;
                }

                // 如果不使用的话，清理一下。
                cleaned |= img.flushIfIdle();
                if (cleaned) {
                    break;
                }
            }
            }

            if (cleaned) {
                // Requests a collection only after a decoded image has been released, so that
                // freed pixel memory can be reclaimed.
                System.gc();
            }
        } catch (Throwable t) {
            // Throwable is caught so any failure is only logged, and the finally block still
            // resets the flag for the next run.
            System.err.printf("LDImage clear :: error [%s]\t\t\t\t\t@@LDImage\n",t);
        } finally {
            clearing = false;
        }
    }

    /**
     * 调试用：输出缓存状态。
     *
     */
    public static void dumpState() {
        System.out.printf("LDImage state dump --------\t\t\t\t\t@@LDImage\n");
        System.out.printf("cache list size : %d\t\t\t\t\t\n", refs.size());
        // remaining is created minus disposed; for example, 10 created and 3 disposed prints 7.
        System.out.printf("create / dispose / remaining : %d / %d\t/ %d\t\t\t\n", createCount, disposeCount, createCount - disposeCount);
    }

    // == Class Ref ==

    private class Ref {
        /**
         * A soft reference lets the JVM reclaim an LDImage under memory pressure even while it is
         * listed, so the list alone never keeps an image alive.
         */
        SoftReference ref;

        {
            // The instance initializer captures the enclosing LDImage, so new Ref() inside a
            // constructor registers that very instance.
            ref = new SoftReference(LDImage.this);
        }

    }

    // --- Constructor ---

    /**
     * 默认构造函数，登记到引用列表。
     *
     */
    public LDImage() {
        // Registration happens under the refs lock because the cleanup thread iterates the same
        // list.
        synchronized (refs) {
            refs.add(new Ref());
        }
        createCount++;
    }

    /**
     * 从BufferedImage生成的构造函数。
     *
     */
    public LDImage(BufferedImage image) {
        // Calls the default constructor first, so this instance is registered in refs before any
        // image is set.
        this();

        // 转换为TYPE_INT_ARGB
        if (image.getType() != BufferedImage.TYPE_INT_ARGB) {
            // Converts every source image to TYPE_INT_ARGB, so the type field below always ends up
            // as that constant.
            image = ImageUtil.convertType(image, BufferedImage.TYPE_INT_ARGB);
        }

        // 设置初始图像
        data = null;
        // lastAccess is still 0 at this point, so unless loadImage runs first, the next sweep sees
        // this image as idle and may encode it to PNG.
        this.image = image;

        // 画像类型,设置尺寸
        width = image.getWidth();
        height = image.getHeight();
        type = image.getType();
    }

    /**
     * 释放资源（未同步）。
     *
     */
    public void dispose() {
        // A second call returns at once, so disposeCount counts each instance at most once.
        if (disposed) {
            return;
        }
        disposed = true;
        disposeCount++;

        // 从引用列表中删除自身
        synchronized (refs) {
        for (Iterator it = refs.iterator(); it.hasNext();) {
            Ref ref = (Ref) it.next();
            // Removes only entries whose referent is this instance, or whose reference field is
            // null; entries whose referent was already collected are left for clearUnused to drop.
            if (ref.ref != null && ref.ref.get() != this) {
                continue;
            }
            it.remove();
        }
        }

        // 释放图像
        if (image != null) {
            // Both decoded images are flushed and nulled, and the byte forms cleared, so the
            // instance holds no pixel or encoded data afterwards.
            image.flush();
            image = null;
        }
        if (previewImage != null) {
            previewImage.flush();
            previewImage = null;
        }
        data = null;
        previewData = null;
    }

    // --- Getter/Setter ---

    /**
     * 返回图像的宽度。
     *
     */
    public int getWidth() {
        return width;
    }

    /**
     * 返回图像的高度。
     *
     */
    public int getHeight() {
        return height;
    }

    /**
     *  设置图像数据。
     *
     */
    public synchronized void setImage(BufferedImage image) {
        // Applies the same ARGB conversion as the constructor; the method is synchronized because
        // the sweep can compress this image from another thread.
        if (image.getType() != BufferedImage.TYPE_INT_ARGB) {
            image = ImageUtil.convertType(image, BufferedImage.TYPE_INT_ARGB);
        }

        // The old encoded bytes no longer match the new pixels, so they are dropped and
        // compressToPng or write later encodes the image again.
        data = null;
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
        type = image.getType();

        // 图像变更后，预览图像需要重新生成
        previewData = null;
        // Together with the line above, this drops both preview forms, so the next getImage call
        // with scale at most 1 derives a new preview from this image.
        previewImage = null;
    }

    /**
     * 绘制图像。
     *
     */
    public synchronized void draw(GraphicsContext g) throws Exception {
        Graphics2D g2d = g.getGraphics();

        // At a scale of 1 or less this may return the preview, which can be smaller than width by
        // height.
        BufferedImage img = getImage(g.getScale());
        int w = img.getWidth();
        int h = img.getHeight();

        // 判断是否需要缩放
        if (w != width || h != height) {
            // 暂存当前变换，缩放绘制后恢复
            AffineTransform tm = g2d.getTransform();
            // The factors stretch the smaller image back to full size; for example, width 3000
            // drawn from a 750-pixel preview gives 4.0.
            g2d.scale((double) width / w, (double) height / h);

            g2d.drawImage(img, 0, 0, null);

            // Restores the saved transform so that later drawing on the shared Graphics2D is not
            // scaled.
            g2d.setTransform(tm);
        } else {
            // 无需缩放
            g2d.drawImage(img, 0, 0, null);
        }
    }

    /**
     * 取得绘制用的图像。scale<=1时返回预览图像。
     *
     */
    public synchronized BufferedImage getImage(int scale) throws Exception {
        // 预览图像未准备时生成
        if (scale <= 1) {
            // The preview is built only once and then cached until setImage or read clears it.
            if (previewImage == null) {
                if (previewData == null) {
                    // 没有预览数据时，将原图缩小到900以下生成预览图像

                    int orgScale = (width > height ? width : height);
                    int scale2 = orgScale;
                    // Halves the larger side until it is at most 900: for 3000 by 2000, orgScale
                    // is 3000, which becomes 1500 and then 750, giving a 750 by 500 preview; a
                    // side already at 900 or less skips the loop.
                    while (scale2 > 900) {
                        scale2 /= 2;
                    }
                    if (scale2 != orgScale) {
                        // Multiplying before dividing keeps the integer result exact enough; for
                        // example, 2000 * 750 / 3000 gives 500.
                        previewImage = ImageUtils.resizeImage(loadImage(), width * scale2
                                / orgScale, height * scale2 / orgScale,
                                BufferedImage.TYPE_INT_ARGB);
                    }
                } else {
                    // 从预览数据解码
                    InputStream in = new ByteArrayInputStream(previewData);
                    // Decodes preview bytes that were stored earlier, such as the preview file
                    // loaded by read.
                    previewImage = ImageUtil.readImage(in, BufferedImage.TYPE_INT_ARGB,null);
                    in.close();
                }

                // 无需缩小时使用原图
                if (previewImage == null) {
                    // Uses the same object as image; write checks previewImage != image and stores
                    // no separate preview file in that case.
                    previewImage = loadImage();
                }
            }
            return previewImage;
        }

        // 使用原图
        return loadImage();
    }

    /**
     * image未展开时，从data解码。
     *
     */
    public synchronized BufferedImage loadImage() throws Exception {
        // 没有展开的时候
        if (image == null) {
            // With image null this decodes data, so either the decoded image or the encoded bytes
            // must be present.
            InputStream in = new ByteArrayInputStream(data);
            BufferedImage image = ImageUtil.readImage(in, BufferedImage.TYPE_INT_ARGB,null);
            in.close();

            // 重新设定尺寸和类型
            width = image.getWidth();
            height = image.getHeight();
            type = image.getType();

            this.image = image;
        }
        // Every call refreshes the idle timestamp, including when the image is already decoded;
        // returning a cached preview from getImage does not.
        lastAccess = System.currentTimeMillis();
        return this.image;
    }

    /**
     * 6分钟未访问时压缩图像并返回true。
     *
     */
    private synchronized boolean flushIfIdle() {
        // 判断是否长时间未使用
        if (image != null && lastAccess < System.currentTimeMillis() - 1000 * 60 * 6) {

            // 压缩为PNG数据，释放图像
            long time = System.currentTimeMillis();
            // Idle means decoded and not loaded for more than six minutes (360,000 ms); with the
            // five-minute sweep, an image last loaded at time T is compressed at the first sweep
            // after T plus six minutes.
            compressToPng();
            time = System.currentTimeMillis() - time;
            // Returns true even when compressToPng caught an error and kept the image, so the
            // sweep still stops and requests collection.
            return true;
        }
        return false;
    }

    /**
     * Encodes the decoded image as PNG into data and then releases the decoded pixels; loadImage
     * can rebuild them later from data.
     */
    private synchronized void compressToPng() {
        try {
            BufferedImage image = this.image;
            if (image == null) {
                return;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(out);

            // 压缩为PNG
            ImageUtil.writeImage(image, bos, "png",1.0f,null);

            // Flushing and closing the buffered stream pushes its remaining bytes into out before
            // toByteArray reads it, so data is not cut short.
            bos.flush();
            bos.close();

            // 清理图像数据实例
            data = out.toByteArray();
            // Reached only after encoding has succeeded, so the image is never released without a
            // byte copy.
            this.image.flush();
            this.image = null;
        } catch (Throwable e) {
            // On any failure the decoded image is kept and data is left as it was.
            e.printStackTrace();
        }
        return;
    }

    // --- Serializable Method ---

    @Override
    public synchronized void write(XsWriter writer, Element elem) throws XmlSerializeException {

        // An instance with neither form has nothing to save, so writing fails at once.
        if (image == null && data == null) {
            throw new XmlSerializeException();
        }
        // errorMes records the most recent file error; it is thrown after the try block, so the
        // catch below does not wrap it a second time.
        String errorMes = null;
        try {

            String name = "image";

            // 保存目标目录
            File dir = writer.createBackupFile();
            // The image is saved as image.png in the directory returned by createBackupFile, and
            // its path relative to the writer is stored in the element.
            File imgFile = FileUtil.child(dir,name + ".png");

            // print parameters
            writer.writeInt(elem, "width", width);
            writer.writeInt(elem, "height", height);
            writer.writeInt(elem, "type", type);

            // print image path
            String imagePath = writer.toRelativePath(imgFile);

            // 准备临时文件
            File fileName = new File(dir,name + ".png");

            // Content is written to fileName and then renamed to imgFile; a failed rename records
            // a message from CoreText instead of throwing.
            fileName = FileUtil.prepareFile(fileName, true);

            // 图像序列化
            if (image == null && data != null) {
                // 压缩图像数据的场合（原样保存），保存到硬盘上
                FileUtil.writeBytes(fileName, data);

                // 已写入的临时文件移动到正式文件名。
                boolean res = fileName.renameTo(imgFile);

                if (!res) {
                    errorMes = CoreText.getText("CORE-0000");
                }
            } else {
                // 从图像编码保存
                boolean rs = ImageUtil.writeImage(image, fileName, 1.0f, true, null);
                if (rs) {
                    boolean res = fileName.renameTo(imgFile);

                    if (!res) {
                        errorMes = CoreText.getText("CORE-0000");
                    }
                } else {
                    errorMes = CoreText.getText("CORE-0001");
                }

            }
            if (errorMes == null) {
                // The path is stored only when the main image was saved without error.
                writer.writeObject(elem, "path", imagePath);
            }

            // -- ----------------------------------------
            // 保存预览图像
            // -- ----------------------------------------
            String previewName = FileUtil.baseName(imgFile);
            // The preview file name is the base name of the image file plus the suffix
            // _preview.png.
            File previewFile = FileUtil.child(dir,previewName + "_preview.png");
            String previewPath = writer.toRelativePath(previewFile);
            fileName = new File(dir,name + ".png");
            fileName = FileUtil.prepareFile(fileName, true);

            // 序列化图像
            if (previewImage == null && this.previewData != null) {
                // 压缩图像数据的场合（原样保存），保存到硬盘上
                FileUtil.writeBytes(fileName, previewData);
                boolean res = fileName.renameTo(previewFile);

                // 已写入的临时文件移动到正式文件名
                if (!res) {
                    errorMes = CoreText.getText("CORE-0000");
                }
            } else if (previewImage != null && previewImage != image) {
                // 从图像编码保存
                boolean rs = ImageUtil.writeImage(previewImage, fileName, 1.0f, true,null);
                if (rs) {
                    boolean res = fileName.renameTo(previewFile);

                    if (!res) {
                        errorMes = CoreText.getText("CORE-0000");
                    }
                } else {
                    errorMes = CoreText.getText("CORE-0001");
                }

            } else {
                // 没有单独的预览图像
                previewPath = null;
            }

            // Any error, including one from the main image, also prevents preview_path from being
            // written.
            if (errorMes == null) {
                // 将相对路径写入元素
                writer.writeObject(elem, "preview_path", previewPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new XmlSerializeException(e);
        }
        if (errorMes != null) {
            throw new XmlSerializeException(errorMes);
        }
    }

    /**
     * Reads the size, type and both paths, resolves the paths against the reader's base URL, and
     * loads each file as raw bytes only; decoding waits until loadImage or getImage needs it.
     */
    @Override
    public synchronized void read(XmlReader reader, Element elem) throws XmlSerializeException {
        try {
            // 加载画像参数
            width = reader.readInt(elem, "width");
            height = reader.readInt(elem, "height");
            type = reader.readInt(elem, "type");

            // 加载图像数据
            String path = (String) reader.readObject(elem, "path");
            String previewPath = (String) reader.readObject(elem, "preview_path");

            URL base = reader.getBaseUrl();
            URL imgUrl = UrlUtil.resolveRelative(base,path);

            InputStream in = new BufferedInputStream(imgUrl.openStream());
            try {
                data = StreamUtil.readAll(in);
                // Clearing image makes the next loadImage decode the bytes just read.
                image = null;
            } finally {
                in.close();
            }

            // A null preview_path matches what write stores when there is no separate preview.
            if (previewPath == null) {
                // 没有预览图像
                previewData = null;
                previewImage = null;
            } else {
                URL imgUrl2 = UrlUtil.resolveRelative(base,previewPath);
                InputStream in2 = new BufferedInputStream(imgUrl2.openStream());

                try {
                    previewData = StreamUtil.readAll(in2);
                    previewImage = null;
                } finally {
                    in2.close();
                }
            }
        } catch (IOException e) {
            // Only I/O failures are wrapped; other exceptions pass through unchanged.
            throw new XmlSerializeException(e);
        }
    }

    // --- Java Serialization ---
    private synchronized void writeObject(ObjectOutputStream s) throws IOException {
        // 尺寸和类型
        s.writeInt(width);
        s.writeInt(height);
        s.writeInt(type);

        // 图像的编码数据
        if (data != null) {
            // Stream layout: three ints, then for each of data, image, previewData and
            // previewImage a presence boolean followed by its content, with byte arrays prefixed
            // by their length; readObject must read in exactly this order.
            s.writeBoolean(true);
            s.writeInt(data.length);
            s.write(data);
        } else {
            s.writeBoolean(false);
        }
        // 已展开的图像
        if (image != null) {
            s.writeBoolean(true);
            SerialUtil.writeImage(image, s);
        } else {
            s.writeBoolean(false);
        }

        // 预览用的编码数据
        if (previewData != null) {
            s.writeBoolean(true);
            s.writeInt(previewData.length);
            s.write(previewData);
        } else {
            s.writeBoolean(false);
        }

        // 预览图像
        if (previewImage != null) {
            s.writeBoolean(true);
            SerialUtil.writeImage(previewImage, s);
        } else {
            s.writeBoolean(false);
        }
    }

    /**
     * Deserialization does not run the LDImage constructors, so a restored instance is not added
     * to refs and is not counted; lastAccess is 0 and disposed is false.
     */
    private synchronized void readObject(ObjectInputStream s) throws IOException,
            ClassNotFoundException {
        try {
            // 尺寸和类型
            width = s.readInt();
            height = s.readInt();
            type = s.readInt();
            // 图像的编码数据
            if (s.readBoolean()) {
                // The array is sized by the length prefix written in writeObject and then filled
                // from the stream.
                data = new byte[s.readInt()];
                StreamUtil.readFully(s, data);
            } else {
                data = null;
            }
            // 已展开的图像
            if (s.readBoolean()) {
                image = SerialUtil.readImage(s);
            } else {
                image = null;
            }

            // 预览用的编码数据
            if (s.readBoolean()) {
                previewData = new byte[s.readInt()];
                StreamUtil.readFully(s, previewData);
            } else {
                previewData = null;
            }

            // 预览图像
            if (s.readBoolean()) {
                previewImage = SerialUtil.readImage(s);
            } else {
                previewImage = null;
            }
        } catch (IOException e) {
            // The error is logged and then rethrown, so deserialization still fails.
            e.printStackTrace();
            throw e;
        }
    }
}
