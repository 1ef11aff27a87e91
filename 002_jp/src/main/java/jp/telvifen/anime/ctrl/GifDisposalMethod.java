/*
 * Maps the GIF disposal-method labels to their numeric codes 0 to 3, with NONE as the fallback.
 */
package jp.telvifen.anime.ctrl;

public enum GifDisposalMethod {
    // DISPOSAL_METHOD = '1' : do not dispose
    // DISPOSAL_METHOD = '2' : restore to background color
    // DISPOSAL_METHOD = '3' : restore to previous

    NONE("none", 0),
        DO_NOT_DISPOSE("doNotDispose", 1),
        RESTORE_TO_BACKGROUND_COLOR("restoreToBackgroundColor", 2),
        RESTORE_TO_PREVIOUS("restoreToPrevious", 3);

    private final String label;

    public int getCode() {
        return code;
    }

    private final int code;

    private GifDisposalMethod(String label, int code) {
        this.label = label;
        this.code = code;
    }

    /**
     * Matches the label exactly and case-sensitively against each constant. An unknown or null
     * label prints a message to standard error and returns NONE, so callers never receive null.
     */
    public static GifDisposalMethod fromLabel(String label) {
        if (NONE.label.equals(label)) {
            return NONE;
        } else if (DO_NOT_DISPOSE.label.equals(label)) {
            return DO_NOT_DISPOSE;
        } else if (RESTORE_TO_BACKGROUND_COLOR.label.equals(label)) {
            return RESTORE_TO_BACKGROUND_COLOR;
        } else if (RESTORE_TO_PREVIOUS.label.equals(label)) {
            return RESTORE_TO_PREVIOUS;
        }

        System.err.println("Not supported  DisposalMethod" + label);
        return NONE;
    }
}
