/*
 * Stand-in for the app's login part, which is not part of this program: it signs a user in the
 * way that part would, by storing the session that SessionManager reads.
 */
package backend;

import android.content.Context;

import com.data.SessionManager;

public final class SignIn {

    public static void signIn(Context context, String email) {
        context.getSharedPreferences(SessionManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(SessionManager.KEY_IS_LOGGED_IN, true)
                .putString(SessionManager.KEY_USERNAME, email)
                .commit();
    }
}
