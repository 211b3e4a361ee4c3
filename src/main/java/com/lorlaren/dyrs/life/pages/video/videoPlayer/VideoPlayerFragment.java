package com.lorlaren.dyrs.life.pages.video.videoPlayer;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorlaren.dyrs.life.R;

/**
 * Plays one video, a local path or a web address given as the "path" argument, under its "title".
 * It starts when shown and pauses when the page is left.
 */
public class VideoPlayerFragment extends Fragment {

    private VideoView videoView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        videoView = view.findViewById(R.id.video_view);
        Bundle args = getArguments();
        // A missing arguments bundle leaves both path and title null.
        String path = args != null ? args.getString("path") : null;
        ((TextView) view.findViewById(R.id.tv_video_title)).setText(args != null ? args.getString("title") : null);
        videoView.setMediaController(new MediaController(getContext()));
        // A path starting with "/" is a local file and becomes a file Uri; anything else is parsed
        // as an address. With no path, nothing is loaded.
        if (path != null) {
            videoView.setVideoURI(path.startsWith("/") ? Uri.fromFile(new java.io.File(path)) : Uri.parse(path));
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before onCreateView, when videoView is still null; onResume starts
        // the video later then.
        if (videoView == null) {
            return;
        }
        if (isVisibleToUser) {
            videoView.start();
        } else if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user sees starts on resume, so neighbouring pages in a pager stay
        // still.
        if (getUserVisibleHint()) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }
}
