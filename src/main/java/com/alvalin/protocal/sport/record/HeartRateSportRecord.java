/*
 * Free training record. After the common header, parse reads duration, energy, average heart rate
 * and a heart rate list, and appendFields prints them in that order.
 */
package com.alvalin.protocal.sport.record;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.value.Value;

/**
 * Free training record (type 6) with heart rate data.
 */
public class HeartRateSportRecord extends SportRecord {

	int duration;
	int energy;
	int aveHrm;
	List<Integer> heartRates = new ArrayList<>();

	@Override
	protected void appendFields(StringBuilder sb) {
		sb.append("duration: " + duration + ", ");
		sb.append("energy: " + energy + ", ");
		sb.append("aveHrm: " + aveHrm + ", ");
		sb.append("hrmFiveRigon: " + heartRates + ", ");
	}

	@Override
	boolean parse(Value obj) {
		super.parse(obj);
		duration = obj.asArrayValue().get(4).asIntegerValue().asInt();
		energy = obj.asArrayValue().get(5).asIntegerValue().asInt();
		aveHrm = obj.asArrayValue().get(6).asIntegerValue().asInt();
		if (obj.asArrayValue().get(7).isArrayValue()) {
			for (Value t : obj.asArrayValue().get(7).asArrayValue().list()) {
				heartRates.add(t.asIntegerValue().asInt());
			}
		}
		return true;
	}
}
