package com.cydalin.edit.ui.edit.audio.music.activity.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class MusicItemBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization readable across builds as long as the
     * fields stay compatible.
     */
    public static final long serialVersionUID = -5613934396343885971L;
    public List<ListBean> list;
    /**
     * Paging details sent with the list; it may be null when absent.
     */
    public PaginationBean pagination;

    public List<ListBean> getList() {
        return list;
    }

    public PaginationBean getPagination() {
        return pagination;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPagination(PaginationBean pagination) {
        this.pagination = pagination;
    }

    public static class PaginationBean implements Serializable {
        /**
         * Boxed Integers remain null when a value is missing, so callers that unbox them must
         * check for null first.
         */
        public Integer current_page;
        public Integer last_page;
        public Integer per_page;
        public Integer total_count;
        public Integer total_page;

        public Integer getCurrent_page() {
            return current_page;
        }

        public Integer getLast_page() {
            return last_page;
        }

        public Integer getPer_page() {
            return per_page;
        }

        public Integer getTotal_count() {
            return total_count;
        }

        public Integer getTotal_page() {
            return total_page;
        }

        public void setCurrent_page(Integer current_page) {
            this.current_page = current_page;
        }

        public void setLast_page(Integer last_page) {
            this.last_page = last_page;
        }

        public void setPer_page(Integer per_page) {
            this.per_page = per_page;
        }

        public void setTotal_count(Integer total_count) {
            this.total_count = total_count;
        }

        public void setTotal_page(Integer total_page) {
            this.total_page = total_page;
        }
    }

    public static class ListBean implements Serializable {
        /**
         * AudioMusicsDataItem uses this id both as the resource id and as the download id.
         */
        public String res_id;
        public Integer status;
        public Integer type;
        public Integer source;
        public Integer lock_mode;
        public String title;
        public String description;
        public CopyrightBean copyright;
        /**
         * Its duration is read by AudioMusicsDataItem and multiplied by 1000 there.
         */
        public AttributesBean attributes;
        /**
         * The poster serves as the item's cover and as the poster passed with download requests.
         */
        public ThumbnailBean thumbnail;
        public List<?> user;
        public List<TagsBean> tags;

        /**
         * A file path or an assets:/ path; empty means the item is not on the device.
         */
        public String localPath;

        /**
         * Status kept on the device: 1 is the default and the fallback, and 2 is what
         * isDownloading treats as in progress.
         */
        public int downloadStatus = 1;

        public AttributesBean getAttributes() {
            return attributes;
        }

        public CopyrightBean getCopyright() {
            return copyright;
        }

        public String getDescription() {
            return description;
        }

        public int getDownloadStatus() {
            // Whatever status was set, 1 is returned when the path is empty or no file exists
            // there, e.g. status 2 with a deleted file reads as 1; an assets:/ path goes through
            // the same file check here.
            if (TextUtils.isEmpty(localPath)) {
                return 1;
            }
            if (!new File(localPath).exists()) {
                return 1;
            }

            return downloadStatus;
        }

        public Integer getLock_mode() {
            return lock_mode;
        }

        public String getRes_id() {
            return res_id;
        }

        public Integer getSource() {
            return source;
        }

        public Integer getStatus() {
            return status;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public ThumbnailBean getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public Integer getType() {
            return type;
        }

        public List<?> getUser() {
            return user;
        }

        public boolean isDownloaded() {
            if (TextUtils.isEmpty(localPath)) {
                return false;
            }

            // Paths into the app's assets count as present without a file check, since
            // java.io.File cannot see inside assets.
            if (localPath.startsWith("assets:/")) {
                return true;
            }
            return new File(localPath).exists();
        }

        public boolean isDownloading() {
            // Reads the raw field, without the file check that getDownloadStatus applies.
            return downloadStatus == 2;
        }

        public void setAttributes(AttributesBean attributes) {
            this.attributes = attributes;
        }

        public void setCopyright(CopyrightBean copyright) {
            this.copyright = copyright;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDownloadStatus(int status) {
            downloadStatus = status;
        }

        public void setLock_mode(Integer lock_mode) {
            this.lock_mode = lock_mode;
        }

        public void setRes_id(String res_id) {
            this.res_id = res_id;
        }

        public void setSource(Integer source) {
            this.source = source;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public void setThumbnail(ThumbnailBean thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public void setUser(List<?> user) {
            this.user = user;
        }

        public static class CopyrightBean implements Serializable {

            /**
             * Author and composer are string lists, while lyricist has no declared element type.
             */
            public List<String> author;
            public List<String> composer;
            public List<?> lyricist;

            public List<String> getAuthor() {
                return author;
            }

            public List<String> getComposer() {
                return composer;
            }

            public List<?> getLyricist() {
                return lyricist;
            }

            public void setAuthor(List<String> author) {
                this.author = author;
            }

            public void setComposer(List<String> composer) {
                this.composer = composer;
            }

            public void setLyricist(List<?> lyricist) {
                this.lyricist = lyricist;
            }
        }

        public static class AttributesBean implements Serializable {

            /**
             * Size and duration arrive both as raw numbers and as preformatted strings, and the
             * two are not checked against each other.
             */
            public Integer size;
            public String size_format;
            public Integer duration;
            public String duration_format;
            public Integer bpm;

            public Integer getBpm() {
                return bpm;
            }

            public Integer getDuration() {
                return duration;
            }

            public String getDuration_format() {
                return duration_format;
            }

            public Integer getSize() {
                return size;
            }

            public String getSize_format() {
                return size_format;
            }

            public void setBpm(Integer bpm) {
                this.bpm = bpm;
            }

            public void setDuration(Integer duration) {
                this.duration = duration;
            }

            public void setDuration_format(String duration_format) {
                this.duration_format = duration_format;
            }

            public void setSize(Integer size) {
                this.size = size;
            }

            public void setSize_format(String size_format) {
                this.size_format = size_format;
            }
        }

        public static class ThumbnailBean implements Serializable {

            public String poster;
            public String wave;

            public String getPoster() {
                return poster;
            }

            public String getWave() {
                return wave;
            }

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public void setWave(String wave) {
                this.wave = wave;
            }
        }

        public static class TagsBean implements Serializable {

            /**
             * Each tag pairs an id with a display name.
             */
            public String uid;
            public String name;

            public String getName() {
                return name;
            }

            public String getUid() {
                return uid;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }
}
