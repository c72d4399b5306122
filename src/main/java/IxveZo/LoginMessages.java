/*
 * Builds the log-in success and failure texts, inserting the user name unescaped inside single
 * quotes.
 */
package IxveZo;

class LoginMessages {
    public static String loginSuccessMessage(String username) {
        return "The user '" + username + "' has successfully logged in.";
    }

    public static String loginFailureMessage(String username) {
        return "Login failed for user '" + username + "'.";
    }
}
