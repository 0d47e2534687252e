package com.lorlara.preferences;

import java.util.Comparator;

/**
 * Orders listeners by identity hash, so adding the same listener twice to a sorted set keeps one.
 */
public class ListenerComparator implements Comparator<Object> {

    @Override
    public int compare(Object first, Object second) {
        // Integer.compare avoids the overflow that subtracting two identity hashes could give.
        return Integer.compare(System.identityHashCode(first), System.identityHashCode(second));
    }
}
