package app.locale2;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * locale相关配置
 */
public class LocaleConfig {
  /**
   * These are public and mutable, and they hold empty strings until something assigns them.
   */
  public static String localeName = "";
  public static String localeCode = "";
  public static String localeTag = "";

  static {
    // 支持的语言列表，创建后未被保存
    new ArrayList<>(Arrays.asList(
        "en-us",
        "zh-cn",
        "zh-tw",
        "de-de",
        "es-es",
        "fr-fr",
        "it-it",
        "ja-jp",
        "nl-nl",
        "pt-br",
        "ar-ae",
        "ko-kr",
        "ru-ru",
        "th-th"
    ));
  }
}
