package com.talsalia.vmark;

import engine.Direction;
import engine.Simulation;
import engine.SimulationAdapter;

import java.awt.image.BufferedImage;

class SlideOutListener extends SimulationAdapter
{
	final Direction direction;
	final Runnable onDone;
	final SlidingPanel target;

	SlideOutListener( SlidingPanel target, Direction direction, Runnable onDone )
	{
		super();
		this.target = target;
		this.direction = direction;
		this.onDone = onDone;
	}

	@Override
	public void onStep( Simulation simulation, double fraction )
	{
		this.target.offset = ( int )Math.round( ( double )this.target.maxOffset * fraction );
		this.target.repaint();
	}

	@Override
	public void onStop( Simulation simulation )
	{
		boolean strict = ModalGlassPane.isStrict();
		if ( this.direction == Direction.FORWARD )
		{
			this.target.offset = this.target.maxOffset;
			if ( !strict )
			{
				this.target.offset = 0;
			}
		}
		else
		{
			this.target.offset = 0;
		}

		SlidingPanel.setAnimator( this.target, ( Simulation )null );
		if ( SlidingPanel.getSnapshot( target ) != null )
		{
			this.target.getComponent( 0 ).setVisible( true );
			SlidingPanel.getSnapshot( target ).flush();
			SlidingPanel.setSnapshot( target, ( BufferedImage )null );
		}

		this.target.repaint();
		if ( this.onDone != null )
		{
			this.onDone.run();
		}

	}
}
