/*
 * Wraps one time-seeded Random behind a lazily created, synchronized singleton and offers bounded
 * integers and a coin flip.
 */
package com.zalterel.pythagorean;

import java.util.Calendar;
import java.util.Random;

public class Generator {
	private static Generator instance;
	private Random aRandom = null;
	
	
	private Generator(){
		aRandom = new Random(getSemilla());
	}
	
	public static synchronized Generator getInstance(){
		if(instance == null) instance = new Generator(); return instance;
	}
	
	private long getSemilla(){
		return Calendar.getInstance().getTimeInMillis();
	}
	
	public int nextInt(int max){
			return aRandom.nextInt(max);
	}
	
	/**
	 * Returns min to max-1; for example, nextInt(3, 7) is nextInt(4)+3, which gives 3 to 6.
	 */
	public int nextInt(int min, int max){
		return aRandom.nextInt(max-min)+min;
	}
	
	// Aleatoriamente decide la acción que se debe realizar
	public boolean hasAction(){
		return aRandom.nextInt(2) == 0;
	}
}
