package com.talsalia.vmark;

import com.talsalia.vmark.util.StringKey;
import com.talsalia.vmark.watermark.WatermarkingReportTable;

import java.awt.Dimension;

class WatermarkItemHandle extends HintTarget<WatermarkingReportTable>
{
	final ReportController outer;

	WatermarkItemHandle( ReportController outer, WatermarkingReportTable table, int index, StringKey title, StringKey text )
	{
		super( table, index, title, text );
		this.outer = outer;
	}

	@Override
	public boolean isAvailable()
	{
		return super.isAvailable() && outer.delegate.getTopViewController() == outer;
	}

	@Override
	public PopupLocation getLocation()
	{
		Dimension dim = this.target.getSize();
		return new ComponentPopupLocation( this.target, 100 + dim.width / 2, 100, 100 + 100 / 2, 1 );
	}

	@Override
	public void complete()
	{
		super.complete();
		HintPopup.next( HintPopup.next( this ) );
	}
}
