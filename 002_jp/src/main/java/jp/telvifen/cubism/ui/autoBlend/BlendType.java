/*
 * Lists the blend modes; toString returns each constant's localized label for display.
 */
package jp.telvifen.cubism.ui.autoBlend;

import i18n.CubismText;

public enum BlendType
{
    AUTO(CubismText.getText("CUBI-1509"));
    
    String label;
    private BlendType(String label)
    {
        this.label = label;
    }
    
    @Override
    public String toString()
    {
        return label;
    }

}
