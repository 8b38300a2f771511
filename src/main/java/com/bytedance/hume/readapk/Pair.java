/*
 * Immutable holder for two values of any types, possibly null. Two pairs are equal only when both
 * are exactly this class and each slot matches by equals, with null matching only null. The hash
 * mixes both slots, so equal pairs always hash alike.
 */
package com.bytedance.hume.readapk;

public final class Pair<A, B> {
    private final A a;
    private final B b;

    /**
     * Private, so create is the only way to build a pair.
     */
    private Pair(A first, B second) {
        this.a = first;
        this.b = second;
    }

    public static <A, B> Pair<A, B> create(A first, B second) {
        return new Pair<>(first, second);
    }

    public A first() {
        return this.a;
    }

    public B second() {
        return this.b;
    }

    /**
     * Slots are compared in order, and the first mismatch returns false at once.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            Pair other = (Pair) o;
            if (this.a == null) {
                if (other.a != null) {
                    return false;
                }
            } else if (!this.a.equals(other.a)) {
                return false;
            }

            if (this.b == null) {
                if (other.b != null) {
                    return false;
                }
            } else if (!this.b.equals(other.b)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // A null slot counts as 0. For example, with both slots null the result is (0 + 31) * 31 +
        // 0 = 961.
        int firstHash = this.a == null ? 0 : this.a.hashCode();
        int secondHash = 0;
        if (this.b != null) {
            secondHash = this.b.hashCode();
        }

        return (firstHash + 31) * 31 + secondHash;
    }
}
