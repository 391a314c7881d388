/*
 * Hint target on a watermarking report table, offered only while its report controller is on top
 * of the delegate's view stack. Completing it runs the base completion first and then closes its
 * popup or shows the next one.
 */
package com.talsalia.vmark;

import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.watermark.WatermarkingReportTable;

import java.awt.Dimension;

class WatermarkItemHandle extends HintTarget<WatermarkingReportTable>
{
	final ReportController controller;

	WatermarkItemHandle( ReportController controller, WatermarkingReportTable table, int delay, StringKey title, StringKey text )
	{
		super( table, delay, title, text );
		this.controller = controller;
	}

	@Override
	public boolean isAvailable()
	{
		return super.isAvailable() && controller.delegate.getTopViewController() == controller;
	}

	@Override
	public PopupLocation getLocation()
	{
		Dimension dim = this.target.getSize();
		// x is 100 plus half the table width and y is fixed at 100, with 150 as the third
		// argument; a table 600 wide gives x = 400.
		return new ComponentPopupLocation( this.target, 100 + dim.width / 2, 100, 100 + 100 / 2, 1 );
	}

	@Override
	public void complete()
	{
		super.complete();
		HintPopup.closeOrShowNext( HintPopup.popupOf( this ) );
	}
}
