/*
 * Sequential integer id source: each request increments the counter before returning it, so a
 * generator seeded with 5 hands out 6, 7, 8; resetMid rewinds the counter.
 */
package com.cydalin.mid;

import com.cydalin.mid.base.IdGenerator;

/** @hide */
public class ClipIdGenerator implements IdGenerator {

	public static final String TAG = "ClipIdGenerator";
	public int mId;

	public ClipIdGenerator(int initId) {
		mId = initId;
	}

	private int addID() {
		mId++;
		return mId;
	}

	/**
	 * 生成分镜Id
	 */
	@Override
	public int getUniqueId() {
		return addID();
	}

	/**
	 * @hide
	 */
	public void resetMid(int initId) {
		mId = initId;
	}
}
