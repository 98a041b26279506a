/*
 * Builds styled text in which one or two link phrases, read from string resources, are substituted
 * into a formatted sentence and then found again by text search so they can be coloured and, when
 * a Runnable is given, made clickable. Each click runs the caller's Runnable first and then
 * reports the view to Sensors Data auto-tracking. Clickable spans only respond when the TextView
 * showing the text has a movement method such as LinkMovementMethod.
 */
package app.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ClickableSpanUtils {

    /**
     * 构建两个可点击链接的文本
     *
     * @param textResId       文本资源ID
     * @param link1ResId      第一个链接文本资源ID
     * @param link2ResId      第二个链接文本资源ID
     * @param colorResId      链接颜色
     * @param link1ClickRunnable 第一个链接点击事件
     * @param link2ClickRunnable 第二个链接点击事件
     * @return 构建好的SpannableString
     */
    public static SpannableString buildTwoLinkText(final int textResId,
                                                   final int link1ResId,
                                                   final int link2ResId,
                                                   final int colorResId,
                                                   final Runnable link1ClickRunnable,
                                                   final Runnable link2ClickRunnable) {
        // The link texts are fetched first because they are the format arguments of the sentence
        // resource; their positions are known only after formatting.
        final String link1 = ResourceUtils.getString(link1ResId);
        final String link2 = ResourceUtils.getString(link2ResId);
        final String text = ResourceUtils.formatString(textResId, link1, link2);
        final SpannableString spannableString = new SpannableString(text);

        // indexOf finds the first occurrence, so if the same words appear earlier in the sentence
        // the span lands there; -1 (not found) adds no spans.
        final int link1Start = text.indexOf(link1);
        if (link1Start >= 0) {
            final int link1End = link1Start + link1.length();
            if (link1ClickRunnable != null) {
                // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after the link join the span,
                // while text inserted right before it stays outside.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        link1ClickRunnable.run();
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, link1Start, link1End, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // The colour span is added even without a Runnable, so the phrase looks the same
            // whether or not it reacts to taps.
            spannableString.setSpan(new ForegroundColorSpan(colorResId),
                    link1Start, link1End, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // The second link is searched for in the whole text, not only after the first one.
        final int link2Start = text.indexOf(link2);
        if (link2Start >= 0) {
            final int link2End = link2Start + link2.length();
            if (link2ClickRunnable != null) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        link2ClickRunnable.run();
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }
                }, link2Start, link2End, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            spannableString.setSpan(new ForegroundColorSpan(colorResId),
                    link2Start, link2End, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return spannableString;
    }

    /**
     * 构建单个可点击链接的文本
     *
     * @param textResId        文本资源ID
     * @param linkResId        链接文本资源ID
     * @param colorResId       链接颜色
     * @param linkClickRunnable 链接点击事件
     * @return 构建好的SpannableString
     */
    public static SpannableString buildLinkText(final int textResId,
                                                final int linkResId,
                                                final int colorResId,
                                                final Runnable linkClickRunnable) {
        final String link = ResourceUtils.getString(linkResId);
        // Same lookup as the two-link version, with a single format argument.
        final String text = ResourceUtils.formatString(textResId, link);
        final SpannableString spannableString = new SpannableString(text);

        final int linkStart = text.indexOf(link);
        if (linkStart >= 0) {
            final int linkEnd = linkStart + link.length();
            if (linkClickRunnable != null) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget) {
                        linkClickRunnable.run();
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Drops the underline that ClickableSpan draws by default; the two-link
                        // version keeps it.
                        ds.setUnderlineText(false);
                    }
                }, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            spannableString.setSpan(new ForegroundColorSpan(colorResId),
                    linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return spannableString;
    }
}
