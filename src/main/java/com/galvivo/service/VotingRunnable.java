/*
 * Runs one ActivityVoting.tallyVotes round each time it is executed.
 */
package com.galvivo.service;

final class VotingRunnable implements Runnable {
    @Override
    public final void run() {
        ActivityVoting.tallyVotes();
    }
}
