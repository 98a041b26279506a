/*
 * Represents a text template built from a list of combined clips, plus the video size, video scale
 * and font directory it works against. Each text-style getter and setter forwards to the first
 * list element cast to TextClip; with an empty list the getters return fixed fallbacks and the
 * setters do nothing. Copying goes through InitClip, which deep-copies each element and the video
 * size and scale while sharing the font path and mFatherMid. Every element of the list is treated
 * as a TextClip, so placing any other Clip subtype there makes the casts throw ClassCastException.
 */
package com.cydalin.mid.text;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.base.ITextClip;
import com.cydalin.mid.base.ITextTemplateClip;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class TextTemplateClip
  extends Clip<TextTemplateClip>
  implements ITextTemplateClip, ICopying<TextTemplateClip>
{
  /**
   * Starts empty with capacity 3; setCombineTextClipList may replace it wholesale, so a reference
   * cached from getCombineTextClipList can go stale after that call.
   */
  public ArrayList<Clip> mCombineTextClipList = new ArrayList<>(3);
  public String mTextFontDirPath;
  public SizeF mVideoScale;
  public Size mVideoSize;
  
  public TextTemplateClip(int id)
  {
    super(id);
  }
  
  public TextTemplateClip(int id, TextTemplateClip clip)
  {
    super(id, clip);
    InitClip(clip);
  }
  
  public TextTemplateClip(int id, String path)
  {
    super(id, path);
  }
  
  public TextTemplateClip(TextTemplateClip clip)
  {
    super(clip);
    InitClip(clip);
  }
  
  @Override
  public void InitClip(TextTemplateClip clip)
  {
    // Size and scale are copied so later edits on either clip do not leak into the other; a null
    // source value is skipped.
    if (clip.getVideoSize() != null) {
      this.mVideoSize = clip.getVideoSize().copy();
    }
    if (clip.getVideoTransformScale() != null) {
      this.mVideoScale = clip.getVideoTransformScale().copy();
    }
    if (clip.getCombineTextClipList() != null)
    {
      Iterator<Clip> iterator = clip.getCombineTextClipList().iterator();
      while (iterator.hasNext())
      {
        // Each element is copied via TextClip.copy, giving this template its own text items;
        // elements are appended, so calling InitClip on a non-empty list adds to it rather than
        // replacing it.
        TextClip textClip = ((TextClip)iterator.next()).copy();
        this.mCombineTextClipList.add(textClip);
      }
    }
    // Font directory path and mFatherMid are assigned directly, not copied.
    this.mTextFontDirPath = clip.mTextFontDirPath;
    this.mFatherMid = clip.mFatherMid;
  }
  
  @Override
  public TextTemplateClip copy()
  {
    return new TextTemplateClip(this);
  }
  
  public int getAlign()
  {
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      return ((TextClip)this.mCombineTextClipList.get(0)).getAlign();
    }
    return 1;
  }
  
  public TextBorder getBorder()
  {
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      return ((TextClip)this.mCombineTextClipList.get(0)).getBorder();
    }
    // Returns a new detached default border when the list is empty, so changes made to it are not
    // stored anywhere; with elements it returns the first clip's live border.
    return new TextBorder(true, 0, 0, 0, 0);
  }
  
  public double getCharSpace()
  {
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      return ((TextClip)this.mCombineTextClipList.get(0)).getCharSpace();
    }
    return 0.0D;
  }
  
  @Override
  public ArrayList<Clip> getCombineTextClipList()
  {
    return this.mCombineTextClipList;
  }
  
  public int getFillColor()
  {
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      return ((TextClip)this.mCombineTextClipList.get(0)).getFillColor();
    }
    return -16777216;
  }
  
  public String getFontName()
  {
    if (CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      return "";
    }
    return ((TextClip)this.mCombineTextClipList.get(0)).getFontName();
  }
  
  @Override
  public String getFontPath()
  {
    return this.mTextFontDirPath;
  }
  
  public double getLineSpace()
  {
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      return ((TextClip)this.mCombineTextClipList.get(0)).getLineSpace();
    }
    return 0.0D;
  }
  
  public TextShadow getShadow()
  {
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      return ((TextClip)this.mCombineTextClipList.get(0)).getShadow();
    }
    return new TextShadow(true, 0, 0, 0, 0, 0);
  }
  
  public String getText()
  {
    if (CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      return "";
    }
    return ((TextClip)this.mCombineTextClipList.get(0)).getText();
  }
  
  public double getTextSize()
  {
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      // Reads through TextClip.getTextSize, so a first clip with stored size 0 reports 10, the
      // same value as the empty-list fallback.
      return ((TextClip)this.mCombineTextClipList.get(0)).getTextSize();
    }
    return 10.0D;
  }
  
  @Override
  public Size getVideoSize()
  {
    return this.mVideoSize;
  }
  
  @Override
  public SizeF getVideoTransformScale()
  {
    return this.mVideoScale;
  }
  
  @Override
  public void release() {}
  
  public void setAlign(int align)
  {
    // Invalid alignment values are dropped here before delegation, the same check
    // TextClip.setAlign performs.
    if ((align != ITextClip.ALIGN_LEFT) && (align != ITextClip.ALIGN_CENTER) && (align != ITextClip.ALIGN_RIGHT)) {
      return;
    }
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      ((TextClip)this.mCombineTextClipList.get(0)).setAlign(align);
    }
  }
  
  public void setBorder(TextBorder border)
  {
    if (border == null) {
      return;
    }
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      ((TextClip)this.mCombineTextClipList.get(0)).setBorder(border);
    }
  }
  
  public void setCharSpace(double charSpace)
  {
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      ((TextClip)this.mCombineTextClipList.get(0)).setCharSpace(charSpace);
    }
  }
  
  @Override
  public void setCombineTextClipList(ArrayList<Clip> combineTextClipList)
  {
    // An argument that CollectionUtils reports empty clears the current list in place rather than
    // being adopted; any other list is stored by reference, so later changes the caller makes to
    // it show up in this template.
    if (CollectionUtils.isEmpty(combineTextClipList))
    {
      this.mCombineTextClipList.clear();
      return;
    }
    this.mCombineTextClipList = combineTextClipList;
  }
  
  public void setFillColor(int fillColor)
  {
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      ((TextClip)this.mCombineTextClipList.get(0)).setFillColor(fillColor);
    }
  }
  
  public void setFontName(String fontName)
  {
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      ((TextClip)this.mCombineTextClipList.get(0)).setFontName(fontName);
    }
  }
  
  @Override
  public void setFontPath(String fontPath)
  {
    this.mTextFontDirPath = fontPath;
  }
  
  public void setLineSpace(double lineSpace)
  {
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      ((TextClip)this.mCombineTextClipList.get(0)).setLineSpace(lineSpace);
    }
  }
  
  public void setShadow(TextShadow shadow)
  {
    if (shadow == null) {
      return;
    }
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      ((TextClip)this.mCombineTextClipList.get(0)).setShadow(shadow);
    }
  }
  
  public void setText(String text)
  {
    // Only the first combined clip receives the text; any further clips keep their own text.
    if (CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      return;
    }
    ((TextClip)this.mCombineTextClipList.get(0)).setText(text);
  }
  
  public void setTextSize(double textSize)
  {
    // Delegates to TextClip.setTextSize, so the value is clamped to the range 10 to 310 and the
    // first clip's transform scale changes with it.
    if (!CollectionUtils.isEmpty(this.mCombineTextClipList)) {
      ((TextClip)this.mCombineTextClipList.get(0)).setTextSize(textSize);
    }
  }
  
  @Override
  public void setVideoSize(Size videoSize)
  {
    // Stored by reference, unlike InitClip which copies the size.
    this.mVideoSize = videoSize;
  }
  
  @Override
  public void setVideoTransformScale(SizeF videoScale)
  {
    this.mVideoScale = videoScale;
  }
}
