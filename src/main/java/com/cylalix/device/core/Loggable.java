/*
 * Declares an empty interface that adds no methods to implementers.
 */
package com.cylalix.device.core;

public interface Loggable {
}
