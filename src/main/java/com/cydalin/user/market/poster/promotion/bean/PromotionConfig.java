/*
 * Describes one promotion as a tree of plain data objects: top-level scalars (id, title, order,
 * remaining seconds, a last-modified string, a display type and a page list) plus five nested
 * beans for banner, pop-up, time styling, filter and discount settings. Every class in the tree
 * implements Serializable with its own fixed serialVersionUID, so the whole graph can go through
 * Java serialization as long as each referenced object, including list instances, is serializable
 * too. Values are read and written through public fields or matching getters and setters that
 * store and return references without copying. Only TimeConfigBean carries logic, a check that all
 * its colors are unset.
 */
package com.cydalin.user.market.poster.promotion.bean;

import java.io.Serializable;
import java.util.List;

public class PromotionConfig implements Serializable {

    /**
     * A fixed UID keeps previously serialized instances readable after recompiling; changing it
     * makes those streams fail with InvalidClassException on read. Being static, it is not itself
     * written to the stream.
     */
    public static final long serialVersionUID = -890147089509727069L;

    /**
     * Primitive fields default to 0 when never set, so an id or order of 0 cannot be told apart
     * from a missing value by this class alone.
     */
    public int id;
    public String title;
    public int order;
    /**
     * Held as a long, so values past the int range (about 68 years of seconds) fit; the class only
     * stores the number and never counts it down.
     */
    public long remaining_seconds;
    /**
     * Each nested config reference stays null until set, so callers reading something like
     * banner_config.img_url must handle a missing sub-object.
     */
    public BannerConfigBean banner_config;
    public PopConfigBean pop_config;
    public TimeConfigBean time_config;
    public FilterConfigBean filter_config;
    public DiscountConfigBean discount_config;
    /**
     * Kept as an opaque string; nothing here parses or compares it.
     */
    public String last_modified;
    public int display_type;
    /**
     * The list is stored as given and getShow_pages hands back the same instance, so changes made
     * through it show up in this object; default serialization also needs the concrete list class
     * to be serializable, which ArrayList is.
     */
    public List<Integer> show_pages;

    public BannerConfigBean getBanner_config() {
        return banner_config;
    }

    public DiscountConfigBean getDiscount_config() {
        return discount_config;
    }

    public int getDisplay_type() {
        return display_type;
    }

    public FilterConfigBean getFilter_config() {
        return filter_config;
    }

