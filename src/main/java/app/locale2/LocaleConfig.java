package app.locale2;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * locale相关配置
 */
public class LocaleConfig {
  /**
   * The splice editor's default transition between joined clips: its package among the engine's
   * resources (assets/nle), its group key and group name. Public and mutable.
   */
  public static String localeName = app.base.AppDelegate.getInstance().getNleDir() + "transition/splice";
  public static String localeCode = "splice";
  public static String localeTag = "splice";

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
