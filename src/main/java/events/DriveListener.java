package events;

/**
 * Marker for listeners of Drive events.
 */
public interface DriveListener {}
