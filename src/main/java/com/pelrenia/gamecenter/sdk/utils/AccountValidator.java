/*
 * Checks account input on the client and turns server error codes into localized messages.
 * validatePassword returns the first PasswordCode that applies, in a fixed order: empty, too
 * short, too long, disallowed characters, then weak all-digit or single-case passwords, else
 * PASSWORD_PASS. describeError prefers the server's own message and otherwise picks a
 * ResourceManager string by error code. isValidUsername checks the character set and the length
 * together.
 */
package com.pelrenia.gamecenter.sdk.utils;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.utils.LocalUtils.PasswordCode;
import com.pelrenia.gamecenter.sdk.protocol.ResponseMsg;

public class AccountValidator
{
    public static long lastValueA = -1L;
    public static long lastValueB = -1L;
    
    public static PasswordCode validatePassword(final String s) {
        if (android.text.TextUtils.isEmpty(s)) {
            return PasswordCode.PASSWORD_NULL;
        }
        int n = s.length();
        // Length is checked before the pattern so each bound has its own code: 5 characters gives
        // PASSWORD_LENGTH_TOO_SHORT, 17 gives PASSWORD_LENGTH_TOO_LONG.
        if (n < 6) {
            return PasswordCode.PASSWORD_LENGTH_TOO_SHORT;
        }
        if (n > 16) {
            return PasswordCode.PASSWORD_LENGTH_TOO_LONG;
        }
        // The class allows printable ASCII from '!' to '~' except double quote, ampersand and
        // apostrophe, and excludes space; e.g. "abc&12" gives PASSWORD_FAIL.
        if (!java.util.regex.Pattern.compile("^[\\x21,\\x23-\\x25,\\x28-\\x7e]{6,16}$").matcher(s).matches()) {
            return PasswordCode.PASSWORD_FAIL;
        }
        // A password made only of digits, only lowercase letters or only uppercase letters is
        // rejected with its own code: "123456" gives PASSWORD_ALL_DIGIT, "abcdef" gives
        // PASSWORD_ALL_LOWER_CASE, "ABCDEF" gives PASSWORD_ALL_UPPER_CASE, and "abc123" passes.
        if (TextUtils.isEmpty(s) ? false : java.util.regex.Pattern.compile("^[\\d]{6,16}$").matcher(s).matches()) {
            return PasswordCode.PASSWORD_ALL_DIGIT;
        }
        if (!TextUtils.isEmpty(s) ? java.util.regex.Pattern.compile("^[a-z]{6,16}$").matcher(s).matches() : false) {
            return PasswordCode.PASSWORD_ALL_LOWER_CASE;
        }
        return (!TextUtils.isEmpty(s) ? java.util.regex.Pattern.compile("^[A-Z]{6,16}$").matcher(s).matches() : false) ? PasswordCode.PASSWORD_ALL_UPPER_CASE : PasswordCode.PASSWORD_PASS;
    }
    
    /**
     * A non-null server message always wins: it is formatted together with the code into the
     * generic template, whatever the code. Only a null message reaches the per-code strings below.
     */
    public static String describeError(final ResponseMsg responseMsg) {
        final ResourceManager instance = ResourceManager.getInstance();
        if (null != responseMsg.getErrMsg()) {
            return String.format(instance.getString(1439556227), responseMsg.getErrCode(), responseMsg.getErrMsg());
        }
        switch (responseMsg.getErrCode()) {
            // Codes without their own case fall back to the same generic template.
            default: {
                return String.format(instance.getString(1439556227), responseMsg.getErrCode(), responseMsg.getErrMsg());
            }
            case 0: {
                return instance.getString(786567315);
            }
            case 1: {
                return instance.getString(-1517541075);
            }
            case 30: {
                return instance.getString(826240117);
            }
            case 31: {
                return instance.getString(-647534364);
            }
            case 32: {
                return instance.getString(-244791271);
            }
            case 300: {
                return instance.getString(-1074550634);
            }
            case 1525: {
                return instance.getString(-938801417);
            }
            case 303: {
                return instance.getString(792238280);
            }
            case 304: {
                return instance.getString(-295890089);
            }
            case 305: {
                return instance.getString(581770570);
            }
            case 306: {
                return instance.getString(-1997992453);
            }
            case 307: {
                return instance.getString(-664942029);
            }
            case 308: {
                return instance.getString(-952612585);
            }
            case 309: {
                return instance.getString(1021765010);
            }
            case 310: {
                return instance.getString(1482185953);
            }
            case 311: {
                return instance.getString(-1129339709);
            }
            case 312: {
                return instance.getString(-1027327973);
            }
            case 313: {
                return instance.getString(-441729532);
            }
            case 314: {
                return instance.getString(572205732);
            }
            case 315: {
                return instance.getString(1823789527);
            }
            case 316: {
                return instance.getString(126753025);
            }
            case 317: {
                return instance.getString(1733476627);
            }
            case 318: {
                return instance.getString(1074167677);
            }
        }
    }
    
    /**
     * Accepts 6 to 20 characters made of word characters, dot, hyphen or @; e.g. "player_01"
     * passes, while "ab" or a name containing a space fails.
     */
    public static boolean isValidUsername(final String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return java.util.regex.Pattern.compile("^[\\w\\.\\-@]{6,20}$").matcher(s).matches();
    }
}
