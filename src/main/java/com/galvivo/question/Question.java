/*
 * Base class for queued prompts. QuestionManager reads priority, displayed and the check times,
 * and calls the package-private hooks. Here every hook throws Error, so each subclass must
 * override every hook the manager may reach for it.
 */
package com.galvivo.question;

public class Question {
	private long id;
	protected long lastDisplayCheck;
	protected long lastHideCheck;
	public final void setId(long id) {
		this.id = id;
	}
	public final long getLastHideCheck() {
		return lastHideCheck;
	}
	public final void setLastDisplayCheck(long lastDisplayCheck) {
		this.lastDisplayCheck = lastDisplayCheck;
	}
	public final void setLastHideCheck(long lastHideCheck) {
		this.lastHideCheck = lastHideCheck;
	}
	public final int getPriority() {
		return priority;
	}
	/**
	 * Set by display and cleared by hide; showNext branches on it to decide between the hide check
	 * and the display check.
	 */
	protected boolean displayed;
	/**
	 * Higher values win in QuestionComparator; the subclasses use 8, 10 and 11.
	 */
	protected int priority;
	public final boolean isDisplayed() {
		return displayed;
	}
	boolean shouldDisplay() {throw new Error("Override me! wantdisplay");}
	boolean shouldHide() {throw new Error("Override me! hidme");}
	boolean display(QuestionView qdi) {throw new Error("Override me! shomee");}
	boolean hide(QuestionView qdi) {throw new Error("Override me! hime");}
	void onYes() {throw new Error("Override me! zayeah");}
	void onNo() {throw new Error("Override me! zayno");}
	void onIgnore() {throw new Error("Override me! doncare");}
	
	@SuppressWarnings( "PMD.UseStringBufferForStringAppends" )
	@Override
	public String toString() {
		String r = "Question{";
		r += "verbose=false, ";
		r += "id="+id+", ";
		r += "lastDisplayCheck="+lastDisplayCheck+", ";
		r += "lastHideCheck="+lastHideCheck+", ";
		r += "displayed="+displayed+", ";
		r += "priority="+priority;
		r += "}";
		return r;
	}
}
