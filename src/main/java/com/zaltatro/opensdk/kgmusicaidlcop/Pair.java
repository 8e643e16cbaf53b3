/*
 * Two-slot value holder whose equality and hash follow both slots, so a Pair works as a map key
 * only while second stays unchanged.
 */
package com.zaltatro.opensdk.kgmusicaidlcop;

/**
 * 二元组。first 不可变，second 可在取到数据后再赋值。
 * equals 按两个元素的值比较。
 */
public class Pair<F, S> {
    public final F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return equal(p.first, first) && equal(p.second, second);
    }

    private static boolean equal(Object a, Object b) {
        // Null-safe: two nulls match, and a null never matches a non-null.
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public int hashCode() {
        // XOR of both hashes, so swapped values collide: ("a","b") and ("b","a") give the same
        // hash.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }
}
