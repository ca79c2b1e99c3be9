package com.fendatro.sdk.model;

import java.util.List;

/**
 * Answer of index.php gamecode: the gift bags of the game.
 */
public class GiftFragmentJBean extends BaseData {
    private List<GiftDatas> data;

    public List<GiftDatas> getData() {
        return data;
    }
}
