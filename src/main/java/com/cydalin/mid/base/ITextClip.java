/*
 * Declares the diffable properties of a text clip as annotated getter/setter pairs: content, font,
 * fill colour, size, alignment, style, spacing, in/out ranges, shadow and border. It also holds
 * int constants for text-size bounds, a default line spacing and alignment codes. As with the
 * media clip interface, the DiffPropertyAccessor name string pairs each getter with its setter.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffIgnore;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextShadow;

@DiffBean
@DiffInterface
public interface ITextClip {

    /**
     * Text-size bounds are 10 and 310. Nothing in this interface applies them; setTextSize takes
     * any double.
     */
    int MIN_TEXT_SIZE = 10;

    int MAX_TEXT_SIZE = 310;

    /**
     * mTextSize is marked DiffIgnore and carries index 1. mSize, at index 2, is the only other
     * indexed pair here.
     */
    @DiffPropertyAccessor(name = "mTextSize",type = AccessorType.Get,index = 1)
    @DiffIgnore
    double getTextSize();

    @DiffPropertyAccessor(name = "mTextSize",type = AccessorType.Set,index = 1)
    @DiffIgnore
    void setTextSize(double mTextSize);


    /**
     * A negative default of -30, declared as an int even though getLineSpace and setLineSpace use
     * double.
     */
    int DEFAULT_LINE_SPACE = -30;

    // 左对齐
    int ALIGN_LEFT = 0;
    // 居中
    int ALIGN_CENTER = 1;
    // 右对齐
    int ALIGN_RIGHT = 2;

    @DiffPropertyAccessor(name = "mFillColor",type = AccessorType.Get)
    int getFillColor();

    @DiffPropertyAccessor(name = "mFillColor",type = AccessorType.Set)
    void setFillColor(int mFillColor);

    @DiffPropertyAccessor(name = "mFontName",type = AccessorType.Get)
    String getFontName();

    @DiffPropertyAccessor(name = "mFontName",type = AccessorType.Set)
    void setFontName(String mFontName);

    @DiffPropertyAccessor(name = "mText",type = AccessorType.Get)
    String getText();

    @DiffPropertyAccessor(name = "mText",type = AccessorType.Set)
    void setText(String text);

    @DiffPropertyAccessor(name = "mSize",type = AccessorType.Get,index = 2)
    SizeF getSize();

    @DiffPropertyAccessor(name = "mSize",type = AccessorType.Set,index = 2)
    void setSize(SizeF size);

    /**
     * setAlign takes a plain int, so nothing in the type limits it to the ALIGN_ codes 0, 1 and 2
     * above.
     */
    @DiffPropertyAccessor(name = "mAlign",type = AccessorType.Get)
    int getAlign();

    @DiffPropertyAccessor(name = "mAlign",type = AccessorType.Set)
    void setAlign(int align);


    @DiffPropertyAccessor(name = "mBold",type = AccessorType.Get)
    boolean isBold();

    @DiffPropertyAccessor(name = "mBold",type = AccessorType.Set)
    void setBold(boolean bold);

    @DiffPropertyAccessor(name = "mItalic",type = AccessorType.Get)
    boolean isItalic();

    @DiffPropertyAccessor(name = "mItalic",type = AccessorType.Set)
    void setItalic(boolean italic);


    @DiffPropertyAccessor(name = "mCharSpace",type = AccessorType.Get)
    double getCharSpace();

    @DiffPropertyAccessor(name = "mCharSpace",type = AccessorType.Set)
    void setCharSpace(double charSpace);


    @DiffPropertyAccessor(name = "mLineSpace",type = AccessorType.Get)
    double getLineSpace();

    @DiffPropertyAccessor(name = "mLineSpace",type = AccessorType.Set)
    void setLineSpace(double lineSpace);


    /**
     * The methods say InRange and OutRange, but the properties are named mInRation and mOutRation.
     * The out-side setter is spelled setOutRang, and its pairing still holds through the string.
     */
    @DiffPropertyAccessor(name = "mInRation",type = AccessorType.Get)
    double getInRange();

    @DiffPropertyAccessor(name = "mInRation",type = AccessorType.Set)
    void setInRange(double inRange);

    @DiffPropertyAccessor(name = "mOutRation",type = AccessorType.Get)
    double getOutRange();

    @DiffPropertyAccessor(name = "mOutRation",type = AccessorType.Set)
    void setOutRang(double OutRange);


    /**
     * Shadow and border are whole objects from the text package, each handled as a single
     * property.
     */
    @DiffPropertyAccessor(name = "mShadow",type = AccessorType.Get)
    TextShadow getShadow();

    @DiffPropertyAccessor(name = "mShadow",type = AccessorType.Set)
    void setShadow(TextShadow shadow);


    @DiffPropertyAccessor(name = "mBorder",type = AccessorType.Get)
    TextBorder getBorder();

    @DiffPropertyAccessor(name = "mBorder",type = AccessorType.Set)
    void setBorder(TextBorder mBorder);


}
