/*
 * Handed to the transition request task; its a(Object) ignores the result.
 */
package com.galvivo.service;

final class TransitionRequestSuccess implements com.google.android.gms.f.e
{
	@Override
	public final void a(Object result) {}
}
