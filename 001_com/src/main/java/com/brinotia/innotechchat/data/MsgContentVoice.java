/*
 * Voice payload with setters for every field but getters only for url and length, so the file name
 * and byte size are only written through this class. For example, a 12-second clip of 48000 bytes
 * has length 12 and file_length 48000.
 */
package com.brinotia.innotechchat.data;

import java.io.Serializable;

/**
 * Voice payload: file URL (local path before upload), name, length in seconds, size in bytes.
 */
public class MsgContentVoice implements Serializable {
    private String url;
    private String filename;
    private int length;
    private long file_length;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setFile_length(long file_length) {
        this.file_length = file_length;
    }
}
