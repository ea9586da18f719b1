// Stand-in for the com.lljjcoder city picker library (not the original): a district.
package com.lljjcoder.bean;

public class DistrictBean {
    public final String name;

    public DistrictBean(String name) { this.name = name; }

    public String getName() { return name; }
}
