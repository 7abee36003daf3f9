/*
 * Base for sport records decoded from MessagePack arrays. parseAll picks a subclass by each
 * record's first element and keeps those whose parse returns true. Subclasses first run this parse
 * for type, flags, start and end, then read their own indices. Flag bits answer the has...
 * queries, and compareTo orders records newest first.
 */
package com.alvalin.protocal.sport.record;

import androidx.annotation.NonNull;

import com.alvalin.protocal.util.FrameUtil;

import java.util.List;

import org.msgpack.value.Value;

public class SportRecord implements Comparable<SportRecord> {
	int type;
	int flags;
	int startTime;
	int endTime;

	/**
	 * Appends to the caller's list and never clears it, so a non-array obj adds nothing. Non-array
	 * entries and unlisted type codes are skipped. A parse that throws ends the walk, and records
	 * added earlier stay in the list.
	 */
	public static void parseAll(Value obj, List<SportRecord> recordList) {
		if (obj.isArrayValue()) {
			// type (first element of each record)
			// 1	brisk walk
			// 2	outdoor run
			// 3	indoor run
			// 9	fat-burning run
			// 4	cycling
			// 5	swimming
			// 6	free training
			// 7	squat
			// 8	jumping jack

			if (obj.asArrayValue().size() < 1) {
				return;
			}
			for (Value recordObj : obj.asArrayValue().list()) {
				if (recordObj.isArrayValue()) {
					SportRecord record = null;
					switch (recordObj.asArrayValue().get(0).asIntegerValue().asInt()) {
					case 5: {
						record = new SwimmingRecord();
						if (record.parse(recordObj)) {
							recordList.add(record);
						}
						break;
					}
					
					case 4: {
						record = new DistanceSportRecord();
						if (record.parse(recordObj)) {
							recordList.add(record);
						}
						break;
					}

					// Codes 9, 1, 2 and 3 share one layout and fall through to a single case.
					case 9:
					case 1:
					case 2:
					case 3: {
						record = new SteppedDistanceRecord();
						if (record.parse(recordObj)) {
							recordList.add(record);
						}
						break;
					}

					case 6: {
						record = new HeartRateSportRecord();
						if (record.parse(recordObj)) {
							recordList.add(record);
						}
						break;
					}
					case 7: {
						record = new CountedRecordVariantA();
						if (record.parse(recordObj)) {
							recordList.add(record);
						}
						break;
					}
					case 8: {
						record = new CountedRecordVariantB();
						if (record.parse(recordObj)) {
							recordList.add(record);
						}
						break;
					}
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	public int compareTo(@NonNull final SportRecord o) {
		if (o == null) {
			return 1;
		} else {
			if (startTime > o.getStartTime()) {
				return -1;
			} else if (startTime < o.getStartTime()) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Needs an array of at least four elements; otherwise the fields stay unchanged and false is
	 * returned.
	 */
	boolean parse(Value obj) {
		if (obj.isArrayValue() && obj.asArrayValue().size() >= 4) {
			int i = 0;
			this.type = obj.asArrayValue().get(i++).asIntegerValue().asInt();
			this.flags = obj.asArrayValue().get(i++).asIntegerValue().asInt();
			// Read as long and then narrowed, so a value above Integer.MAX_VALUE wraps rather than
			// throwing as asInt would.
			this.startTime = (int) obj.asArrayValue().get(i++).asIntegerValue().asLong();
			this.endTime = (int) obj.asArrayValue().get(i++).asIntegerValue().asLong();
			return true;
		}
		return false;
	}

	public int getStartTime() {
		return startTime;
	}

	public boolean hasGps() {
		// Bit 0x1. Speed is 0x2, realtime heart rate 0x4 and step rate 0x8, so flags 5 reports GPS
		// and realtime heart rate.
		return (flags & 1) != 0;
	}

	public boolean hasRealtimeHeartrate() {
		return (flags & 4) != 0;
	}

	public boolean hasSpeed() {
		return (flags & 2) != 0;
	}

	public boolean hasSteprate() {
		return (flags & 8) != 0;
	}
	/**
	 * Subclass hook that toString calls last, after the common fields and their trailing ", ".
	 */
	protected void appendFields(StringBuilder sb) {};

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// Label by type code, with a fallback label for unlisted codes.
		switch (type) {
		case 1: {
			sb.append("健走");
			break;
		}

		case 2: {
			sb.append("室外跑步");
			break;
		}

		case 3: {
			sb.append("室内跑步");
			break;
		}

		case 9: {
			sb.append("减脂跑");
			break;
		}

		case 5: {
			sb.append("游泳");
			break;
		}

		case 4: {
			sb.append("骑行");
			break;
		}

		case 6: {
			sb.append("自由训练");
			break;
		}

		case 8: {
			sb.append("开合跳");
			break;
		}

		case 7: {
			sb.append("深蹲");
			break;
		}

		default: {
			sb.append("未知");
			break;
		}
		}

		sb.append(" -- ");
		sb.append("type: " + type + ", ");
		sb.append("startTime: " + startTime + "-"
				+ FrameUtil.formatTime(startTime) + ", ");
		sb.append("endTime: " + endTime + "-"
				+ FrameUtil.formatTime(endTime) + ", ");
		sb.append("hasGps: " + hasGps() + ", ");
		sb.append("hasRealtimeHeartrate: " + hasRealtimeHeartrate() + ", ");
		sb.append("hasSpeed: " + hasSpeed() + ", ");
		sb.append("hasSteprate: " + hasSteprate() + ", ");
		appendFields(sb);

		return sb.toString();
	}
}
