/*
 * Holds the Lua function id told of connectivity changes; it is 0 until set.
 */
package com.dordavex.kxcrbwz;

public class SystemFuns {
	public static int connectionChangeLuaFun = 0;

	public static void setConnectionChangeLuaFun(int luaFunc) {
		connectionChangeLuaFun = luaFunc;
	}
}
