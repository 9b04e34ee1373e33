/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixralix.travelbuddy;

public class TravelBuddyCalculator {
}
