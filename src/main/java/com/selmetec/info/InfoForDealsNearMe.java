/*
 * Declares a class with no fields or methods, so it carries no data.
 */
package com.selmetec.info;

public class InfoForDealsNearMe {
}
