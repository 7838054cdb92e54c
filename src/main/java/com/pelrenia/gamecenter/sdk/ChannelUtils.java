/*
 * Resolves a channel id from the "cid" field of a JSON asset, falling back to one fixed default
 * string when the asset is absent, empty, malformed or has no usable id; getChannelCode just
 * delegates to it. sha1Prefix separately reduces text to a 16-character fingerprint, or to an
 * empty string on failure.
 */
package com.pelrenia.gamecenter.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class ChannelUtils {

    public static String getChannelId(Context context) {
        ByteArrayOutputStream bao = null;
        try {
            bao = new ByteArrayOutputStream();
            InputStream in = context.getAssets().open("meng.sdk.dat");
            if(in == null){
                return "meng_100_1_android";
            }
            byte[] buffer = new byte[512];
            int cnt;
            // Reads the asset in 512-byte chunks until read returns -1 at end of stream.
            while ((cnt = in.read(buffer)) != -1) {
                bao.write(buffer, 0, cnt);
            }
            in.close();
            if(bao.size() <= 0){
                return "meng_100_1_android";
            }
            JSONObject jo = new JSONObject(bao.toString());
            // getString throws if "cid" is absent, so the catch returns the default.
            String cid = jo.getString("cid");
            if(TextUtils.isEmpty(cid)){
                return "meng_100_1_android";
            }
            return cid;
        } catch (Exception e) {
        } finally{
            if(bao != null){
                try {
                    bao.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception was swallowed by the empty catch.
        return "meng_100_1_android";
    }

    /**
     * Sha1取值返回前16位字符串
     */
    public static String sha1Prefix(String editText) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] result = md.digest(editText.getBytes());
            // A 20-byte SHA-1 digest encodes to 28 characters; the first 16 encode its first 12
            // bytes.
            final String base64 = Base64.encodeToString(result, Base64.URL_SAFE);
            return base64.substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取渠道ID
     */
    public static String getChannelCode(Context context) {
        return getChannelId(context);
    }


}
