/*
 * Plain mutable holder for a response made of a description, an int return code and a list of
 * ResultBean records. Each record carries article fields such as title, author, intro, logo and
 * source links, plus three long timestamps. Nothing here fills in or validates any value. The
 * setters store what they receive and the getters return it unchanged, so every reference field
 * stays null and every number stays 0 until it is set.
 */
package com.caldanor.nmg.bean;

import java.util.List;

public class DashArticleBean {

    private String description;
    /**
     * Defaults to 0 until setReturnCode is called; no value is treated as success here, so what a
     * code means is left to the caller.
     */
    private int returnCode;
    /**
     * Stored and returned by reference, so edits made through getResult() change this bean's own
     * list; it is null until setResult runs, so check before iterating.
     */
    private List<ResultBean> result;

    public String getDescription() {
        return description;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    /**
     * Static nested class, so a record can be created without a DashArticleBean instance and
     * placed in any list.
     */
    public static class ResultBean {

        /**
         * articleTime, createTime and statusTime are primitive longs: an unset time reads as 0,
         * not null, so a real 0 cannot be told apart from a missing value.
         */
        private long articleTime;
        private String author;
        private String channelId;
        private String classId;
        /**
         * Typed Object, so any value fits; test its runtime type before casting, since a wrong
         * cast throws ClassCastException.
         */
        private Object content;
        private String copyFrom;
        private long createTime;
        private String id;
        private String intro;
        private String logoUrl;
        private String moduleType;
        private String recomFlag;
        private String sourceId;
        private String sourceUrl;
        /**
         * status and recomFlag are free text with no allowed set checked here, so comparisons must
         * match the exact stored string.
         */
        private String status;
        private long statusTime;
        private String title;

        public long getArticleTime() {
            return articleTime;
        }

        public String getAuthor() {
            return author;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getClassId() {
            return classId;
        }

        public Object getContent() {
            return content;
        }

        public String getCopyFrom() {
            return copyFrom;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getModuleType() {
            return moduleType;
        }

        public String getRecomFlag() {
            return recomFlag;
        }

        public String getSourceId() {
            return sourceId;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public String getStatus() {
            return status;
        }

        public long getStatusTime() {
            return statusTime;
        }

        public String getTitle() {
            return title;
        }

        public void setArticleTime(long articleTime) {
            this.articleTime = articleTime;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public void setCopyFrom(String copyFrom) {
            this.copyFrom = copyFrom;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setModuleType(String moduleType) {
            this.moduleType = moduleType;
        }

        public void setRecomFlag(String recomFlag) {
            this.recomFlag = recomFlag;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public void setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatusTime(long statusTime) {
            this.statusTime = statusTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
