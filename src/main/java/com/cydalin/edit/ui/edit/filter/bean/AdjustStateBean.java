/*
 * Six color-adjustment values are kept as plain public doubles, with no ranges enforced.
 */
package com.cydalin.edit.ui.edit.filter.bean;

public class AdjustStateBean {

	public double mWhiteBalanceTemperature;    //色温
	public double mVibrance;                   //活力
	public double mColorSaturation;            //饱和度
	public double mColorConstrast;             //对比度
	public double mBrightness;                 //亮度
	public double mVignette;                   //渐晕
}
