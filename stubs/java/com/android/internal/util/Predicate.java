/* Stand-in for the platform's com.android.internal.util.Predicate, which Fresco 0.14.1 uses and newer Android
 * releases (and the SDK 35 runtime the tests use) no longer ship. */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
