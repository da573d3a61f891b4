/*
 * Declares an empty public class with no fields or methods.
 */
package cn.garrilix.lib.filters;

public class ExpVar {
}
