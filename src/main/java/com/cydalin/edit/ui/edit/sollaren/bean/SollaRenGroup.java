/*
 * Top of the hierarchy: a named, numbered list of SollaRenCollections. Nothing here sets each
 * collection's mSollaRenGroup, so callers link both sides. Without an equals override, collections
 * compare their group by identity.
 */
package com.cydalin.edit.ui.edit.sollaren.bean;

import java.util.ArrayList;
import java.util.List;

public class SollaRenGroup {

    public String mName;
    public int id;
    public List<SollaRenCollection> mSollaRenCollectionList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return mName;
    }

    public List<SollaRenCollection> getSollaRenCollectionList() {
        return mSollaRenCollectionList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSollaRenCollectionList(List<SollaRenCollection> sollaRenCollectionList) {
        mSollaRenCollectionList = sollaRenCollectionList;
    }

}
