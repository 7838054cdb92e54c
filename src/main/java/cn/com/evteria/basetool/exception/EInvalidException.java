/*
 * Thrown by ToolHelper.init when the settings file it is given cannot be used.
 */
package cn.com.evteria.basetool.exception;

public class EInvalidException extends Exception {
    public EInvalidException(String message, Throwable cause) {
        super(message, cause);
    }
}
