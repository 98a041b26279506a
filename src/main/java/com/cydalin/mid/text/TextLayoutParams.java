package com.cydalin.mid.text;

/**
 * Notice that the text engine laid out a text clip again (LiveData payload); it carries nothing
 * the editor reads.
 */
public class TextLayoutParams {
}
