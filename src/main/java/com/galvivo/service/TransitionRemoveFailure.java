/*
 * Handed to the removal task; its a(Exception) only reads the message.
 */
package com.galvivo.service;

final class TransitionRemoveFailure implements com.google.android.gms.f.d
{
	@Override
	public final void a(Exception e)
	{
		String errorText = e.getMessage();
	}
}
