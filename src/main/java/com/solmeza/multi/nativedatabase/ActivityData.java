/*
 * Plain record for one stored activity entry: a device id, a date as a long and the activity
 * payload as text. ActivityDataDao uses its getters and setters to write and read it.
 */
package com.solmeza.multi.nativedatabase;

public class ActivityData {

    private long dId;
	private long date;
	private String activityData;
	public String getActivityData() {
		return this.activityData;
	}
	public long getDId() {
		return this.dId;
	}
	public long getDate() {
		return this.date;
	}
	public void setActivityData(String activityData) {
		this.activityData = activityData;
	}
	public void setDId(long dId) {
		this.dId = dId;
	}
	public void setDate(long date) {
		this.date = date;
	}
	
    @Override
	public String toString() {
		return "ActivitiesData [dId=" + dId + ", date=" + date
				+ ", activityData=" + activityData + "]";
	}
    public ActivityData(long dId, long date, String activityData) {
        this.dId = dId;
        this.date = date;
        this.activityData = activityData;
    }
    /**
     * Leaves all fields at their defaults for ActivityDataDao's readEntity(cursor, entity, offset)
     * to fill.
     */
    public ActivityData() {
    }

   
}
