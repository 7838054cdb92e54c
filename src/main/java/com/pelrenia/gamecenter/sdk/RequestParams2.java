/*
 * Builds the query string for SDK requests. create() fills a map with the app id, a
 * resource-provided version string, the cached login token, the channel, the device id, the user
 * agent and a random check pair p1/p2; toString() then joins them after a fixed ac= prefix. Most
 * values are URL-encoded as UTF-8 before they are stored, but appid and imei are stored raw, and
 * toString() writes every value exactly as stored.
 */
package com.pelrenia.gamecenter.sdk;

import com.pelrenia.gamecenter.sdk.entry.HyAppInfo;
import com.pelrenia.gamecenter.sdk.protocol.LoginCache;
import com.pelrenia.gamecenter.sdk.utils.ChannelInfo;
import com.pelrenia.gamecenter.sdk.utils.DeviceInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class RequestParams2 extends RequestParams
{
  private String appCode = "hyopensdk";
  private HashMap params;

  public static RequestParams create(HyAppInfo paramHyAppInfo)
  {
    RequestParams2 localRequestParams2 = new RequestParams2();
    localRequestParams2.populate(paramHyAppInfo);
    return localRequestParams2;
  }

  /**
   * Any exception, such as a failed encoding, stops filling at that point and is only printed, so
   * the object can be left holding a partial map.
   */
  private void populate(HyAppInfo paramAppInfo)
  {
    try
    {
      boolean bln = this.params == null;
      if (bln)
        this.params = new HashMap();
      String str1 = paramAppInfo.getAppId();
      this.params.put("appid", str1);
      String str2 = ResourceManager.getInstance().getString(1382771929);
      this.params.put("ver", URLEncoder.encode(str2, "UTF-8"));
      LoginCache localLoginCache = LoginCache.load();
      // mid is added only when a login cache loads and its token is non-null.
      String str3 = null;
      if (localLoginCache != null)
      {
        String str4 = localLoginCache.getToken();
        str3 = str4;
      }
      if (str3 != null)
      {
        String str6 = URLEncoder.encode(str3, "UTF-8");
        this.params.put("mid", str6);
      }
      String str5 = ChannelInfo.getChannelId();
      String str7 = URLEncoder.encode(str5, "UTF-8");
      this.params.put("channelId", str7);
      String str8 = ChannelInfo.getDeviceId();
      if (str8 != null)
        this.params.put("imei", str8);
      String str9 = DeviceInfo.getUserAgent();
      if (str9 != null)
      {
        String str10 = URLEncoder.encode(str9, "UTF-8");
        this.params.put("ua", str10);
      }
      // p1 is a random slice of the hex MD5 of "imei_appid", p2 tells its offset and length
      String str11 = str8 + "_" + str1;
      String str12 = Md5Utils.md5Hex(str11.getBytes());
      Random localRandom = new Random(System.currentTimeMillis());
      // i is in 1..20 and j is in 1..(32-i) for the 32-digit hex string, so i+j never exceeds 32;
      // e.g. i=5, j=10 takes hex digits 5 to 14, and p2 becomes "5.10".
      int i = localRandom.nextInt(20) + 1;
      int j = localRandom.nextInt(str12.length() - i) + 1;
      String str13 = str12.substring(i, i + j);
      this.params.put("p1", str13);
      String str14 = i + "." + j;
      this.params.put("p2", str14);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Entries follow HashMap iteration order, which is unspecified, so the order of the parameters
   * after ac= may differ between runs.
   */
  public String toString()
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("ac=" + this.appCode);
    if (this.params != null)
    {
      Iterator localIterator = this.params.entrySet().iterator();
      while (localIterator.hasNext())
      {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        String str = "&" + (String)localEntry.getKey() + "=" + (String)localEntry.getValue();
        localStringBuffer.append(str);
      }
    }
    return localStringBuffer.toString();
  }
}
