/*
 * Holds one frame number that cannot be changed. The no-argument constructor gives frame 0, and
 * toString prints just the number.
 */
package jp.lanlanex.movie.core;

public final class FrameTime {

    private int frame;

    public FrameTime() {
    }

    public FrameTime(int frame) {
        this.frame = frame;
    }

    public int getFrame() {
        return frame;
    }

    @Override
    public String toString() {
        return frame + "";
    }

}
