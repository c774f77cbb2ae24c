/*
 * Shows one playlist. The factory stores its id, name and songs text as arguments, and
 * onViewCreated reads them back to fill the header, set the default playlist thumbnail and add a
 * SongListFragment for that playlist.
 */
package com.dradeno.xxmovieplayer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dradeno.xxmovieplayer.videoplayer.R;

public class PlaylistDetailFragment extends PlaylistBaseFragment {

    private static final String KEY_PLAYLIST_ID = "playlistId";
    private static final String KEY_PLAYLIST_NAME = "playlistName";
    private static final String KEY_PLAYLIST_DETAIL = "playlistDetail";

    /**
     * The values go into the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static PlaylistDetailFragment newInstance(long playlistId, String playlistName, String songsText) {
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_PLAYLIST_ID, playlistId);
        args.putString(KEY_PLAYLIST_NAME, playlistName);
        args.putString(KEY_PLAYLIST_DETAIL, songsText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String name = getArguments().getString(KEY_PLAYLIST_NAME);
        long playlistId = getArguments().getLong(KEY_PLAYLIST_ID);
        String songsText = getArguments().getString(KEY_PLAYLIST_DETAIL);
        initHeader(view, name, songsText);
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        thumbnail.setImageResource(R.drawable.ic_playlist_default_2);
        // Passes 3 along with the playlist name and id, and adds the list as a child through the
        // base class's addChildFragment.
        addChildFragment(SongListFragment.newInstance(3, name, playlistId));
    }
}
