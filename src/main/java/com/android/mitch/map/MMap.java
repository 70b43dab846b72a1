/*
 * Stores values under small integer coordinates packed into one long key in a single HashMap. Each
 * put or get calls the matching buildCode overload first, then reads or writes that long key.
 * There are overloads for two ints, three shorts and four shorts, and all of them share the one
 * map. Errors are printed and give a null return rather than being thrown.
 */
package com.android.mitch.map;

import java.util.HashMap;
import java.util.Map;

public class MMap<T> {
    /**
     * One store serves every overload. The three-short code for (0,1,2) and the four-short code
     * for (0,0,1,2) are both 0x10002, so they address the same entry.
     */
    private Map<Long, T> map = new HashMap<Long, T>();

    public MMap() {

    }

    /**
     * Returns the value that was under the key before, or null when there was none. A stored null
     * also returns null, so the result can't tell the two cases apart.
     */
    public T put(int x, int y, T obj) {
        T temp = null;
        try {
            if (map == null) {
                throw new Exception("map is null");
            }

            long index = buildCode(x, y);
            temp = map.get(index);
            map.put(index, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    public T get(int x, int y) {
        T temp = null;
        try {
            if (map == null) {
                throw new Exception("map is null");
            }

            long index = buildCode(x, y);
            temp = map.get(index);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * The short overloads need short arguments. Int literals would pick the int overload or fail
     * to compile, so callers cast.
     */
    public T put(short x, short y, short z, T obj) {
        T temp = null;
        try {
            if (map == null) {
                throw new Exception("map is null");
            }

            long index = buildCode(x, y, z);
            temp = map.get(index);
            map.put(index, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    public T get(short x, short y, short z) {
        T temp = null;
        try {
            if (map == null) {
                throw new Exception("map is null");
            }

            long index = buildCode(x, y, z);
            temp = map.get(index);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    public T put(short x, short y, short z, short xyz, T obj) {
        T temp = null;
        try {
            if (map == null) {
                throw new Exception("map is null");
            }

            long index = buildCode(x, y, z, xyz);
            temp = map.get(index);
            map.put(index, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    public T get(short x, short y, short z, short xyz) {
        T temp = null;
        try {
            if (map == null) {
                throw new Exception("map is null");
            }

            long index = buildCode(x, y, z, xyz);
            temp = map.get(index);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    public static long buildCode(int x, int y) {
        // x fills the high 32 bits and y the low 32. Masking y stops a negative y from
        // sign-extending over x: (1,2) gives 0x0000000100000002 and (0,-1) gives
        // 0x00000000FFFFFFFF.
        long temp = ((long) (x) << 32) | ((long) (y) & 0xFFFFFFFFL);
        return temp;
    }

    public static long buildCode(short x, short y, short z) {
        // y goes in bits 16-31 and z in bits 0-15, both masked. x is shifted to bit 32 without a
        // mask, so (1,2,3) gives 0x0000000100020003, while a negative x also sets the top 16 bits.
        long temp = ((long) (x) << 32) | (((long) (y) & 0xFFFFL) << 16)
                | ((long) (z) & 0xFFFFL);
        return temp;
    }

    public static long buildCode(short x, short y, short z, short xyz) {
        // Each value takes its own 16-bit lane, with x shifted by 48 in total, so (1,2,3,4) gives
        // 0x0001000200030004.
        long temp = ((long) (x) << 16 << 32) | (((long) (y) & 0xFFFFL) << 32)
                | (((long) (z) & 0xFFFFL) << 16) | ((long) (xyz) & 0xFFFFL);
        return temp;
    }
}
