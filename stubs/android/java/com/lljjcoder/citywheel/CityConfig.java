// Stand-in for the com.lljjcoder city picker library (not the original): the picker's options (none are used).
package com.lljjcoder.citywheel;

public class CityConfig {
    public static class Builder {
        public CityConfig build() { return new CityConfig(); }
    }
}
