/*
 * Hint target on a watermark editor, offered only while an item is selected in its image editor
 * and the controller is on top of the delegate's view stack. When an item options panel is found,
 * the popup is placed over that panel's parent; otherwise the base class's placement is used.
 * Completing the hint closes its popup or shows the next one.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.controls.wedit.HintText;
import com.talsalia.vmark.controls.wedit.WatermarkEdit;
import com.talsalia.vmark.controls.wedit.WatermarkItemOptionsPanel;

import java.awt.Dimension;
import java.awt.Rectangle;

class WatermarkEditHandle extends HintTarget<WatermarkEdit>
{
	final EditTemplateController controller;

	WatermarkEditHandle( EditTemplateController controller, WatermarkEdit edit, int delay, StringKey title, StringKey text )
	{
		super( edit, delay, title, text );
		this.controller = controller;
	}

	@Override
	public boolean isAvailable()
	{
		return super.isAvailable() && target.getImageEditor().getSelectedItem() != null && this.controller.delegate.getTopViewController() == this.controller;
	}

	@Override
	public PopupLocation getLocation()
	{
		WatermarkItemOptionsPanel optionsPanel = HintText.findOptionsPanel( this.target );
		if ( optionsPanel != null )
		{
			Rectangle bounds = optionsPanel.getParent().getBounds();
			Dimension preferredSize = optionsPanel.getParent().getPreferredSize();
			// x is the parent's horizontal center, y is half its preferred height, and the radius
			// is half its actual width; bounds at x 0 and 300 wide with a preferred height of 120
			// give (150, 60) and a radius of 150.
			return new ComponentPopupLocation( this.target, ( int )Math.round( bounds.getCenterX() ), preferredSize.height / 2, bounds.width / 2 );
		}
		else
		{
			return super.getLocation();
		}
	}

	@Override
	public void complete()
	{
		HintPopup.closeOrShowNext( HintPopup.popupOf( this ) );
	}
}
