/*
 * Gives each new event a consecutive id from a static counter starting at 1, incremented under a
 * shared static lock.
 */
package cn.galvilio.icdevicemanager.notify;

public class ICBaseEvent {
    private static final Integer lock = 1;
    public Integer eventId;
    private static Integer eventIdCounter = 1;

    public ICBaseEvent() {
        synchronized (lock) {
            this.eventId = ICBaseEvent.eventIdCounter;
            ICBaseEvent.eventIdCounter += 1;
        }
    }
}
