/*
 * Handed to the removal task; its a(Object) cancels the manager's transitionIntent, which is then
 * not sent again.
 */
package com.galvivo.service;

final class TransitionRemoveSuccess implements com.google.android.gms.f.e
{
	private ActivityTransitionManager manager;

	TransitionRemoveSuccess(ActivityTransitionManager m)
	{
		manager = m;
	}

	@Override
	public final void a(Object result)
	{
		manager.transitionIntent.cancel();
	}
}
