/*
 * Process-wide singleton, held in a holder class, that links font files to the names the native
 * font library reports. initFonts copies two asset files if they are missing, initializes the
 * native library and registers each subdirectory of the fonts directory. addFontFile records which
 * new native name a file added, in both fileToFont and fontToFile. The other methods read those
 * maps to pick a fallback font per script, and the class keeps the market font list cached between
 * FontLoadJob runs.
 */
package app.font.detail;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.jni.NativeCore;
import com.cydalin.jni.NativeFontLibrary;

import app.base.AppDelegate;
import app.common.FileUtils;
import app.log.LogManager;
import app.resource.model.ResourceNode;
import app.resource.plugin.PluginManager;
import app.storage.StoragePaths;
import resource.ResourceHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FontManager {

    public ArrayList<MarketCommonBean> onlineFonts;
    public HashMap<String, String> fileToFont;
    public HashMap<String, String> fontToFile;

    public FontManager() {
    }

    public static class FontManagerHolder {

        public final static FontManager instance = new FontManager();

        public static FontManager getInstance() {
            return instance;
        }
    }

    public static FontManager getInstance() {
        return FontManagerHolder.getInstance();
    }

    /**
     * Each file is copied only when it is missing. A failure on the first returns before the
     * second is checked, while a failure on the second is ignored.
     */
    public final void copyAssetFonts(Context context) {
        File resFile = new File(NativeCore.getResourcePath(), "dtype.inf");
        if (!resFile.exists() || !resFile.isFile()) {  //将字体的合成文件拷贝出来
            AssetManager assetManager = context.getAssets();
            InputStream is;
            try {
                is = assetManager.open("configs/dtype.inf");
                FileUtils.copyStreamToFile(is, resFile);
                is.close();
            } catch (Exception e) {
                return;
            }
        }
        resFile = new File(StoragePaths.getFontsDir(), "Roboto.xml");
        if (!resFile.exists() || !resFile.isFile()) {  //将字体的合成文件拷贝出来
            AssetManager assetManager = context.getAssets();
            InputStream is;
            try {
                is = assetManager.open("resources/fonts/Roboto.xml");
                FileUtils.copyStreamToFile(is, resFile);
                is.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Initializes the native library before registering fonts; only subdirectories of the fonts
     * directory go to addFontFile, and plain files are skipped.
     */
    public void initFonts() {
        AppDelegate app = AppDelegate.getInstance();
        Context context = app.getAppContext();
        copyAssetFonts(context);
        NativeFontLibrary.init();
        File dir = StoragePaths.getFontsDir();
        File[] fonts = dir.listFiles();
        if (fonts == null) {
            return;
        }
        for (File font : fonts) {
            if (font.isDirectory()) {
                addFontFile(font);
            }
        }
    }

    public ArrayList<MarketCommonBean> getOnlineFonts() {
        return onlineFonts;
    }

    public void setOnlineFonts(ArrayList<MarketCommonBean> fonts) {
        onlineFonts = fonts;
    }

    /**
     * Finds the native name a file adds by comparing the names before and after adding it.
     * Example: with A and B loaded, adding a file that brings C makes C the first name absent
     * before, so C is mapped to the file name and returned. When no new unmapped name appears, as
     * when the file was added earlier, the name stored before for that file name is returned, or
     * null.
     */
    public String addFontFile(File file) {
        if (file == null) {
            return null;
        }
        int count = NativeFontLibrary.getFontCount();
        String nle;
        HashMap<String, String> fontsBefore = new HashMap<>(count);
        for (int i = 0; i < count; ++i) {
            nle = NativeFontLibrary.getFontName(i);
            fontsBefore.put(nle, "true");
        }
        NativeFontLibrary.addFonts(file.getAbsolutePath());
        count = NativeFontLibrary.getFontCount();
        if (fontToFile == null) {
            fontToFile = new HashMap<>(20);
        }
        if (fileToFont == null) {
            fileToFont = new HashMap<>(20);
        }
        for (int i = 0; i < count; ++i) {
            nle = NativeFontLibrary.getFontName(i);
            if (fontsBefore.get(nle) == null) {
                String old = fontToFile.get(nle);
                // A new name already mapped to some file is skipped, so each native name keeps its
                // first file.
                if (old == null) {
                    fontToFile.put(nle, file.getName());
                    fileToFont.put(file.getName(), nle);
                    return nle;
                }
            }
        }
        return fileToFont.get(file.getName());
    }

    /**
     * Returns null when the key has no installed resource, and addFontFile then returns null as
     * well.
     */
    public File findFontFile(String onlyKey) {
        PluginManager mgr = ResourceHelper.getInstance().getLocaleManager();
        ResourceNode res = mgr.findResource(onlyKey);
        if (res != null) {
            return new File(res.getPath());
        }
        return null;
    }

    /**
     * Keyed by the file name that addFontFile stored; returns null until that file has been added.
     */
    public String getFontNameByFile(String familyName) {
        if (fileToFont == null) {
            fileToFont = new HashMap<>(20);
        }
        return fileToFont.get(familyName);
    }

    public String getDefaultFont() {
        return getFontNameByFile(FontType.RobotoRegular.getFamilyName());
    }

    public boolean isSupported(String nleFontName, String text) {
        return true;
    }

    /**
     * Gives the default font name only when the given name was never mapped to a file, and null
     * when it was.
     */
    public String getUnmappedFallback(String nleFontName) {
        if (fontToFile == null) {
            fontToFile = new HashMap<>(20);
        }
        String old = fontToFile.get(nleFontName);
        if (old == null) {
            return getFontNameByFile(FontType.RobotoRegular.getFamilyName());
        }
        return null;
    }

    public int getFontCode(String onlyKey) {
        return FontType.getDrawableResByFamily(onlyKey);
    }

    /**
     * Checks scripts in a fixed order (isIndia, Japanese, Korean, Chinese, Arabic, Thai), and the
     * first one the text matches decides. If the current font is not one for that script, the
     * matching fallback is returned instead. Text matching none keeps the current font, or gets
     * the default when no font is given, and empty text always gets the default.
     */
    public String resolveFontForText(String text, String fontName) {
        if (TextUtils.isEmpty(text)) {
            return getDefaultFont();
        }
        if (ScriptDetector.isIndia(text)) {
            LogManager.error("1718test", "text == " + text + " is india, curFontName == " + fontName);
            if (!ScriptDetector.isIndiaFont(fontName)) {
                return FontManager.getInstance().getDevanagariFont();
            }
            return fontName;
        }
        // Japanese is tested before Chinese; the Japanese, Korean and CJK fallbacks all resolve to
        // the same CJK family.
        if (ScriptDetector.isJapanese(text)) {
            LogManager.error("1718test", "text == " + text + " is ja, curFontName == " + fontName);
            if (!ScriptDetector.isJapaneseFont(fontName)) {
                return FontManager.getInstance().getJapaneseFont();
            }
            return fontName;
        }
        if (ScriptDetector.isKorean(text)) {
            LogManager.error("1718test", "text == " + text + " is ko, curFontName == " + fontName);
            if (!ScriptDetector.isKoreanFont(fontName)) {
                return FontManager.getInstance().getKoreanFont();
            }
            return fontName;
        }
        if (ScriptDetector.isChinese(text)) {
            if (!ScriptDetector.isChineseFont(fontName)) {
                return FontManager.getInstance().getCjkFont();
            }
            return fontName;
        }
        if (ScriptDetector.isArabic(text)) {
            LogManager.error("1718test", "text == " + text + " is ar, curFontName == " + fontName);
            if (!ScriptDetector.isArabicFont(fontName)) {
                return FontManager.getInstance().getArabicFont();
            }
            return fontName;
        }
        if (ScriptDetector.isThai(text)) {
            LogManager.error("1718test", "text == " + text + " is thai, curFontName == " + fontName);
            if (!ScriptDetector.isThaiFont(fontName)) {
                return FontManager.getInstance().getThaiFont();
            }
            return fontName;
        }
        if (TextUtils.isEmpty(fontName)) {
            return FontManager.getInstance().getDefaultFont();
        }
        return fontName;
    }

    public String getJapaneseFont() {
        return getFontNameByFile(FontType.NotoSansCJKRegular.getFamilyName());
    }

    public String getKoreanFont() {
        return getFontNameByFile(FontType.NotoSansCJKRegular.getFamilyName());
    }

    public String getCjkFont() {
        return getFontNameByFile(FontType.NotoSansCJKRegular.getFamilyName());
    }

    public String getThaiFont() {
        return getFontNameByFile(FontType.NotoSansThaiRegular.getFamilyName());
    }

    public String getArabicFont() {
        return getFontNameByFile(FontType.NotoNaskhArabicBold.getFamilyName());
    }

    public String getDevanagariFont() {
        return getFontNameByFile(FontType.NotoSansDevanagariUIRegular.getFamilyName());
    }
}
