/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.garmetec.robbing.features.safes.events;

public class SafeCrackEvent {

}
