package com.talsalia.vmark;

import engine.Direction;
import engine.Simulation;
import engine.SimulationAdapter;

class FadeInOutListener extends SimulationAdapter
{
	final Direction direction;
	final Runnable onDone;
	final GlassPane target;

	FadeInOutListener( GlassPane target, Direction direction, Runnable onDone )
	{
		super();
		this.target = target;
		this.direction = direction;
		this.onDone = onDone;
	}

	@Override
	public void onStep( Simulation simulation, double fraction )
	{
		boolean strict = ModalGlassPane.isStrict();
		if ( fraction <= 0.5D )
		{
			this.target.firstPhase = fraction * 2.0D;
			this.target.secondPhase = 0.0D;
			if ( !strict )
			{
				this.target.firstPhase = 1.0D;
				this.target.secondPhase = ( fraction - 0.5D ) * 2.0D;
			}
		}
		else
		{
			this.target.firstPhase = 1.0D;
			this.target.secondPhase = ( fraction - 0.5D ) * 2.0D;
		}

		this.target.doLayout();
	}

	@Override
	public void onStart( Simulation simulation )
	{
		super.onStart( simulation );
		this.target.firstPhase = 1.0D;
		this.target.secondPhase = 1.0D;
		this.target.doLayout();
		this.target.toolBar.content.setAnimating( true );
		this.target.firstPhase = 0.0D;
		this.target.secondPhase = 0.0D;
		this.target.doLayout();
	}

	@Override
	public void onStop( Simulation simulation )
	{
		boolean strict = ModalGlassPane.isStrict();
		if ( this.direction == Direction.FORWARD )
		{
			this.target.firstPhase = 1.0D;
			this.target.secondPhase = 1.0D;
			if ( !strict )
			{
				this.target.firstPhase = 0.0D;
				this.target.secondPhase = 0.0D;
			}
		}
		else
		{
			this.target.firstPhase = 0.0D;
			this.target.secondPhase = 0.0D;
		}

		this.target.revalidate();
		GlassPane.setAnimator( this.target, ( Simulation )null );
		this.target.toolBar.content.setAnimating( false );
		if ( this.onDone != null )
		{
			this.onDone.run();
		}

	}
}
