package org.evnelia.callerscreen.flashlight.event;

/**
 * Posted when the preview must be rebuilt, for example once a downloaded effect has arrived.
 */
public class ResetPreviewEvent {
}
