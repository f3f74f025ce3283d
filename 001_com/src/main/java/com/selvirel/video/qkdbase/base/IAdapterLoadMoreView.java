package com.selvirel.video.qkdbase.base;

/** An adapter told how many rows the last page brought (before they are added). */
public interface IAdapterLoadMoreView {

    void setDataSize(int size);
}
