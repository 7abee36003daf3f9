/*
 * Empty base class that WorkerRecord extends; it holds no state and its constructor does nothing.
 */
package cn.galvilio.icdevicemanager.notify.worker.base;

public class WorkerBase {

    public WorkerBase() {
        
    }


}
