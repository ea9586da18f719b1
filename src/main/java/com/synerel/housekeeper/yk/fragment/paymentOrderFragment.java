/*
 * Order list page that loads list data with status "1" and reports load type 1.
 */
package com.synerel.housekeeper.yk.fragment;

public class paymentOrderFragment extends OrderBaseFragment{

    @Override
    protected void loadData() {
        toGetListData("1");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLoadType() {
        return 1;
    }
}
