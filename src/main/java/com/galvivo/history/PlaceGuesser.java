/*
 * Picks the place the device is most likely at from one wifi scan, a geolocation fix and the wifi
 * connection state, and creates a new place when nothing scores well enough. updatePlace is the
 * entry point and hands off to calculatePlace. calculatePlace gathers candidate places from the
 * scan's top rooms and from places near the fix, then gives each a scan score, a geolocation
 * score, a connection score and an optional forced-place score, each with its own weight. The
 * weighted averages are added into a running per-place total that lasts until reset, and the best
 * candidate is reported to PlaceTracker. When no candidate is good enough, a place is created in
 * the background from a calendar location, a venue lookup or a name from a_2.deviceProvider;
 * checkUnknownPlaces later renames or merges places saved without a name.
 */
package com.galvivo.history;

import android.support.design.b.a_2;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataMaintenance;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.WifiScanManager;
import com.galvivo.location.CalendarStatus;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.MoveTracker;
import com.galvivo.location.PlaceCache;
import com.galvivo.location.PlaceTracker;
import com.galvivo.location.SinglePlaceListener;
import com.galvivo.location.StabilityDetector;
import com.galvivo.location.VenueFinder;
import com.galvivo.logging.MessageLog;
import com.galvivo.logging.ScoredPlaceLog;
import com.galvivo.logging2.EventQueue;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.CalendarEventInstance;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;
import com.galvivo.place.event.EnterActivityGuessedEvent;
import com.galvivo.service2.TimeslotHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static and shared between the scoring pass, the background threads that save new
 * places and the public reset, boost and forced-place calls, so every caller works on the same
 * running totals.
 */
public final class PlaceGuesser {
  /**
   * Wall-clock time of the last checkUnknownPlaces run, used to allow at most one run per hour.
   */
  private static long lastCheckTime;

  /**
   * Number of calculatePlace passes since the last reset; peakScore divides the best accumulated
   * total by it to get a per-pass average.
   */
  private static int calcCount;
  
  /**
   * Running total per place id of totalScore × 100, summed over passes and re-sorted in descending
   * order after each pass, so the first entry is the current leader.
   */
  private static LinkedHashMap<Long, Float> scores = new LinkedHashMap<>();
  /**
   * Room scores from the most recent pass only, keyed by the group start id or the place id; it is
   * replaced wholesale at the end of each pass.
   */
  public static HashMap<Long, RoomScore> scoresByPlace;
  /**
   * One-line summary of the last pass, listing networks, geolocation, connection, motion, pass
   * count and confidence, joined with " / ".
   */
  public static String statusText;
  /**
   * Gap between the two highest running totals, or the only total when there is a single place; it
   * is zero after reset or when nothing was scored.
   */
  public static float confidence;
  /**
   * Best running total divided by calcCount, i.e. the leader's average per-pass score times 100.
   */
  private static float peakScore;

  /**
   * Place favoured while long still.
   */
  private static long forcedPlaceId;
  /**
   * Starts two minutes after class load, so setForcedPlace and the forced motion score have no
   * effect during the first two minutes.
   */
  private static long forceDeadline = System.currentTimeMillis() + 120000;
  /**
   * Set during a pass when the fix lies within a known place's weighted radius plus allowance plus
   * the fix accuracy.
   */
  public static boolean nearbyKnown;

  /**
   * A recent input place from FastSaveManager takes priority: it is reported with score 1.0 and no
   * scoring happens. A pass with neither a scan nor coordinates is skipped, so the previous place
   * stays.
   */
  public static void updatePlace(WifiScan scan, double lat, double lng, float accuracy, long wifiState) {
    long staticPlaceId = FastSaveManager.getRecentInputPlace();
    if (staticPlaceId >= 0) {
      placeFound = false;
      PlaceTracker.onPlaceEvent(staticPlaceId, 0, 1.0f, 0, "Previous input place : " + PlaceStore.getPlaceName(staticPlaceId));
      return;
    }

    // Coordinates of exactly 0,0 mean "no geolocation" throughout this class.
    if (scan == null && lat == 0.0 && lng == 0.0) {
      MessageLog.add("No location data, do not change place");
      return;
    }

    // Timing is measured only when profiling is enabled; the elapsed nanoseconds are recorded as
    // the "reprocessPlace" event.
    long tt=0;
    if (AppPreferences.profilePerformance)
      tt=System.nanoTime();

    calculatePlace(scan, lat, lng, accuracy, wifiState);

    if (AppPreferences.profilePerformance) {
      long t2 = System.nanoTime();
      EventQueue.recordTimedEvent("reprocessPlace", t2-tt);
    }
  }

  /**
   * True after a pass only when the reported place was backed by scan data, meaning a positive
   * level factor and either a level score of at least 0.3 or a fully matching connection state;
   * every other path leaves it false.
   */
  public static boolean placeFound;

  /**
   * Counts every calculatePlace call and, unlike calcCount, is not reset.
   */
  public static long passCount;

  // Time of first scan.
  public static long firstScanTime;

