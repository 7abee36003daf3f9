/*
 * Holds one day's step record: a day string, a long date and a step total. It can travel either as
 * a Serializable or as a Parcelable.
 */
package cn.brisavan.stepcounter.lib;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 今日步数数据实体类
 */
public class TodayStepData implements Serializable,Parcelable {

	// 当前日期
	private String today;
	private long date;
	// 步数
	private long step;

	public TodayStepData() {
	}

	public long getDate() {
		return date;
	}

	public long getStep() {
		return step;
	}

	public String getToday() {
		return today;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setStep(long step) {
		this.step = step;
	}

	public void setToday(String today) {
		this.today = today;
	}

	@Override
	public String toString() {
		return "TodayStepData{" +
				", today=" + today +
				", date=" + date +
				", step=" + step +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes today, date and step in that order; the Parcel constructor below reads them back in
	 * the same order, and both must change together or values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(today);
		out.writeLong(date);
		out.writeLong(step);
	}
	/**
	 * Android looks up this static CREATOR to rebuild instances from a Parcel; it delegates to the
	 * protected Parcel constructor.
	 */
	public static final Parcelable.Creator<TodayStepData> CREATOR = new Parcelable.Creator<TodayStepData>() {
		public TodayStepData createFromParcel(Parcel in) {
			return new TodayStepData(in);
		}

		public TodayStepData[] newArray(int size) {
			return new TodayStepData[size];
		}
	};
	protected TodayStepData(Parcel in) {
		today = in.readString();
		date = in.readLong();
		step = in.readLong();
	}
}
