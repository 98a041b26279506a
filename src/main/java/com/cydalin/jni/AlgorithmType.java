package com.cydalin.jni;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 算法类型
 * */
@Retention(RetentionPolicy.SOURCE)
public @interface AlgorithmType {
    /**未知*/
    int EUnKnow = 0;
    /**算法商汤*/
    int ESenseTime = 1;
    /**算法色度键值*/
    int EChromaKey = 2;
    /**算法抠像*/
    int EHumanSegment = 3;
}
