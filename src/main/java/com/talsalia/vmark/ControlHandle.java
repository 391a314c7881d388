/*
 * Hint target bound to a toolbar component, offered only while the base checks pass and the
 * controller's watermark has items. Its popup is centered on the component's second child, with a
 * radius of half that child's width, so a child 40 pixels wide gives a radius of 20. Completing
 * the hint closes its popup or shows the next one.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.controls.ToolBarComponent;

import java.awt.Rectangle;

class ControlHandle extends HintTarget<ToolBarComponent>
{
	final EditTemplateController controller;

	ControlHandle( EditTemplateController controller, ToolBarComponent component, int delay, StringKey title, StringKey text )
	{
		super( component, delay, title, text );
		this.controller = controller;
	}

	@Override
	public boolean isAvailable()
	{
		return super.isAvailable() && EditTemplateController.getWatermark( this.controller ).hasItems();
	}

	@Override
	public PopupLocation getLocation()
	{
		Rectangle bounds = this.target.getComponent( 1 ).getBounds();
		int radius = bounds.width / 2;
		return new ComponentPopupLocation( this.target, ( int )Math.round( bounds.getCenterX() ), ( int )Math.round( bounds.getCenterY() ), radius );
	}

	@Override
	public void complete()
	{
		HintPopup.closeOrShowNext( HintPopup.popupOf( this ) );
	}
}
