/*
 * Empty base type shared by the link, local-file and screenshot share payloads.
 */
package com.velsavik.sdk.share;

public class SharePicture {
}
