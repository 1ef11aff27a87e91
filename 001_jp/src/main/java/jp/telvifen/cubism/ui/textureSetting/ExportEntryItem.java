/*
 * List row pairing an export entry with the export it belongs to; its text shows the square size
 * twice, then the path, so 512 and a.png give " 512 x 512     a.png".
 */
package jp.telvifen.cubism.ui.textureSetting;

import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;

  class ExportEntryItem
  {
    TextureExportEnt entry;
    ExportItem item;

    public ExportEntryItem( ExportItem item, TextureExportEnt entry)
    {
      this.item = item;
      this.entry = entry;
    }

    @Override
    public String toString()
    {
      int size = entry.getExportSize();
      return String.format("%4d x%4d     %s", size, size, entry.getExportPath());
    }
  }
