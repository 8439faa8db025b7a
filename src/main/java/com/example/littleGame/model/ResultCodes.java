/*
 * Two result codes, Success as 0 and Error as 1, each returned as an Integer by getCode.
 */
package com.example.littleGame.model;

public enum ResultCodes {
    Success(0),
    Error(1);

    private final Integer code;

    ResultCodes(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
