// Platform shim (not an SDK): Fresco 0.12 refers to this old hidden Android interface, which the
// Android 15 framework jar that Robolectric runs on no longer holds.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
