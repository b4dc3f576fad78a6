/*
 * Follows which place and which spot the device is at and turns changes into NewPlaceEvent and
 * NewRoomEvent entries in TimeslotHistory. onPlaceEvent and onSpotEvent share one rule for the
 * detection time and count repeated reports of the same id. A new place resets room tracking and
 * the spot, and may enqueue visit and work/home questions. MoveTracker calls resetTrackers on each
 * move start and stop, which also restarts lastActivityTime.
 */
package com.galvivo.location;

import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.history.PlaceGuesser;
import com.galvivo.history.RoomTracker;
import com.galvivo.service2.GeolocHistory;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.logging.MessageLog;
import com.galvivo.logging.NoteLog;
import com.galvivo.model.Place;
import com.galvivo.place.event.NewPlaceEvent;
import com.galvivo.place.event.NewRoomEvent;
import com.galvivo.question.PlaceVisitQuestion;
import com.galvivo.question.QuestionManager;
import com.galvivo.question.WorkHomeQuestion;
import com.galvivo.logging2.Tutorial;

public final class PlaceTracker {

   public static boolean isKnownPlace;
   
   public static long currentPlaceId;
   
   public static long currentSpotId;
   
   /**
    * Lower bound for detection times while no move status is set; each event raises it to at least
    * three minutes ago.
    */
   private static long lastActivityTime = System.currentTimeMillis();

   /**
    * Called when a place is observed.
    */
   public static void onPlaceEvent(long placeId, long eventTime, float accuracy, long newTimeDetected, String source){
       MessageLog.add(source);
       // Example outside trackMode 3: with no move status, lastActivityTime ten minutes back and
       // newTimeDetected 0, the time becomes three minutes ago. A non-zero time is capped at that
       // value instead.
       if (AppPreferences.trackMode == 3){
           newTimeDetected = System.currentTimeMillis();
       } else {
           lastActivityTime = Math.max(lastActivityTime, System.currentTimeMillis() - 3*60000l);
           if (newTimeDetected == 0){
               if (MoveTracker.hasStatus()){
                   newTimeDetected = System.currentTimeMillis();
               } else {
                   newTimeDetected = lastActivityTime;
               }
           } else if (!MoveTracker.hasStatus()){
               newTimeDetected = Math.min(newTimeDetected, lastActivityTime);
           }
       }
       // Only the first non-zero place after history initialization takes this path, because the
       // flag is cleared here. The time becomes the later of key 323 and three minutes ago.
       if (Tutorial.historyInitialized && placeId != 0){
           Tutorial.historyInitialized = false;
           newTimeDetected = Math.max(AppPreferences.getLong(323), System.currentTimeMillis() - 3*60000);
       }
       boolean startVisit = false;
       if (currentPlaceId == placeId){
           sameCount++;
           if (TimeslotHistory.current != null){
               // Re-adds the place event when the current timeslot lost it, so that repeated
               // reports repair history.
               if (TimeslotHistory.current.appId != currentPlaceId){
                   MessageLog.add("Lost place : "+PlaceStore.getPlaceName(TimeslotHistory.current.appId) +" should be "+PlaceStore.getPlaceName(currentPlaceId));
                   TimeslotHistory.addEvent(new NewPlaceEvent(PlaceTracker.currentPlaceId, eventTime, newTimeDetected), true);
               }
           }
           // From the third repeat on, a place with visitTime of at most 2 is updated from the
           // connected access point hash. It is saved only when the returned value changed.
           if (sameCount >= 3) {
               Place p = PlaceStore.getPlace(currentPlaceId);
               if (p != null && p.visitTime <= 2){
                   long oldVisitTs = p.visitTime;
                   long wifiVisitTs = p.updateTimestamp(DeviceState2.getLastBssid());
                   if (wifiVisitTs != oldVisitTs){
                       new StringBuilder("Changed wifi connected to ").append(wifiVisitTs);
                       PlaceStore.updatePlace(p);
                   }
               }
           }
       } else {
           RoomTracker.resetRooms("new place");
           RoomTracker.firstScanTime = System.currentTimeMillis();
           RoomTracker.processCount = 0;
           pendingChange = false;
           sameCount = sameSpotCount = 0;
           // currentPlaceId must be set before the known-place count and the event. The event's
           // flag reads currentSpotId before onSpotEvent clears it to 0.
           currentPlaceId = placeId;
           isKnownPlace = (a_2.countPlaceActivities(placeId) > 0);
           GeolocStatus.acceptedCount = 0;
           TimeslotHistory.addEvent(new NewPlaceEvent(currentPlaceId, eventTime, newTimeDetected), currentSpotId != 0);
           // If the spot was already 0, this only counts a repeat and re-adds a room event when
           // the timeslot's titleId differs.
           onSpotEvent(0, eventTime, newTimeDetected, "New place : "+PlaceStore.getPlaceName(placeId));

           if (currentPlaceId != 0 && TimeslotHistory.current != null){
               Long minVisit = 240000l; // minimum visit length

               // 240000 ms is four minutes; only places of type 5 whose current timeslot lasted
               // that long qualify.
               Place p = PlaceStore.getPlace(currentPlaceId);
               // ask about the visit unless that question is already showing for this place
               if (p != null
                       && (p.type == 5 && TimeslotHistory.current.duration >= minVisit)
                       && !(a_2.questionManager.getCurrent() !=null && a_2.questionManager.getCurrent() instanceof PlaceVisitQuestion && ((PlaceVisitQuestion)a_2.questionManager.getCurrent()).getPlaceId() == p.id))
               {
                   startVisit = true;
               }
           }
           if (startVisit){
               a_2.questionManager.enqueue(new PlaceVisitQuestion(currentPlaceId));
           }

           // Enqueued on every place change while asking is allowed, placeId 0 included.
           if (QuestionManager.isAskingAllowed()){
               a_2.questionManager.enqueue(new WorkHomeQuestion(placeId));
           }
       }
       // Runs on both branches, after any history events added above.
       PlaceGuesser.setForcedPlace(placeId);
       GeolocHistory.updateCurrent(PlaceTracker.currentPlaceId, newTimeDetected);
   }

