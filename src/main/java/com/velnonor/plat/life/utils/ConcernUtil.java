/*
 * Declares an empty utility class with no fields or methods.
 */
package com.velnonor.plat.life.utils;

public class ConcernUtil {
}
