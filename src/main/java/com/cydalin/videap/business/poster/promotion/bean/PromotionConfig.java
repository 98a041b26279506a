/*
 * Holds one promotion's settings as plain fields, grouped into nested beans for the pop-up,
 * banner, discount, countdown colours and targeting filters. Every instance field has a plain
 * getter and setter with no checks, so null and zero values reach callers unchanged. The whole
 * object graph, nested beans included, implements Serializable because PromotionNewActivity.start
 * stores the config as an Intent extra and loadData reads it back with getSerializableExtra.
 * Adding a field of a type that is not Serializable would make passing the config through the
 * Intent fail at runtime.
 */
package com.cydalin.videap.business.poster.promotion.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推广活动配置信息
 */
public class PromotionConfig implements Serializable {
    /**
     * Keeping this value fixed lets Java serialization accept changes it treats as compatible;
     * changing it makes any config serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -890147089509727069L;

    /**
     * The activity joins id and title as "id-title" for its promotion_data events and sends id
     * alone as popup_id.
     */
    private int id;                     //活动id
    private String title;               //活动标题
    /**
     * Held as a raw string; nothing in this class parses it.
     */
    private String last_modified;
    private int order;                  //显示排序
    private int display_type;           //展示形式
    /**
     * The getter returns the same list object it holds, so changes a caller makes to that list
     * show up in this config, and the list may be null.
     */
    private List<Integer> show_pages;   //展示页面

    /**
     * Held as a long, unlike the int counters beside it.
     */
    private long remaining_seconds;     //配置剩余时间

    /**
     * May be null; its colours are plain strings with no format check here.
     */
    private TimeConfigBean  time_config;

    /**
     * loadData reads jump_url and subhead_jump_url from this. When it is null, no main or subhead
     * product is queried and jumpUrl stays empty, so buy does nothing.
     */
    private PopConfigBean pop_config;

    private BannerConfigBean banner_config;

    /**
     * When present, loadData passes it to handleDiscountConfig, which reads only its purchase_id.
     */
    private DiscountConfigBean discount_config;

    /**
     * May be null; nothing in this class reads inside it.
     */
    private FilterConfigBean filter_config;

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
     * Five colour values kept as raw strings; turning them into colours, and handling null or
     * malformed ones, is up to the code that reads them.
     */
    public static class TimeConfigBean implements Serializable {
        private static final long serialVersionUID = 1677791909075003136L;
        private String  bg_color;
        private String  border_color;
        private String  number_color;
        private String  tips_bg_color;
        private String  tips_txt_color;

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
    }

    /**
     * Price colours and sizes, a discount text and a purchase link; the int sizes are 0 in a new
     * instance until set.
     */
    public static class DiscountConfigBean implements Serializable {
        private static final long serialVersionUID = 7215011265000004177L;
        private String discount_price_color;
        private int discount_price_size;
        private String discount_txt;
        private String original_price_color;
        private int original_price_size;
        /**
         * Despite its name, handleDiscountConfig parses this as a URL and needs its sku and type
         * query parameters, for example ?sku=abc&type=inapp.
         */
        private String purchase_id;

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
     * Pairs an activity-frequency range with a list of product id strings; the getter returns the
     * stored list itself, which may be null.
     */
    public static class FilterConfigBean implements Serializable {
        private static final long serialVersionUID = 8030975588570546206L;

        private ActiveFrequencyBean active_frequency;

        private List<String> product_id;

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
         * Two min/max pairs, one for counts and one for days; nothing here requires a min not to
         * exceed its max, and unset values are 0.
         */
        public static class ActiveFrequencyBean implements Serializable  {
            private static final long serialVersionUID = 6851084094074703377L;
            private int count_max;
            private int count_min;
            private int day_max;
            private int day_min;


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
     * The pop-up settings. The activity reads only jump_url and subhead_jump_url from this bean,
     * and each must hold sku and type query parameters to trigger a product query.
     */
    public static class PopConfigBean implements Serializable {
        private static final long serialVersionUID = -369836191653682938L;
        private int pop_times;

        private String img_button_url;

        private String img_close_url;

        private String img_title_url;

        private String img_url;

        /**
         * Drives the buy button: loadData queries the product named by its sku and type, and
         * onClick passes it to handleLink with buyType 1.
         */
        private String jump_url;

        private int pop_frequency;

        private int pop_type;

        private String subhead_color;

        private int subhead_font_size;

        /**
         * Parsed by loadData like jump_url, but its product goes through querySubheadProducts.
         */
        private String subhead_jump_url;

        private String subhead_price_color;

        private String subhead_txt;


        public int getPop_times() {
            return pop_times;
        }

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


    /**
     * Pairs an image URL with a jump link, both unchecked strings that may be null.
     */
    public static class BannerConfigBean implements Serializable {
        private static final long serialVersionUID = 6963978606489875461L;

        private String img_url;

        private String jump_url;

        public String getImg_url() {
            return img_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}
