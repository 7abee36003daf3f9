/*
 * Mutable record of one sleep reading: state, move count, level and a long timestamp. Fields start
 * at zero and are set one by one through setters, with no range checks.
 */
package data.model;

public class SleepSample {

    private int state;
    private int moves;
    private int level;
    private long timestamp;

    public int getState() {
        return state;
    }

    public int getMoves() {
        return moves;
    }

    public int getLevel() {
        return level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMoves(int moves) {
        this.moves = moves;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