    public int getId() {
        return id;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public int getOrder() {
        return order;
    }

    public PopConfigBean getPop_config() {
        return pop_config;
    }

    public long getRemaining_seconds() {
        return remaining_seconds;
    }

    public List<Integer> getShow_pages() {
        return show_pages;
    }

    public TimeConfigBean getTime_config() {
        return time_config;
    }

    public String getTitle() {
        return title;
    }

    public void setBanner_config(BannerConfigBean banner_config) {
        this.banner_config = banner_config;
    }

    public void setDiscount_config(DiscountConfigBean discount_config) {
        this.discount_config = discount_config;
    }

    public void setDisplay_type(int display_type) {
        this.display_type = display_type;
    }

    public void setFilter_config(FilterConfigBean filter_config) {
        this.filter_config = filter_config;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPop_config(PopConfigBean pop_config) {
        this.pop_config = pop_config;
    }

    public void setRemaining_seconds(long remaining_seconds) {
        this.remaining_seconds = remaining_seconds;
    }

    public void setShow_pages(List<Integer> show_pages) {
        this.show_pages = show_pages;
    }

    public void setTime_config(TimeConfigBean time_config) {
        this.time_config = time_config;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static nested classes, unlike AuditBean's inner Cfg, need no enclosing PromotionConfig
     * instance, so each can be built and serialized on its own.
     */
    public static class BannerConfigBean implements Serializable {

        public static final long serialVersionUID = 6963978606489875461L;

        public String frame_url;
        public String img_url;
        public String jump_url;

        public String getFrame_url() {
            return frame_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setFrame_url(String frame_url) {
            this.frame_url = frame_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }

    /**
     * Five color values kept as raw strings with no format validation; each is null until set.
     */
    public static class TimeConfigBean implements Serializable {

        public static final long serialVersionUID = 1677791909075003136L;

        public String bg_color;
        public String border_color;
        public String number_color;
        public String tips_bg_color;
        public String tips_txt_color;

        public String getBg_color() {
            return bg_color;
        }

        public String getBorder_color() {
            return border_color;
        }

        public String getNumber_color() {
            return number_color;
        }

        public String getTips_bg_color() {
            return tips_bg_color;
        }

        public String getTips_txt_color() {
            return tips_txt_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public void setBorder_color(String border_color) {
            this.border_color = border_color;
        }

        public void setNumber_color(String number_color) {
            this.number_color = number_color;
        }

        public void setTips_bg_color(String tips_bg_color) {
            this.tips_bg_color = tips_bg_color;
        }

        public void setTips_txt_color(String tips_txt_color) {
            this.tips_txt_color = tips_txt_color;
        }

        /**
         * Returns true only when all five color fields are null; an empty string counts as set.
         * For example, bg_color = "" with the other four null gives false, while a freshly
         * constructed bean gives true. A color field added to this class is ignored by the check
         * unless it is added to this expression too.
         */
        public boolean isAllElementNull(){
            return bg_color == null && border_color == null
                    && number_color == null && tips_bg_color == null
                    && tips_txt_color == null;
        }
    }

    /**
     * Groups an activity-frequency range with a list of product id strings; either may be null
     * when not set.
     */
    public static class FilterConfigBean implements Serializable {

        public static final long serialVersionUID = 8030975588570546206L;

        public ActiveFrequencyBean active_frequency;
        /**
         * Returned by reference like the other lists here, so callers share the stored instance.
         */
        public List<String> product_id;

        public ActiveFrequencyBean getActive_frequency() {
            return active_frequency;
        }

        public List<String> getProduct_id() {
            return product_id;
        }

        public void setActive_frequency(ActiveFrequencyBean active_frequency) {
            this.active_frequency = active_frequency;
        }

        public void setProduct_id(List<String> product_id) {
            this.product_id = product_id;
        }

        /**
         * Four int bounds, each 0 by default; the bean stores them independently and checks no
         * ordering, so a count_min above count_max is kept exactly as given.
         */
        public static class ActiveFrequencyBean implements Serializable {

            public static final long serialVersionUID = 6851084094074703377L;

            public int count_min;
            public int count_max;
            public int day_min;
            public int day_max;

            public int getCount_max() {
                return count_max;
            }

            public int getCount_min() {
                return count_min;
            }

            public int getDay_max() {
                return day_max;
            }

            public int getDay_min() {
                return day_min;
            }

            public void setCount_max(int count_max) {
                this.count_max = count_max;
            }

            public void setCount_min(int count_min) {
                this.count_min = count_min;
            }

            public void setDay_max(int day_max) {
                this.day_max = day_max;
            }

            public void setDay_min(int day_min) {
                this.day_min = day_min;
            }
        }
    }

    /**
     * Pairs a purchase id and discount text with a size and a color for each of two prices. Sizes
     * are ints defaulting to 0 and colors are raw strings; no unit or format is applied here.
     */
    public static class DiscountConfigBean implements Serializable {

        public static final long serialVersionUID = 7215011265000004177L;

        public String purchase_id;
        public String discount_txt;
        public int discount_price_size;
        public int original_price_size;
        public String original_price_color;
        public String discount_price_color;

        public String getDiscount_price_color() {
            return discount_price_color;
        }

        public int getDiscount_price_size() {
            return discount_price_size;
        }

        public String getDiscount_txt() {
            return discount_txt;
        }

        public String getOriginal_price_color() {
            return original_price_color;
        }

        public int getOriginal_price_size() {
            return original_price_size;
        }

        public String getPurchase_id() {
            return purchase_id;
        }

        public void setDiscount_price_color(String discount_price_color) {
            this.discount_price_color = discount_price_color;
        }

        public void setDiscount_price_size(int discount_price_size) {
            this.discount_price_size = discount_price_size;
        }

        public void setDiscount_txt(String discount_txt) {
            this.discount_txt = discount_txt;
        }

        public void setOriginal_price_color(String original_price_color) {
            this.original_price_color = original_price_color;
        }

        public void setOriginal_price_size(int original_price_size) {
            this.original_price_size = original_price_size;
        }

        public void setPurchase_id(String purchase_id) {
            this.purchase_id = purchase_id;
        }
    }

    /**
     * Holds image and jump link strings, integer pop-up settings and subhead text styling. The int
     * fields default to 0 and carry no range check, so any meaning of their values lies with the
     * code that reads them.
     */
    public static class PopConfigBean implements Serializable {
        public static final long serialVersionUID = -369836191653682938L;

        public String img_title_url;
        public String img_close_url;
        public String img_url;
        public String img_button_url;
        public String jump_url;
        public int pop_type;
        public int pop_times;
        public int pop_frequency;
        public String subhead_txt;
        public int subhead_font_size;
        public String subhead_color;
        public String subhead_price_color;
        public String subhead_jump_url;

        public String getImg_button_url() {
            return img_button_url;
        }

        public String getImg_close_url() {
            return img_close_url;
        }

        public String getImg_title_url() {
            return img_title_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public int getPop_frequency() {
            return pop_frequency;
        }

        public int getPop_times() {
            return pop_times;
        }

        public int getPop_type() {
            return pop_type;
        }

        public String getSubhead_color() {
            return subhead_color;
        }

        public int getSubhead_font_size() {
            return subhead_font_size;
        }

        public String getSubhead_jump_url() {
            return subhead_jump_url;
        }

        public String getSubhead_price_color() {
            return subhead_price_color;
        }

        public String getSubhead_txt() {
            return subhead_txt;
        }

        public void setImg_button_url(String img_button_url) {
            this.img_button_url = img_button_url;
        }

        public void setImg_close_url(String img_close_url) {
            this.img_close_url = img_close_url;
        }

        public void setImg_title_url(String img_title_url) {
            this.img_title_url = img_title_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public void setPop_frequency(int pop_frequency) {
            this.pop_frequency = pop_frequency;
        }

        public void setPop_times(int pop_times) {
            this.pop_times = pop_times;
        }

        public void setPop_type(int pop_type) {
            this.pop_type = pop_type;
        }

        public void setSubhead_color(String subhead_color) {
            this.subhead_color = subhead_color;
        }

        public void setSubhead_font_size(int subhead_font_size) {
            this.subhead_font_size = subhead_font_size;
        }

        public void setSubhead_jump_url(String subhead_jump_url) {
            this.subhead_jump_url = subhead_jump_url;
        }

        public void setSubhead_price_color(String subhead_price_color) {
            this.subhead_price_color = subhead_price_color;
        }

        public void setSubhead_txt(String subhead_txt) {
            this.subhead_txt = subhead_txt;
        }
    }
}