  /**
   * Works in four stages in this order: collect candidates, score scan groups, score geolocation,
   * then finalize and combine. The last stage relies on the earlier ones having left levelFactor
   * or wifiFactor at zero for a signal that was missing.
   */
  private static void calculatePlace(WifiScan scan, double lat, double lng, float accuracy, long wifiState) {
    placeFound = false;
    passCount++;
    if (firstScanTime == 0)
      firstScanTime = System.currentTimeMillis();

    // We combine the scan score and the geolocation score.
    // Each score is penalized beyond a point depending on the distance.

    HashMap<Long, RoomScore> calculatedRoomScores = new HashMap<>(16);

    // Allowance in meters added to place radii: the fewer wifi networks are seen, the larger it is.
    int proximityAllowance;
    // Examples: 5 or more networks give 0 m, 2 networks give 25 - 20 = 5 m, 1 network gives 15 m,
    // and no networks or no scan give 25 m.
    if (scan != null) {
      if (scan.networkCount >= 5)
        proximityAllowance = 0;
      else if (scan.networkCount > 0)
        proximityAllowance = Math.max(0, 25 - scan.networkCount * 10);
      else proximityAllowance = 25;
    } else proximityAllowance = 25;

    // geolocation factor
    float localAllowance = 0.0f;

    // Weight of the geolocation signal: with a fix, accuracy 150 m gives 75/150 = 0.5. With a scan
    // and no fix it is 0, so wifi alone decides. With no scan it is 1.
    if (accuracy!=0.0f && ((lat!=0.0) || (lng != 0.0))) {
      localAllowance = accuracy<=75.0f ? 1.0f : 75.0f/accuracy; // 1 at 75 meters or less.
    } else if (scan!=null)
      localAllowance = 0.0f;
    else localAllowance = 1.0f;

    /**
     * Selects places that can fit the current scan.
     * First select places from the wifi scan.
     * Then look nearby.
     */
    ArrayList<Long> candidatePlaceIds = new ArrayList<>(8);

    // Only the three best rooms of the scan nominate places; every place linked to those wifi ids
    // is added once unless the place is ignored.
    if (scan != null) {
      for (long id : scan.topRooms(3).keySet()) {
        List<Long> wifiPlaces = WifiScanManager.getWifiIds(id);
        for (long placeId : wifiPlaces) {
          if (!candidatePlaceIds.contains(placeId))
            if (!PlaceStore.isIgnored(placeId))
              candidatePlaceIds.add(placeId);
        }
      }
    }

    // Places nearby the geolocation, with their distance.
    HashMap<Long, Long> nearbyPlaces = new HashMap<>(0);

    // Extension of place areas for places other than the current one.
    float nearestKnownPlaceDistance = 0.0f;

    // Distance used to search nearby places, and extension of the current place area.
    float guessWeight = 0.0f;

    // The search radius depends on motion. Moving uses a wide 100 m plus up to 50 m of accuracy
    // for both values. A short stop keeps that wide value for other places but searches only
    // within 25 m plus accuracy. A long stop uses the narrow value for both. Example: accuracy 30
    // m and a 5 m allowance give 135 m and 60 m.
    if (!(lat == 0.0 && lng == 0.0)) {

      if (MoveTracker.isMoving() || MoveTracker.isLongMove()) {
        nearestKnownPlaceDistance = 100.0f + Math.min(accuracy, 50.0f);
        nearestKnownPlaceDistance += proximityAllowance;

        // Extend the area of applicable places when moving.
        guessWeight = nearestKnownPlaceDistance;
      } else if (!MoveTracker.isLongStop()) {
        nearestKnownPlaceDistance = 100.0f + Math.min(accuracy, 50.0f);
        nearestKnownPlaceDistance += proximityAllowance;

        guessWeight = 25.0f + accuracy;
        guessWeight += proximityAllowance;

      } else {
        nearestKnownPlaceDistance = guessWeight = 25.0f + accuracy + proximityAllowance;
      }

      // Returns place id mapped to distance in meters from the fix; those places join the
      // candidates without duplicates.
      nearbyPlaces = PlaceStore.findNearbyPlaces(lat, lng, guessWeight);


      // Add nearby places to the list of possible places.
      for (long nearbyPlace : nearbyPlaces.keySet())
        if (!candidatePlaceIds.contains(nearbyPlace))
          candidatePlaceIds.add(nearbyPlace);
    }

    // Is there a strong local spot?
    boolean strongLocalSpot = false;

    if (scan != null) {
      // We collect all scan groups of the candidate places.

      ArrayList<TrackGroup> record;
      // With the preference enabled and at least 3 networks, LocalRoomFinder narrows the groups;
      // otherwise every stored room of every candidate is compared.
      if (AppPreferences.getBoolean(74) && scan.networkCount >= 3) {
        record = LocalRoomFinder.getLocalRooms(scan, candidatePlaceIds);
      } else {
        record = new ArrayList<>();
        for (long positionId : candidatePlaceIds) {
          record.addAll(WifiScanManager.getLocationCache(positionId).rooms);
        }
      }

      for (TrackGroup group : record) {
        // matchScans must run before estimateRoom, which is read right after it for the same
        // group; its confidence of 0 to 100 is scaled to 0 to 1.
        a_2.matchScans(null, group.items, scan);

        // Score (0-100) of the group.
        float rs = a_2.estimateRoom(3, false, group.start).confidence / 100.0F;
        // Level factor of up to 3: up to 1 from the network count and up to 2 from duration.
        // Example: 8 scans averaged against 5 current networks gives value 9, so 9/12 = 0.75;
        // intensity 60 gives 60 × 2 / 120 = 1.0, so l = 1.75.
        float l = 0;

        float scanCount = group.averageTotal();
        float re = group.averageDuration();

        // For scans with more values
        float value = Math.max(scanCount, scan.networkCount) + 1.0f;
        if (value >= 12.0f)
          l = 1.0f;
        else l = l + value / 12.0f;

        // Same
        value = Math.max(re, scan.intensity);
        if (value >= 120)
          l = l + 2.0f;
        else l = l + value*2.0f/120.0f;

        // A group counts as a strong spot when its match is better than 0.5 and its level factor
        // is at least 2. This later stops an unknown place from being created near a known wifi
        // spot.
        if (rs > 0.5f) {
          if (l >= 2.0f)  {
            // We have a spot with similar scannings that is stored frequently and comes often.
            strongLocalSpot = true;
          }
        }

        long markerPlaceId = group.start;
        long startAnchorId = group.end;

        // Several groups can share a start id; the first fills the score, and later groups replace
        // it only with a higher match score.
        RoomScore rt = calculatedRoomScores.get(group.start);
        if (rt == null) {
          rt = new RoomScore(markerPlaceId, startAnchorId);
          calculatedRoomScores.put(group.start, rt);
        }

        if (rt.levelFactor == 0.0f) {
          rt.scanCount = group.count;
          rt.recordCount = group.count;
          rt.levelScore = rs;
          rt.levelFactor = l;

        } else {
          // The room already has a score. We update if the current score is better.
          if (rt.levelFactor > 0.0f && rs > rt.levelScore) {
            rt.levelScore = rs;
            rt.levelFactor = l;
          }
        }
      }
    }

    // Score the geolocation signal.
    nearbyKnown = false;
    long nearestDistance = Long.MAX_VALUE;
    // Two passes over the nearby places: the first counts places whose radius covers the fix and
    // finds the nearest such distance, and the second turns distances into scores using those
    // results.
    if (!(lat == 0.0 && (lng == 0.0 || nearbyPlaces == null))) {

      // Here we search the nearest known place among those that we just found are nearby.
      int nearbyCount = 0;
      for (long placeId : nearbyPlaces.keySet()) {
        // Distance to center of place.
        long distance = nearbyPlaces.get(placeId);
        Place place = PlaceStore.getPlace(placeId);

        if (place != null && distance <= place.getWeightedRadius() + proximityAllowance)
          nearbyCount++;

        if (place != null && distance <= place.getWeightedRadius() + proximityAllowance) {
          if (distance < nearestDistance)
            nearestDistance = distance;
        }

        // Distance from borders of place.
        if (!nearbyKnown && place != null && distance <= (place.getWeightedRadius() + proximityAllowance + accuracy))
          nearbyKnown = true;
      }

      // Here we give a geoloc score to all nearby places.
      for (long placeId  : nearbyPlaces.keySet()) {
        // The current place is extended by guessWeight and other places by
        // nearestKnownPlaceDistance, so during a short stop the current place keeps a larger area.
        float extension = placeId == PlaceTracker.currentPlaceId ? guessWeight : nearestKnownPlaceDistance;

        // Distance from place center.
        long distance = nearbyPlaces.get(placeId);
        float score = 0.0f;
        Place place = PlaceStore.getPlace(placeId);

        // placeId is not necessarily in calculatedRoomScores
        if (place != null) {

          int weight = place != null ? place.getWeightedRadius() : 0;
          weight = weight + proximityAllowance;

          // When two or more places cover the fix, scores are relative to the nearest. Example:
          // nearest 10 m and this place 40 m give 35/65 ≈ 0.54, and the nearest gets 1.0.
          if (nearbyCount >= 2) {

            // We have exact position of center of place.
            if (distance == 0)
              score = 1.0f;
            else {
              // Compare with nearest location.
              score = (float) (25 + nearestDistance) / (float) (25 + distance);
            }
          } else {
            // Small places start with a good score.
            float placeScore = 0.0f;
            // Base score falls linearly from 0.90 at a weight of 25 m or less to 0.70 at 500 m or
            // more. Example: weight 100 gives 0.90 - 0.2 × 75/475 ≈ 0.868.
            if (weight <= 25)
              placeScore = 0.90f;

            else if (weight >= 500)
              placeScore = 0.7f;
            else {
              placeScore = 0.90f;
              // Bigger places have lower initial score.
              placeScore -= (0.90f - 0.70f) * (float) (weight - 25) / (500f - 25);
            }

            // weight+extension is the extended place area.
            placeScore = Math.max(placeScore, (float) weight / ((float) weight + extension));

            // Example with weight 100, placeScore 0.868 and extension 150: at 50 m the score is 1
            // - 50 × 0.132/100 ≈ 0.934; at 175 m it is 0.868 - 75 × 0.868/150 ≈ 0.434; at 250 m or
            // more it is 0.
            if (distance <= weight) // Inside stable radius.
              score = 1.0f - (float) distance * (1.0f - placeScore) / (float) weight;
            else if (distance >= (weight + extension)) // Outside allowance
              score = 0.0f;
            else
              // Inside allowance
              score = placeScore - (float) (distance - weight) * placeScore / extension;
          }
        }

        RoomScore rt = calculatedRoomScores.get(placeId);

        // Small places count less for geoloc
        int weight = place != null ? place.getWeightedRadius() : 0;
        // Larger places give geolocation more weight: 0 for 25 m or less, 1 for 500 m or more, and
        // 0.5 at 262.5 m. localAllowance is added to this.
        float localRelevance = (weight <= 25) ? 0.0f : (weight >= 500 ? 1.0f : (float) (weight - 25) / (500f - 25));

        // Geolocation-only candidates get a RoomScore with room id 0 so they can still compete on
        // distance.
        if (rt == null) {
          rt = new RoomScore(placeId, 0);
          calculatedRoomScores.put(placeId, rt);
        }
        rt.wifiScore = score;
        rt.wifiFactor = localRelevance + localAllowance;
      }
    }

    boolean forced = false;
    // The forced place has an effect only while the device is in a long stop and the two-minute
    // hold-off has passed.
    if (forcedPlaceId != 0 && MoveTracker.isLongStop() && System.currentTimeMillis() >= forceDeadline) {
      forced = true;
    }
    // Finalize room scores.
    for (Map.Entry<Long, RoomScore> entry : calculatedRoomScores.entrySet()) {
      RoomScore rt = entry.getValue();

      // A place nominated only by geolocation still gets a level factor from the stored scan
      // group, or from the current scan alone. Its levelScore stays 0, so the scan signal counts
      // against it.
      if (rt.levelFactor == 0 && rt.levelScore == 0 && scan != null) {
        TrackGroup history = WifiScanManager.getScanGroup(rt.placeId, rt.roomId);
        // This happens for a place nominated from geoloc but with no scan match.
        if (history != null) {
          float scanCount = history.averageTotal();
          float re = history.averageDuration();

          float l = 0;
          float value = Math.max(scanCount, scan.networkCount) + 1.0f;
          if (value >= 12.0f)
            l = 1.0f;
          else l = l + value / 12.0f;

          value = Math.max(re, scan.intensity);
          if (value >= 120)
            rt.levelFactor = l + 2.0f;
          else
            rt.levelFactor = l + value*2.0f/120.0f;

          rt.scanCount = history.count;
          rt.recordCount = history.count;
        } else {
          float l = 0;
          float value = scan.networkCount+1;
          if (value >= 12.0f)
            l = 1.0f;
          else l = l + value / 12.0f;

          value = scan.intensity;
          if (value >= 120)
            rt.levelFactor = l + 2.0f;
          else
            rt.levelFactor = l + value*2.0f/120.0f;

          rt.scanCount = 0;
          rt.recordCount = 0;
        }
      }

      Place place = PlaceStore.getPlace(rt.placeId);

      // This room has no geoloc score.
      if (rt.wifiFactor == 0) {
        // Without a geolocation score, the scan-only case uses localAllowance, which is 0 when a
        // scan exists but no fix does. A score of -1000 pushes unknown places, and places 100 km
        // or more beyond the accuracy, far below any valid candidate.
        rt.wifiFactor = localAllowance;
        if (place == null)
          rt.wifiScore = -1000;
        else if (!((lat == 0.0 && lng == 0.0) || (place.latitude == 0.0 && place.longitude == 0.0)))
          // Do not guess farer place when knowing geoloc.
          if (StringMathUtil.haversineMeters(place.latitude, place.longitude, lat, lng) >= 100000 + accuracy)
            rt.wifiScore = -1000;
      }

      // Get wifi connection status of place.
      if (place != null)
        rt.connectionState = place.getConnectionState();
      else rt.connectionState = 0;

      // How much wifi connection should count (score goes to 1.0 when connection matches state)
      if (rt.connectionState == 0) {
        // Connection weights: state 0 is ignored; state 1 adds 0.9 at weight 0.5 when connected
        // and counts 0 at weight 0.25 otherwise; state 2 counts 0 at weight 0.25 only when
        // connected. Any other state must equal wifiState exactly to score 1.0.
        rt.timeFactor = 0.0f;
        rt.timeScore = 0.0f;
      } else if (rt.connectionState == 1) {
        if (wifiState > 0) {
          rt.timeFactor = 0.5f;
          rt.timeScore = 0.9f;
        } else {
          rt.timeFactor = 0.25f;
          rt.timeScore = 0.0f;
        }
      } else if (rt.connectionState == 2) {
        if (wifiState <= 0) {
          rt.timeFactor = 0.0f;
          rt.timeScore = 0.0f;
        } else {
          rt.timeFactor = 0.25f;
          rt.timeScore = 0.0f;
        }
      } else {
        if (rt.connectionState == wifiState) {
          rt.timeFactor = 0.5f;
          rt.timeScore = 1.0f;
        } else {
          rt.timeFactor = 0.25f;
          rt.timeScore = 0.0f;
        }
      }

      // When forcing is active every candidate gets motion weight 1, but only the forced place
      // gets motion score 1, which favours it over all the others.
      rt.motionFactor = forced ? 1.0f : 0.0f;
      if (rt.placeId == forcedPlaceId)
        rt.motionScore = 1.0f;
    }

    // All scores have been calculated. Now combine them according to the relevance of each score.

    // Select maximum score and compute combined score.
    RoomScore maximalWifiStat = null;

    // Example: wifi 1.5 × 0.8, level 1.75 × 0.6 and time 0.5 × 0.9 (the cap is min(0.5, 1.625))
    // give (1.2 + 1.05 + 0.45) / 3.75 = 0.72, and then 0.77 if it is the current place.
    for (RoomScore rs : calculatedRoomScores.values()) {
      // Average of geoloc and scans relevance.
      float scoreRelevance = (rs.wifiFactor + rs.levelFactor) / 2.0f;
      // Wifi connection relevance is at most that average.
      rs.timeFactor = Math.min(rs.timeFactor, scoreRelevance);

      float totalPossibleRelevance = rs.wifiFactor + rs.levelFactor + rs.timeFactor + rs.motionFactor;
      rs.totalScore = (rs.wifiFactor * rs.wifiScore + rs.levelFactor * rs.levelScore + rs.timeFactor * rs.timeScore + rs.motionFactor * rs.motionScore) / totalPossibleRelevance;

      if (rs.placeId != 0 && rs.placeId == PlaceTracker.currentPlaceId)
        // Favour the current place.
        rs.totalScore += 0.05f;

      // A candidate whose combined weights are below 0.1 can never be the best, because its
      // average would rest on almost no evidence.
      if (maximalWifiStat == null || rs.totalScore > maximalWifiStat.totalScore) {
        if (totalPossibleRelevance >= 0.1f)  {
          maximalWifiStat = rs;
        }
      }

      // Accumulate values for each place.
      if (scores.containsKey(rs.placeId)) {
        float prev = scores.get(rs.placeId);
        prev += rs.totalScore*100;
        scores.put(rs.placeId, prev);
      } else {
        scores.put(rs.placeId, rs.totalScore*100);
      }
    }
    // The cast assumes the map is a HashMap; LinkedHashMap is one. The sorted result is reassigned
    // because iteration order decides best and second best below.
    scores = StringMathUtil.sortFloatByValueDesc((HashMap<Long, Float>)scores);
    calcCount++;

    // Confidence is the difference between the best and the second score.

    if (scores.size() == 0) {
      confidence = 0.0f;
      peakScore = 0.0f;
    } else if (scores.size() == 1) {
      // Example: running totals 180 and 120 after 2 passes give confidence 60 and peakScore 90.
      confidence = scores.entrySet().iterator().next().getValue();
      peakScore = confidence/calcCount;
    } else {
      Iterator<Map.Entry<Long, Float>> entrySetIterator = scores.entrySet().iterator();
      float best = entrySetIterator.next().getValue();
      confidence = Math.abs(best - entrySetIterator.next().getValue());
      peakScore = best/calcCount;
    }
    // Published after scoring so readers and ScoredPlaceLog see this pass's room scores.
    scoresByPlace = calculatedRoomScores;

    // Update status text.
    statusText="";

    if (scan != null) {
      statusText += scan.networkCount + " wifi networks";
    }

    if (lat != 0.0 || lng != 0.0) {
      if (scan != null)
        statusText += " / ";
      statusText += "Geoloc accuracy " + accuracy + "m";
    } else {
      if (scan != null)
        statusText += " / ";
      statusText += "No geoloc";
    }

    if (wifiState > 0) {
      statusText += " / Connected";
    } else {
      statusText += " / Not connected";
    }

    if (MoveTracker.isMoving() || MoveTracker.isLongMove())
      statusText += " / Long moving";
    else if (MoveTracker.isLongStop())
      statusText += " / Long still";
    else statusText += " / No move";

    statusText += " / " + calcCount + " calc";

    String s = "";
    if (maximalWifiStat == null)
      s = "Calc : " + "empty";
    else {
      // Confidence is clamped to 100 for display only; the raw value is still used by the
      // threshold below.
      int conf = Math.min((int)confidence, 100);
      s = "Calc : " + maximalWifiStat.toString() + " (confidence " + conf + "%)";

      statusText += ", confidence " + conf + "%";
    }
    ScoredPlaceLog.addScored(statusText, scoresByPlace);

    // A place is reported only when a best candidate exists with a combined score and confidence
    // both at least 0.3; otherwise the code tries to create or guess a place.
    if (maximalWifiStat == null || maximalWifiStat.totalScore < 0.3f || confidence < 0.3f) {
      // We have not found a good place, either because of geoloc or wifi data.

      if (AppPreferences.getBoolean(241)) {
        // Search calendar location to be the current place.
        if (!StabilityDetector.stableReported ||
                !CalendarStatus.shouldSaveLocation(TimeslotHistory.current) ||
                PlaceTracker.currentPlaceId != 0 || (lat==0 && lng==0) || !(accuracy <= 500.0f) || !tryCalendarPlace(lat, lng, accuracy, nearbyPlaces)) {
          // Reached when any guard above fails or tryCalendarPlace returns false. Because of
          // short-circuit evaluation, the calendar place is tried only after every earlier guard
          // passes, and it runs last.
          GpsPoint stability = StabilityDetector.getStability();
          // Prepare unknown place
          boolean strongRoom = strongLocalSpot;

          // An unknown place is guessed only when there is no strong scan spot and no current
          // place, a fix exists, accuracy is within 500 m (or history is initialized), and
          // Tutorial reports its status as over. The stable position, not the raw fix, is used as
          // the place position.
          if (!strongRoom && PlaceTracker.currentPlaceId == 0 && !(lat==0.0 && lng==0.0) && (accuracy<=500.0f || Tutorial.historyInitialized) && Tutorial.isStatusOver()) {
            final double confLat = stability.latitude;
            final double confLng = stability.longitude;
            final double confAccuracy = stability.accuracy;
            final long knownDist = nearestDistance;

            // Up to three sources, in order of preference: the venue lookup on a worker thread, a
            // second provider available only in debug builds, or saveUnknownPlace directly. Each
            // also requires a reported stable position or initialized history.
            if (AppPreferences.getBoolean(23) && (StabilityDetector.stableReported || Tutorial.historyInitialized)) {
              // The venue lookup runs off the calling thread; saving is posted through a_2.deviceProvider.a as
              // a Runnable.
              Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                  // Foursquare provider.
                  Place found = VenueFinder.getBestVenue(confLat, confLng, confAccuracy);
                  // knownDist is Long.MAX_VALUE when no known place covered the fix, so any venue
                  // distance passes the check below.
                  long dist = 0;
                  if (found != null) {
                    dist = (long) StringMathUtil.haversineMeters(lat, lng, found.latitude, found.longitude);
                    new StringBuilder("Found foursquare place ").append(found.name);
                    new StringBuilder("Distance from place : ").append(dist).append(" m, nearestKnownPlaceDistance = ").append(knownDist);
                  }
                  // A venue farther from the fix than the nearest covering known place is rejected
                  // unless history is initialized; a rejected or null venue falls back to
                  // saveUnknownPlace with the venue passed along.
                  if (found != null && found.name != null && (dist <= knownDist || Tutorial.historyInitialized)) {
                    a_2.deviceProvider.a(new Runnable() {
                      @Override
                      public void run() {
                        new StringBuilder("Save Foursquare first place = ").append(found.name);
                        // An existing place is reused only if it lies within twice its radius plus
                        // accuracy. Example: radius 25 and accuracy 30 allow 110 m; beyond that a
                        // new place is created.
                        long placeId = PlaceStore.getPlaceId(found.name);
                        if (placeId != 0) {
                          Place place = PlaceStore.getPlace(placeId);
                          // An existing place too far away is not acceptable
                          if (place != null && StringMathUtil.haversineMeters(place.latitude, place.longitude, confLat, confLng) > (place.radius + confAccuracy) * 2)
                            placeId = 0;
                        }

                        if (placeId == 0) {
                          // Guessed name
                          Place place = new Place(found.name);
                          place.name = found.name;

                          // Give more weight to the provider coordinates.
                          place.latitude = (confLat + 3 * found.latitude) / 4;
                          place.longitude = (confLng + 3 * found.longitude) / 4;

                          place.rooms = 0;
                          place.radius = 25;
                          place.weight = Place.getAccuracyLevel((float) confAccuracy);
                          place.confirmed = false;
                          place.type = 5; // Foursquare automatic place

                          place.foursquareId = found.foursquareId;
                          place.foursquareCategory = found.foursquareCategory;
                          // creationTime holds the value returned by usualActivityOfVenue for the
                          // venue's category.
                          place.creationTime = a_2.usualActivityOfVenue(found.foursquareCategory, false, false);
                          place.updateTimestamp(System.currentTimeMillis());
                          placeId = PlaceStore.savePlace(place);
                        }

                        VenueFinder.reuseNearbyVenues(placeId);

                        long distFromPlace = (long) StringMathUtil.haversineMeters(confLat, confLng, found.latitude, found.longitude);
                        // Reported with score 0.5 and the stable-since time, so the place starts
                        // where the stay began; the fast save then records scans for it.
                        PlaceTracker.onPlaceEvent(placeId, 0, 0.5f, StabilityDetector.getStableSince(), "Foursquare place : " + found.name + " (" + distFromPlace + "m)");
                        FastSaveManager.recordScan(DeviceState2.wifiScan, placeId,  0, 6);
                        FastSaveManager.startFastSave(placeId, 0);

                        TimeSlot currentSlice = TimeslotHistory.current;

                        // The category is saved only when the current calendar event's activity is
                        // this time slot's label and that label has no parent activity, so
                        // explicit parent choices are left alone.
                        if (found.foursquareCategory != null && currentSlice != null && currentSlice.categoryId != 0) {
                          CalendarEventInstance calEvent = CalendarStatus.currentEvent;
                          if (calEvent != null && calEvent.getEffectiveActivityId() == currentSlice.labelId && ActivityCache.getParentId(currentSlice.labelId) == 0) {
                            new StringBuilder("Looking category for activity ").append(ActivityCache.getKey(currentSlice.labelId));
                            long savedGroup = a_2.usualActivityOfVenue(found.foursquareCategory, false, false);
                            long mainSavedGroup = ActivityCache.getParentId(savedGroup);
                            if (mainSavedGroup != 0) {
                              new StringBuilder("Current calendar event, save category ").append(a_2.getCategoryName(mainSavedGroup));
                              DataMaintenance.changeActivity(currentSlice.labelId, mainSavedGroup, true, null);
                            } else new StringBuilder("No guessed category for activity ").append(savedGroup);
                          } else {
                            ActivityCache.getParentId(currentSlice.labelId);
                          }
                        }

                        // Clearing the flag means a fresh stability report is needed before
                        // another place can be created.
                        StabilityDetector.stableReported = false;
                      }
                    }, 0);
                  } else {
                    // Test another geocoder
                    saveUnknownPlace(confLat, confLng, confAccuracy, found);
                  }
                }
              }, "Guess new place");

              worker.start();
            } else if (AppPreferences.getBoolean(316) && AppPreferences.debug && (StabilityDetector.stableReported || Tutorial.historyInitialized)) {
              // Same flow as the worker above, but the result arrives through the listener and is
              // saved directly, with the type's source id in place of the venue category.
              PlaceCache.lookupPlace(new SinglePlaceListener() {
                @Override
                public void onPlace(final Place found) {
                  long dist = 0;
                  if (found != null) {
                    dist = (long) StringMathUtil.haversineMeters(lat, lng, found.latitude, found.longitude);
                    new StringBuilder("Found Google Places place ").append(found.name);
                    new StringBuilder("Distance from place : ").append(dist).append(" m, nearestKnownPlaceDistance = ").append(knownDist);
                  }
                  if (found != null && found.name != null && (dist <= knownDist || Tutorial.historyInitialized)) {
                    new StringBuilder("Save Google first place = ").append(found.name);
                    long placeId = PlaceStore.getPlaceId(found.name);
                    if (placeId != 0) {
                      Place place = PlaceStore.getPlace(placeId);
                      // An existing place too far away is not acceptable
                      if (place != null && StringMathUtil.haversineMeters(place.latitude, place.longitude, confLat, confLng) > (place.radius + confAccuracy) * 2)
                        placeId = 0;
                    }
                    if (placeId == 0) {
                      // Guessed name
                      Place place = new Place(found.name);
                      place.name = found.name;

                      // Give more weight to the provider coordinates.
                      place.latitude = (confLat + 3 * found.latitude) / 4;
                      place.longitude = (confLng + 3 * found.longitude) / 4;

                      place.rooms = 0;
                      place.radius = 25;
                      place.weight = Place.getAccuracyLevel((float) confAccuracy);
                      place.confirmed = false;
                      place.type = 5;

                      place.sourceId = found.sourceId;
                      place.creationTime = a_2.usualActivityOfPlaceType(place.sourceId, false, false);
                      place.updateTimestamp(System.currentTimeMillis());
                      placeId = PlaceStore.savePlace(place);
                    }

                    long distFromPlace = (long) StringMathUtil.haversineMeters(confLat, confLng, found.latitude, found.longitude);
                    PlaceTracker.onPlaceEvent(placeId, 0, 0.5f, StabilityDetector.getStableSince(), "Gogle place : " + found.name + " (" + distFromPlace + "m)");
                    FastSaveManager.recordScan(DeviceState2.wifiScan, placeId, 0, 13);
                    FastSaveManager.startFastSave(placeId, 0);

                    TimeSlot currentSlice = TimeslotHistory.current;

                    // Save category for activity if nothing explicit.
                    if (found.sourceId != 0 && currentSlice != null && currentSlice.categoryId != 0) {
                      CalendarEventInstance calEvent = CalendarStatus.currentEvent;
                      if (calEvent != null && calEvent.getEffectiveActivityId() == currentSlice.labelId && ActivityCache.getParentId(currentSlice.labelId) == 0) {
                        new StringBuilder("Looking category for activity ").append(ActivityCache.getKey(currentSlice.labelId));
                        long savedGroup = a_2.usualActivityOfPlaceType(found.sourceId, false, false);
                        long mainSavedGroup = ActivityCache.getParentId(savedGroup);
                        if (mainSavedGroup != 0) {
                          new StringBuilder("Current calendar event, save category ").append(a_2.getCategoryName(mainSavedGroup));
                          DataMaintenance.changeActivity(currentSlice.labelId, mainSavedGroup, true, null);
                        } else new StringBuilder("No guessed category for activity ").append(savedGroup);
                      } else {
                        ActivityCache.getParentId(currentSlice.labelId);
                      }
                    }

                    StabilityDetector.stableReported = false;
                  } else {
                    // Test another geocoder
                    saveUnknownPlace(confLat, confLng, confAccuracy, found);
                  }

                }
              });
            } else if (StabilityDetector.stableReported || Tutorial.historyInitialized) {
              saveUnknownPlace(confLat, confLng, confAccuracy, null);
            }
          } else {

            // No creation is allowed here, so only the best candidate, if any, is logged as a
            // placeless event.
            if (maximalWifiStat != null) {
              int networkCount = scan != null ? scan.networkCount : 0;

              logMessage("No place, best " + maximalWifiStat.toString()
                      + " (proximity " + maximalWifiStat.totalScore + ", dif " + confidence
                      + ", " + networkCount + " scans)");
            }
            else logMessage("No place found");
          }
        }
      } else {
        // With the calendar preference off, the same guards lead straight to an unnamed place at
        // the stable position.
        GpsPoint stability = StabilityDetector.getStability();
        if (!strongLocalSpot && PlaceTracker.currentPlaceId == 0 && !(lat==0.0 && lng==0.0) && (accuracy<=500.0f || Tutorial.historyInitialized) && Tutorial.isStatusOver())
          saveUnknownPlace(stability.latitude, stability.longitude, stability.accuracy, null);
        else logMessage("No place found, do not guess");
      }
    } else {
      // Reports the winner with its combined score as the event's confidence; placeFound is set
      // only here, after the report.
      PlaceTracker.onPlaceEvent(maximalWifiStat.placeId, 0, maximalWifiStat.totalScore, 0, s);
      placeFound = maximalWifiStat.levelFactor > 0 && (maximalWifiStat.levelScore >= 0.3f || (wifiState != 0 && maximalWifiStat.timeScore == 1.0f));
    }
  }

  /**
   * Does nothing unless a stable position was reported or history is initialized. The name comes
   * from a_2.deviceProvider.a. A null or empty result gives a coordinate name with type 11 (and
   * sets preference 85 so checkUnknownPlaces runs) when there was no venue, or type 12 when a
   * venue was rejected; a real name gives type 1.
   */
  static void saveUnknownPlace(final double confLat, final double confLng, final double confAccuracy, Place found) {
    if (StabilityDetector.stableReported || Tutorial.historyInitialized) {
      // Guessed name
      String name = a_2.deviceProvider.a(confLat, confLng);
      int placeType;
      if (name == null || name.isEmpty()) {
        name = "Unknown (" + confLat + "," + confLng + ")";
        if (found == null) {
          AppPreferences.setBoolean(85, true);
          placeType = 11;
        } else placeType = 12;
      } else placeType = 1;

      final String finalName = name;
      final int finalPlaceType = placeType;
      // Saving and reporting happen inside the posted Runnable, so the place appears after this
      // method returns.
      a_2.deviceProvider.a(new Runnable() {
        @Override
        public void run() {
          new StringBuilder("Saving unknown place ").append(finalName);
          Place place = new Place(finalName);
          place.name = finalName;
          place.latitude = confLat;
          place.longitude = confLng;
          place.rooms = 0;
          place.radius = 25;
          place.weight = Place.getAccuracyLevel((float) confAccuracy);
          place.confirmed = false;
          place.type = finalPlaceType;
          place.updateTimestamp(System.currentTimeMillis());

          // The new place takes the stable coordinates as given, with a 25 m radius, and remains
          // unconfirmed.
          long placeId = PlaceStore.savePlace(place);
          VenueFinder.reuseNearbyVenues(placeId);
          PlaceTracker.onPlaceEvent(placeId, 0, 0.5f, StabilityDetector.getStableSince(), "Unknown place : " + finalName);
          FastSaveManager.recordScan(DeviceState2.wifiScan, placeId,  0, 10);
          FastSaveManager.startFastSave(placeId, 0);
          StabilityDetector.stableReported = false;
        }
      }, 0);
    }
  }

  /**
   * Returns true whenever the current slot has a calendar location, even if no nearby name
   * matched, because a place is then created or reused from the location text.
   */
  private static boolean tryCalendarPlace(double confLat, double confLng, float confAccuracy, HashMap<Long, Long> nearbyPlaces) {
    String location = CalendarStatus.getLocation(TimeslotHistory.current);
    if (location != null) {

      // Search a nearby place whose name is similar to the calendar location.
      float bestNameScore = .25f;
      long chosenCalendarPlaceId = 0;
      String chosenName = null;

      for (long placeId : nearbyPlaces.keySet()) {

        String name = PlaceStore.getPlaceName(placeId);
        float locationScore = a_2.locationMatch(name, location);
        if (locationScore > bestNameScore) {
          bestNameScore = locationScore;
          chosenName = name;
          chosenCalendarPlaceId = placeId;
        }
      }

      if (chosenCalendarPlaceId != 0) {
        PlaceTracker.onPlaceEvent(chosenCalendarPlaceId, 0, 1.0f, StabilityDetector.getStableSince(),
                "Calendar event place : " + chosenName + " from location " + location);
      } else {
        // Create place from name, using current geoloc
        long placeId = PlaceStore.getPlaceId(location);
        if (placeId == 0) {
          // Make a new place.
          Place place = new Place(location);
          place.name = location;
          place.latitude = confLat;
          place.longitude = confLng;
          place.rooms = 0;
          place.radius = 25;
          place.weight = Place.getAccuracyLevel((float) confAccuracy);
          place.confirmed = false;
          place.type = 8;
          place.updateTimestamp(System.currentTimeMillis());
          placeId = PlaceStore.savePlace(place);
        }
        VenueFinder.reuseNearbyVenues(placeId);
        PlaceTracker.onPlaceEvent(placeId, 0, 1.0f, StabilityDetector.getStableSince(), "New calendar event place : " + location);
        FastSaveManager.recordScan(DeviceState2.wifiScan, placeId,  0, 11);
      }
      // Also records the calendar event's activity as a guessed activity for the slot, when there
      // is one.
      linkCurrentActivity();

      StabilityDetector.stableReported = false;
      return true;
    }
    return false;
  }

  /**
   * Ignored while a fast save is active, so its accumulated totals survive. Otherwise all totals,
   * the pass count, confidence and peak are cleared, and the reason is logged only if there were
   * totals.
   */
  public static void reset(String reason) {
    if (!FastSaveManager.fastSaveActive) {
      if (!scores.isEmpty()) {
        ScoredPlaceLog.add("");
        ScoredPlaceLog.add("reset : " + reason);
      }
      scores.clear();
      calcCount = 0;
      confidence = 0;
      peakScore = 0;
    }
  }

  /**
   * Adding 1000, about ten full passes at 100 each, makes the place lead in the running totals;
   * peakScore is raised to at least 10.
   */
  public static void boostPlace(long place) {
    if (scores.containsKey(place))
      scores.put(place, scores.get(place) + 1000f);
    else scores.put(place, 1000f);

    if (peakScore < 10f)
      peakScore = 10f;
  }

  /**
   * Sends the message as a place event with place id 0 and score 0.5, so it is logged without
   * picking a place.
   */
  public static void logMessage(String s) {
    PlaceTracker.onPlaceEvent(0, 0, 0.5f, 0, s);
  }

  /**
   * Adds the event only when the current slot's calendar entry maps to a non-zero activity.
   */
  private static void linkCurrentActivity() {
    long activityId = CalendarStatus.getActivity(TimeslotHistory.current);
    if (activityId != 0)
      TimeslotHistory.addEvent(new EnterActivityGuessedEvent(activityId), true);
  }

  /**
   * Check unknown places again to find a venue or an address for them.
   */
  public static void checkUnknownPlaces() {
    // Runs at most once per hour (60 × 1000 × 60 = 3,600,000 ms) and only when both preferences
    // are set, doing its lookups on a new thread.
    if (System.currentTimeMillis() > lastCheckTime + 60 * 1000 * 60 && AppPreferences.getBoolean(85) && AppPreferences.getBoolean(23)) {
      lastCheckTime = System.currentTimeMillis();

      Thread worker = new Thread(new Runnable() {
        @Override
        public void run() {
          // Go through recorded places.
          for (Place place : PlaceStore.getAllPlaces()) {
            // Only type 11 places are revisited. A null venue result ends the whole pass early,
            // before preference 85 is cleared, so the check repeats after the next hour.
            if (place.type == 11) {
              new StringBuilder("-Checking ").append(place.name);

              Place position = null;
              Place unknownPlace = VenueFinder.getBestVenue(place.latitude, place.longitude, (double) place.radius);
              if (unknownPlace == null)
                // Failed.
                return;
              else position = unknownPlace;

              if (position.name != null) {
                long existingId = PlaceStore.getPlaceId(position.name);
                // A venue name not already in use renames the place as type 5 and cleans its
                // slots. A name already in use merges into that place if it is within 500 m, and
                // otherwise marks this place type 12 so it is not checked again.
                if (existingId == 0) {
                  new StringBuilder("Correcting ").append(place.name).append(" to ").append(position).append(" (foursquare)");
                  place.foursquareCategory = position.foursquareCategory;
                  place.foursquareId = position.foursquareId;
                  place.creationTime = a_2.usualActivityOfVenue(position.foursquareCategory, false, false);
                  PlaceStore.updatePlace(place);
                  PlaceStore.renamePlace(place.id, position.name, 5);
                  TimeslotHistory.cleanUnknown(place.id);
                } else {
                  // A place with this name already exists.
                  final Place oldPlace = PlaceStore.getPlace(existingId);
                  if (oldPlace != null) {
                    // Do not match remote places
                    if (StringMathUtil.haversineMeters(place.latitude, place.longitude, oldPlace.latitude, oldPlace.longitude) < 500) {
                      new StringBuilder("Fusioning ").append(place.name).append(", into existing place ").append(position)
                              .append(" (").append(existingId).append(")");
                      DataMaintenance.fusePlaces(place.id, existingId, null);
                      TimeslotHistory.cleanUnknown(existingId);
                    } else {
                      new StringBuilder("Cannot correct ").append(place.name).append(", already existing place ").append(position)
                              .append(" (").append(existingId).append(")");
                      PlaceStore.setPlaceType(place.id, 12);
                    }
                  }
                }
              }
              else {
                // No venue found. Try the address.
                String address = a_2.deviceProvider.a(place.latitude, place.longitude);
                // A null address ends the pass like a failed venue lookup. An empty address marks
                // the place type 12, and a real one follows the same rename-or-merge rule with
                // type 1.
                if (address == null) {
                  // Network error
                  return;
                } else if (!address.isEmpty()) {

                  long existingId = PlaceStore.getPlaceId(address);
                  if (existingId == 0) {
                    new StringBuilder("Correcting ").append(place.name).append(" to ").append(address).append("(address)");
                    PlaceStore.renamePlace(place.id, address, 1);
                    TimeslotHistory.cleanUnknown(place.id);
                  } else {
                    final Place oldPlace = PlaceStore.getPlace(existingId);
                    if (oldPlace != null) {
                      // Do not match remote places
                      if (StringMathUtil.haversineMeters(place.latitude, place.longitude, oldPlace.latitude, oldPlace.longitude) < 500) {
                        new StringBuilder("Fusioning ").append(place.name).append(", into existing place ").append(address)
                                .append(" (").append(existingId).append(")");
                        DataMaintenance.fusePlaces(place.id, existingId, null);
                        TimeslotHistory.cleanUnknown(existingId);
                      } else {
                        new StringBuilder("Cannot correct ").append(place.name).append(", already existing place ").append(address)
                                .append(" (").append(existingId).append(")");
                        PlaceStore.setPlaceType(place.id, 12);
                      }
                    }
                  }
                } else {
                  new StringBuilder("Nothing found for ").append(place.name);
                  place.type = 12;
                  PlaceStore.updatePlace(place);
                }
              }
            }
          }

          // Cleared only when every place was checked without an early return.
          AppPreferences.setBoolean(85, false);
        }
      }, "Check unknown places");

      worker.start();
    }
  }
  /**
   * Register a place to favour while long still.
   */
  public static void setForcedPlace(long forceWifiPlaceId) {
    // Accepted only during a long stop after the hold-off. An id of 0 clears the forced place and
    // restarts the hold-off, and other requests are ignored.
    if (MoveTracker.isLongStop() && System.currentTimeMillis() >= forceDeadline) {
      if (forceWifiPlaceId == 0)
        clearForcedPlace();
      else forcedPlaceId = forceWifiPlaceId;
    }
  }

  /**
   * When clearing, no new forced place is taken for 2 minutes.
   */
  public static void clearForcedPlace() {
    // Clearing starts a new two-minute wait, during which setForcedPlace ignores every request.
    forcedPlaceId = 0;
    forceDeadline = System.currentTimeMillis() + 120000;
  }
}
