/*
 * Saves and loads objects with Java serialization, and writes and reads BufferedImages in a custom
 * stream layout. The file helpers log failures instead of throwing them: reads return null and
 * writes return nothing. The image pair must stay in step, because readImage expects exactly the
 * fields that writeImage emits, in the same order.
 */
package jp.lanlanex.util;

import a.CoreStrings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.lanlanex.graphics.ImageUtil;

public class SerialUtil {

    public static void writeObject(File file, Object target) {
        try {
            // The parent folder is created first so the file can be opened even when its folder
            // does not exist yet.
            if (!file.getParentFile().exists()) {
                FileUtil.ensureDirectory(file.getParentFile());
            }

            // Try-with-resources closes both streams even when writing fails, and the exception
            // then reaches the catch below.
            try (FileOutputStream fileOutput = new FileOutputStream(file);
                 ObjectOutputStream output = new ObjectOutputStream(fileOutput)) {
                output.writeObject(target);
                output.flush();
            }
        }
        catch (Exception exc) {
            if (DebugUtil.isDeveloperMode()) {
                exc.printStackTrace();
            }
            else {
                System.out.println("error @ UtSerialize#write " + file.getName());
            }
        }
    }


    public static Object readObject(File file) {
        try {
            // A missing file gives null, the same result as a failed read, so callers see both as
            // "no value".
            if (!file.exists()) return null;

            try (FileInputStream fileInput = new FileInputStream(file);
                 ObjectInputStream input = new ObjectInputStream(fileInput)) {
                return input.readObject();
            }
        }

        catch (ClassNotFoundException exc) {
            // An unresolvable class with exactly this name returns null and prints nothing outside
            // developer mode. Any other missing class is logged and also ends in null through the
            // final return.
            if ("jp.telvifen.type_editor.c".equals(exc.getMessage())) {
                if (DebugUtil.isDeveloperMode()) System.out.printf("class not found :: %s\t\t\t\t@@%s\n", "jp.telvifen.type_editor.c", "UtSerialize");
                return null;
            }
            else {
                if (DebugUtil.isDeveloperMode()) System.out.printf("Exception : %s\t\t\t\t\t@@%s\n", file.getName(), "UtSerialize");
                else System.out.println("error @ UtSerialize#read " + file.getName());
            }
        }

        catch (Exception exc) {
            if (DebugUtil.isDeveloperMode()) {
                System.err.printf("Exception : %s\t\t\t\t\t@@%s\n", file.getName(), "UtSerialize");
                exc.printStackTrace();
            }
            else {
                System.out.println("error @ UtSerialize#read " + file.getName());
            }

            return null;
        }
        return null;
    }


    /**
     * Stream layout: image type, width, height, a storage tag (0 int, 1 byte, 2 short), then the
     * pixel array as one serialized object. Types with no listed storage, TYPE_CUSTOM among them,
     * throw an IOException after the type, width and height have already been written.
     */
    public static void writeImage(BufferedImage bufferedImage, ObjectOutputStream out) throws IOException {
        int itype = bufferedImage.getType(); // the type of the image
        out.writeInt(itype);
        int width  = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();
        out.writeInt(width);
        out.writeInt(height);

        switch (itype){
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB: // 2
            case BufferedImage.TYPE_INT_ARGB_PRE: // 3
            case BufferedImage.TYPE_INT_BGR: // 4
            {
                // int type
                out.writeInt(0);
                int[] degs = ImageUtil.getIntPixels(bufferedImage);
                out.writeObject(degs);
                break;
            }
            case BufferedImage.TYPE_3BYTE_BGR: // 5
            case BufferedImage.TYPE_4BYTE_ABGR: // 6
            case BufferedImage.TYPE_4BYTE_ABGR_PRE: // 7
            case BufferedImage.TYPE_BYTE_GRAY:// 10
            case BufferedImage.TYPE_BYTE_BINARY:// 12
            {
                // byte type
                out.writeInt(1);
                byte[] degs = ImageUtil.getBytePixels(bufferedImage);
                out.writeObject(degs);
                break;
            }
            case BufferedImage.TYPE_USHORT_565_RGB:// 8
            case BufferedImage.TYPE_USHORT_555_RGB:// 9
            case BufferedImage.TYPE_USHORT_GRAY:// 11
            {
                // short type
                out.writeInt(2);
                short[] degs = ImageUtil.getUShortPixels(bufferedImage);
                out.writeObject(degs);
                break;
            }
            case BufferedImage.TYPE_CUSTOM:// 0
            default:
                throw new IOException(CoreStrings.lookup("CORE-0293"));
        }
    }


    /**
     * Rebuilds an image by creating a blank one of the stored type and size, then copying the
     * stored pixels into the array ImageUtil returns for it. The stored array's length sets the
     * copy length, so it must fit that array.
     */
    public static BufferedImage readImage(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        BufferedImage img;

        int itype = in.readInt();
        int width = in.readInt();
        int height = in.readInt();
        int dataType = in.readInt();

        // The BufferedImage constructor rejects TYPE_CUSTOM, so only the standard types that
        // writeImage accepts can be rebuilt here.
        img = new BufferedImage(width, height, itype);


        switch (dataType){
            case 0:
            {
                int[] degs = (int[]) in.readObject();
                System.arraycopy(degs, 0, ImageUtil.getIntPixels(img), 0,
                        degs.length);
                break;
            }
            case 1:
            {
                byte[] degs = (byte[]) in.readObject();
                System.arraycopy(degs, 0, ImageUtil.getBytePixels(img), 0,
                        degs.length);
                break;
            }
            case 2:
            {
                short[] degs = (short[]) in.readObject();
                System.arraycopy(degs, 0, ImageUtil.getShortPixels(img), 0,
                        degs.length);
                break;
            }
            default:
                throw new IOException("Not supported data type");
        }

        return img;
    }
}
