/*
 * Share payload with no fields; the type alone marks a screenshot share.
 */
package com.velsavik.sdk.share;

public class ShareScreenshotPicture extends SharePicture{
}
