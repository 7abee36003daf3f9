/*
 * Counted exercise record whose count variants are chosen by SportRecord.parseAll. After the
 * common header it reads duration, energy and average heart rate, a heart rate list and a count.
 */
package com.alvalin.protocal.sport.record;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.value.Value;

public class CountedSportRecord extends SportRecord {
	int duration;
	int energy;
	int aveHrm;
	List<Integer> heartRates = new ArrayList<>();
	int count;

	@Override
	protected void appendFields(StringBuilder sb) {
		sb.append("duration: " + duration + ", ");
		sb.append("energy: " + energy + ", ");
		sb.append("aveHrm: " + aveHrm + ", ");
		sb.append("hrmFiveRigon: " + heartRates + ", ");
		sb.append("count: " + count + ", ");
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
		count = obj.asArrayValue().get(8).asIntegerValue().asInt();
		return true;
	}

	@Override
	public boolean hasRealtimeHeartrate() {
		return false;
	}
}
