/*
 * Pairs a display label with a GridType; toString returns the label.
 */
package jp.telvifen.cubism.ui.creategrid;

class GridTypeItem {

  String name;
  GridType type;

  public GridTypeItem(String pName, GridType pType) {
    name = pName;
    type = pType;
  }

  @Override
  public String toString() {
    return name;
  }
}
