/*
 * Stand-in for the Cocos2d-x engine's Lua-Java bridge. There is no Lua engine here: each call of a
 * Lua global function is logged under the tag "Lua" as "<function> <value>".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Lua", luaFunctionName + " " + value);
    }
}
