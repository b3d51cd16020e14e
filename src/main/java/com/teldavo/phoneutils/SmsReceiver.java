package com.teldavo.phoneutils;

/**
 * SMS reading state that the screens look at when they start and stop.
 */
public final class SmsReceiver {
    public static int flag;
}
