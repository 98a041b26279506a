/*
 * Models one collection inside a SollaRenGroup. It holds its SollaRenItems, a back-reference to
 * the group and a cached applied flag. mIsApplied is not kept in step with the items on its own,
 * so checkIsApplied must be called after items are applied or removed. clone gives a shallow copy
 * that shares items and group. equals and hashCode cover every field, including the item list.
 */
package com.cydalin.edit.ui.edit.sollaren.bean;

import com.cydalin.mid.utils.CollectionUtils;

import app.template.effect.adjust.base.Copyable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A named set of SollaRenItems inside a SollaRenGroup, with its cover path and whether
 * any of its items is applied.
 */
public class SollaRenCollection implements Copyable<SollaRenCollection> {

    public String mName;
    public String mParentName;
    public String mCoverPath;
    public int pid;
    /**
     * Starts as an empty list. setSollaRenItemList can replace it with any list, including null,
     * which clone carries over unchanged.
     */
    public List<SollaRenItem> mSollaRenItemList = new ArrayList<>();
    public int id;
    /**
     * Cached value; only checkIsApplied and setIsApplied change it.
     */
    public boolean mIsApplied;
    public SollaRenGroup mSollaRenGroup;

    /**
     * Stops at the first applied item. For items [not applied, applied, not applied], the loop
     * returns true at the second item. An empty list or no applied item leaves the flag false.
     */
    public void checkIsApplied() {
        if (CollectionUtils.isEmpty(mSollaRenItemList)) {
            mIsApplied = false;
            return;
        }

        for (SollaRenItem item : mSollaRenItemList) {
            if (item.isApplied()) {
                mIsApplied = true;
                return;
            }
        }

        mIsApplied = false;
    }

    @Override
    public SollaRenCollection clone() {
        SollaRenCollection sollaRenCollection = new SollaRenCollection();
        sollaRenCollection.setName(this.mName);
        sollaRenCollection.setParentName(this.mParentName);
        sollaRenCollection.setCoverPath(this.mCoverPath);
        sollaRenCollection.setPid(this.pid);
        // The copy gets its own ArrayList, so adding or removing items in the clone leaves the
        // source list alone. The SollaRenItem objects are still shared, though, so setApplied on
        // one shows in both.
        sollaRenCollection.setSollaRenItemList(this.mSollaRenItemList == null
                ? null : new ArrayList<>(this.mSollaRenItemList));
        sollaRenCollection.setId(this.id);
        sollaRenCollection.setIsApplied(this.mIsApplied);
        // The group is the same instance, and the clone is not added to that group's collection
        // list.
        sollaRenCollection.setSollaRenGroup(this.mSollaRenGroup);
        return sollaRenCollection;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass means a subclass instance never equals a plain SollaRenCollection.
        if (o == null || SollaRenCollection.class != o.getClass()) {
            return false;
        }

        SollaRenCollection that = (SollaRenCollection) o;
        // The item list is compared element by element through SollaRenItem.equals. Items
        // leave out their collection back-reference, so this does not recurse back here.
        return id == that.id &&
                pid == that.pid &&
                mIsApplied == that.mIsApplied &&
                Objects.equals(mName, that.mName) &&
                Objects.equals(mParentName, that.mParentName) &&
                Objects.equals(mCoverPath, that.mCoverPath) &&
                Objects.equals(mSollaRenGroup, that.mSollaRenGroup) &&
                Objects.equals(mSollaRenItemList, that.mSollaRenItemList);
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public int getId() {
        return id;
    }

    public boolean getIsApplied() {
        return mIsApplied;
    }

    public String getName() {
        return mName;
    }

    public String getParentName() {
        return mParentName;
    }

    public int getPid() {
        return pid;
    }

    public SollaRenGroup getSollaRenGroup() {
        return mSollaRenGroup;
    }

    public List<SollaRenItem> getSollaRenItemList() {
        return mSollaRenItemList;
    }

    @Override
    public int hashCode() {
        // Covers the same eight fields as equals. Because the flag and the item list change at
        // runtime, a collection used as a hash key or set member must not be changed while stored
        // there.
        return Objects.hash(id, pid, mIsApplied, mName, mParentName, mCoverPath,
                mSollaRenGroup, mSollaRenItemList);
    }

    public void setCoverPath(String coverPath) {
        mCoverPath = coverPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsApplied(boolean isApplied) {
        this.mIsApplied = isApplied;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setParentName(String parentName) {
        this.mParentName = parentName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSollaRenGroup(SollaRenGroup sollaRenGroup) {
        mSollaRenGroup = sollaRenGroup;
    }

    public void setSollaRenItemList(List<SollaRenItem> sollaRenItemList) {
        this.mSollaRenItemList = sollaRenItemList;
    }

}
