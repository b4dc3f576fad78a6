/*
 * UI callbacks: the confirm methods show prompt text and report success, and the hide methods
 * consult isShowing.
 */
package com.galvivo.question;

public interface QuestionView {
	boolean confirmReturn(String text);
	boolean confirmSavePlace(String text);

	boolean confirmPlace(String text);

	void dismiss();

	void accept();

	boolean isShowing();
}
