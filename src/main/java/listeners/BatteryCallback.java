package listeners;

/**
 * Gets what a CITBatteryDetail read from one battery broadcast; unRegister is called right after,
 * so the receiver stops listening.
 */
public interface BatteryCallback {

    void receivedInfo(String batteryState, String batteryLevel, String otherDetails);

    void unRegister();
}
