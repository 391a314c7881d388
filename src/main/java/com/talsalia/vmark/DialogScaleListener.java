/*
 * Timing target that grows a GlassPane's dialog by driving its widthRatio and heightRatio and
 * laying the pane out on every frame. begin collapses the pane and marks the dialog panel as
 * animating. timingEvent sizes the dialog from the fraction. end sets the final size, clears the
 * pane's animator, removes the animating mark and only then runs the completion callback.
 */
package com.talsalia.vmark;

import org.jdesktop.core.animation.timing.Animator.Direction;
import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

class DialogScaleListener extends TimingTargetAdapter
{
	final Direction direction;
	final Runnable onDone;
	final GlassPane target;

	DialogScaleListener( GlassPane target, Direction direction, Runnable onDone )
	{
		super();
		this.target = target;
		this.direction = direction;
		this.onDone = onDone;
	}

	@Override
	public void timingEvent( Animator source, double fraction )
	{
		boolean strict = DialogBase.isStrict();
		// When isStrict is true, width grows over the first half while height stays 0, so fraction
		// 0.25 gives width 0.5; after that height grows, so 0.75 gives height 0.5.
		if ( fraction <= 0.5D )
		{
			this.target.widthRatio = fraction * 2.0D;
			this.target.heightRatio = 0.0D;
			if ( !strict )
			{
				this.target.widthRatio = 1.0D;
				this.target.heightRatio = ( fraction - 0.5D ) * 2.0D;
			}
		}
		else
		{
			this.target.widthRatio = 1.0D;
			this.target.heightRatio = ( fraction - 0.5D ) * 2.0D;
		}

		this.target.doLayout();
	}

	@Override
	public void begin( Animator source )
	{
		super.begin( source );
		this.target.widthRatio = 1.0D;
		this.target.heightRatio = 1.0D;
		this.target.doLayout();
		this.target.dialog.panel.setAnimating( true );
		this.target.widthRatio = 0.0D;
		this.target.heightRatio = 0.0D;
		this.target.doLayout();
	}

	@Override
	public void end( Animator source )
	{
		boolean strict = DialogBase.isStrict();
		if ( this.direction == Direction.FORWARD )
		{
			this.target.widthRatio = 1.0D;
			this.target.heightRatio = 1.0D;
			if ( !strict )
			{
				this.target.widthRatio = 0.0D;
				this.target.heightRatio = 0.0D;
			}
		}
		else
		{
			this.target.widthRatio = 0.0D;
			this.target.heightRatio = 0.0D;
		}

		this.target.revalidate();
		GlassPane.setAnimator( this.target, null );
		this.target.dialog.panel.setAnimating( false );
		if ( this.onDone != null )
		{
			this.onDone.run();
		}

	}
}
