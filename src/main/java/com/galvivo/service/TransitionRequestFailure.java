/*
 * Handed to the transition request task; its a(Exception) does nothing.
 */
package com.galvivo.service;

final class TransitionRequestFailure implements com.google.android.gms.f.d
{
	@Override
	public final void a(Exception e) {}
}
