package com.fortuneranyar.application;

/**
 * Marks the app's screens. Nothing of it is called, so it declares nothing.
 */
public interface BudalNengArab {
}
