package com.talsalia.vmark;

import org.jdesktop.core.animation.timing.Animator.Direction;
import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

import java.awt.image.BufferedImage;

class SlideOutListener extends TimingTargetAdapter
{
	final Direction direction;
	final Runnable onDone;
	final ModalGlassPane target;

	SlideOutListener( ModalGlassPane target, Direction direction, Runnable onDone )
	{
		super();
		this.target = target;
		this.direction = direction;
		this.onDone = onDone;
	}

	@Override
	public void timingEvent( Animator simulation, double fraction )
	{
		this.target.alpha = ( int )Math.round( ( double )this.target.maxAlpha * fraction );
		this.target.repaint();
	}

	@Override
	public void end( Animator simulation )
	{
		boolean strict = DialogBase.isStrict();
		if ( this.direction == Direction.FORWARD )
		{
			this.target.alpha = this.target.maxAlpha;
			if ( !strict )
			{
				this.target.alpha = 0;
			}
		}
		else
		{
			this.target.alpha = 0;
		}

		ModalGlassPane.setSimulation( this.target, ( Animator )null );
		if ( ModalGlassPane.getSnapshot( target ) != null )
		{
			this.target.getComponent( 0 ).setVisible( true );
			ModalGlassPane.getSnapshot( target ).flush();
			ModalGlassPane.setSnapshot( target, ( BufferedImage )null );
		}

		this.target.repaint();
		if ( this.onDone != null )
		{
			this.onDone.run();
		}

	}
}
