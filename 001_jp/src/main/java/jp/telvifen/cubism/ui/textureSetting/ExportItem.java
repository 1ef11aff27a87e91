package jp.telvifen.cubism.ui.textureSetting;

import jp.telvifen.cubism.ui.morphEditor.TextureExport;

  /**
   * List row for one export of the texture, labelled with its target's export name.
   */
  class ExportItem
  {
    TextureExport export;

    public ExportItem( TextureExport export)
    {
      this.export = export;
    }

    @Override
    public String toString()
    {
      return export.getExportTarget().getExportName();
    }

    /**
     * Equal only when wrapping the same export object. This lets setSelectedValue find the item
     * again after loadExports rebuilds the list.
     */
    @Override
    public boolean equals( Object o)
    {
      if( o == null ) return false;
      if (( ! (o instanceof ExportItem)) ) return false;
      if( export == ((ExportItem)o).export ) return true;
      return false;
    }
  }
