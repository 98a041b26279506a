/*
 * Groups template items under a name, a slug and a changeable title, with an optional market bean
 * attached later.
 */
package app.text.template.job;

import com.cydalin.edit.business.market.bean.MarketCommonBean;

import java.util.List;

public class TemplateCategory {
    public String title;
    public final String slug;
    public final List<TemplateItem2> templates;
    public final String name;
    public MarketCommonBean marketBean;

    public TemplateCategory(String aName, String aTitle, String aSlug, List<TemplateItem2> items) {
        this.title = aTitle;
        this.slug = aSlug;
        this.templates = items;
        this.name = aName;
    }

    public MarketCommonBean getMarketBean() {
        return marketBean;
    }

    /**
     * Returns null instead of throwing when the list is null or the index is outside it.
     */
    public TemplateItem2 getTemplate(int index) {
        if (templates == null || index < 0 || index >= templates.size()) {
            return null;
        }

        return templates.get(index);
    }

    public void setMarketBean(MarketCommonBean marketBean) {
        this.marketBean = marketBean;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<TemplateItem2> getTemplates() {
        return templates;
    }

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }
}
