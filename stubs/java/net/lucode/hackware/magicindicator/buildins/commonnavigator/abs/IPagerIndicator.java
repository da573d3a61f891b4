/*
 * Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator), a library no
 * Maven registry serves. Here it is only the type of the optional indicator an adapter may give; the
 * app's adapters give none (their titles mark the selection themselves).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
