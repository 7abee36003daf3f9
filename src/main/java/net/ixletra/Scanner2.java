/*
 * Contract for a stoppable scanner that returns what it finds as Nameable entries.
 */
package net.ixletra;

import java.util.List;

public interface Scanner2 {
    void stop();

    boolean isReady();

    List<Nameable> scan(int port) throws RuntimeException;
}
