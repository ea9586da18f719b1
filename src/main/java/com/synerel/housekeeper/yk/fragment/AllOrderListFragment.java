/*
 * Order list tab that loads list status "0" and reports load type 0.
 */
package com.synerel.housekeeper.yk.fragment;

public class AllOrderListFragment extends OrderBaseFragment{

    @Override
    protected void loadData() {
        toGetListData("0");
    }

    @Override
    protected int getLoadType() {
        return 0;
    }
}
