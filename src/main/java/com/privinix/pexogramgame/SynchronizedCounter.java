package com.privinix.pexogramgame;

/**
 * A counter that several threads may change.
 */
public class SynchronizedCounter {

	private int c = 0;

	public synchronized void increment() {
		c++;
	}

	public synchronized void setValue(int value) {
		c = value;
	}

	public synchronized int value() {
		return c;
	}
}
