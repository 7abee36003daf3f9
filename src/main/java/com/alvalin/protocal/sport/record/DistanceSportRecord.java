/*
 * Cycling record decoded after SportRecord's four-element header. parse fills distance, duration,
 * energy, speed and heart rate fields from fixed indices and appends to the heart rate and
 * per-kilometre lists. appendFields prints these fields for SportRecord.toString.
 */
package com.alvalin.protocal.sport.record;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.value.Value;

/**
 * Cycling record (type 4).
 */
public class DistanceSportRecord extends SportRecord {

	/**
	 * Field order matters: indices 4 to 13 map to these fields in turn.
	 */
	int distance;
	int duration;
	int energy;
	int aveSpeed;
	int maxSpeed;
	int aveHrm;
	List<Integer> heartRates = new ArrayList<>();
	List<Integer> speedPerKm = new ArrayList<>();
	int validDuration;
	int altitude;

	@Override
	protected void appendFields(StringBuilder sb) {
		sb.append("distance: " + distance + ", ");
		sb.append("duration: " + duration + ", ");
		sb.append("energy: " + energy + ", ");
		sb.append("aveSpeed: " + aveSpeed + ", ");
		sb.append("fastedSpeed: " + maxSpeed + ", ");
		sb.append("aveHrm: " + aveHrm + ", ");
		sb.append("hrmFiveRigon: " + heartRates + ", ");
		sb.append("speedPerKm: " + speedPerKm + ", ");
		sb.append("validDuration: " + validDuration + ", ");
		sb.append("altitude: " + altitude + ", ");
	}

	@Override
	boolean parse(Value obj) {
		super.parse(obj);
		distance = obj.asArrayValue().get(4).asIntegerValue().asInt();
		duration = obj.asArrayValue().get(5).asIntegerValue().asInt();
		energy = obj.asArrayValue().get(6).asIntegerValue().asInt();
		aveSpeed = obj.asArrayValue().get(7).asIntegerValue().asInt();
		maxSpeed = obj.asArrayValue().get(8).asIntegerValue().asInt();
		aveHrm = obj.asArrayValue().get(9).asIntegerValue().asInt();
		// A non-array value leaves heartRates empty. Entries are appended, so parsing the same
		// instance twice holds each rate twice.
		if (obj.asArrayValue().get(10).isArrayValue()) {
			for (Value t : obj.asArrayValue().get(10).asArrayValue().list()) {
				heartRates.add(t.asIntegerValue().asInt());
			}
		}
		// Per-kilometre speeds at index 11 are optional; any other type is skipped.
		if (obj.asArrayValue().get(11).isArrayValue()) {
			for (Value t : obj.asArrayValue().get(11).asArrayValue().list()) {
				speedPerKm.add(t.asIntegerValue().asInt());
			}
		}
		// Index 12 must be present, or get throws.
		validDuration = obj.asArrayValue().get(12).asIntegerValue().asInt();
		if (obj.asArrayValue().size() >= 14) {
			altitude = obj.asArrayValue().get(13).asIntegerValue().asInt();
		}
		return true;
	}
}
