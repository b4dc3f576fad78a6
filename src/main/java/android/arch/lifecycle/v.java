/*
 * Holds view-model instances by string key and calls a() on each one it drops, whether a key is
 * overwritten or the store is cleared. Static helpers also keep an in-memory map of Device entries
 * and a semicolon-separated device id list in preference slot 325. setDeviceDao stores the DAO and
 * replaces the map with an empty one. getOrCreateDevice writes through DevicesDB's static methods
 * and keeps the map in step, and getDefaultDeviceName relies on it to register the current device.
 */
package android.arch.lifecycle;

import com.galvivo.model.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 值保存
 */
public class v {
    private final HashMap<String, s> viewModels = new HashMap<>();

    /**
     * 添加
     */
    final void putViewModel(String key, s viewModel) {
        // put returns the previous value, so a replaced instance gets a() before it is dropped.
        // Nothing is called when the key was empty.
        s oldViewModel = viewModels.put(key, viewModel);
        if(oldViewModel != null) {
            oldViewModel.a();
        }
    }

    final s getViewModel(String key) {
        return viewModels.get(key);
    }

    /**
     * 清数据
     */
    public final void clear() {
        // Calls a() on every entry before emptying the map, so none is dropped without it.
        for(s vm : viewModels.values()) {
            vm.a();
        }
        viewModels.clear();
    }

    public static <T> T requireNonNull(T obj) {
        if(obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
    public static void checkArgument(boolean b) {
        if(!b) {
            throw new IllegalArgumentException();
        }
    }

    //Device db
    public static HashMap<Long, Device> entriesById;
    private static com.galvivo.data.squidb.dao.DevicesDB deviceDao;

    /**
     * Each call discards all entries that are already in the map.
     */
    public static void setDeviceDao(com.galvivo.data.squidb.dao.DevicesDB dao) {
        deviceDao = dao;
        entriesById = new HashMap<>(0);
    }

    /**
     * Returns the displayName of the first entry whose systemName equals deviceProvider.n()
     * ignoring case. Otherwise it takes the value from o(), registers it through getOrCreateDevice
     * as type 0, and returns it.
     */
    public static String getDefaultDeviceName() {
        String systemName = android.support.design.b.a_2.deviceProvider.n();
        for(Device device : v.entriesById.values()) {
            if(com.galvivo.logging2.StringMathUtil.equalsIgnoreCaseNullable(device.systemName, systemName)) return device.displayName;
        }
        String displayName = android.support.design.b.a_2.deviceProvider.o();
        getOrCreateDevice(systemName, displayName, 0);
        return displayName;
    }

    public static String getDeviceNameById(long deviceId) {
        // 0 counts as no device and yields null, as does an id that is not in the map.
        if (deviceId==0) return null;
        Device device = entriesById.get(deviceId);
        return device!=null ? device.displayName : null;
    }

    /*
     若已存在设备，则返回其id；若不存在，则新建一个后返回其id
     设备先按systemName查找，再按displayName查找
    */
    public static long getOrCreateDevice(String systemName, String displayName, int type) {
        // Null names become empty, so the isEmpty checks below never see null.
        if (systemName==null) systemName = "";
        if (displayName==null) displayName = "";

        //return at first device name match
        if (!systemName.isEmpty()) {//若手机型号不为空
            //先根据手机型号判断，看看已存在的列表里是否有
            for(Device device : v.entriesById.values()) {
                if(com.galvivo.logging2.StringMathUtil.equalsIgnoreCaseNullable(device.systemName, systemName) && device.type==type) {//手机型号相同
                    // A systemName match only fills in an empty displayName and never overwrites a
                    // non-empty one.
                    if(device.displayName.isEmpty() && !displayName.isEmpty()) {
                        device.displayName = displayName;
                        com.galvivo.data.squidb.dao.DevicesDB.updateDevice(device.id, device.systemName, device.displayName, device.type);
                    }
                    return device.id;
                }
            }
        }
        if (!displayName.isEmpty()) {//若手机设备名不为空
            //根据手机设备名判断，看看已存在的列表里是否有
            for(Device device : v.entriesById.values()) {
                if(com.galvivo.logging2.StringMathUtil.equalsIgnoreCaseNullable(device.displayName, displayName) && device.type==type) {
                    // A displayName match overwrites the stored systemName whenever a non-empty
                    // one is given.
                    if(!systemName.isEmpty()) {
                        device.systemName = systemName;
                        com.galvivo.data.squidb.dao.DevicesDB.updateDevice(device.id, device.systemName, device.displayName, device.type);
                    }
                    return device.id;
                }
            }
        }
        //设备名为空时，给个默认名
        if (type==0 && displayName.isEmpty()) displayName = "Phone";
        // Type values other than 0 and 1 keep an empty name.
        if (type==1 && displayName.isEmpty()) displayName = "Computer";

        //没有，则新建
        long newId = com.galvivo.data.squidb.dao.DevicesDB.insertDevice(systemName, displayName, type);
        v.entriesById.put(newId, new Device(newId, systemName, displayName, type));
        Device newEntry = new Device(newId, systemName, displayName, type);
        v.entriesById.put(newId, newEntry);
        return newId;
    }

    /**
     * Same format as the id list in slot 338, here in slot 325: "3;5;" becomes [3, 5], and empty
     * pieces are skipped.
     */
    public static ArrayList<Long> loadDeviceIds() {
        ArrayList deviceIds2 = new ArrayList();
        String idsString = com.galvivo.data.AppPreferences.getString(325);
        String[] ids = idsString.split(";");

        for (int i = 0; i < ids.length; ++i) {
            String idString = ids[i];
            if (!idString.equals("")) {
                long id = Long.parseLong(idString);
                deviceIds2.add(id);
            }
        }

        return deviceIds2;
    }

    /**
     * Matching is on decimal text, so a stored piece "05" does not count as 5. An id that is not
     * found is appended with a trailing separator.
     */
    public static boolean addDeviceId(long id) {
        String itIdsString = com.galvivo.data.AppPreferences.getString(325);
        String[] ids = itIdsString.split(";");
        String[] idArray=ids;
        int count = ids.length;

        for(int index = 0; index < count; ++index) {
            String id2 = idArray[index];
            if (id2.equals(String.valueOf(id))) {
                return false;
            }
        }
        com.galvivo.data.AppPreferences.setString(325, itIdsString + id + ";");
        return true;
    }

    public static boolean removeDeviceId(long id) {
        ArrayList<Long> deviceIds2 = loadDeviceIds();
        if (!deviceIds2.contains(id)) {
            return false;
        }
        deviceIds2.remove(Long.valueOf(id));
        String idsString = "";

        long value;
        // The update clause appends each value after the body reads it, so every remaining id gets
        // its own trailing semicolon.
        for(Iterator iterator = deviceIds2.iterator(); iterator.hasNext(); idsString = idsString + value + ";") {
            value = ((Long)iterator.next()).longValue();
        }
        com.galvivo.data.AppPreferences.setString(325, idsString);
        return true;
    }

    // The names the callers use for the members above.
    public static String b() { return getDefaultDeviceName(); }
    public static String a(long deviceId) { return getDeviceNameById(deviceId); }
    public static long a(String systemName, String displayName, int type) { return getOrCreateDevice(systemName, displayName, type); }
    public static ArrayList<Long> c() { return loadDeviceIds(); }
    public static boolean b(long id) { return addDeviceId(id); }
    public static boolean c(long id) { return removeDeviceId(id); }
}
