/*
 * Orders FileRecord objects from earliest to latest date, for FileListSyncTask.deliverResult.
 * Equal dates compare as 0, so their order is left to the sort.
 */
package com.zalvelio.sportwatch.ble.sync.bpm;

import com.zalvelio.sportwatch.ble.sync.bpm.model.FileRecord;

import java.util.Comparator;

final class FileDateComparator implements Comparator {
	final FileListSyncTask outer;

	FileDateComparator(FileListSyncTask outer) {
		this.outer = outer;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Any element that is not a FileRecord throws ClassCastException.
		FileRecord cls1 = (FileRecord) o1;
		FileRecord cls2 = (FileRecord) o2;
		if (cls1.getDate().before(cls2.getDate())) {
			return -1;
		} else if (cls1.getDate().after(cls2.getDate())) {
			return 1;
		} else {
			return 0;
		}
	}
}
