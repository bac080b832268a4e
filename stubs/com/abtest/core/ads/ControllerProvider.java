// Remote-config stand-in for the maker's core library: no config server here, so every key
// answers the default that its caller gives.
package com.abtest.core.ads;

public class ControllerProvider {

    public static boolean getServerConfig(String key, boolean defValue) {
        return defValue;
    }

    public static int getServerConfig(String key, int defValue) {
        return defValue;
    }
}
