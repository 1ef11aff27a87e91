/*
 * Names the four GIF frame disposal modes. Each constant pairs the name used in the Image I/O GIF
 * metadata tree with the 3-bit code written into the graphic control extension.
 */
package jp.lanlanex.graphics.gif;

public enum DisposalMethod {

  NONE("none", 0),
  DO_NOT_DISPOSE("doNotDispose", 1),
  RESTORE_TO_BACKGROUND_COLOR("restoreToBackgroundColor", 2),
  RESTORE_TO_PREVIOUS("restoreToPrevious", 3);

  private final String name;
  private final int code;

  DisposalMethod(String name, int code) {
    this.name = name;
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  public static DisposalMethod fromName(String name) {
    if (NONE.name.equals(name))
      return NONE;
    if (DO_NOT_DISPOSE.name.equals(name))
      return DO_NOT_DISPOSE;
    if (RESTORE_TO_BACKGROUND_COLOR.name.equals(name))
      return RESTORE_TO_BACKGROUND_COLOR;
    if (RESTORE_TO_PREVIOUS.name.equals(name))
      return RESTORE_TO_PREVIOUS;
    // An unknown or null name is reported on stderr and falls back to NONE instead of throwing.
    System.err.println(
        "Not supported  DisposalMethod" + name);
    return NONE;
  }
  
}
