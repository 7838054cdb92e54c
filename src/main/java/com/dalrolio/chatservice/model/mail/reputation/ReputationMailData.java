/*
 * Turns one reputation mail's JSON contents into a one-entry detail list and a short preview text.
 * parseContents runs the superclass parsing first and stops if the contents are empty. Otherwise
 * it sets the unread and total counts, then parses the contents into a MailData that takes its
 * identity fields from this mail. Any exception inside the parsing block is logged with the raw
 * contents and not rethrown.
 */
package com.dalrolio.chatservice.model.mail.reputation;

import com.alibaba.fastjson.JSON;
import com.dalrolio.chatservice.model.LanguageManager;
import com.dalrolio.chatservice.model.mail.MailData;
import com.dalrolio.chatservice.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ReputationMailData extends MailData {
    private List<MailData> mailArr;
    private int unread;
    private int totalNum; // 邮件数量

    public List<MailData> getMailArr() {
        return mailArr;
    }

    public void setMailArr(List<MailData> mailArr) {
        this.mailArr = mailArr;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }


    @Override
    public void parseContents() {
        super.parseContents();
        // Empty contents leave mailArr, unread and totalNum exactly as they were before the call.
        if (getContents().equals("")) {
            return;
        }
        try {
            // Status 0 counts as unread, giving unread 1; any other status gives 0. totalNum is
            // always 1 because this mail wraps exactly one detail.
            if (getStatus() == 0) {
                setUnread(1);
            } else {
                setUnread(0);
            }
            setTotalNum(1);
            // A new list replaces any earlier one, so parsing the same mail twice still leaves one
            // entry, not two.
            mailArr = new ArrayList<MailData>();
            MailData detail = JSON.parseObject(getContents(), MailData.class);
            if (detail != null) {
                // The parsed detail is given this mail's uid, create time and type, so the list
                // entry identifies as the outer mail rather than using whatever the JSON held.
                detail.setUid(getUid());
                detail.setCreateTime(getCreateTime());
                detail.setType(getType());
                mailArr.add(detail);
                hasMailOpend = true;
                {
                    if(detail!=null && !needParseByForce){
                        int result = -1;
                        contentText = "";
                        contentText += "  ";
                        if (result == 1) {
                            contentText += LanguageManager.getLangByKey("103758");
                        } else if (result == 2) {
                            contentText += LanguageManager.getLangByKey("105118");
                        } else if (result == 4) {
                            contentText += LanguageManager.getLangByKey("103786");
                        } else {
                            contentText += LanguageManager.getLangByKey("105117");
                        }
                        // The preview is capped at 50 characters plus "...", so a 60-character
                        // text becomes 53 characters.
                        if (contentText.length() > 50) {
                            contentText = contentText.substring(0, 50);
                            contentText += "...";
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Fields set before the failure stay set, for example unread, totalNum and an empty
            // mailArr.
            LogUtil.trackMessage("[MonsterMailData parseContents error]: contents:" + getContents());
        }
    }
}
