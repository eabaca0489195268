/*
 * Declares an empty public class with no fields or methods.
 */
package com.main.cgi;

public class CgiStatus {
}
