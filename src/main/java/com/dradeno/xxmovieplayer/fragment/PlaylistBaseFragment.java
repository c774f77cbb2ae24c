package com.dradeno.xxmovieplayer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradeno.xxmovieplayer.videoplayer.R;

/**
 * A header (thumbnail, name, songs text) above a child fragment.
 */
public class PlaylistBaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist_base, container, false);
    }

    protected void initHeader(View view, String name, String songsText) {
        ((TextView) view.findViewById(R.id.text_name)).setText(name);
        ((TextView) view.findViewById(R.id.text_songs)).setText(songsText);
    }

    protected void addChildFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.child_container, fragment).commit();
    }
}
