/*
 * Callbacks an options menu uses to request share, play or save.
 */
package com.zalterel.pythagorean;

public interface IOptions {
	void goToShare();
	
	void goToPlay();
	
	void goToSave();
}
