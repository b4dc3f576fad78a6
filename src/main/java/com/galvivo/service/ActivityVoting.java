/*
 * Collects activity-type votes weighted by confidence into a shared static tally and periodically
 * turns them into one recognized activity. addVote sums confidence per type and starts recognition
 * if needed. tallyVotes, run through VotingRunnable, picks the type with the largest sum. It
 * reports that type to MoveTracker when it holds at least 60% of the total and remembers it when
 * it holds at least 80%. Three empty or inconclusive rounds stop the sensors. Every tally clears
 * the votes and sample count, so each round sees only the votes added since the previous one.
 */
package com.galvivo.service;

import com.galvivo.location.MoveTracker;
import com.galvivo.location.Subscription;
import com.galvivo.logging.PairLog;
import com.galvivo.model.TimeSlot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ActivityVoting
{

    /**
     * Maps activity type to the sum of the confidences voted for it in the current round.
     */
    private static HashMap<Integer, Integer> votes = new HashMap(8);
    private static int bestActivity = -1;
    /**
     * Rounds in a row that produced no winner of at least 60%; any reported winner resets it to 0.
     */
    private static int consecutiveUnknown;
    private static boolean recognizing;
    private static boolean paused;
    private static int sampleCount;

    static
    {
        new VotingRunnable();
    }

    public static void start()
    {
        if(!recognizing)
        {
            recognizing = true;
            paused = false;
            votes.clear();
            sampleCount = 0;
        }
    }

    /**
     * Unlike stop, runs unconditionally and also forgets the remembered best activity and the
     * unknown-round count.
     */
    public static void reset()
    {
        bestActivity = -1;
        consecutiveUnknown = 0;
        recognizing = false;
        paused = true;
        votes.clear();
        sampleCount = 0;
    }

    public static void stop()
    {
        if(recognizing)
        {
            recognizing = false;
            paused = true;
            votes.clear();
            sampleCount = 0;
        }
    }

    /**
     * Repeated votes for one type add up, e.g. (type 7, confidence 40) then (type 7, confidence
     * 50) leave 90 for type 7.
     */
    public static void addVote(int activityType, int confidence)
    {
        if(!recognizing)
        {
            start();
        }
        sampleCount++;
        if(votes.containsKey(activityType))
        {
            votes.put(activityType, votes.get(activityType) + confidence);
        } else
        {
            votes.put(activityType, confidence);
        }
    }

    public static void tallyVotes()
    {
        if(sampleCount > 0)
        {
            int total = 0;
            int highCount = 0;
            int bestType = -1;
            for(Iterator iterator = votes.entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                int type = ((Integer) entry.getKey()).intValue();
                int count = ((Integer) entry.getValue()).intValue();
                total += count;
                // The comparison is strict, so a sum of zero or less never wins, and on equal sums
                // the entry met first in HashMap iteration order wins.
                if(count > highCount)
                {
                    bestType = type;
                    highCount = count;
                }
            }

            // Share of the winning activity among all votes, in percent
            int confidence = 0;
            // Integer division, e.g. sums 70 and 30 give 70 * 100 / 100 = 70, while sums 2 and 1
            // give 200 / 3 = 66.
            if(total != 0) confidence = highCount * 100 / total;

            if(bestType != -1 && confidence >= 60)
            {
                // When the previous round already remembered this type at 80% or more and this
                // round reaches 80% again, pendingStop is set unless ActivityRecognizer.stopped is
                // true.
                if(bestType == bestActivity && !ActivityRecognizer.stopped && confidence >= 80)
                {
                    (new StringBuilder("consecutive best = ")).append(TimeSlot.moveTypeKey(bestType)).append(", confidence = ").append(confidence);
                    ActivityRecognizer.pendingStop = true;
                }
                com.galvivo.location.MoveTracker.setStatus(bestType, System.currentTimeMillis() - 30000L, false, (new StringBuilder("GAR, num ")).append(sampleCount).append(", confidence ").append(confidence).append("%").toString());
                if(confidence >= 80)
                {
                    bestActivity = bestType;
                } else
                {
                    bestActivity = -1;
                }
                consecutiveUnknown = 0;
            } else
            {
                bestActivity = -1;
                consecutiveUnknown++;
            }
        } else
        {
            bestActivity = -1;
            consecutiveUnknown++;
        }
        android.support.design.b.a_2.activityRegistry.f();
        votes.clear();
        sampleCount = 0;
        if(consecutiveUnknown > 0 && Subscription.isPremium)
        {
            (new StringBuilder("consecutiveUnknown = ")).append(consecutiveUnknown);
        }
        // The counter is not cleared here, so every further inconclusive round calls stopSensors
        // again until a winner appears or reset runs.
        if(consecutiveUnknown >= 3)
        {
            (new StringBuilder("consecutiveUnknown = ")).append(consecutiveUnknown).append(", stopping activity recognition");
            PairLog.addPair("GAR", (new StringBuilder("consecutiveUnknown = ")).append(consecutiveUnknown).append(", stopping activity recognition").toString());
            SensorController.stopSensors();
        }
    }

    public static boolean hasBestActivity()
    {
        return bestActivity != -1;
    }

    /**
     * Re-reports the remembered activity stamped with the current time; with nothing remembered it
     * passes -1.
     */
    public static void repeatPrevious()
    {
        com.galvivo.location.MoveTracker.setStatus(bestActivity, System.currentTimeMillis(), false, "GAR repeat previous");
    }
}
