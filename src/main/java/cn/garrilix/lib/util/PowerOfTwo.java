/*
 * Returns the smallest power of two not below value by doubling from 1: 640 gives 1024, 512 gives
 * 512, and 0 or less gives 1.
 */
package cn.garrilix.lib.util;

public class PowerOfTwo {
	public static int nextPowerOfTwo(int value) {
		int power = 1;

		while (power < value) {
			power *= 2;
		}

		return power;
	}
}
