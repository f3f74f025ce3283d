/*
 * A FrameLayout that inflates the music float layout and passes spin commands to its record image.
 * Start and pause are posted to the image's queue, so they run after the current work on the UI
 * thread; reset runs at once.
 */
package com.selvirel.video.qkdbase.video.music;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.selvirel.video.qkdbase.R;

public class MusicFloatView extends FrameLayout {

    private MusicAnimaView recordView;

    public MusicFloatView(Context context) {
        this(context, null);
    }

    public MusicFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_music_float, this, true);
        // If the layout lacks this id, recordView is null and every spin method returns without
        // effect.
        recordView = findViewById(R.id.img_music_record);
    }

    public void startRotation() {
        if (null == recordView) {
            return;
        }
        // Posting lets a pending measure finish first, so the image's pivot uses its real size.
        recordView.post(() -> recordView.startRotation());
    }

    public void pauseRotation() {
        if (null == recordView) {
            return;
        }
        recordView.post(() -> recordView.pauseRotation());
    }

    public void resetRotation() {
        if (null == recordView) {
            return;
        }
        recordView.resetRotation();
    }

}
