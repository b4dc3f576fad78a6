/*
 * Builds a room estimate from a list of scans, one bucket per room, and finish turns each bucket's
 * top proximities into a weight per room. The heaviest room becomes roomId, its single best
 * proximity becomes maxConfidence, and confidence is the gap to the second-best weight. Scans
 * enter through the inherited addScan in the constructor, so finish must run after construction.
 */
package com.galvivo.history;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class RoomScorer extends Fingerprint {
    /**
     * When true, each proximity counts with itself as weight, which favors strong matches.
     */
    private boolean squareWeights;
    /**
     * How many of the best proximities per bucket feed its weight.
     */
    private int topCount;

    public RoomScorer(int top, boolean square, ArrayList<WifiScan> scans, int nrooms, int expected) {
        topCount = top;
        squareWeights = square;

        spare = 0;
        nextBucket = 0;
        maxBuckets = 64;
        // Both arrays hold nrooms entries, so the scans given may fall into at most nrooms rooms.
        buckets = new ScanBucket[nrooms];

        scanCounts = new LinkedHashMap<>(8);
        recordCounts = new LinkedHashMap<>(8);

        proximities = new LinkedHashMap<>(8);
        bucketIds = new long[nrooms];
        bucketCount = nrooms;

        for (WifiScan scan : scans) {
            addScan(scan);
        }
    }

    @Override
    public final void finish() {
        long roomId;
        int maxWeight = 0;
        int nextWeight = 0;
        for (int i = 0; i < bucketCount; i++) {
            boolean square = this.squareWeights;
            ScanBucket bucket = buckets[i];
            if (bucket != null) {
                ArrayList used = new ArrayList(maxBuckets);
                bucket.highest = 0;
                int count = 0;
                int sum = 0;
                // Each round picks the largest unused proximity above zero, so up to topCount
                // distinct scans are used, e.g. proximities 30, 80, 60 with topCount 2 use 80 and
                // 60.
                for (int j = 0; j < topCount; j++) {
                    int maxScore = 0;
                    int maxIndex = 0;
                    // highest ends as the single highest proximity in the bucket, because the
                    // first round already sees it.
                    for (int k = 0; k < bucket.count; k++) {
                        int proximity = bucket.getScans()[k].proximity;
                        if (proximity > maxScore && !used.contains(k)) {
                            if (proximity > bucket.highest) {
                                bucket.highest = proximity;
                            }
                            maxIndex = k;
                            maxScore = proximity;
                        }
                    }
                    if (maxScore > 0) {
                        // Squared mode gives sum of squares over sum, e.g. 80 and 60 give 10000 /
                        // 140 = 71 in integer division, against 70 for the plain mean.
                        if (square) {
                            sum = (maxScore * maxScore) + sum;
                            count += maxScore;
                        } else {
                            sum += maxScore;
                            count++;
                        }
                        used.add(maxIndex);
                    }
                }
                if (count != 0) {
                    bucket.averageWeight = sum / count;
                    int size = bucket.count;
                    // buckets holding only a few scans get a reduced weight
                    float factor = size == 3 ? 0.9f : size == 2 ? 0.8f : size == 1 ? 0.7f : 1.0f;
                    if (factor < 1.0f) {
                        bucket.averageWeight = (int) (factor * bucket.averageWeight);
                    }
                } else {
                    bucket.averageWeight = 0;
                }
            } else {
                continue;
            }
            int value = buckets[i].averageWeight;
            proximities.put(bucketIds[i], value);
            scanCounts.put(bucketIds[i], buckets[i].count);
            // recordCounts receives the bucket's strengthSum, not a count of records.
            recordCounts.put(bucketIds[i], buckets[i].strengthSum);
            // When a new best room appears, the previous best becomes the runner-up, e.g. weights
            // 50, 70, 60 leave 70 and 60 and a confidence of 10; a tie with the best gives 0.
            if (value > maxWeight) {
                roomId = bucketIds[i];
                this.roomId = roomId;
                maxConfidence = buckets[i].highest;
                nextWeight = maxWeight;
                maxWeight = value;
            } else if (value > nextWeight) {
                nextWeight = value;
            }
        }
        confidence = maxWeight - nextWeight;
    }
}
