/*
 * Swing action that invokes the given Kotlin no-argument function each time it fires, ignoring
 * both the event and the function's return value.
 */
package com.talsalia.vmark;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import kotlin.jvm.functions.Function0;

public final class RunCallbackAction extends AbstractAction
{
	final Function0 callback;

	@Override
	public void actionPerformed( ActionEvent event )
	{
		callback.invoke();
	}

	RunCallbackAction( Function0 callback, String name )
	{
		super( name );
		this.callback = callback;
	}
}
