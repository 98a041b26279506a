/*
 * Lists the bundled and downloadable fonts and maps each font file and family name to a preview
 * drawable and a free flag. getDrawableResByFamily looks a family up case-insensitively and falls
 * back to the first constant. getFreeFontFiles collects the file names of the constants flagged
 * free, in declaration order.
 */
package app.font.detail;

import com.cydalin.edit.R;

import java.util.ArrayList;

/**
 * FontEnum
 */
public enum FontType {
    /**
     * The seven constants from here down to NotoSansThaiRegular pass true, so they are the ones
     * getFreeFontFiles returns.
     */
    RobotoRegular("Roboto-Regular.ttf", "Roboto-Regular", "201", R.drawable.roboto_thin, true),
    NotoSansCJKtcLight("NotoSansCJKtc-Light.otf", "NotoSansCJKtc-Light", "202", R.drawable.noto_sans_cjk_tc_light, true),
    NotoSansCJKRegular("NotoSansCJK-Regular.ttc", "NotoSansCJK-Regular", "203", R.drawable.noto_sans_regular, true),
    NotoNaskhArabicBold("NotoNaskhArabic-Bold.ttf", "NotoNaskhArabic-Bold", "204", R.drawable.noto_naskh_arabic, true),
    NotoSansDevanagariUIRegular("NotoSansDevanagariUI-Regular.ttf", "NotoSansDevanagariUI-Regular", "205", R.drawable.noto_sans_devanagari_ui_regular, true),
    /**
     * Shares family and drawable with the .ttf constant above, so the family lookup stops at that
     * one first and returns the same drawable. Both file names appear in the free list.
     */
    NotoSansDevanagariUIRegularOtf("NotoSansDevanagariUI-Regular.otf", "NotoSansDevanagariUI-Regular", "205", R.drawable.noto_sans_devanagari_ui_regular, true),
    NotoSansThaiRegular("NotoSansThai-Regular.ttf", "NotoSansThai-Regular", "206", R.drawable.noto_sans_thai_regular, true),

    /**
     * Constants from here on pass false and never appear in getFreeFontFiles.
     */
    IMFePIit28P("IMFePIit28P.ttf", "IMFePIit28P", "301", R.drawable.imfe_plit_28p, false),
    IMFePIrm28P("IMFePIrm28P.ttf", "IMFePIrm28P", "302", R.drawable.imfe_plrm_28, false),
    LeckerliOneRegular("LeckerliOne-Regular.otf", "LeckerliOne-Regular", "303", R.drawable.leckerli_one_regular, false),
    OpenSansBold("OpenSans-Bold.ttf", "OpenSans-Bold", "304", R.drawable.open_sens_bold, false),
    OpenSansBoldItalic("OpenSans-BoldItalic.ttf", "OpenSans-BoldItalic", "305", R.drawable.open_sens_bolditalic, false),
    OpenSansItalic("OpenSans-Italic.ttf", "OpenSans-Italic", "306", R.drawable.open_sens_italic, false),
    OpenSansRegular("OpenSans-Regular.ttf", "OpenSans-Regular", "307", R.drawable.open_sens_regular, false),
    YellowtailRegular("Yellowtail-Regular.otf", "Yellowtail-Regular", "308", R.drawable.yellowtail_regular, false),

    ZCOOLXiaoWeiRegular("ZCOOLXiaoWei-Regular.ttf", "ZCOOLXiaoWei-Regular", "354", R.drawable.zcool_xiao_wei_regular, false),
    ZCOOLQingKeHuangYouRegular("ZCOOLQingKeHuangYou-Regular.ttf", "ZCOOLQingKeHuangYou-Regular", "355", R.drawable.zcool_qing_ke_huangyou_regular, false),
    ZCOOLKuaiLeRegular("ZCOOLKuaiLe-Regular.ttf", "ZCOOLKuaiLe-Regular", "356", R.drawable.zcool_kuai_le_regular, false),
    RalewayMedium("Raleway-Medium.ttf", "Raleway-Medium", "358", R.drawable.raleway_medium, false),
    MaShanZhengRegular("MaShanZheng-Regular.ttf", "MaShanZheng-Regular", "359", R.drawable.ma_shan_zheng_regular, false),
    LongCangRegular("LongCang-Regular.ttf", "LongCang-Regular", "360", R.drawable.long_cang_regular, false),
    LiuJianMaoCaoRegular("LiuJianMaoCao-Regular.ttf", "LiuJianMaoCao-Regular", "361", R.drawable.liu_jian_mao_cao_regular, false),
    IMFeGPrm28P("IMFeGPrm28P.ttf", "IMFeGPrm28P", "362", R.drawable.imfe_gprm_28p, false);

    public final String fileName;
    public final String familyName;
    public final int drawableRes;
    /**
     * Set from the constructor's isBuiltIn argument.
     */
    public final boolean isFree;

    FontType(String fileName, String family, String catId, int drawableRes, boolean isBuiltIn) {
        this.fileName = fileName;
        this.familyName = family;
        this.drawableRes = drawableRes;
        this.isFree = isBuiltIn;
    }

    /**
     * Matching ignores case, so "opensans-bold" finds OpenSansBold and returns its drawable. A
     * family with no match, including null (equalsIgnoreCase(null) is false), gets RobotoRegular's
     * drawable.
     */
    public static int getDrawableResByFamily(String family) {
        FontType type = FontType.values()[0];
        for (FontType fontType : FontType.values()) {
            if (fontType.familyName.equalsIgnoreCase(family)) {
                type = fontType;
                break;
            }
        }

        return type.drawableRes;
    }

    /**
     * Returns seven names with the current constants. The capacity of 10 only sizes the list at
     * first.
     */
    public static ArrayList<String> getFreeFontFiles() {
        ArrayList<String> results = new ArrayList<>(10);
        for (FontType type : FontType.values()) {
            if (type.isFree) {
                results.add(type.fileName);
            }
        }

        return results;
    }

    public String getFamilyName() {
        return familyName;
    }
}
