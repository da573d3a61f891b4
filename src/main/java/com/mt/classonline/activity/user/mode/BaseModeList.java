/*
 * Empty common supertype; BlanceListInfo and ChatMesageList extend it without inheriting any
 * state.
 */
package com.mt.classonline.activity.user.mode;

public class BaseModeList {
}
