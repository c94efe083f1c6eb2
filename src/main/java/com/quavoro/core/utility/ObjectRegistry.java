/*
 * Keeps objects in a static map keyed by an int id for later lookup; register uses the object's
 * hashCode as that id, while put stores under any id the caller gives.
 */
package com.quavoro.core.utility;

import java.util.Arrays;
import java.util.HashMap;

public class ObjectRegistry {

    private static HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

    public static int register(Object o) {
        if (o == null) {
            NativeLog.logError("Attempt to link to the  NULL object: " + Arrays.toString(Thread.currentThread().getStackTrace()));
            // Null is not stored and -1 is returned instead.
            return -1;
        }

        int hash = o.hashCode();
        // An id already present keeps its stored object, so registering the same object again
        // returns the same id.
        if (!objects.containsKey(hash)) {
            objects.put(hash, o);
        }

        return hash;

    }

    public static Object get(int id) {
        return objects.get(id);
    }

    public static void put(int id, Object o) {
        objects.put(id, o);
    }

    public static void remove(int id) {
        if (objects.containsKey(id)) {
            NativeLog.logInfo(get(id) + " object with id: " + id + " removed from hash storage");
            objects.remove(id);
        } else {
            NativeLog.logInfo("failed to remove object from hash storage with id: " + id);
        }
    }

}
