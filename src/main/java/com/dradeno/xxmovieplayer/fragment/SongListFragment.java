package com.dradeno.xxmovieplayer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;

import com.dradeno.xxmovieplayer.util.MediaStoreHelper;
import com.dradeno.xxmovieplayer.util.PlaybackState;

/**
 * Song titles: a playlist's songs for type 3, the loaded songs otherwise.
 */
public class SongListFragment extends ListFragment {

    public static SongListFragment newInstance(int type, String name, long playlistId) {
        SongListFragment fragment = new SongListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putLong("playlistId", playlistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getArguments().getInt("type") == 3
                        ? MediaStoreHelper.getPlaylistSongs(getActivity(), getArguments().getLong("playlistId"))
                        : PlaybackState.songList));
    }
}
