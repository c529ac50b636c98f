/*
 * Marker interface with no members; CacheScanner implements it.
 */
package com.brilanor.supercleaner.data.scan;

public interface CleanScanner {

}
