package events;

/**
 * A listener interface for changes.
 */
public interface ChangeListener extends DriveListener {

  /** Called when a change occurs. */
  void onChange(DriveChangeEvent event);
}
