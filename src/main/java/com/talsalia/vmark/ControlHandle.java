package com.talsalia.vmark;

import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.controls.ToolBarComponent;

import java.awt.Rectangle;

class ControlHandle extends HintTarget<ToolBarComponent>
{
	final EditTemplateController outer;

	ControlHandle( EditTemplateController outer, ToolBarComponent component, int index, StringKey title, StringKey text )
	{
		super( component, index, title, text );
		this.outer = outer;
	}

	@Override
	public boolean isAvailable()
	{
		return super.isAvailable() && EditTemplateController.getWatermark( this.outer ).hasItems();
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
		HintPopup.next( HintPopup.next( this ) );
	}
}
