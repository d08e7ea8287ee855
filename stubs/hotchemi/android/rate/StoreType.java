/*
 * Stand-in for the Android-Rate library's store types (not served).
 */
package hotchemi.android.rate;

/**
 * Only GOOGLEPLAY exists here; the library also offers AMAZON.
 */
public enum StoreType {
    GOOGLEPLAY
}
