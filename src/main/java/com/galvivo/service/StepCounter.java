package com.galvivo.service;

import com.galvivo.location.MoveTracker;

/** Cette classe comptabilise les "pas" fournis par le compteur de pas.
 * Elle signale une rafale de pas quand plus de 10 pas se sont accumulés
 * alors que l'utilisateur n'est pas considéré en déplacement.
 */

public final class StepCounter
{
    private static int pendingSteps;
    private static int lastSteps = -1;

    /**
     * Takes the cumulative count from the step counter and returns true once more than 10 steps
     * pile up while not moving.
     */
    public static boolean isStepBurst(int totalSteps)
    {
        // A first reading or a reset counter only sets the baseline and adds one step.
        if (lastSteps == -1 || totalSteps <= 1)
        {
            lastSteps = totalSteps;
            MoveTracker.addPending(1);
            return false;
        }
        if (totalSteps < lastSteps)
        {
            lastSteps = totalSteps;
            MoveTracker.addPending(1);
            return false;
        }

        int deltaSteps = totalSteps - lastSteps;
        lastSteps = totalSteps;
        MoveTracker.addPending(deltaSteps);

        if (MoveTracker.isMoving())
        {
            pendingSteps = 0;
        }
        else
        {
            pendingSteps += deltaSteps;
        }

        if (pendingSteps > 10)
        {
            // The surplus is kept, so 14 pending steps leave 4 toward the next burst.
            pendingSteps -= 10;
            return true;
        }

        return false;
    }
}
