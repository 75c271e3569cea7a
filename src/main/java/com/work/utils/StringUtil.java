/*
 * Declares StringUtil as a public class with no members.
 */
package com.work.utils;

public class StringUtil {
}
