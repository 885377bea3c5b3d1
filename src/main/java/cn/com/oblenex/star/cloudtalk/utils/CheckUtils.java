/*
 * Static checks for form input: null and empty tests, e-mail and password formats, and a search
 * for punctuation that is not allowed in names. Each pattern check returns false for null input.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * 输入校验工具
 */
public class CheckUtils {

    /**
     * 邮箱：名称@域名.后缀
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 密码：6-16位字母或数字
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /**
     * 特殊字符（姓名中不允许）
     */
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\\\\\[\\].<>/?！￥…（）—【】‘’；：“”。，、？]");

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean checkPwd(String pwd) {
        // Allows only 6 to 16 ASCII letters and digits: abc123 passes, while abc12 and abc_123
        // fail.
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    /**
     * 是否含有特殊字符
     */
    public static boolean isSpecialChar(String str) {
        // find() succeeds on any single listed character anywhere in the string, so Tom.Li is
        // caught by the '.' in the set.
        return str != null && SPECIAL_CHAR.matcher(str).find();
    }
}
