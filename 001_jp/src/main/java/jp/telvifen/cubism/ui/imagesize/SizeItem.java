/*
 * A combo box entry holding a whole percent and its display label, which defaults to the number
 * followed by " %".
 */
package jp.telvifen.cubism.ui.imagesize;

class SizeItem {
  final ImageSizeDialog owner;

  int value;
  String label;

  public SizeItem(ImageSizeDialog owner, int value) {
    this.owner = owner;
    this.value = value;
    label = value + " %";
  }

  public SizeItem(ImageSizeDialog owner, int value, String label) {
    this.owner = owner;
    this.value = value;
    this.label = label;
  }

  public String toString(){
    return label;
  }

  public int getValue(){
    return value;
  }

  /**
   * Items match by percent alone, whatever the label, so the dialog can select a preset by value.
   */
  public boolean equals(Object other) {
    if(!(other instanceof SizeItem)) {
      return false;
    }
    if(((SizeItem) other).value == value) {
      return true;
    }
    return false;
  }
}
