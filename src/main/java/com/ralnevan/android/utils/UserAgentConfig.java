package com.ralnevan.android.utils;

/**
 * The SDK type sent to the servers: the target name, to which callers append "-android" (the CN
 * code sends the same value as "native-android").
 */
public class UserAgentConfig {
    private static final String TARGET = "native";

    public String getTarget() {
        return TARGET;
    }
}
