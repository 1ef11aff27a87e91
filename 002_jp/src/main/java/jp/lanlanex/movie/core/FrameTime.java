package jp.lanlanex.movie.core;

/**
 * Holds one integer that cannot change; the no-arg constructor leaves it 0.
 */
public final class FrameTime {

    private int version;

    public FrameTime() {
    }

    public FrameTime(int version) {
        this.version = version;
    }

    public int getFrame() {
        return version;
    }

    @Override
    public String toString() {
        return version + "";
    }

}
