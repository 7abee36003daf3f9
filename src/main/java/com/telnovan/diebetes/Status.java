/*
 * Mutable value handed to Listener.onProgress as the old and the new progress of a read. Each
 * field can be changed after construction through its setter, so a receiver that keeps a Status
 * sees any later change the sender makes to that same object.
 */
package com.telnovan.diebetes;

/**
 * One progress report: the stage plus the records received so far (current) of total.
 */
public class Status {
	private DiebetesPlusStatus diebetesPlusStatus;
	private int current;
	private int total;

	/**
	 * Leaves current and total at 0, for a stage that has no record count.
	 */
	public Status(DiebetesPlusStatus diebetesPlusStatus) {
		this.diebetesPlusStatus = diebetesPlusStatus;
	}

	public Status(DiebetesPlusStatus diebetesPlusStatus, int current, int total) {
		this.diebetesPlusStatus = diebetesPlusStatus;
		this.current = current;
		this.total = total;
	}

	public DiebetesPlusStatus getDiebetesPlusStatus() {
		return diebetesPlusStatus;
	}

	public void setDiebetesPlusStatus(DiebetesPlusStatus diebetesPlusStatus) {
		this.diebetesPlusStatus = diebetesPlusStatus;
	}

	public int getCurrent() {
		return current;
	}

	/**
	 * Nothing ties current to total, so current may exceed total or be negative.
	 */
	public void setCurrent(int current) {
		this.current = current;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "Status [diebetesPlusStatus=" + diebetesPlusStatus + ", current=" + current + ", total=" + total + "]";
	}
}
