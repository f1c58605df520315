package com.welvatia.main;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What reached Lua: the engine's stand-in logs each call under "Lua" as "<function> <value>". */
final class Lua {
    static List<String> got(String function) {
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
            if (item.msg.startsWith(function + " ")) {
                values.add(item.msg.substring(function.length() + 1));
            }
        }
        return values;
    }
}
