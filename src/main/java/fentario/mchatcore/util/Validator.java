/*
 * Email check: the whole string must match Util's email pattern.
 */
package fentario.mchatcore.util;

public class Validator {

    public static boolean isEmail(String email) {
        return Util.VALID_EMAIL_ADDRESS_REGEX.matcher(email).matches();
    }
}
