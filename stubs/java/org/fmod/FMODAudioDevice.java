package org.fmod;

/**
 * Stand-in for the FMOD audio device: no sound here, it only tells whether it is running.
 */
public class FMODAudioDevice {
	private boolean running;

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}
}
