package com.ixritec.emvprocess.common;

/**
 * A failure that carries one of the library's result codes.
 */
public class CommonException extends Exception {
    public int code;

    public CommonException(int code) {
        super("code = " + code);
        this.code = code;
    }
}
