/*
 * Maps authentication exceptions to a fixed set of error kinds, each carrying a localized message.
 * The messages are read from string resources when the enum loads. fromException first uses the
 * exception's error code as a constant name. For other FirebaseException instances it searches the
 * message text instead, and in every remaining case it yields ERROR_UNKNOWN.
 */
package com.alvenix.certmodule.utils;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;

public enum FirebaseAuthError {
  ERROR_INVALID_EMAIL(R.string.auth_error_invalid_email),
  ERROR_WRONG_PASSWORD(R.string.auth_error_wrong_password),
  ERROR_REQUIRES_RECENT_LOGIN(R.string.auth_error_requires_recent_login),
  ERROR_EMAIL_ALREADY_IN_USE(R.string.auth_error_email_already_in_use),
  ERROR_USER_NOT_FOUND(R.string.auth_error_user_not_found),
  ERROR_WEAK_PASSWORD(R.string.auth_error_weak_password),
  ERROR_UNKNOWN(R.string.auth_error_unknow),
  /**
   * Reuses the already-in-use message of ERROR_EMAIL_ALREADY_IN_USE.
   */
  ERROR_ACCOUNT_EXISTS_WITH_DIFFERENT_CREDENTIAL(R.string.auth_error_email_already_in_use);

  private final String description;

  public static FirebaseAuthError fromException(Exception exception) {
    if (exception instanceof FirebaseAuthException) {
      try {
        FirebaseAuthException authException = (FirebaseAuthException) exception;

        CertLog.d(authException.getErrorCode());
        // valueOf matches the code string to a constant name exactly, so ERROR_INVALID_EMAIL maps
        // directly, and a code with no same-named constant throws IllegalArgumentException, which
        // the catch turns into ERROR_UNKNOWN.
        return valueOf(authException.getErrorCode());
      } catch (IllegalArgumentException unknownErrorCode) {
        return ERROR_UNKNOWN;
      }
    } else if (exception instanceof FirebaseException) {
      FirebaseException firebaseException = (FirebaseException) exception;

      // Only the message text is checked here, so the result depends on those marker words
      // appearing in it.
      if (firebaseException.getMessage().contains("INVALID_EMAIL")) {
        return ERROR_INVALID_EMAIL;
      } else if (firebaseException.getMessage().contains("CREDENTIAL_TOO_OLD_LOGIN_AGAIN") ||
              exception.getClass() == FirebaseAuthRecentLoginRequiredException.class) {
        return ERROR_REQUIRES_RECENT_LOGIN;
      } else {
        return ERROR_UNKNOWN;
      }
    } else {
      return ERROR_UNKNOWN;
    }
  }

  FirebaseAuthError(int errorResId) {
    // Descriptions are resolved once per constant, so the application instance must exist before
    // the enum is first used, and the text stays in the language active at that moment.
    description = CertModuleApplication.getInstance().getString(errorResId);
  }

  public String getDescription() {
    return description;
  }
}
