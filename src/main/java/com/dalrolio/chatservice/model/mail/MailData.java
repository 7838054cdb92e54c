/*
 * A game mail as the chat service shows it in a list: who and when it is from, its type and read
 * status, its raw contents, and the preview text that parseContents makes from them. Kinds of mail
 * extend it and parse their own contents.
 */
package com.dalrolio.chatservice.model.mail;

public class MailData {
    private String uid = "";
    private int type;
    private int status;
    private int createTime;
    private String contents = "";
    protected String contentText = "";
    protected boolean hasMailOpend;
    protected boolean needParseByForce;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents == null ? "" : contents;
    }

    public String getContentText() {
        return contentText;
    }

    /** The plain preview: the contents, until a kind of mail parses them its own way. */
    public void parseContents() {
        contentText = contents;
    }
}