   public static boolean pendingChange;
   private static int sameSpotCount;
   public static int sameCount;

   public static void onSpotEvent(long untaggedWifiSpotId, long eventTime, long newTimeDetected, String source){
       NoteLog.add(source);
       if (AppPreferences.trackMode == 3){
           newTimeDetected = System.currentTimeMillis();
       } else {
           lastActivityTime = Math.max(lastActivityTime, System.currentTimeMillis() - 3*60000l);
           if (newTimeDetected == 0){
               if (MoveTracker.hasStatus()){
                   newTimeDetected = System.currentTimeMillis();
               } else {
                   newTimeDetected = lastActivityTime;
               }
           } else if (!MoveTracker.hasStatus()){
               newTimeDetected = Math.min(newTimeDetected, lastActivityTime);
           }
       }
       // A non-zero spot marks the place as known; spot 0 leaves the flag alone.
       if (untaggedWifiSpotId != 0){
           isKnownPlace = true;
       }
       if (currentSpotId == untaggedWifiSpotId)
       {
           sameSpotCount++;
           if (TimeslotHistory.current != null){
               if (TimeslotHistory.current.titleId != currentSpotId){
                   TimeslotHistory.addEvent(new NewRoomEvent(currentSpotId, eventTime, newTimeDetected), true);
               }
           }
           return;
       }
       pendingChange = false;
       sameSpotCount =0;
       currentSpotId = untaggedWifiSpotId;
       TimeslotHistory.addEvent(new NewRoomEvent(currentSpotId, eventTime, newTimeDetected), true);
   }

   /**
    * Clears the place and spot ids and counters without adding history events, then resets the
    * guesser and the rooms.
    */
   public static void reset(){
       pendingChange = false;
       sameCount = 0;
       GeolocStatus.acceptedCount = 0;
       currentPlaceId = 0;
       isKnownPlace = false;
       sameSpotCount = 0;
       currentSpotId = 0;
       resetTrackers("reset");
   }

   public static void resetTrackers(String reason){
       lastActivityTime = System.currentTimeMillis();
       PlaceGuesser.reset(reason);
       RoomTracker.resetRooms(reason);
   }

   public static boolean hasKnownPlace() {
       return isKnownPlace;
   }

}
