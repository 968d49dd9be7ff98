/*
 * Share payload for a web link: image address, caption, description and target link, as public
 * fields.
 */
package com.velsavik.sdk.share;

public class ShareLinkPicture extends SharePicture{
    /**图片路径*/
    public String sharePictureUrl;
    /**标题*/
    public String shareCaption;
    /**描述*/
    public String shareDescription;
    /**链接*/
    public String shareLinkUrl;

}
