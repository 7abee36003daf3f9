/*
 * Device entry with a fixed enabled flag, name and network address, plus a running flag. The
 * running flag is held in an AtomicBoolean so setRunning can be called from any thread. Only the
 * name is exposed, through Nameable.
 */
package net.ixletra;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceInfo2 implements Nameable
{
    private final boolean enabled;
    private final String name;
    private final InetAddress address;
    private AtomicBoolean running;
    
    public DeviceInfo2(boolean enabled, String name, InetAddress address)
    {
        this.enabled = enabled;
        this.name = name;
        this.address = address;
        running = new AtomicBoolean(false);
    }
    
    @Override
    public String getName()
    {
        return name;
    }
    
    public void setRunning(boolean running)
    {
        this.running.set(running);
    }
}
