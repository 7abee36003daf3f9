/*
 * Record for walking and running types. After the common header, parse reads distance, duration,
 * energy, average speed, total steps and average heart rate from fixed indices. It then appends
 * heart rates and per-kilometre speeds and reads an optional trailing altitude.
 */
package com.alvalin.protocal.sport.record;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.value.Value;

/**
 * Walking and running record (types 1, 2, 3 and 9).
 */
public class SteppedDistanceRecord extends SportRecord {
	int distance;
	int duration;
	int energy;
	int aveSpeed;
	int totalSteps;
	int aveHrm;
	List<Integer> heartRates = new ArrayList<>();
	List<Integer> speedPerKm = new ArrayList<>();
	int altitude;

	@Override
	protected void appendFields(StringBuilder sb) {
		sb.append("distance: " + distance + ", ");
		sb.append("duration: " + duration + ", ");
		sb.append("energy: " + energy + ", ");
		sb.append("aveSpeed: " + aveSpeed + ", ");
		sb.append("totalSteps: " + totalSteps + ", ");
		sb.append("aveHrm: " + aveHrm + ", ");
		sb.append("hrmFiveRigon: " + heartRates + ", ");
		sb.append("speedPerKm: " + speedPerKm + ", ");
		sb.append("altitude: " + altitude + ", ");
	}

	@Override
	boolean parse(Value obj) {
		super.parse(obj);
		distance = obj.asArrayValue().get(4).asIntegerValue().asInt();
		duration = obj.asArrayValue().get(5).asIntegerValue().asInt();
		energy = obj.asArrayValue().get(6).asIntegerValue().asInt();
		aveSpeed = obj.asArrayValue().get(7).asIntegerValue().asInt();
		totalSteps = obj.asArrayValue().get(8).asIntegerValue().asInt();
		aveHrm = obj.asArrayValue().get(9).asIntegerValue().asInt();
		if (obj.asArrayValue().get(10).isArrayValue()) {
			for (Value t : obj.asArrayValue().get(10).asArrayValue().list()) {
				heartRates.add(t.asIntegerValue().asInt());
			}
		}
		if (obj.asArrayValue().get(11).isArrayValue()) {
			for (Value t : obj.asArrayValue().get(11).asArrayValue().list()) {
				speedPerKm.add(t.asIntegerValue().asInt());
			}
		}
		// Altitude sits at index 12 here, one earlier than in the cycling layout, and stays 0 for
		// a 12-element record.
		if (obj.asArrayValue().size() >= 13) {
			altitude = obj.asArrayValue().get(12).asIntegerValue().asInt();
		}
		return true;
	}
}
