package com.dradeno.xxmovieplayer.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dradeno.xxmovieplayer.util.MediaStoreHelper;
import com.dradeno.xxmovieplayer.videoplayer.R;

import java.util.Map;

/**
 * Asks for a playlist name and hands it to the listener: a name that a playlist already has goes
 * to overwritePlaylist, another to createPlaylist, an empty one nowhere.
 */
public class PlaylistDialogFragment extends DialogFragment {
    private long songId;
    private PlaylistActionListener listener;

    public static PlaylistDialogFragment newInstance(long songId, PlaylistActionListener listener) {
        PlaylistDialogFragment fragment = new PlaylistDialogFragment();
        fragment.songId = songId;
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText nameText = new EditText(getActivity());
        return new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.add_to_playlist)
                .setView(nameText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameText.getText().toString().trim();
                        if (name.isEmpty()) {
                            return;
                        }
                        for (Map.Entry<Long, String> playlist : MediaStoreHelper.getPlaylists(getActivity()).entrySet()) {
                            if (name.equals(playlist.getValue())) {
                                listener.overwritePlaylist(playlist.getKey(), name, songId);
                                return;
                            }
                        }
                        listener.createPlaylist(name, songId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public interface PlaylistActionListener {
        void overwritePlaylist(long playlistId, String name, long songId);

        void createPlaylist(String name, long songId);
    }
}
