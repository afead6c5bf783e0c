// Stand-in for the User Messaging Platform's FormError (not served here); the stand-in forms
// never fail.
package com.google.android.ump;

public class FormError {
}
