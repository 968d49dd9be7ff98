/*
 * Share payload naming an image file on the device, decoded into a Bitmap on demand.
 */
package com.velsavik.sdk.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ShareLocalPicture extends SharePicture{

    /**本地图片路径**/
    public String shareImagePath;

    /**
     * Returns null when decoding fails or throws.
     */
    public Bitmap toBitmap(){
        try {
            return BitmapFactory.decodeFile(shareImagePath);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
