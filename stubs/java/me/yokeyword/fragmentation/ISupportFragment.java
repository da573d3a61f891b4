/*
 * Stand-in for the Fragmentation library's ISupportFragment (me.yokeyword.fragmentation), a library
 * no Maven registry serves. Here it is only the type that the tab screens hold their child fragments
 * by; SupportFragment implements it.
 */
package me.yokeyword.fragmentation;

public interface ISupportFragment {
}
