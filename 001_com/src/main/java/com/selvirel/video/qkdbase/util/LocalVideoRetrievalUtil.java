package com.selvirel.video.qkdbase.util;

import android.database.Cursor;
import android.provider.MediaStore;

import com.selvirel.sdk.video.model.LocalUgcItemModel;
import com.selvirel.util.ContextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地视频检索
 */
public class LocalVideoRetrievalUtil {

    public static List<LocalUgcItemModel> getLocalVideos() {
        Cursor cursor = null;
        List<LocalUgcItemModel> videoModels = null;
        try {
            cursor = ContextUtil.getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    , null, null, null, null);
            if (cursor != null) {
                videoModels = new ArrayList<>();
                while (cursor.moveToNext()) {
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    LocalUgcItemModel localUgcItemModel = new LocalUgcItemModel();
                    localUgcItemModel.setFilePath(path);
                    localUgcItemModel.setFileTime(duration);
                    localUgcItemModel.setFileSize(size);
                    localUgcItemModel.setFileDate(date);
                    localUgcItemModel.setItemType(1);
                    videoModels.add(localUgcItemModel);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (videoModels != null) {
            Collections.reverse(videoModels);
        }
        return videoModels;
    }

    public static List<LocalUgcItemModel> getLocalImages() {
        String[] projection = new String[] {
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.DATE_MODIFIED
        };
        // 指定图片类型
        String selectionMimeType = MediaStore.Images.ImageColumns.MIME_TYPE
                + "=? or "
                + MediaStore.Images.ImageColumns.MIME_TYPE
                + "=? or "
                + MediaStore.Images.ImageColumns.DATE_MODIFIED
                + "=?"
                + " or "
                + MediaStore.Images.ImageColumns.MIME_TYPE
                + "=?";

        String[] selectionArgsMimeType = new String[] { "image/jpeg", "image/png", "image/jpg"};

        // 创建一个游标
        Cursor cursor = null;
        List<LocalUgcItemModel> imageModels = null;
        try {
            cursor = ContextUtil.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selectionMimeType,
                    selectionArgsMimeType,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc ");
            if (cursor == null) {
                return null;
            }
            imageModels = new ArrayList<>();
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                LocalUgcItemModel localUgcItemModel = new LocalUgcItemModel();
                localUgcItemModel.setFilePath(path);
                localUgcItemModel.setFileSize(size);
                localUgcItemModel.setFileDate(date);
                localUgcItemModel.setItemType(2);
                imageModels.add(localUgcItemModel);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        if (imageModels != null && imageModels.size() > 0) {
            Collections.reverse(imageModels);
        }
        return imageModels;
    }

    public static List<LocalUgcItemModel> getAllLocalMedia() {
        List<LocalUgcItemModel> localVideos = getLocalVideos();
        List<LocalUgcItemModel> localImages = getLocalImages();
        List<LocalUgcItemModel> temp = new ArrayList<>();
        if (localVideos == null || localVideos.size() == 0) {
            return localImages;
        } else if (localImages == null || localImages.size() == 0) {
            return localVideos;
        }
        temp.addAll(localVideos);
        temp.addAll(localImages);
        Collections.sort(temp, (a, b) -> {
            return Long.compare(b.getFileDate(), a.getFileDate());
        });
        return temp;
    }
}
