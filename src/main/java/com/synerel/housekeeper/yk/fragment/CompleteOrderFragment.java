/*
 * Order list tab that loads list status "3" and reports load type 3.
 */
package com.synerel.housekeeper.yk.fragment;

public class CompleteOrderFragment extends OrderBaseFragment{

    @Override
    protected void loadData() {
        toGetListData("3");
    }

    @Override
    protected int getLoadType() {
        return 3;
    }
}
