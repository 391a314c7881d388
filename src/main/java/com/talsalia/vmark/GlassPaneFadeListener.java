/*
 * Timing target that fades a ModalGlassPane by setting alpha to maxAlpha scaled by the fraction,
 * so maxAlpha 128 at fraction 0.5 gives 64. At the end it fixes the final alpha and clears the
 * animator. If a snapshot exists, it shows the first child again and flushes and drops the
 * snapshot. It then repaints and runs the callback.
 */
package com.talsalia.vmark;

import org.jdesktop.core.animation.timing.Animator.Direction;
import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

class GlassPaneFadeListener extends TimingTargetAdapter
{
	final Direction direction;
	final Runnable onDone;
	final ModalGlassPane target;

	GlassPaneFadeListener( ModalGlassPane target, Direction direction, Runnable onDone )
	{
		super();
		this.target = target;
		this.direction = direction;
		this.onDone = onDone;
	}

	@Override
	public void timingEvent( Animator source, double fraction )
	{
		this.target.alpha = ( int )Math.round( this.target.maxAlpha * fraction );
		this.target.repaint();
	}

	@Override
	public void end( Animator source )
	{
		// A forward run keeps full alpha only while DialogBase.isStrict returns true.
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

		ModalGlassPane.setAnimator( this.target, null );
		if ( ModalGlassPane.getSnapshot( target ) != null )
		{
			this.target.getComponent( 0 ).setVisible( true );
			ModalGlassPane.getSnapshot( target ).flush();
			ModalGlassPane.setSnapshot( target, null );
		}

		this.target.repaint();
		if ( this.onDone != null )
		{
			this.onDone.run();
		}

	}
}
