/*
 * Adds no methods to DriveListener; it only gives change-availability listeners a type of their
 * own.
 */
package events;

public interface ChangesAvailableListener extends DriveListener {}
