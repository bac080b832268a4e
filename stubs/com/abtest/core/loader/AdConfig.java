// Ad stand-in for the maker's core library: one network's placement for an AdLoader.
package com.abtest.core.loader;

public class AdConfig {

    public AdConfig(String network, String placement) {
    }

    public AdConfig(String network, String name, String placement) {
    }

    public AdConfig(String network, int placement) {
    }
}
