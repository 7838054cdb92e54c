/*
 * Static helpers that turn a ResponseMsg into a display string from ResourceManager, strip
 * characters from text meant for file paths, and check phone numbers, usernames and passwords with
 * regular expressions. checkPasswordStrength runs its own length and character checks first, then
 * calls isAllDigits, isAllLowerCase and isAllUpperCase, and returns the first failing PasswordCode
 * or PASSWORD_PASS.
 */
package com.pelrenia.gamecenter.sdk.utils;

import android.text.TextUtils;

import com.pelrenia.gamecenter.sdk.ResourceManager;
import com.pelrenia.gamecenter.sdk.protocol.ResponseMsg;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalUtils {
	
	/**
	 * Public mutable timestamps shared by every caller with no synchronisation; both start at -1
	 * until something writes them.
	 */
	public static long lastClickTime = -1L;
	public static long lastEventTime = -1L;
	
	/**
	 * A non-null server message always wins and is formatted together with the numeric code; only
	 * when the message is null does the code pick a fixed resource string. Codes not listed below
	 * use the same format resource as the message case.
	 */
	public static String getErrorMessage(ResponseMsg apiResult) {
		ResourceManager resourceManager = ResourceManager.getInstance();
		String message = "";
		if (apiResult.getErrMsg() != null) {
			message = String.format(resourceManager.getString(1439556227),
					Integer.valueOf(apiResult.getErrCode()), apiResult.getErrMsg());
			return message;
		}

		switch (apiResult.getErrCode()) {
		case 30:
			message = resourceManager.getString(826240117);
			break;
		case 31:
			message = resourceManager.getString(-647534364);
			break;
		case 32:
			message = resourceManager.getString(-244791271);
			break;
		case 1:
			message = resourceManager.getString(-1517541075);
			break;
		case 0:
			message = resourceManager.getString(786567315);
			break;
		case 300:
			message = resourceManager.getString(-1074550634);
			break;
		case 303:
			message = resourceManager.getString(792238280);
			break;
		case 304:
			message = resourceManager.getString(-295890089);
			break;
		case 305:
			message = resourceManager.getString(581770570);
			break;
		case 306:
			message = resourceManager.getString(-1997992453);
			break;
		case 307:
			message = resourceManager.getString(-664942029);
			break;
		case 308:
			message = resourceManager.getString(-952612585);
			break;
		case 309:
			message = resourceManager.getString(1021765010);
			break;
		case 310:
			message = resourceManager.getString(1482185953);
			break;
		case 311:
			message = resourceManager.getString(-1129339709);
			break;
		case 312:
			message = resourceManager.getString(-1027327973);
			break;
		case 313:
			message = resourceManager.getString(-441729532);
			break;
		case 314:
			message = resourceManager.getString(572205732);
			break;
		case 315:
			message = resourceManager.getString(1823789527);
			break;
		case 316:
			message = resourceManager.getString(126753025);
			break;
		case 317:
			message = resourceManager.getString(1733476627);
			break;
		case 318:
			message = resourceManager.getString(1074167677);
			break;
		case 1525:
			message = resourceManager.getString(-938801417);
			break;
		default:
			message = String.format(resourceManager.getString(1439556227),
					Integer.valueOf(apiResult.getErrCode()), apiResult.getErrMsg());
			break;
		}
		return message;
	}

	/**
	 * 移除在文件路径中非法的字符
	 * 
	 * @param in
	 *            要处理的字符串
	 * @return 处理后的字符串
	 */
	public static String removeIllegalChars(String in) {
		// Removes / \ : * ? < > | the double quote and any whitespace, so "my file:1.txt" becomes
		// "myfile1.txt"; a null argument throws from Pattern.matcher.
		String pureString = "[/\\\\:*?<>|\\\"\\s\\n\\t]";
		Pattern pureCheck = Pattern.compile(pureString);
		Matcher matcher = pureCheck.matcher(in);
		in = matcher.replaceAll("");
		return in;
	}

	public static boolean isPhoneNumber(String phone) {
		
		if (phone == null) {
			return false;
		}
		
		// Needs exactly 11 characters: a leading 1, one character from the bracketed class, then
		// nine digits. Spaces, dashes or a country prefix make it fail.
		String regularExpressionStr = "^(1[3-57-8])\\d{9}$";
		Pattern pattern = Pattern.compile(regularExpressionStr);
		Matcher matcher = pattern.matcher(phone);
		
		return matcher.matches();
	}
	
	//检查密码强度
	public static PasswordCode checkPasswordStrength(String text) {
		if (TextUtils.isEmpty(text)) {
			return PasswordCode.PASSWORD_NULL;
		}
		
		// Length is checked before the pattern so that too-short and too-long input each get their
		// own code; "abc12" returns PASSWORD_LENGTH_TOO_SHORT even though its characters are
		// allowed.
		int length = text.length();
		if (length < 6) {
			return PasswordCode.PASSWORD_LENGTH_TOO_SHORT;
		}
		
		if (length > 16) {
			return PasswordCode.PASSWORD_LENGTH_TOO_LONG;
		}
		
		//匹配可见ASCII字符，不含双引号、&和单引号
		String PASSWORD_PATTERN = "^[\\x21,\\x23-\\x25,\\x28-\\x7e]{6,16}$";
		Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
		Matcher matcher = pattern.matcher(text);
		if (!matcher.matches()) {
			return PasswordCode.PASSWORD_FAIL;
		}
		
		// The single-class checks run only on text that already passed the character pattern:
		// "abcdefg" returns PASSWORD_ALL_LOWER_CASE, while "abc123" reaches PASSWORD_PASS.
		if (isAllDigits(text)) {
			return PasswordCode.PASSWORD_ALL_DIGIT;
		}
		
		if (isAllLowerCase(text)) {
			return PasswordCode.PASSWORD_ALL_LOWER_CASE;
		}
		
		if (isAllUpperCase(text)) {
			return PasswordCode.PASSWORD_ALL_UPPER_CASE;
		}
		
		return PasswordCode.PASSWORD_PASS;
	}
	
	/**
	 * Also demands 6 to 16 characters, so a five-digit string returns false; the two case checks
	 * below use the same range.
	 */
	public static boolean isAllDigits(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		String PASSWORD_PATTERN = "^[\\d]{6,16}$";
		Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}
	
	public static boolean isAllLowerCase(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		String PASSWORD_PATTERN = "^[a-z]{6,16}$";
		Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}
	
	public static boolean isAllUpperCase(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		String PASSWORD_PATTERN = "^[A-Z]{6,16}$";
		Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}
	
	/**
	 * 验证用户名合法性
	 */
	public static boolean isValidUsername(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		//匹配数字、大小写字母、下划线以及.-@
		String USERNAME_PATTERN = "^[\\w\\.\\-@]{6,20}$";
		// In Java, \w covers ASCII letters, digits and underscore, so "user.name@x" matches, and
		// "ab" fails on length.
		Pattern pattern = Pattern.compile(USERNAME_PATTERN);
		Matcher matcher = pattern.matcher(text);
		boolean result = matcher.matches();
		return result;
	}

	/**
	 * isRight returns a boxed Boolean, so an implementation may return null as well as true or
	 * false.
	 */
	public interface EditCallBack {
		/**
		 * 回调方法
		 */
		public Boolean isRight();
	}

	/**
	 * Result of checkPasswordStrength; getCode gives 0 for a pass and a distinct negative number
	 * for each failure reason.
	 */
	public enum PasswordCode {
		PASSWORD_PASS(0),//密码合格
		PASSWORD_NULL(-1),//密码为空
		PASSWORD_LENGTH_TOO_SHORT(-2),//密码小于6位
		PASSWORD_LENGTH_TOO_LONG(-3),//密码大于16位
		PASSWORD_ALL_DIGIT(-4),//全为数字
		PASSWORD_ALL_UPPER_CASE(-5),//全为大写字母
		PASSWORD_ALL_LOWER_CASE(-6),//全为小写字母
		PASSWORD_FAIL(-7);//不合法
		
		private int code;
		
		private PasswordCode(int code) {
			this.code = code;
		}
		
		public int getCode() {
			return this.code;
		}
	}
}
