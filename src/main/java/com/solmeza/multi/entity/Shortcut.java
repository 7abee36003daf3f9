/*
 * Wraps one int, func1, exposed through getType and setType. The no-arg constructor presets it to
 * 2, while the other constructor accepts any value.
 */
package com.solmeza.multi.entity;

public class Shortcut {
	private int func1;

	public Shortcut() {
		func1 = 2;
	}

	public int getType() {
		return func1;
	}

	public void setType(int func1) {
		this.func1 = func1;
	}

	@Override
	public String toString() {
		return "Shortcut{" + "func1=" + func1 + '}';
	}

	public Shortcut(int func1) {
		this.func1 = func1;
	}

}
