/*
 * Translates adjustment-parameter titles into the device language, using a bean list loaded once
 * by init and caching each result per title in mCacheProperties. The single shared instance holds
 * the list, the source string and the cache. init must run with a non-empty string before
 * getProperty can translate; until then getProperty can hand back its input. reInit empties only
 * the cache, so a locale change takes effect on the next lookup.
 */
package com.cydalin.edit.ui.edit.sollaren.helper;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenAdjustArgumentBean;

import d.i.d.z.a_2;
import d.q.c.n.e_2;
import d.q.c.p.i_2;

import java.util.List;
import java.util.Locale;

/**
 * 模板动画中 调整参数 相关数据 管理类
 */
public class SollaRenAdjustArgumentManager {
    public static final String TAG = "SollaRenAdjustArgumentManager";
    public List<SollaRenAdjustArgumentBean> mBeanList;
    public String mCacheJsonStr;

    /**
     * Volatile, so double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile SollaRenAdjustArgumentManager mInstance;

    public boolean isInit = false;

    public static SollaRenAdjustArgumentManager getInstance() {
        if (mInstance == null) {
            synchronized (SollaRenAdjustArgumentManager.class) {
                if (mInstance == null) {
                    mInstance = new SollaRenAdjustArgumentManager();
                }
            }
        }

        return mInstance;
    }


    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_JA = "ja";
    public static final String LANGUAGE_KO = "ko";
    public static final String LANGUAGE_AR = "ar";
    public static final String LANGUAGE_FR = "fr";
    public static final String LANGUAGE_ES = "es";
    public static final String LANGUAGE_PT = "pt";
    public static final String LANGUAGE_IT = "it";
    public static final String LANGUAGE_DE = "de";

    /**
     * Picks the first bean whose title equals the text ignoring case and returns its string for
     * the default locale's language. Unlisted languages use English, so "zh" gives getEN(). With
     * no matching bean the result is null.
     */
    private String getPropertyByLocal(String textStr) {
        if (TextUtils.isEmpty(textStr)) {
            return textStr;
        }

        String languageId = Locale.getDefault().getLanguage();

        String value = null;
        for (SollaRenAdjustArgumentBean bean : mBeanList) {
            if (!textStr.equalsIgnoreCase(bean.title)) {
                continue;
            }

            switch (languageId) {
                case LANGUAGE_EN:
                    value = bean.getEN();
                    break;
                case LANGUAGE_JA:
                    value = bean.getJA();
                    break;
                case LANGUAGE_KO:
                    value = bean.getKO();
                    break;
                case LANGUAGE_AR:
                    value = bean.getAR();
                    break;
                case LANGUAGE_FR:
                    value = bean.getFR();
                    break;
                case LANGUAGE_ES:
                    value = bean.getES();
                    break;
                case LANGUAGE_PT:
                    value = bean.getPT();
                    break;
                case LANGUAGE_IT:
                    value = bean.getIT();
                    break;
                case LANGUAGE_DE:
                    value = bean.getDE();
                    break;
                default:
                    value = bean.getEN();
                    break;
            }

            // Stops at the first match even when its localized value is empty; getProperty then
            // falls back to the input.
            break;
        }

        return value;
    }


    /**
     * Keyed by the input title; stores either the translation or the input itself, so unmatched
     * titles are cached too and skip the bean scan until reInit.
     */
    public ArrayMap<String, String> mCacheProperties = new ArrayMap<>();

    public String getProperty(String textStr) {
        if (i_2.a(mBeanList)) {
            e_2.e(TAG, "getProperty(), mBeanList is null, return self");
            return textStr;
        }

        if (mCacheProperties.get(textStr) != null) {
            e_2.e(TAG, "getProperty(), cache value is : " + mCacheProperties.get(textStr));
            return mCacheProperties.get(textStr);
        }

        String textRet = getPropertyByLocal(textStr);
        // A null or empty lookup returns the original text rather than a blank label.
        if (TextUtils.isEmpty(textRet)) {
            e_2.e(TAG, "getProperty(), getPropertyByLocal is null, return self");
            textRet = textStr;
        }

        mCacheProperties.put(textStr, textRet);

        e_2.e(TAG, "getProperty(), value is : " + textRet);

        return textRet;
    }

    /**
     * Only the first call with a non-empty string takes effect. An empty string leaves isInit
     * false, so a later call can still load.
     */
    public void init(String json) {
        if (isInit) {
            e_2.a(TAG, "init(), had init so return");
            return;
        }

        if (TextUtils.isEmpty(json)) {
            e_2.b(TAG, "init(), json is null");
            return;
        }

        mBeanList = (List<SollaRenAdjustArgumentBean>) d.q.c.i.a_2.a(json, new a_2<List<SollaRenAdjustArgumentBean>>() {
        }.getType());

        mCacheJsonStr = json;

        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Keeps the bean list and isInit; only cached lookups are dropped so the next getProperty
     * reads the current locale again.
     */
    public void reInit() {
        mCacheProperties.clear();
    }
}
