package net.dalmevik.utils;

/**
 * Marker for value objects, equal when their fields are equal.
 */
public interface ValueObject {
}
