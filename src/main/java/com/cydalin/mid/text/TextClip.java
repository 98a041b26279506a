/*
 * Stores one text item on top of the shared Clip base: content, font, bold and italic flags,
 * spacing, alignment, box size and nested shadow and border settings. The shadow, border and size
 * objects are final and owned by the clip; their setters copy values into them, so references
 * handed out by the getters stay live and a copied clip never shares them with its source. Copying
 * goes through InitClip, which the copying constructors call after they reset defaults. Text size
 * and transform scale are tied together: setTextSize clamps the size and pushes a matching scale,
 * and setTransformScale derives the text size back from the scale width.
 */
package com.cydalin.mid.text;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.base.ITextClip;
import com.cydalin.mid.base.SizeF;

public class TextClip
  extends Clip<TextClip>
  implements ITextClip, ICopying<TextClip>
{
  public int mAlign;
  public boolean mAlreadyScaled;
  public boolean mBold;
  public final TextBorder mBorder;
  public double mCharSpace;
  public int mFillColor;
  public String mFontName;
  public double mInRation;
  public boolean mIsCheckTextSize;
  public boolean mItalic;
  public double mLineSpace;
  public double mOutRation;
  public final TextShadow mShadow;
  public final SizeF mSize = new SizeF(0.0D, 0.0D);
  public String mText;
  public double mTextSize;
  
  public TextClip(int id)
  {
    super(id);
    // Defaults are set after super so each constructor starts at text size 10 and line space -30
    // with a fresh enabled shadow and border whose other values are 0; InitClip then overwrites
    // them when copying.
    this.mTextSize = 10.0D;
    this.mLineSpace = -30.0D;
    this.mShadow = new TextShadow(true, 0, 0, 0, 0, 0);
    this.mBorder = new TextBorder(true, 0, 0, 0, 0);
  }
  
  public TextClip(int id, TextClip clip)
  {
    super(id, clip);
    this.mTextSize = 10.0D;
    this.mLineSpace = -30.0D;
    this.mShadow = new TextShadow(true, 0, 0, 0, 0, 0);
    this.mBorder = new TextBorder(true, 0, 0, 0, 0);
    InitClip(clip);
  }
  
  public TextClip(int id, String path)
  {
    super(id, path);
    this.mTextSize = 10.0D;
    this.mLineSpace = -30.0D;
    this.mShadow = new TextShadow(true, 0, 0, 0, 0, 0);
    this.mBorder = new TextBorder(true, 0, 0, 0, 0);
  }
  
  public TextClip(TextClip clip)
  {
    super(clip);
    this.mTextSize = 10.0D;
    this.mLineSpace = -30.0D;
    this.mShadow = new TextShadow(true, 0, 0, 0, 0, 0);
    this.mBorder = new TextBorder(true, 0, 0, 0, 0);
    InitClip(clip);
  }
  
  @Override
  public void InitClip(TextClip clip)
  {
    // Copies values rather than references for the nested shadow, border and size by going through
    // the setters; text size is read through getTextSize, so a source whose stored size is 0
    // yields 10 here.
    this.mText = clip.getText();
    this.mFontName = clip.getFontName();
    this.mBold = clip.isBold();
    this.mItalic = clip.isItalic();
    this.mTextSize = clip.getTextSize();
    this.mFillColor = clip.getFillColor();
    this.mAlign = clip.getAlign();
    this.mCharSpace = clip.getCharSpace();
    this.mLineSpace = clip.getLineSpace();
    this.mInRation = clip.mInRation;
    this.mOutRation = clip.mOutRation;
    this.mAlreadyScaled = clip.mAlreadyScaled;
    setSize(clip.getSize());
    setShadow(clip.getShadow());
    setBorder(clip.getBorder());
  }
  
  @Override
  public TextClip copy()
  {
    return new TextClip(this);
  }
  
  @Override
  public int getAlign()
  {
    return this.mAlign;
  }
  
  @Override
  public TextBorder getBorder()
  {
    return this.mBorder;
  }
  
  @Override
  public double getCharSpace()
  {
    return this.mCharSpace;
  }
  
  @Override
  public int getFillColor()
  {
    return this.mFillColor;
  }
  
  @Override
  public String getFontName()
  {
    return this.mFontName;
  }
  
  @Override
  public double getInRange()
  {
    return this.mInRation;
  }
  
  public boolean getIsCheckTextSize()
  {
    return this.mIsCheckTextSize;
  }
  
  @Override
  public double getLineSpace()
  {
    return this.mLineSpace;
  }
  
  @Override
  public double getOutRange()
  {
    return this.mOutRation;
  }
  
  @Override
  public TextShadow getShadow()
  {
    return this.mShadow;
  }
  
  @Override
  public SizeF getSize()
  {
    return this.mSize;
  }
  
  @Override
  public String getText()
  {
    return this.mText;
  }
  
  @Override
  public double getTextSize()
  {
    // Double.compare treats only positive zero as equal, so a stored 0.0 reads back as 10 while
    // -0.0 is returned unchanged.
    if (Double.compare(this.mTextSize, 0.0D) == 0) {
      return 10.0D;
    }
    return this.mTextSize;
  }
  
  @Override
  public boolean isBold()
  {
    return this.mBold;
  }
  
  @Override
  public boolean isItalic()
  {
    return this.mItalic;
  }
  
  @Override
  public void release() {}
  
  @Override
  public void setAlign(int align)
  {
    // Values other than the three ITextClip alignment constants are ignored and the previous
    // alignment is kept.
    if ((align != ALIGN_LEFT) && (align != ALIGN_CENTER) && (align != ALIGN_RIGHT)) {
      return;
    }
    this.mAlign = align;
  }
  
  public void setAlreadyScaled(boolean alreadyScaled)
  {
    this.mAlreadyScaled = alreadyScaled;
  }
  
  @Override
  public void setBold(boolean bold)
  {
    this.mBold = bold;
  }
  
  @Override
  public void setBorder(TextBorder border)
  {
    if (border == null) {
      return;
    }
    // Writes into the existing mBorder instead of replacing it, because the field is final and
    // callers may hold the object returned by getBorder.
    this.mBorder.mEnable = border.mEnable;
    this.mBorder.mSize = border.mSize;
    this.mBorder.mColor = border.mColor;
    this.mBorder.mAlpha = border.mAlpha;
    this.mBorder.mBlurRadius = border.mBlurRadius;
  }
  
  @Override
  public void setCharSpace(double charSpace)
  {
    this.mCharSpace = charSpace;
  }
  
  @Override
  public void setFillColor(int fillColor)
  {
    this.mFillColor = fillColor;
  }
  
  @Override
  public void setFontName(String fontName)
  {
    this.mFontName = fontName;
  }
  
  @Override
  public void setInRange(double inRation)
  {
    this.mInRation = inRation;
  }
  
  public void setIsCheckTextSize(boolean isCheckTextSize)
  {
    this.mIsCheckTextSize = isCheckTextSize;
  }
  
  @Override
  public void setItalic(boolean italic)
  {
    this.mItalic = italic;
  }
  
  @Override
  public void setLineSpace(double lineSpace)
  {
    this.mLineSpace = lineSpace;
  }
  
  @Override
  public void setOutRang(double outRation)
  {
    this.mOutRation = outRation;
  }
  
  @Override
  public void setShadow(TextShadow shadow)
  {
    if (shadow == null) {
      return;
    }
    this.mShadow.mEnable = shadow.mEnable;
    this.mShadow.mColor = shadow.mColor;
    this.mShadow.mAlpha = shadow.mAlpha;
    this.mShadow.mBlurRadius = shadow.mBlurRadius;
    this.mShadow.mDistance = shadow.mDistance;
    this.mShadow.mDirection = shadow.mDirection;
  }
  
  @Override
  public void setSize(SizeF size)
  {
    if (size == null) {
      return;
    }
    this.mSize.mWidth = size.mWidth;
    this.mSize.mHeight = size.mHeight;
  }
  
  @Override
  public void setText(String text)
  {
    this.mText = text;
  }
  
  @Override
  public void setTextSize(double textSize)
  {
    // Clamps to the range 10 to 310 and sets an equal x and y scale of size/100, e.g. 5 becomes 10
    // with scale 0.1 and 400 becomes 310 with scale 3.1; it calls the base setTransformScale
    // directly so this class's override does not recompute mTextSize from the scale.
    this.mTextSize = Math.min(Math.max(textSize, 10.0D), 310.0D);
    super.setTransformScale(new SizeF(this.mTextSize / 100.0D, this.mTextSize / 100.0D));
  }
  
  @Override
  public void setTransformScale(SizeF scale)
  {
    super.setTransformScale(scale);
    // Text size comes from the width only and is capped at 310 with no lower bound, while the
    // scale itself is stored uncapped: width 0.5 gives 50, width 4 gives 310 with scale 4, width
    // 0.05 gives 5.
    this.mTextSize = Math.min(scale.mWidth * 100.0D, 310.0D);
  }
}
