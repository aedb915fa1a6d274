/*
 * Holds two integer notification codes and a private, empty sorted map keyed by long.
 */
package in.ac.zenlara.ematrix.fcm;

import java.util.NavigableMap;
import java.util.TreeMap;

public  class FCMConstant {

    public static final int NEW_NOTIFICATION = 11111;
    public static final int PENDING_NOTIFICATION = 22222;
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

}
