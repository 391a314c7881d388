/*
 * Snaps slider degrees that lie near a multiple of 45 onto it, and keeps the item it belongs to.
 */
package com.talsalia.vmark.watermark.items;

import javax.swing.DefaultBoundedRangeModel;

class RotationSliderModel
    extends DefaultBoundedRangeModel
{

    @Override
    public void setValue(int value)
    {
        // snap values close to a multiple of 45
        boolean primary = WatermarkItem.primaryFlag();
        // A remainder under 10 snaps down and one over 35 snaps up: 52 becomes 45, 81 becomes 90,
        // and 60 stays.
        if(value % 45 < 10)
        {
            value -= value % 45;
            if(primary)
            {
                super.setValue(value);
                return;
            }
        }
        if(value % 45 > 35)
            value += 45 - value % 45;
        super.setValue(value);
    }

    static final long serialVersionUID = -5911404923926887605L;
    final WatermarkItem owner;

    RotationSliderModel(WatermarkItem item, int value, int extent, int min, int max)
    {
        super(value, extent, min, max);
        owner = item;
    }
}
