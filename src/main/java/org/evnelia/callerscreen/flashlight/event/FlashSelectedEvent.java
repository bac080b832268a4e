package org.evnelia.callerscreen.flashlight.event;

/**
 * Posted when the stored effect selection goes back to the default flash.
 */
public class FlashSelectedEvent {
}
