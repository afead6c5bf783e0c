package events;

import com.google.android.gms.drive.DriveId;

/** Utility class to validate the driveId for an operation. */
public abstract class DriveIdValidator {

  /**
   * Utility method to validate the driveId for the passed in operation.
   *
   * @param operation Operation to validate
   * @param driveId ID to validate with the {@code operation}
   * @return {@code true} if valid, {@code false} otherwise.
   */
  public static boolean isValid(int operation, DriveId driveId) {
    // Operations 1 and 8 need an id, 4 and 7 must have none.
    switch (operation) {
      case 1:
      case 8:
        return driveId != null;
      case 4:
      case 7:
        return driveId == null;
      // Any other operation code is invalid whatever the driveId.
      default:
        return false;
    }
  }
}
