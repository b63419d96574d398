// Stand-in for the IM SDK's FileAttachment: the file fields of a file-carrying attachment.
package com.netease.nimlib.sdk.msg.attachment;

public abstract class FileAttachment implements MsgAttachment {
    protected String path;
    protected String md5;
    protected String url;
    protected long size;
}
