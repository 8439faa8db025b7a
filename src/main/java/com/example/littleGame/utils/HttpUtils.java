/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.littleGame.utils;

public class HttpUtils {

}
