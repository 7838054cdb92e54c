/*
 * The chat skin the config server offers: its UI version, the address of its package and the
 * package's MD5. SkinHelper keeps the current one as JSON.
 */
package com.dalrolio.ecg.chatui.skin;

public class SkinInfo {
    private String uiVersion;
    private String url;
    private String md5;

    public String getUiVersion() {
        return uiVersion;
    }

    public void setUiVersion(String uiVersion) {
        this.uiVersion = uiVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
