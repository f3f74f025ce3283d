package com.selvirel.sdk.video.model;

public class AlbumHotModel {

}
