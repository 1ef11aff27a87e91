/*
 * Stores a movie's frame size, length in frames, frame rate, time scale, workspace frame range and
 * background colour, and saves them to XML. The workspace end uses -1 to mean "through the last
 * frame". setDuration, setWorkspaceEnd and getWorkspaceEnd keep that convention aligned with the
 * current duration. It also creates canvases from these settings and copies settings back from a
 * canvas.
 */
package jp.lanlanex.movie.core;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * The field initialisers match createDefault except for duration, which is 0 here and 300 there.
 */
public class MvMovieInfo implements XmlSerializable {

    protected int width = 320;
    protected int height = 240;

    /* シーン長（最終フレーム + 1） */
    protected int duration = 0;

    /* その他のパラメータ */
    protected double fps = 30;
    /**
     * This value is only stored and serialised in this class.
     */
    protected int qtTimeScale = 1200;
    protected int workspaceStart = 0;   // workspace range
    /**
     * -1 means the workspace runs to duration - 1 rather than to a fixed frame.
     */
    protected int workspaceEnd = -1;    // workspace range

    protected UndoableColor background = UndoableColor.LD_WHITE;

    public MvMovieInfo() {
    }

    @Override
    public void read(XmlReader reader, Element el) throws XmlSerializeException {
        int version = reader.parseVersion(el);
        this.width = reader.readInt(el, "width");
        this.height = reader.readInt(el, "height");
        this.duration = reader.readInt(el, "duration");
        this.fps = reader.readDouble(el, "fps");
        this.qtTimeScale = reader.readInt(el, "qtTimeScale");
        this.workspaceStart = reader.readInt(el, "workspaceStart");
        this.workspaceEnd = reader.readInt(el, "workspaceEnd");
        // Elements older than 1001 have no background and fall back to white; all other fields are
        // read at every version.
        if (version >= 1001) {
            this.background = (UndoableColor) reader.readObject(el, "background");
        }
        else {
            this.background = UndoableColor.LD_WHITE;
        }
    }

    @Override
    public void write(XsWriter writer, Element el) throws XmlSerializeException {
        writer.setVersionAttribute(el, 1001);
        writer.writeInt(el, "width", this.width);
        writer.writeInt(el, "height", this.height);
        writer.writeInt(el, "duration", this.duration);
        writer.writeDouble(el, "fps", this.fps);
        writer.writeInt(el, "qtTimeScale", this.qtTimeScale);
        writer.writeInt(el, "workspaceStart", this.workspaceStart);
        writer.writeInt(el, "workspaceEnd", this.workspaceEnd);
        writer.writeObject(el, "background", this.background);
    }

    public int getWidth() {
        return width;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public int getHeight() {
        return height;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public int getDuration() {
        return duration;
    }

    /**
     * シーン長をセットし、ワークスペース範囲を新しい長さに収める。
     */
    public void setDuration(int duration) {
        this.duration = duration;

        // Example: with a new duration of 100, a workspaceEnd of 150 resets to -1 and a
        // workspaceStart of 120 becomes 99. With a duration of 0, workspaceStart becomes -1.
        if (workspaceEnd != -1
         && workspaceEnd > (duration - 1)) {
            workspaceEnd = -1;
        }
        if (workspaceStart > (duration - 1)) {
            workspaceStart = duration - 1;
        }
    }

    public UndoableColor getBackground() {
        return background;
    }

    public void setBackground(UndoableColor background) {
        this.background = background;
    }

    public double getFps() {
        return fps;
    }

    public int getRoundedFps() {
        // Adding 0.5 before truncation rounds half up for positive rates: 29.97 becomes 30 and
        // 29.4 becomes 29.
        return (int) (0.5 + fps);
    }
    public void setFps(double fps) {
        this.fps = fps;
    }

    public int getQtTimeScale() {
        return qtTimeScale;
    }

    public void setQtTimeScale(int qtTimeScale) {
        this.qtTimeScale = qtTimeScale;
    }

    public int getWorkspaceStart() {
        return workspaceStart;
    }

    public void setWorkspaceStart(int workspaceStart) {
        this.workspaceStart = workspaceStart;
    }

    /**
     * WorkSpace の終点を返す。
     * resolveEnd が指定され、終点が未設定 (-1) の場合には、現在のシーンの
     * 最終フレームを返す。
     */
    public int getWorkspaceEnd(boolean resolveEnd) {
        if (resolveEnd && workspaceEnd == -1) return duration-1;
        else return workspaceEnd;
    }

    public void setWorkspaceEnd(int workspaceEnd) {
        // Passing the current last frame stores -1, so the end keeps following the last frame when
        // the duration changes later.
        if (workspaceEnd == duration - 1) {
            this.workspaceEnd = -1;
        }
        else {
            this.workspaceEnd = workspaceEnd;
        }
    }

    public ImageCanvas createCanvas() {
        ImageCanvas ret = new ImageCanvas(this.getWidth(), this.getHeight());
        ret.setBackground(this.background);
        return ret;
    }

    public void setFromCanvas(ImageCanvas canvas) {
        width = canvas.getWidth();
        height = canvas.getHeight();
        background = canvas.getBackground();
    }

    public static MvMovieInfo createDefault() {
        MvMovieInfo info = new MvMovieInfo();
        info.width = 320;
        info.height = 240;
        info.fps = 30;
        // Ten seconds at 30 fps gives 300 frames.
        info.duration = (int) (info.fps * 10);
        info.qtTimeScale = 1200;
        info.workspaceStart = 0;
        info.workspaceEnd = -1;
        info.background = UndoableColor.LD_WHITE;
        return info;
    }

}
