/*
 * Holds one banner: a title, a subtitle, an image string, a LinkBean link and two flags, showTitle
 * and showSubTitle, both false until set. It does not implement Serializable.
 */
package com.caldanor.nmg.bean;

public class BannerBean {

    private String title;
    /**
     * Typed Object, not String, so callers must check its runtime type before treating it as text.
     */
    private Object subTitle;
    private String image;
    private boolean showTitle;
    private boolean showSubTitle;
    private LinkBean link;

    public String getImage() {
        return image;
    }

    public LinkBean getLink() {
        return link;
    }

    public Object getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowSubTitle() {
        return showSubTitle;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }

    public void setShowSubTitle(boolean showSubTitle) {
        this.showSubTitle = showSubTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setSubTitle(Object subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
