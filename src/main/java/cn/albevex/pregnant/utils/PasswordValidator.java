/*
 * Accepts a password only if it has at least one ASCII letter and one digit; null fails.
 */
package cn.albevex.pregnant.utils;

/**
 * 注册密码：须同时含有字母和数字
 */
public class PasswordValidator {

    public static boolean isValid(String password) {
        // matches tests the whole string, hence the .* around each class: "abc123" passes and
        // "abcdef" fails.
        return password != null && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }
}
