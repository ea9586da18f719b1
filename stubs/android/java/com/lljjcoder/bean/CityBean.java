// Stand-in for the com.lljjcoder city picker library (not the original): a city and its districts.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

public class CityBean {
    public final String name;
    public final List<DistrictBean> districts = new ArrayList<>();

    public CityBean(String name) { this.name = name; }

    public String getName() { return name; }
}
