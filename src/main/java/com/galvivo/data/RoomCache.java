/*
 * Serves two roles. Each instance holds nine score bounds that levelFor turns into a level. The
 * static part is an in-memory map of room Contact records keyed by room id, backed by a RoomsDao.
 * setStore must run first and reload then fills the map. Lookups read only the map, while create,
 * rename, touch, move and delete change the map and also call the DAO.
 */
package com.galvivo.data;

import com.galvivo.data.squidb.dao.RoomsDao;
import com.galvivo.history.RoomTracker;
import com.galvivo.location.PlaceTracker;
import com.galvivo.logging.NoteLog;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.service2.TimeslotHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RoomCache {
    private int firstBound;
    private int secondBound;
    private int thirdBound;
    private int fourthBound;
    private int fifthBound;
    private int sixthBound;
    private int seventhBound;
    private int eighthBound;
    private int ninthBound;

    public RoomCache(int firstBound, int secondBound, int thirdBound, int fourthBound, int fifthBound, int sixthBound, int seventhBound, int eighthBound, int ninthBound){
        this.firstBound = firstBound;
        this.secondBound = secondBound;
        this.thirdBound = thirdBound;
        this.fourthBound = fourthBound;
        this.fifthBound = fifthBound;
        this.sixthBound = sixthBound;
        this.seventhBound = seventhBound;
        this.eighthBound = eighthBound;
        this.ninthBound = ninthBound;
    }

    /**
     * Bounds are exclusive upper limits checked from first to ninth, so the first bound the score
     * falls below decides the level, and a score equal to a bound gets the next level. With "the
     * world" bounds, 29 gives 0, 30 gives 1, 150 gives 5, and 600 or more gives 9.
     */
    public final int levelFor(int score) {
        if (score < firstBound) {
            return 0;
        }
        if (score < secondBound) {
            return 1;
        }
        if (score < thirdBound) {
            return 2;
        }

        if (score < fourthBound) {
            return 3;
        }

        if (score < fifthBound) {
            return 4;
        }

        if (score < sixthBound) {
            return 5;
        }
        if (score < seventhBound) {
            return 6;
        }

        if (score < eighthBound) {
            return 7;
        }

        if (score < ninthBound) {
            return 8;
        }

        return 9;
    }

    private static RoomsDao store;
    /**
     * Cache of rooms by room id. It is null until setStore runs, and reload replaces it wholesale.
     */
    private static HashMap<Long, com.galvivo.model.Contact> rooms;

    public static void setStore(RoomsDao newStore) {
        store = newStore;
        // Starting with an empty map lets lookups run before reload, returning null or "" instead
        // of throwing.
        rooms = new HashMap<Long, com.galvivo.model.Contact>(0);
    }

    public static void reload() {
        // Replaces the map rather than merging into it, so a map obtained earlier from getRoomMap
        // keeps its old contents.
        rooms = store.loadRooms();
    }

    public static String getRoomName(long roomId) {
        if(roomId == 0L) {
            return "";
        }

        com.galvivo.model.Contact room = rooms.get(roomId);
        return room != null ? room.name : "";
    }

    public static com.galvivo.model.Contact getRoom(long roomId) {
        return rooms.get(roomId);
    }

    public static String getRoomNote(long roomId) {
        if(roomId == 0L) {
            return "";
        }

        com.galvivo.model.Contact room = rooms.get(roomId);
        return room != null ? room.normalizedName : "";
    }

    /**
     * Finds a cached record whose id field equals placeId and whose name equals the trimmed
     * roomName, ignoring case, and returns that record's parentId. It returns 0 for a zero
     * placeId, a null or empty name, or no match. The scan is linear over all cached rooms.
     */
    public static long findRoomId(long placeId, String roomName) {
        if (placeId == 0L || roomName == null || roomName.isEmpty()) {
            return 0L;
        }

        roomName = roomName.trim();
        for (com.galvivo.model.Contact room : rooms.values()) {
            if (room.id == placeId && StringMathUtil.equalsIgnoreCaseNullable(roomName, room.name)) {
                return room.parentId;
            }
        }

        return 0L;
    }

    /**
     * Runs the same search as findRoomId. On a miss, it logs, inserts through the DAO, caches a
     * new Contact under the id the DAO returned, and returns that id.
     */
    public static long findOrCreateRoomId(long placeId, String roomName) {
        if (placeId == 0L || roomName == null || roomName.isEmpty()) {
            return 0L;
        }

        roomName = roomName.trim();
        for (com.galvivo.model.Contact room : rooms.values()) {
            if (room.id == placeId && StringMathUtil.equalsIgnoreCaseNullable(roomName, room.name)) {
                return room.parentId;
            }
        }

        NoteLog.add("Inserting room " + roomName + " for place " + PlaceStore.getPlaceName(placeId));
        long roomId = store.insertRoom(placeId, roomName);
        rooms.put(roomId, new com.galvivo.model.Contact(roomId, placeId, roomName, 0, 0L));

        return roomId;
    }

    /**
     * Names are capitalized before sorting, so the order follows the capitalized strings.
     */
    public static ArrayList<String> getRoomNames(long placeId, boolean includeExtra) {
        ArrayList<String> names = new ArrayList<String>(8);

        for (com.galvivo.model.Contact room : rooms.values()) {
            if (room.id == placeId) {
                names.add(StringMathUtil.capitalize(room.name));
            }
        }

        Collections.sort(names);

        return names;
    }

    public static ArrayList<com.galvivo.model.Contact> getRooms(long placeId, boolean forexport) {
        ArrayList<com.galvivo.model.Contact> contacts = new ArrayList<com.galvivo.model.Contact>(8);
        // When exporting the current place while published rooms exist, those rooms come first in
        // the key order of RoomTracker.publishedRooms, added by id without checking their place
        // and skipped if not cached. The place's other rooms follow, and this list is not sorted.
        // Any other call returns only the place's rooms, sorted with NameComparator.
        if(forexport && placeId != 0L && placeId == PlaceTracker.currentPlaceId && RoomTracker.publishedRooms != null){
            for (Long roomId : RoomTracker.publishedRooms.keySet()){
                com.galvivo.model.Contact currentContact = getRoom(roomId.longValue());
                if(currentContact != null){
                    contacts.add(currentContact);
                }
            }
            for (com.galvivo.model.Contact room : rooms.values()) {
                // The contains check keeps a published room of this place from appearing twice.
                if (room.id == placeId && !contacts.contains(room)) {
                    contacts.add(room);
                }
            }
        } else{
            for (com.galvivo.model.Contact room : rooms.values()) {
                if (room.id == placeId) {
                    contacts.add(room);
                }
            }
            Collections.sort(contacts, new NameComparator());
        }

        return contacts;
    }

    public static long getPlaceId(long id){
        com.galvivo.model.Contact contact = rooms.get(id);
        return contact != null ? contact.id : 0L;
    }

    /**
     * Returns the live map, so any change a caller makes alters the cache itself.
     */
    public static HashMap<Long, com.galvivo.model.Contact> getRoomMap() {
        return rooms;
    }

    public static void renameRoom(long roomId, String newRoomName) {
        com.galvivo.model.Contact room = rooms.get(roomId);
        if (room != null) {
            room.name = newRoomName;
            store.updateRoom(room);
        }

        // This check runs even when the room was not cached, and fires whenever the current
        // timeslot's appId equals roomId.
        if (TimeslotHistory.current != null && TimeslotHistory.current.appId == roomId) {
            android.support.design.b.a_2.appNotifier.updateHistoryNotification(true);
        }
    }

    public static void touchRoom(long roomId) {
        com.galvivo.model.Contact room = rooms.get(roomId);
        if (room != null) {
            room.lastUsed = System.currentTimeMillis();
            store.updateRoom(room);
        }
    }

    public static void saveRoom(com.galvivo.model.Contact room) {
        store.updateRoom(room);
    }

    public static void deleteRoom(long roomId) {
        rooms.remove(Long.valueOf(roomId));

        store.markDeletedById(roomId);
    }

    public static void deleteRoomsForPlace(long placeId) {
        // Removing through the iterator is required, because calling rooms.remove inside a
        // for-each over the map would throw ConcurrentModificationException.
        Iterator<Map.Entry<Long, com.galvivo.model.Contact>> it = rooms.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().id == placeId) {
                it.remove();
            }
        }

        store.markDeletedByPlaceId(placeId);
    }

    public static void moveRooms(long placeId, long newPlaceId) {
        // Changing a field of each value does not alter the map's structure, so iterating directly
        // does not throw; each moved room is saved separately.
        for (com.galvivo.model.Contact room : rooms.values()) {
            if (room.id == placeId) {
                room.id = newPlaceId;
                store.updateRoom(room);
            }
        }
    }

    public static int countRooms(long placeId) {
        int count = 0;

        for (com.galvivo.model.Contact room : rooms.values()) {
            if (room.id == placeId) {
                ++count;
            }
        }

        return count;
    }

    /**
     * This method and the three after it only delegate to the DAO and leave the in-memory map
     * untouched; reload is what brings the cache in line with the store.
     */
    public static void clearAll() {
        store.removeOrphanRooms();
    }

    public static void clearCache(){
        store.cleanUnsentDeleted();
    }

    public static void deleteRoomEntries(long id){
        store.cleanSentDeleted(id);
    }

    public static void deleteRoomCache(long id){
        store.confirmSynchro(id);
    }

    public static void purgeRoom(String roomName){
        // Drops the first six characters before handing the name to the DAO, so a name shorter
        // than six characters makes substring throw StringIndexOutOfBoundsException.
        store.insertOrReplace(roomName.substring(6));
    }
}
