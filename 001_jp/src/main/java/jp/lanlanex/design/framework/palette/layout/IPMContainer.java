/*
 * Base for layout nodes that hold other IPMComponents; it only forwards both constructors and adds
 * no members.
 */
package jp.lanlanex.design.framework.palette.layout;

import jp.lanlanex.design.framework.palette.PaletteManager;

public abstract class IPMContainer extends IPMComponent
{
	static final long serialVersionUID = 0;

    public IPMContainer()
    {
        super();
    }

    public IPMContainer( PaletteManager paletteManager )
    {
        super( paletteManager );
    }

}
