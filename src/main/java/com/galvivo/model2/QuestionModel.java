/*
 * Singleton behind a daily time-awareness quiz. Given a TimeAwarenessCard, it builds the question,
 * title, description and a shuffled list of time choices, then scores the user's pick. setTask
 * must run before the build methods. The build methods switch on the card type and throw for type
 * 2 and unknown types. buildChoices must run before answer, because it sets the choice that answer
 * compares against. Results persist as a digit string plus a date, padded with 0 for days without
 * an answer and trimmed to the last 14 days.
 */
package com.galvivo.model2;

import android.support.design.b.a_2;
import com.galvivo.assistant.TimeAwarenessCard;
import com.galvivo.assistant.TimeAwarenessItem;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.CodeName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class QuestionModel extends BaseModel {
    private static QuestionModel instance;
    private static final ErrorLogger log = a_2.crashLogger.forTag(TimeAwarenessCard.class.getSimpleName());
    private static final boolean debug = Subscription.isSyncing;


    public static QuestionModel getInstance() {
        if (instance == null)
            instance = new QuestionModel();
        return instance;
    }

    /**
     * Daily results, oldest first: 1 for right, 2 for wrong, 0 for a day with no stored answer;
     * recordAnswer appends here, so the list must be loaded first.
     */
    private List<Integer> answers;
    private TimeAwarenessCard task;
    /**
     * Choice holding the rounded true value, set by buildChoices and read by answer.
     */
    private CodeName selected;
    private QuestionModel() {
    }

    public final void setTask(TimeAwarenessCard task) {
        // Reloaded on every new task so the zero padding matches today's date.
        this.answers = loadAnswers();
        this.task = task;
    }

    public final List<Integer> getAnswers() {
        if (answers == null)
            answers = loadAnswers();
        return answers;
    }

    public final TimeAwarenessCard getTask() {
        return task;
    }

    // **************************************************
    // get the question text
    public final String buildQuestion() {
        String q;

        // Type 0 asks about one activity and type 1 about a category; both insert the card's day
        // count.
        switch (task.getType2()) {
            case 0:
                q = String.format(Locale.ENGLISH, "Over the last %d days, how much time did you spend on this activity?", task.getDays());
                break;
            case 1:
                q = String.format(Locale.ENGLISH, "Over the last %d days, how much time did you spend on this category?", task.getDays());
                break;
            case 2:
                throw new RuntimeException("question ta type not implemented");
            default:
                throw new RuntimeException("Unexpected TA type " + task.getType2());
        }
        new StringBuilder("Question ").append(q);
        return q;
    }

    public final String buildTitle() {
        String titleText = "";

        switch (task.getType2()) {
            case 0:
                titleText = ActivityCache.getKey(task.getActivityId());
                break;
            case 1:
                titleText = a_2.getCategoryName(task.getCategoryId());
                break;
            case 2:
                throw new RuntimeException("question ta type not implemented");
            default:
                throw new RuntimeException("Unexpected TA type " + task.getType2());
        }

        // Only an empty lookup falls back to "Unknown"; a null lookup result is returned
        // unchanged.
        if ("".equals(titleText)) {
            titleText = "Unknown";
        }
        new StringBuilder("Question title ").append(titleText);
        return titleText;
    }

    public final String buildDescription() {
        String desc = "";

        switch (task.getType2()) {
            case 0:
            case 1:
                desc = "Click here to see your stats.";
                break;
            case 2:
                throw new RuntimeException("question ta type not implemented");
            default:
                throw new RuntimeException("Unexpected TA type " + task.getType2());
        }
        new StringBuilder("Question description ").append(desc);
        return desc;
    }

    public final int getTaskValue() {
        return task.getTitleColor();
    }

    public final CodeName getSelected() {
        return selected;
    }

    public final List<CodeName> buildChoices() {
        List<CodeName> choices = new ArrayList<>();
        long timestamp;

        switch (task.getType2()) {
            case 0:
            case 1:
                // The task is replaced by fillStats' result, whose timestamp is then treated as a
                // duration in milliseconds that the correct choice rounds.
                task = TimeAwarenessItem.fillStats(task);
                timestamp = task.getTimestamp();
                List<Long> times = new LinkedList<>();
                long roundedTime = roundTime(timestamp);
                times.add(roundedTime);
                // addTimeSlots gets the unrounded value, so its 20-minute threshold and offset
                // range use the raw time.
                times = addTimeSlots(times, timestamp);
                int i = 0;
                for (Long time : times) {
                    CodeName codeName = new CodeName(i, TimeFormat.formatTime(new Date(time), false));
                    // Codes are list positions assigned before the shuffle, and the rounded value
                    // is added first, so the correct choice gets code 0.
                    if (time == roundedTime) {
                        selected = codeName;
                    }
                    choices.add(codeName);
                    i += 1;
                }
                break;
            case 2:
            default:
                throw new RuntimeException("no choices for type " + task.getType2());
        }
        // Shuffling reorders the choices but keeps their codes, so answer still matches by code.
        Collections.shuffle(choices);
        return choices;
    }

    public final void answer(int id) {
        // Relies on selected from buildChoices, so buildChoices must run before any answer.
        if (id == selected.getCode()) {
            recordAnswer(1);
            fireBoolean("RIGHT_ANSWER", false, true);
        } else {
            recordAnswer(2);
            fireBoolean("WRONG_ANSWER", false, true);
        }
    }

    // Preference 223 holds the answers, 224 the date of the last answer.
    private void recordAnswer(int ok) {
        CalendarDate stored = loadStored();
        // Only the first answer of a calendar day is stored; later answers on the same day still
        // fire their event but change nothing.
        if (stored == null || !CalendarDate.areEqual(new CalendarDate(), stored)) {
            answers.add(ok);
            StringBuilder builder = new StringBuilder();
            for (Integer i : answers) {
                // Each result is a single digit, which lets loadAnswers read the string back one
                // char at a time.
                builder.append(i);
            }
            String answersString = builder.toString();
            AppPreferences.setString(223, answersString);
            AppPreferences.setInt(224, (new CalendarDate()).toInt());
        }
    }
    
    private static CalendarDate loadStored() {
        int ts = AppPreferences.getInt(224);
        // A stored value of 0 or less means nothing has been answered yet, so null is returned.
        return ts > 0 ? new CalendarDate(ts) : null;
    }

    public final boolean isAnsweredToday() {
        CalendarDate today = new CalendarDate();
        CalendarDate stored = loadStored();
        return (CalendarDate.areEqual(today, stored));
    }

    private List<Integer> loadAnswers() {
        // starting string
        String answersString = AppPreferences.getString(223);
        // starting date
        CalendarDate stored = loadStored();
        // current date
        CalendarDate today = new CalendarDate();
        // converted to int array
        char[] charArray = answersString.toCharArray();
        List<Integer> intArray = new ArrayList<>();
        // Each character becomes its digit value, e.g. "121" gives [1, 2, 1].
        for (int j = 0; j < charArray.length; j++) {
            intArray.add(Character.getNumericValue(charArray[j]));
        }
        // if stored date found
        if (stored != null) {
            // add 0s for missing days
            int daysToAdd = stored.daysUntil(today) - 1;
            // Days strictly between the last answer and today count as missed: if daysUntil
            // returns 3, two 0s are added, and an answer yesterday adds none.
            for (int k = 0; k < daysToAdd; k++) {
                intArray.add(0);
            }
        }
        int arrayLen = intArray.size();
        List<Integer> ret = new ArrayList<>();
        // Keeps at most the last 14 entries; e.g. 20 entries keep indices 6 to 19, copied into a
        // new list.
        ret.addAll(intArray.subList(Math.max(arrayLen - 14, 0), arrayLen));
        return ret;
    }

    private List<Long> addTimeSlots(List<Long> times, long roundedTime) {
        // At or below 20 minutes the other choices are fixed at 1, 3 and 5 hours; the rounded
        // value here is 0 or 15 minutes, so it never collides with them.
        if (roundedTime <= 1200000L) {
            times.add(3600000L);
            times.add(10800000L);
            times.add(18000000L);
        } else {
            int c = 0;
            boolean condition = true;
            while (condition) {
                Random random = new Random();
                // random offset above or below the given time
                int increase = -1;
                // The sign is picked by the parity of a random int, so the offset goes up or down
                // about equally often.
                if (random.nextInt() % 2 == 0) {
                    increase = 1;
                }
                // The offset stays below three times the time, capped at 3 days; e.g. 2 hours
                // allows offsets under 6 hours, and the cap keeps the bound within int range.
                long rnd = random.nextInt((int) (Math.min(3 * roundedTime, 259200000L)));
                long time = roundedTime + (rnd * increase);
                // Downward offsets can pass zero, so the time is clamped to 0 before rounding.
                time = Math.max(0, time);
                time = roundTime(time);

                if (roundedTime > 2) {
                    if (containsTime(time, times)) {
                        c += 1;
                    } else {
                        times.add(time);
                    }
                }
                // Stops at four distinct times, or after 500 duplicate draws so a narrow range
                // cannot loop forever; in that case fewer than four choices remain.
                condition = c < 500 && times.size() < 4;
            }
        }
        return times;
    }

    private static boolean containsTime(long time, List<Long> times) {
        boolean ret = false;
        for (Long item : times) {
            if (time == item) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private long roundTime(long timestamp) {
        // Above 2 hours, rounds to the nearest hour; otherwise to the nearest 15 minutes, with
        // halves rounding up. E.g. 2h15m (8,100,000 ms) becomes 2h, and 45 minutes (2,700,000 ms)
        // stays 45 minutes.
        return timestamp > 7200000L ? 3600000L * ((timestamp + 1800000L) / 3600000L) : 900000L * ((timestamp + 450000L) / 900000L);
    }
}
