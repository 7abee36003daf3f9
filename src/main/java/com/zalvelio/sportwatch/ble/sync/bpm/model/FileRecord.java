package com.zalvelio.sportwatch.ble.sync.bpm.model;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * One heart-rate file listed by the watch: its 5-byte name (year, month, day, size), date, size
 * and the file count of the list packet it came in.
 */
public class FileRecord {
    private Date date;
    private String name;
    private byte[] nameBytes;
    private int size;
    private int count;
    private boolean initialized;

    /**
     * name is derived from date with the given format. With ByteUtils2.getDateFormat() it is six
     * digits: year, month, day.
     */
    public void setDate(SimpleDateFormat format, Date date) {
        this.date = date;
        this.name = format.format(date);
    }

    public Date getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    /**
     * The array is kept as given, so changing it later changes equals and hashCode.
     */
    public void setNameBytes(byte[] nameBytes) {
        this.nameBytes = nameBytes;
    }

    public byte[] getNameBytes() {
        return nameBytes;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /** Marks the record complete once it has been taken into the list. */
    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileRecord)) {
            return false;
        }
        // Only the name bytes count. Records differing in date, size or count are equal, and so
        // are two records with null name bytes.
        return Arrays.equals(nameBytes, ((FileRecord) o).nameBytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(nameBytes);
    }
}
