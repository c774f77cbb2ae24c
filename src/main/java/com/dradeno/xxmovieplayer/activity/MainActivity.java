package com.dradeno.xxmovieplayer.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dradeno.xxmovieplayer.fragment.PlaybackFragment;
import com.dradeno.xxmovieplayer.fragment.PlaybackSpeedDialog;
import com.dradeno.xxmovieplayer.fragment.PlaylistDetailFragment;
import com.dradeno.xxmovieplayer.util.BrightnessUtils;
import com.dradeno.xxmovieplayer.util.LogUtils;
import com.dradeno.xxmovieplayer.util.MediaStoreHelper;
import com.dradeno.xxmovieplayer.util.PlaybackState;
import com.dradeno.xxmovieplayer.videoplayer.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.Map;

/**
 * The start: loads the songs, plays the current one and shows the now-playing screen. Its menu
 * opens the speed dialog and each playlist.
 */
public class MainActivity extends AppCompatActivity implements PlaybackSpeedDialog.OnSpeedChangedListener {
    private static final int REQUEST_READ_STORAGE = 1;
    private static final int MENU_SPEED = Menu.FIRST;
    private static final int GROUP_PLAYLISTS = 1;

    private final MediaPlayer player = new MediaPlayer();
    private Equalizer equalizer;
    private PlaybackFragment playbackFragment;
    private SubMenu playlistsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            start();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        }
    }

    private void start() {
        PlaybackState.songList = MediaStoreHelper.getSongs(this);
        PlaybackState.currentPosition = PlaybackState.songList.isEmpty() ? -1 : 0;
        PlaybackState.isPaused = true;
        try {
            equalizer = new Equalizer(0, player.getAudioSessionId());
            equalizer.setEnabled(true);
            PlaybackState.customEqualizerEnabled = true;
        } catch (RuntimeException e) {
            LogUtils.log(e.toString());
            PlaybackState.customEqualizerEnabled = false;
        }
        if (PlaybackState.currentPosition >= 0) {
            try {
                player.setDataSource(PlaybackState.songList.get(PlaybackState.currentPosition).getPath());
                player.prepare();
                onSpeedChanged(BrightnessUtils.getPlaybackSpeed(this));
                player.start();
                PlaybackState.isPaused = false;
            } catch (IOException e) {
                LogUtils.log(e.toString());
            }
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                PlaybackState.isPaused = true;
                playbackFragment.setRotating(true);
            }
        });
        playbackFragment = PlaybackFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, playbackFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SPEED, Menu.NONE, R.string.playback_speed);
        playlistsMenu = menu.addSubMenu(R.string.playlists);
        updatePlaylists();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == GROUP_PLAYLISTS) {
            long playlistId = item.getItemId();
            String songsText = getString(R.string.n_songs, MediaStoreHelper.getPlaylistSongs(this, playlistId).size());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content,
                            PlaylistDetailFragment.newInstance(playlistId, item.getTitle().toString(), songsText))
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        if (item.getItemId() == MENU_SPEED) {
            PlaybackSpeedDialog.newInstance().show(getSupportFragmentManager(), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * One bar per equalizer band, each setting that band's level.
     */
    public void openCustomEqualizer() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        short[] range = equalizer.getBandLevelRange();
        final short minLevel = range[0];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            final short bandIndex = band;
            SeekBar bar = new SeekBar(this);
            bar.setMax(range[1] - minLevel);
            bar.setProgress(equalizer.getBandLevel(band) - minLevel);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(bandIndex, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setView(layout).show();
    }

    public void updateFavorites() {
        playbackFragment.refreshFavoriteIcon();
    }

    /**
     * Rebuilds the playlists submenu; before the menu exists there is nothing to rebuild.
     */
    public void updatePlaylists() {
        if (playlistsMenu == null) {
            return;
        }
        playlistsMenu.clear();
        for (Map.Entry<Long, String> playlist : MediaStoreHelper.getPlaylists(this).entrySet()) {
            playlistsMenu.add(GROUP_PLAYLISTS, playlist.getKey().intValue(), 0, playlist.getValue());
        }
    }

    @Override
    public void onSpeedChanged(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
