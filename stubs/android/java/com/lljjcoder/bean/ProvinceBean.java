// Stand-in for the com.lljjcoder city picker library (not the original): a province and its cities.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean {
    public final String name;
    public final List<CityBean> cities = new ArrayList<>();

    public ProvinceBean(String name) { this.name = name; }

    public String getName() { return name; }
}
