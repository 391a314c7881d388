/*
 * Listener contract that receives a changed value together with a name for it.
 */
package com.talsalia.vmark;

import java.util.EventListener;

public interface ValueChangeListener<T> extends EventListener
{
	void onValueChanged( T value, String name );
}
