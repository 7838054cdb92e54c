/*
 * Reads video metadata encoded in the file-name part of a URL. parse takes the text between the
 * last "/" and the last ".", splits it on "&" into key=value pairs, and fills the name, width,
 * height and duration fields it recognises. Fields that are not parsed stay null or 0, and
 * isLandscape and getDuration only read the result.
 */
package com.dalrolio.chatservice.chatui.video.impl;

import android.text.TextUtils;

import com.dalrolio.chatservice.chatui.log.SDKLog;

public class AdMobInfo
{
    private static final String TAG="AdMobInfo";

    protected String name;
    protected int width;
    protected int height;
    protected int duration;

    public AdMobInfo(){}

    /**
     * Only a width strictly greater than the height counts. Square sizes and an unparsed info,
     * where both are 0, give false.
     */
    public boolean isLandscape()
    {
        return width>height;
    }

    public int getDuration()
    {
        return duration;
    }

    @Override
    public String toString()
    {
        return "AdMobInfo{" +
                "name='" + name + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                '}';
    }

    /**
     * Never returns null; any failure is caught and the partly filled object is returned. For
     * example, ".../name=intro&width=640&height=960&duration=15.mp4" yields name "intro", width
     * 640, height 960 and duration 15, so isLandscape is false.
     */
    public static  AdMobInfo parse(String url)
    {
        AdMobInfo adMobInfo=new AdMobInfo();
        try
        {
            if(!TextUtils.isEmpty(url))
            {
                int length=url.length();
                int pathIndex=url.lastIndexOf("/");
                if(pathIndex>=0&&pathIndex<=length-1)
                {
                    // A URL with no "." after its last "/" fails this check and leaves every field
                    // at its default.
                    int prefixIndex=url.lastIndexOf(".");
                    if(prefixIndex>=0&&prefixIndex<=length-1&&prefixIndex>=pathIndex)
                    {
                        String value=url.substring(pathIndex+1,prefixIndex);
                        if(!TextUtils.isEmpty(value))
                        {
                            String []infos= value.split("&");
                            if(infos!=null&&infos.length!=0)
                            {
                                for(String info:infos)
                                {
                                    String[] params=info.split("=");
                                    // Pairs without exactly one "=" are skipped, and so are
                                    // unknown keys.
                                    if(params!=null&&params.length==2)
                                    {
                                        if("name".equals(params[0]))
                                        {
                                            adMobInfo.name=params[1];
                                            continue;
                                        }

                                        if("width".equals(params[0]))
                                        {
                                            // A non-numeric value throws NumberFormatException,
                                            // which ends the whole loop. Fields set before it are
                                            // kept, and later ones stay at 0.
                                            adMobInfo.width=Integer.parseInt(params[1]);
                                            continue;
                                        }

                                        if("height".equals(params[0]))
                                        {
                                            adMobInfo.height=Integer.parseInt(params[1]);
                                            continue;
                                        }

                                        if("duration".equals(params[0]))
                                        {
                                            adMobInfo.duration=Integer.parseInt(params[1]);
                                            continue;
                                        }
                                    }
                                }
                                SDKLog.d(TAG, "parse info:"+adMobInfo);
                            }
                        }
                    }
                }
            }
        }catch (Exception e)
        {
            SDKLog.e(TAG, "parse err:",e);
        }

        return adMobInfo;
    }
}
