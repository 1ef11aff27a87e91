package jp.lanlanex.movie.core;

/**
 * Holds one integer that cannot change; the no-arg constructor leaves it 0.
 */
public final class VersionNumber {

    private int version;

    public VersionNumber() {
    }

    public VersionNumber(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return version + "";
    }

}
