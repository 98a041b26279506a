package com.cydalin.mid.base;

/**
 * Marks a clip that holds child clips of its own (a text template and its texts).
 */
public interface ICombineFatherClip {
}
