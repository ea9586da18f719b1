/*
 * Order list tab that loads list status "2" and reports load type 2.
 */
package com.synerel.housekeeper.yk.fragment;

public class DelivergoodsOrderFragment extends OrderBaseFragment{

    @Override
    protected void loadData() {
        toGetListData("2");
    }

    @Override
    protected int getLoadType() {
        return 2;
    }
}
