/*
 * Holds a motion as named frames, each a series of double values, plus fps, loop bounds and the
 * longest series length. It converts the motion to and from two forms: a binary layout starting
 * with the bytes m, t, b, 0, and a line-based text form. toBytes writes the sections in a fixed
 * order with placeholder sizes and offsets, then patches them through a ByteBuffer. fromBytes
 * reads the same sections back in sequence, so the two methods must stay in step. In developer
 * mode each writer re-parses its own output and reports on standard error when approxEquals within
 * 0.1 fails.
 */
package jp.telvifen.anime.ctrl.mtn;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Locale;

import jp.lanlanex.format.v2.BinaryReader;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;

public class MotionData {

    /**
     * fps starts at 0 and the loop bounds at -1 until set. maxDuration holds the value count of
     * the longest frame added through addFrame, while fromBytes copies it straight from the data.
     */
    private int fps = 0;
    private int loopStart = -1;
    private int loopEnd = -1;
    private int maxDuration = 0;

    private ArrayList frames = new ArrayList();

    /**
     * Used by fromBytes and fromText, which start from the defaults above.
     */
    private MotionData() {
    }

    public MotionData(int fps) {
        this.fps = fps;
    }

    /**
     * Compares fps, loop bounds, maxDuration and frame count exactly, then each frame pairwise in
     * list order via Frame.approxEquals. The same frames in another order do not match; diffLimit
     * only loosens the per-value comparisons.
     */
    public boolean approxEquals(Object other, float diffLimit) {
        if (!(other instanceof MotionData)) {
            return false;
        }

        MotionData motion = (MotionData) other;

        // fps
        if (motion.fps != fps) {
            return false;
        }

        // loop
        if (motion.loopStart != loopStart) {
            return false;
        }
        if (motion.loopEnd != loopEnd) {
            return false;
        }

        // maxDuration
        if (motion.maxDuration != maxDuration) {
            return false;
        }

        // all frames
        if (motion.frames.size() != frames.size()) {
            return false;
        }

        for (int i = 0; i < frames.size(); ++i) {
            Frame f1 = (Frame) frames.get(i);
            Frame f2 = (Frame) motion.frames.get(i);

            if (!f1.approxEquals(f2, diffLimit)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Frames keep insertion order, which is also the order of every section written by toBytes and
     * toText. For example, adding frames with 30 and then 45 values leaves maxDuration at 45.
     */
    public void addFrame(Frame frame) {
        frames.add(frame);

        // update max duration
        if (maxDuration < frame.getValueCount()) {
            maxDuration = frame.getValueCount();
        }
    }

    /**
     * Builds the whole file in one BinaryWriter pass in the chosen byte order. Fields known only
     * later are written as 0 and their positions remembered, then overwritten in the finished
     * array. These are the file size, the section sizes and each frame's name and value offsets.
     * Throws if any frame holds more than 65535 values, since the count is stored in 16 bits.
     */
    public byte[] toBytes(boolean bigendian) throws Exception {
        BinaryWriter out = new BinaryWriter();
        out.setBigEndian(bigendian);


        int numFrames = frames.size();

        // placeholder
        int header_size = -1;
        int size_infoHeader = -1;
        {
            // MAGIC
            out.writeByte((byte) 'm');
            out.writeByte((byte) 't');
            out.writeByte((byte) 'b');
            out.writeByte((byte) '\0');

            // Endian ('\0' == LE, '\1' == BE)
            out.writeBit(bigendian);

            // Reserved byte after the endian flag; fromBytes skips it.
            out.writeByte((byte) 0);

            // version          : 2byte
            out.writeShort(((short) 1));

            // file size        : 4byte
            header_size = out.size();
            out.writeInt(0);
        }

        // Info Header
        {
            size_infoHeader = out.size();

            // The value 28 is written here and again at patch time. The assert below compares it
            // with the total bytes written so far, not with the size of this block alone, and it
            // runs only when assertions are enabled.
            short size_infoHeaderInt = 28;
            // size             : 2byte
            out.writeShort(size_infoHeaderInt);

            // fps              : 2byte
            out.writeShort((short) fps);

            // loopStart
            out.writeShort((short) loopStart);

            // loopEnd
            out.writeShort((short) loopEnd);

            // maxDuration      : 4byte
            out.writeInt(maxDuration);

            // Reserved int; fromBytes reads and discards it.
            out.writeInt(0);
            assert out.size() == size_infoHeaderInt;
        }

        // Frames Header
        int frames_size = -1;
        // frames_pos and frames_size both mark the start of this section, so the patched frames
        // size counts its own 8-byte header as well as the records.
        int frames_pos = out.size();
        {
            // size             : 4byte
            frames_size = out.size();
            out.writeInt(0);

            // numFrames         : 2byte
            out.writeShort((short) frames.size());

            // buffer            : 2byte
            out.writeShort((short) 0);
        }

        // Frames[]
        int cFrames_size = -1;
        {
            // Writes one fixed-size record per frame: name offset, value offset, quantized flag,
            // reserved byte, value count, then min and max. Records must stay in list order,
            // because fromBytes pairs names and values with records by position.
            for (int i = 0; i < numFrames; ++i) {
                Frame frame = (Frame) frames.get(i);

                int numValues = frame.values.length;
                if (numValues > 0xFFFF) {
                    throw new Exception("Over max frame count (65535)");
                }

                // name offset and value offset are filled in afterwards
                frame.headerPos = out.size();
                out.writeInt(0);
                out.writeInt(0);


                out.writeBit(frame.quantized);
                out.writeByte((byte) 0);

                out.writeShort((short) numValues);

                // Min and max are narrowed to float here, so the round trip keeps only float
                // precision for them.
                out.writeFloat((float) frame.getMin());
                out.writeFloat((float) frame.getMax());
            }


            cFrames_size = out.size();
        }

        // Names Header
        int names_size = -1;
        // The names size patched later spans from here to the bvals header, so it includes the
        // alignment padding as well.
        int names_pos = out.size();
        {
            // size         : 4byte
            names_size = out.size();
            out.writeInt(0);
        }

        // Names
        {
            for (int i = 0; i < numFrames; ++i) {
                Frame frame = (Frame) frames.get(i);

                // Encoded with the platform default charset; the zero byte written after it marks
                // the end of each name.
                byte[] names = frame.name.toString().getBytes();

                frame.namePos = out.size();
                out.writeBytes(names);
                out.writeByte((byte) 0);
            }
        }

        // pad to 4byte
        int pad = -1;
        {
            // Always writes between 1 and 4 zero bytes. A length of 37 gets 3, but an already
            // aligned length of 40 gets 4. fromBytes skips bytes with the same formula, so the two
            // must change together.
            pad = (4 - (out.size() % 4));

            // buffer 0byte
            for (int i = 0; i < pad; ++i) {
                out.writeByte((byte) 0);
            }
        }

        // bvals Header
        int bvals_size = -1;
        int bvals_pos = out.size();
        {
            // size         : 4byte
            bvals_size = out.size();
            out.writeInt(0);
        }

        // bvals
        {
            // Plain frames store each value as a 4-byte float with no per-frame padding; quantized
            // frames are skipped here and written in the wvals section.
            for (int i = 0; i < numFrames; ++i) {
                Frame frame = (Frame) frames.get(i);
                if (!frame.isQuantized()) {
                    frame.valuesPos = out.size();

                    for (int j = 0; j < frame.values.length; ++j) {
                        out.writeFloat((float) frame.values[j]);
                    }
                }
            }
        }

        // wvals Header
        int wvals_size = -1;
        int wvals_pos = out.size();
        {
            // size         : 4byte
            wvals_size = out.size();
            out.writeInt(0);
        }

        // wvals
        {
            for (int i = 0; i < numFrames; ++i) {
                Frame frame = (Frame) frames.get(i);
                if (frame.isQuantized()) {

                    // valuesPos points at the first 16-bit sample of this frame.
                    frame.valuesPos = out.size();

                    float v1 = (float) frame.getMin();
                    float v2 = (float) frame.getMax();
                    // A sample maps min to max onto 0 to 65535. With min 0 and max 10, a value of
                    // 5 gives 0.5 * 65535 = 32767.5, stored as 32767, which reads back as about
                    // 4.99992.
                    float vspan_inv = (1.0f / (v2 - v1));

                    for (int j = 0; j < frame.values.length; ++j) {
                        float val = (float) frame.values[j];

                        // The max value is special-cased to 0xFFFF so rounding cannot lose it.
                        // That narrows to the short -1, and the reader's & 0xFFFF turns it back
                        // into 65535, which is exactly max. Samples above 32767 likewise become
                        // negative shorts with the same bits.
                        short val16 = (short) (val == v2
                                ? 0xFFFF
                                : (val - v1) * vspan_inv * 0xFFFF);

                        out.writeShort(val16);
                    }

                    // Each quantized frame is padded to a 4-byte boundary on its own, again with 1
                    // to 4 bytes; fromBytes mirrors this per frame.
                    pad = 4 - (out.size() % 4);

                    // buffer 0byte
                    for (int j = 0; j < pad; ++j) {
                        out.writeByte((byte) 0);
                    }
                }
            }
        }

        // end of wvals
        int wvals_pos2 = out.size();

        int file_size = out.size();

        byte[] ret = out.toByteArray();

        // Absolute puts in the writer's byte order overwrite the placeholders in ret in place,
        // without shifting any other bytes.
        ByteBuffer buf = ByteBuffer.wrap(ret);
        buf.order(bigendian
                ? ByteOrder.BIG_ENDIAN
                : ByteOrder.LITTLE_ENDIAN);

        // file_size
        buf.putInt(header_size, file_size);

        // info.size
        buf.putShort(size_infoHeader, (short) 28);

        // frames.cb
        buf.putInt(frames_size, cFrames_size - frames_pos);


        // names.cb
        buf.putInt(names_size, bvals_pos - names_pos);


        // bvals.cb
        buf.putInt(bvals_size, wvals_pos - bvals_pos);

        // wvals.cb
        buf.putInt(wvals_size, wvals_pos2 - wvals_pos);


        // fill in name offset / value offset of each frame
        for (int i = 0; i < numFrames; ++i) {
            Frame frame = (Frame) frames.get(i);

            // The first int of each frame record receives the name offset and the next one the
            // value offset, matching the two placeholders written in the Frames[] loop.
            buf.putInt(frame.headerPos, frame.namePos);

            buf.putInt(frame.headerPos + 4, frame.valuesPos);
        }

        // Self-check only: a mismatch is printed, and the bytes are returned anyway.
        if (DebugUtil.isDeveloperMode()) {
            MotionData copy = MotionData.fromBytes(ret);
            if (!approxEquals(copy, 0.1f)) {
                System.err.printf("validate MtnData :: %s\t\t\t\t\t@@MtnData\n",
                        "VARIDATION ERROR / NOT EQUALS!!! @MtnData#equals");
            }
        }

        return ret;
    }

    /**
     * Does nothing outside developer mode. A false assertion only prints a stack trace and never
     * stops the caller, so fromBytes keeps parsing even when a check fails.
     */
    private static void debugCheck(boolean assertion) {
        if (DebugUtil.isDeveloperMode()) {
            if (!assertion) {
                try {
                    DebugUtil.printStackFrom(5);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Treats two nulls as equal and reports when exactly one is null or equals fails. Exceptions
     * raised inside the check, such as calling equals on a null o1, are caught and printed.
     */
    private static void debugAssertEquals(Object o1, Object o2) {
        if (DebugUtil.isDeveloperMode()) {
            try {
                if (o1 == null || o2 == null) {
                    if (o1 == o2) {
                        return;
                    }
                    System.err.printf("assertEquals error :: \t\t\t\t\t@@MtnData\n");
                    DebugUtil.printStackFrom(5);
                }
                if (!o1.equals(o2)) {
                    System.err.printf("assertEquals error :: \t\t\t\t\t@@MtnData\n");
                    DebugUtil.printStackFrom(5);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Walks the sections strictly in the order toBytes writes them, rather than seeking to the
     * stored offsets.
     */
    public static MotionData fromBytes(byte[] b) throws Exception {

        BinaryReader in = new BinaryReader(new ByteArrayInputStream(b));

        int frames_size;
        int names_size;
        int bvals_size;
        int wvals_size;


        MotionData mtn = new MotionData();

        // The magic bytes are checked only in developer mode, and a mismatch does not stop
        // parsing.
        debugCheck(in.readByte() == 'm');
        debugCheck(in.readByte() == 't');
        debugCheck(in.readByte() == 'b');
        in.readByte(); // \0

        // Endian ('\0' == LE, '\1' == BE)
        boolean bigendian = in.readBit();
        in.readByte(); // buffer
        // Must be set before the version short, because every multi-byte field from here on
        // follows the flag.
        in.setBigEndian(bigendian);

        // version          : 2byte
        int version = in.readShort();
        debugCheck(version <= 0x01);

        // file size        : 4byte
        debugAssertEquals(in.readInt(), b.length);


        // Info Header
        {
            in.readShort(); // size

            // fps and the loop bounds are read as signed shorts, so a stored -1 loop bound comes
            // back as -1.
            mtn.fps = in.readShort();

            mtn.loopStart = in.readShort();

            mtn.loopEnd = in.readShort();

            mtn.maxDuration = in.readInt();

            in.readInt();
        }

        // Frames Header
        frames_size = in.readInt();
        // Frame and value counts are masked with 0xFFFF, so counts up to 65535 are read as
        // unsigned.
        int numFrames = in.readShort() & 0xFFFF;
        {
            in.readShort(); // buffer
        }

        // Frames[]
        {
            // Frames are appended directly rather than through addFrame, so maxDuration keeps the
            // value read from the info header.
            for (int i = 0; i < numFrames; ++i) {
                Frame frame = new Frame();

                mtn.frames.add(frame);

                frame.namePos = in.readInt();
                frame.valuesPos = in.readInt();

                frame.quantized = in.readBit();

                in.readByte(); // buffer


                frame.values = new double[in.readShort() & 0xFFFF];

                frame.min = in.readFloat();	// vmin
                frame.max = in.readFloat();	// vmax
            }
        }

        // Names Header
        {
            names_size = in.readInt(); // size
        }

        // Names
        {
            // Names are read in record order, one zero-terminated string per frame.
            for (int i = 0; i < numFrames; ++i) {
                Frame frame = (Frame) mtn.frames.get(i);

                frame.name = in.readCString();
            }
        }

        // pad to 4byte
        {
            // Uses the writer's 1-to-4-byte padding formula on the reader position, which equals
            // the writer offset because both count from the start of the data.
            int pad = (4 - (in.getPosition() % 4));
            for (int i = 0; i < pad; ++i) {
                in.readByte(); // buffer 0byte
            }
        }

        // bvals Header
        {
            bvals_size = in.readInt(); // size
        }

        // bvals
        {
            for (int i = 0; i < numFrames; ++i) {
                Frame frame = (Frame) mtn.frames.get(i);

                if (!frame.isQuantized()) {
                    for (int j = 0; j < frame.values.length; ++j) {
                        frame.values[j] = in.readFloat();
                    }
                }
            }
        }

        // wvals Header
        {
            wvals_size = in.readInt(); // size
        }

        // wvals
        {
            for (int i = 0; i < numFrames; ++i) {

                Frame frame = (Frame) mtn.frames.get(i);

                if (frame.isQuantized()) {
                    float vmin = (float) frame.getMin();
                    // Inverse of the writer's mapping, value = sample / 65535 * (max - min) + min.
                    // For example, sample 65535 with min -1 and max 1 gives 1.
                    float vrange = (float) frame.getMax() - vmin;

                    double rate = (1d / 0xFFFF);
                    for (int j = 0; j < frame.values.length; ++j) {

                        int srcInt = ((int) in.readShort()) & 0xFFFF;

                        double value = (srcInt * rate * vrange) + vmin;

                        frame.values[j] = value;
                    }

                    {
                        // Per-frame padding mirrors the writer and keeps the next frame's samples
                        // 4-byte aligned.
                        int pad = (4 - (in.getPosition() % 4));
                        for (int j = 0; j < pad; ++j) {
                            in.readByte(); // buffer 0byte
                        }
                    }
                }
            }
        }

        return mtn;
    }

    /**
     * Writes a comment line, an $fps line, then one name=v1,v2,... line per frame in list order.
     * Frame lines end with \r\n, while the first two end with \n. Values pass through formatValue,
     * so at most three decimals survive. Loop bounds, min, max and the quantized flag are not
     * written.
     */
    public String toText() {

        StringBuffer buf = new StringBuffer();
        buf.append("# Live2D Animator Motion Data\n");

        buf.append("$fps=" + fps + "\n");

        for (int i = 0; i < frames.size(); ++i) {
            Frame frame = (Frame) frames.get(i);

            buf.append(frame.name + "=");

            for (int j = 0; j < frame.values.length; ++j) {
                if (j > 0) {
                    buf.append(",");
                }

                buf.append(formatValue(frame.values, j));
            }

            buf.append("\r\n");
        }

        String source = buf.toString();

        if (DebugUtil.isDeveloperMode()) {
            MotionData copy = MotionData.fromText(source);
            if (!approxEquals(copy, 0.1f)) {
                System.err.printf("validate MtnData :: %s\t\t\t\t\t@@MtnData\n",
                        "VARIDATION ERROR / NOT EQUALS!!! @MtnData#equals");
            }
        }


        return source;
    }

    /**
     * Splits on \n only, so the \r left on frame lines stays on the last value, where
     * Double.parseDouble ignores it as trailing whitespace. Lines starting with # are skipped, and
     * $ lines other than $fps are reported. A malformed number throws NumberFormatException.
     * Frames built here keep min and max at 0 and quantized false.
     */
    public static MotionData fromText(String source) {
        MotionData mtn = new MotionData();

        String[] lines = source.split("\n");

        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];

            if (line.length() == 0) {
                continue;
            }

            switch (line.charAt(0)) {
                case '#':
                    break;

                case '$':
                    if (line.startsWith("$fps=")) {
                        String str = line.substring("$fps=".length());
                        mtn.fps = Integer.parseInt(str);
                    } else {
                        System.err.printf("param not implemented :: %s\t\t\t\t\t@@MtnData\n", line);
                    }
                    break;

                default:
                    // split drops trailing empty strings, so name= yields one part and is
                    // rejected. A line like a=b=c gives three parts and is rejected too.
                    String[] nameValue = line.split("=");
                    if (nameValue.length != 2 || nameValue[1].trim().length() == 0) {
                        System.err.printf("invalide line :: %s\t\t\t\t\t@@MtnData\n", line);
                        break;
                    }

                    String name = nameValue[0];
                    String[] valueStrings = nameValue[1].split(",");

                    double[] values = new double[valueStrings.length];
                    for (int j = 0; j < values.length; ++j) {
                        values[j] = Double.parseDouble(valueStrings[j]);
                    }

                    Frame frame = new Frame();
                    frame.name = name;
                    frame.values = values;
                    mtn.addFrame(frame);
                    break;
            }
        }

        return mtn;
    }

    /**
     * Integral values print with no decimal point, so 3.0 gives 3. Otherwise the value and its
     * predecessor are compared in thousandths: a difference of 1 to 20 keeps three decimals,
     * anything else keeps two. For example, previous 0.5 and value 0.512 give a diff of 12 and
     * 0.512, while 0.55 gives a diff of 50 and 0.55. Index 0 compares with itself and uses two
     * decimals.
     */
    public static String formatValue(double[] values, int index) {
        String fmt;
        double val = values[index];
        double prev = index < 1 ? val : values[index - 1];

        String ret = null;

        if (val == (int) (val)) {
            ret = (int) (val) + "";
        } else {
            String buf;

            int val_i = (int) (val * 1000);
            int prev_i = (int) (prev * 1000);

            int diff = Math.abs(val_i - prev_i);

            if (val == prev
                    || val_i == prev_i
                    || diff > 20) {
                fmt = "%.2f";
            } else {
                fmt = "%.3f";
            }

            // Locale.US keeps a period as the decimal point, so commas in the text form only ever
            // separate values and fromText can parse them back.
            buf = String.format(Locale.US, fmt, val);

            // Trims trailing zeros, and the point as well when nothing remains after it: 0.50
            // becomes 0.5 and 1.00 becomes 1.
            int dotPos = buf.lastIndexOf('.');
            if (dotPos > 0) {
                int pos = buf.length() - 1;
                while (pos >= dotPos + 1) {
                    if (buf.charAt(pos) != '0') {
                        break;
                    }

                    --pos;
                }

                if (pos == dotPos) {
                    buf = buf.substring(0, dotPos);
                } else {
                    buf = buf.substring(0, pos + 1);
                }
            }
            ret = buf;
        }

        // Small negatives such as -0.001 format as -0.00 and trim to -0; they are written as 0
        // instead.
        if (ret.length() == 2 && ret.equals("-0")) {
            return "0";
        }

        return ret;
    }

    /**
     * One named series of values. min, max and quantized matter only to the binary form.
     */
    public static class Frame {
        String name;
        double[] values;
        double min;
        double max;
        // when set, values are stored as 16-bit fractions between min and max
        boolean quantized;
        // byte offsets used while writing or read from binary data
        transient int headerPos = -1;
        transient int namePos = -1;
        transient int valuesPos = -1;

        public int getValueCount() {
            return values.length;
        }

        /**
         * Names and the quantized flag must match exactly. Min, max and every value, position by
         * position, must agree within limit through MathUtil.isWithin.
         */
        public boolean approxEquals(Object obj, float limit) {
            if (!(obj instanceof Frame)) {
                return false;
            }
            Frame frame = (Frame) obj;

            if (!frame.name.equals(name)) {
                return false;
            }

            if (quantized != frame.quantized) {
                return false;
            }

            if (!MathUtil.isWithin(min, frame.min, limit)) {
                return false;
            }
            if (!MathUtil.isWithin(max, frame.max, limit)) {
                return false;
            }

            if (values.length != frame.values.length) {
                return false;
            }

            for (int i = 0; i < values.length; ++i) {
                if (!MathUtil.isWithin(values[i], frame.values[i], limit)) {
                    return false;
                }
            }
            return true;
        }

        public boolean isQuantized() {
            return quantized;
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }
    }
}
