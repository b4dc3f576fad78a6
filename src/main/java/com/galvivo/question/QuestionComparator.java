/*
 * Orders questions by descending priority: comparing a priority-8 question with a priority-11 one
 * gives 11 - 8 = 3, so the 11 sorts first.
 */
package com.galvivo.question;

import java.util.Comparator;

final class QuestionComparator implements Comparator 
{
	@Override
	public final int compare(Object o1, Object o2) {
		Question q1 = (Question)o1;
		Question q2 = (Question)o2;
		return q2.getPriority() - q1.getPriority();
	}

}
