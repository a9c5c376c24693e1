/*
 * Stand-in for the engine's Lua VM bridge: no Lua runs here. Each call is printed, so a run shows
 * what the scripts would receive.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		System.out.println("lua callback " + luaFunctionId + ": " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		System.out.println("lua release " + luaFunctionId);
		return 0;
	}
}
