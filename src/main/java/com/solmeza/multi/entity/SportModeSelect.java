/*
 * Holds four public sport-type ints plus a constant flag. Callers set the types by direct field
 * access or through the four-argument constructor; the no-arg constructor leaves all four at 0.
 */
package com.solmeza.multi.entity;

public class SportModeSelect {

	/**
	 * Final with an initializer, so flag is 1 in every instance and cannot be reassigned by any
	 * constructor or caller.
	 */
	public final int flag = 1; // always set 1
	public int sport_type1;
	public int sport_type2;
	public int sport_type3;
	public int sport_type4;

	public SportModeSelect() {
		super();
	}

	@Override
	public String toString() {
		return "SportModeSelect [flag=" + flag + ", sport_type1=" + sport_type1 + ", sport_type2=" + sport_type2
				+ ", sport_type3=" + sport_type3 + ", sport_type4=" + sport_type4 + "]";
	}

	public SportModeSelect(int sport_type1, int sport_type2, int sport_type3, int sport_type4) {
		super();
		this.sport_type1 = sport_type1;
		this.sport_type2 = sport_type2;
		this.sport_type3 = sport_type3;
		this.sport_type4 = sport_type4;
	}

}
