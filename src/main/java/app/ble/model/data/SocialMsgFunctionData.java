/*
 * Holds an EFunctionStatus for each of sixteen message sources: phone, message, a set of named
 * apps, and other. Every field starts as UNSUPPORT and has one plain getter and one plain setter.
 * None of them validates its argument, so a null passed to a setter is stored, then returned by
 * the getter and printed as "null".
 */
package app.ble.model.data;

import com.evmero.protocol.model.enums.EFunctionStatus;

public class SocialMsgFunctionData {
    /**
     * The fields are package-private, so other classes in app.ble.model.data can read or change
     * them without going through the accessors.
     */
    EFunctionStatus phone;
    EFunctionStatus message;
    EFunctionStatus wechat;
    EFunctionStatus qq;
    EFunctionStatus sina;
    EFunctionStatus facebook;
    EFunctionStatus twitter;
    EFunctionStatus flickr;
    EFunctionStatus linkedin;
    EFunctionStatus whatsapp;
    EFunctionStatus line;
    EFunctionStatus instagram;
    EFunctionStatus snapchat;
    EFunctionStatus skype;
    EFunctionStatus gmail;
    EFunctionStatus other;

    /**
     * Fills all sixteen fields with UNSUPPORT, so a caller only needs to call setters for the
     * sources it finds supported, and no getter returns null on a fresh instance.
     */
    public SocialMsgFunctionData() {
        phone = EFunctionStatus.UNSUPPORT;
        message = EFunctionStatus.UNSUPPORT;
        wechat = EFunctionStatus.UNSUPPORT;
        qq = EFunctionStatus.UNSUPPORT;
        sina = EFunctionStatus.UNSUPPORT;
        facebook = EFunctionStatus.UNSUPPORT;
        twitter = EFunctionStatus.UNSUPPORT;
        flickr = EFunctionStatus.UNSUPPORT;
        linkedin = EFunctionStatus.UNSUPPORT;
        whatsapp = EFunctionStatus.UNSUPPORT;
        line = EFunctionStatus.UNSUPPORT;
        instagram = EFunctionStatus.UNSUPPORT;
        snapchat = EFunctionStatus.UNSUPPORT;
        skype = EFunctionStatus.UNSUPPORT;
        gmail = EFunctionStatus.UNSUPPORT;
        other = EFunctionStatus.UNSUPPORT;

    }

    /**
     * Each setter replaces the value outright with no merging, so calling it twice keeps only the
     * last status.
     */
    public void setSina(EFunctionStatus sina) {
        this.sina = sina;
    }

    public void setSkype(EFunctionStatus skype) {
        this.skype = skype;
    }

    public void setSnapchat(EFunctionStatus snapchat) {
        this.snapchat = snapchat;
    }

    public void setTwitter(EFunctionStatus twitter) {
        this.twitter = twitter;
    }

    public void setWechat(EFunctionStatus wechat) {
        this.wechat = wechat;
    }

    public void setWhatsapp(EFunctionStatus whatsapp) {
        this.whatsapp = whatsapp;
    }

    /**
     * Getters return the stored enum unchanged, which is UNSUPPORT until the matching setter has
     * run.
     */
    public EFunctionStatus getFacebook() {
        return facebook;
    }

    public EFunctionStatus getFlickr() {
        return flickr;
    }

    public EFunctionStatus getGmail() {
        return gmail;
    }

    public EFunctionStatus getInstagram() {
        return instagram;
    }

    public EFunctionStatus getLine() {
        return line;
    }

    public EFunctionStatus getLinkedin() {
        return linkedin;
    }

    public EFunctionStatus getMessage() {
        return message;
    }

    public EFunctionStatus getOther() {
        return other;
    }

    public EFunctionStatus getPhone() {
        return phone;
    }

    public EFunctionStatus getQq() {
        return qq;
    }

    public EFunctionStatus getSina() {
        return sina;
    }

    public EFunctionStatus getSkype() {
        return skype;
    }

    public EFunctionStatus getSnapchat() {
        return snapchat;
    }

    public EFunctionStatus getTwitter() {
        return twitter;
    }

    public EFunctionStatus getWechat() {
        return wechat;
    }

    public EFunctionStatus getWhatsapp() {
        return whatsapp;
    }

    public void setFacebook(EFunctionStatus facebook) {
        this.facebook = facebook;
    }

    public void setFlickr(EFunctionStatus flickr) {
        this.flickr = flickr;
    }

    public void setGmail(EFunctionStatus gmail) {
        this.gmail = gmail;
    }

    public void setInstagram(EFunctionStatus instagram) {
        this.instagram = instagram;
    }

    public void setLine(EFunctionStatus line) {
        this.line = line;
    }

    public void setLinkedin(EFunctionStatus linkedin) {
        this.linkedin = linkedin;
    }

    /**
     * Sets the status that toString prints under the label msg.
     */
    public void setMessage(EFunctionStatus message) {
        this.message = message;
    }

    public void setOther(EFunctionStatus other) {
        this.other = other;
    }

    public void setPhone(EFunctionStatus phone) {
        this.phone = phone;
    }

    public void setQq(EFunctionStatus qq) {
        this.qq = qq;
    }

    @Override
    public String toString() {
        // Prints under the label FunctionSocailMsgData and shortens some field names: message
        // appears as msg, linkedin as Linkin and whatsapp as whats. A log search must use these
        // labels, not the field names.
        return "FunctionSocailMsgData{" +
                "phone=" + phone +
                ", msg=" + message +
                ", wechat=" + wechat +
                ", qq=" + qq +
                ", sina=" + sina +
                ", facebook=" + facebook +
                ", twitter=" + twitter +
                ", flickr=" + flickr +
                ", Linkin=" + linkedin +
                ", whats=" + whatsapp +
                ", line=" + line +
                ", instagram=" + instagram +
                ", snapchat=" + snapchat +
                ", skype=" + skype +
                ", gmail=" + gmail +
                ", other=" + other +
                '}';
    }
}
