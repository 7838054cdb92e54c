/*
 * The answer of Alipay's PayTask.pay, which has the form resultStatus={9000};memo={...};result={...}.
 * getResultStatus gives the status code between the braces: 9000 is paid, 8000 still being
 * confirmed, anything else (or null, for an answer without one) not paid.
 */
package com.pelrenia.gamecenter.sdk;

import android.text.TextUtils;

public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
