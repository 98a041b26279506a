/*
 * Checks account input. The email check is a single regex match on the whole input. The password
 * check returns a localized error message, or null when the password passes every rule.
 */
package d.q.login;

import com.cydalin.login.R;

import app.common.ResourceUtils;

import java.util.regex.Pattern;

public class AccountValidator {

    /**
     * 判断是否是有效的邮箱
     */
    public static boolean isValidEmail(CharSequence email) {
        String emailRegExp = "^([a-z0-9A-Z]+[_\\-\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return Pattern.matches(emailRegExp, email);
    }

    /**
     * 判断密码是否符合规范
     */
    public static String validatePassword(CharSequence password) {
        // Null is treated like a too-short password and gets the length message.
        if (password == null) {
            return ResourceUtils.getString(R.string.module_login_invalid_password_length);
        }
        int length = password.length();
        // The length bounds are inclusive, so a password may have 6 to 20 characters.
        if (length < 6 || length > 20) {
            return ResourceUtils.getString(R.string.module_login_invalid_password_length);
        }

        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < length; i++) {
            char ch = password.charAt(i);

            // Each character must be a letter, a digit or one of the listed symbols. The first
            // character outside these returns the format message at once. Character.isLetter also
            // accepts non-Latin letters.
            boolean isValid = false;
            if (Character.isLetter(ch)) {
                // 字母
                hasLetter = true;
                isValid = true;
            } else if (Character.isDigit(ch)) {
                // 数字
                hasDigit = true;
                isValid = true;
            } else if("~!@#$%^&*()_\\-+={}".indexOf(ch) >= 0) {
                // 特殊字符
                isValid = true;
            }
            if (!isValid) {
                // 密码中包含不合法的字符
                return ResourceUtils.getString(R.string.module_login_invalid_password_format);
            }
        }

        // For example, "abcdef" has no digit and gets the format message, while "abc123" returns
        // null.
        if (!hasDigit || !hasLetter) {
            return ResourceUtils.getString(R.string.module_login_invalid_password_format);
        }

        // valid
        return null;
    }


}
