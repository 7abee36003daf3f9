/*
 * Swimming record. After the common header, parse reads seven integers, then builds SwimmingLap
 * entries from an optional list of per-lap arrays. appendFields prints the totals followed by the
 * laps.
 */
package com.alvalin.protocal.sport.record;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.value.Value;

public class SwimmingRecord extends SportRecord {
	int distance;
	int duration;
	int energy;
	int aveSpeed;
	int validDuration;
	int swimmingCount;
	int width;
	List<SwimmingLap> laps = new ArrayList<>();

	@Override
	protected void appendFields(StringBuilder sb) {
		sb.append("distance: " + distance + ", ");
		sb.append("duration: " + duration + ", ");
		sb.append("energy: " + energy + ", ");
		sb.append("aveSpeed: " + aveSpeed + ", ");
		sb.append("validDuration: " + validDuration + ", ");
		sb.append("swimmingCount: " + swimmingCount + ", ");
		sb.append("width: " + width + ", ");
		sb.append("detail: " + laps);
	}

	@Override
	boolean parse(Value obj) {
		super.parse(obj);
		distance = obj.asArrayValue().get(4).asIntegerValue().asInt();
		duration = obj.asArrayValue().get(5).asIntegerValue().asInt();
		energy = obj.asArrayValue().get(6).asIntegerValue().asInt();
		aveSpeed = obj.asArrayValue().get(7).asIntegerValue().asInt();
		validDuration = obj.asArrayValue().get(8).asIntegerValue().asInt();
		swimmingCount = obj.asArrayValue().get(9).asIntegerValue().asInt();
		width = obj.asArrayValue().get(10).asIntegerValue().asInt();
		if (obj.asArrayValue().size() > 13) {
			for (Value t : obj.asArrayValue().get(13).asArrayValue().list()) {
				// Non-array lap entries are skipped.
				if (t.isArrayValue()) {
					List<Value> stats = t.asArrayValue().list();
					// Each lap needs index 2 as well; a lap with one or two entries is skipped.
					if (stats.size() > 2) {
						SwimmingLap lap = new SwimmingLap();
						// Stats index 1 is not read, so lap [1, x, 50] gives type 1 and cost 50,
						// printed as "type: 1, cost 50 m".
						lap.setType(stats.get(0).asIntegerValue().asInt());
						lap.setCost(stats.get(2).asIntegerValue().asInt());
						laps.add(lap);
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Inner class, so each lap holds a reference to its enclosing SwimmingRecord.
	 */
	public class SwimmingLap {
		int type;
		int cost;
		public void setCost(int cost) {
			this.cost = cost;
		}
		public void setType(int type) {
			this.type = type;
		}
		@Override
		public String toString() {
			return "type: " + type + ", cost " + cost + " m";
		}
	}
}
