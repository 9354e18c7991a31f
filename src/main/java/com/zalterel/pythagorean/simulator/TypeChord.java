package com.zalterel.pythagorean.simulator;

/**
 * The Enum TypeChord.
 * Type of each Chord 
 */
public enum TypeChord {
	
	/** MAJOR chord. */
	MAJOR,
	
	/** Minor Chord. */
	MINOR,
	
	/** Diminuted Chord. */
	DIMIN};
