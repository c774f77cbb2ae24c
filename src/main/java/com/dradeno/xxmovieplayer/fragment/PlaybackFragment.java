/*
 * Drives the now-playing screen from the static PlaybackState, using songList and currentPosition
 * to find the current song. It shows the album art when a bitmap comes back for that song, and
 * otherwise shows a music icon and loads a native content ad. The background spins while playback
 * is not paused. Clicks on the buttons go through one onClick switch to the equalizer, a volume
 * dialog, sharing, adding to a playlist, a favorites toggle or the remove-ads action. Favorites
 * are kept as a comma-terminated id string in SharedPreferences, and changes to favorites or
 * playlists are reported back to MainActivity. Views are bound in onViewCreated; setRotating and
 * refreshFavoriteIcon return early while their view is still null, but updateCover does not.
 */
package com.dradeno.xxmovieplayer.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.c.a.b.d_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dradeno.xxmovieplayer.activity.MainActivity;
import com.dradeno.xxmovieplayer.util.AppHelper;
import com.dradeno.xxmovieplayer.util.DialogUtils;
import com.dradeno.xxmovieplayer.util.LogUtils;
import com.dradeno.xxmovieplayer.util.MediaStoreHelper;
import com.dradeno.xxmovieplayer.util.PlaybackState;
import com.dradeno.xxmovieplayer.util.ToastUtils;
import com.dradeno.xxmovieplayer.videoplayer.R;
import com.dradeno.xxmovieplayer.view.CircleImageView;

import java.util.List;

public class PlaybackFragment extends Fragment implements View.OnClickListener,
        PlaylistDialogFragment.PlaylistActionListener {
    /**
     * Loaded once in initViews and restarted on backgroundView by setRotating whenever playback is
     * not paused.
     */
    private Animation rotateAnimation;
    private CircleImageView albumThumb;
    private View backgroundView;
    private View musicIcon;
    private ImageView likeButton;
    private View removeAdsView;
    /**
     * Receives the inflated native ad. It is emptied when album art is shown, and set to null in
     * onDestroyView so a late ad callback is dropped.
     */
    private FrameLayout nativeAdHolder;
    private SharedPreferences prefs;

    public static PlaybackFragment newInstance() {
        return new PlaybackFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = AppHelper.getPreferences(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playback, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Binds every view and click listener, then calls updateCover so the cover or the ad matches
     * the current song as soon as the view appears.
     */
    private void initViews(View rootView) {
        nativeAdHolder = rootView.findViewById(R.id.native_ad_holder);
        removeAdsView = rootView.findViewById(R.id.text_remove_ads);
        removeAdsView.setOnClickListener(this);
        albumThumb = rootView.findViewById(R.id.song_thumb);
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        backgroundView = rootView.findViewById(R.id.song_background);
        musicIcon = rootView.findViewById(R.id.ic_music);
        likeButton = rootView.findViewById(R.id.btn_like);
        likeButton.setOnClickListener(this);
        rootView.findViewById(R.id.btn_equalizer).setOnClickListener(this);
        rootView.findViewById(R.id.btn_volume).setOnClickListener(this);
        rootView.findViewById(R.id.btn_add_to_playlist).setOnClickListener(this);
        rootView.findViewById(R.id.btn_share).setOnClickListener(this);
        rootView.findViewById(R.id.btn_remove_ads).setOnClickListener(this);
        updateCover();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the spin from PlaybackState.isPaused on every resume, so the animation
        // matches playback without a separate callback.
        setRotating(PlaybackState.isPaused);
    }

    /**
     * Returns without touching any view unless currentPosition is within 0..songList.size()-1;
     * with three songs, both -1 and 3 are rejected.
     */
    public void updateCover() {
        if (PlaybackState.currentPosition < 0) {
            return;
        }
        if (PlaybackState.songList.size() <= 0 || PlaybackState.currentPosition >= PlaybackState.songList.size()) {
            return;
        }
        long albumId = PlaybackState.songList.get(PlaybackState.currentPosition).getAlbumId();
        // Cleared first so the previous song's art does not stay visible.
        albumThumb.setImageBitmap(null);
        Bitmap bitmap = d_2.a().a(MediaStoreHelper.getAlbumArtUri(albumId).toString());
        if (bitmap != null) {
            musicIcon.setVisibility(View.INVISIBLE);
            albumThumb.setVisibility(View.VISIBLE);
            albumThumb.setImageBitmap(bitmap);
            // The art takes the ad slot's place, so any loaded ad and the remove-ads text are
            // removed.
            nativeAdHolder.removeAllViews();
            removeAdsView.setVisibility(View.GONE);
        } else {
            musicIcon.setVisibility(View.VISIBLE);
            albumThumb.setVisibility(View.GONE);
            loadNativeAd();
        }
    }

    /**
     * Does the same art-or-ad switch as updateCover, but with a bitmap passed in by the caller.
     * Any exception, such as one from views that are not yet bound, is caught and printed instead
     * of being thrown.
     */
    public void setCoverBitmap(Bitmap bitmap, String songPath) {
        try {
            albumThumb.setImageBitmap(null);
            if (bitmap != null) {
                musicIcon.setVisibility(View.INVISIBLE);
                albumThumb.setVisibility(View.VISIBLE);
                albumThumb.setImageBitmap(bitmap);
                nativeAdHolder.removeAllViews();
            } else {
                musicIcon.setVisibility(View.VISIBLE);
                albumThumb.setVisibility(View.GONE);
                loadNativeAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one native content ad per call. When it arrives, it replaces whatever
     * nativeAdHolder holds and shows the remove-ads text. A failed load changes nothing, so the
     * music icon is left on its own.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), getString(R.string.ad_native_advanced_id));
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                // The ad may arrive after onDestroyView has set the holder to null, or after the
                // fragment has lost its context; in that case there is nothing to inflate into.
                if (nativeAdHolder == null || getContext() == null) {
                    return;
                }
                NativeContentAdView nativeContentAdView = (NativeContentAdView)
                        LayoutInflater.from(getContext()).inflate(R.layout.ad_content_2, null);
                populateAdView(contentAd, nativeContentAdView);
                nativeAdHolder.removeAllViews();
                nativeAdHolder.addView(nativeContentAdView);
                removeAdsView.setVisibility(View.VISIBLE);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view before filling it, and calls setNativeAd last so the ad is bound
     * to fully populated views. Only the first image is used. A missing logo is made INVISIBLE, so
     * its layout space is kept.
     */
    private void populateAdView(NativeContentAd contentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());
        List<NativeAd.Image> images = contentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logoImage = contentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(contentAd);
    }

    /**
     * Clears the spin when paused and starts it otherwise. Returns early if backgroundView has not
     * been bound yet.
     */
    public void setRotating(boolean isPaused) {
        if (backgroundView == null) {
            return;
        }
        if (isPaused) {
            backgroundView.clearAnimation();
        } else {
            backgroundView.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_equalizer:
                openEqualizer();
                break;
            case R.id.btn_volume:
                showVolumeDialog();
                break;
            case R.id.btn_share:
                // Share and add-to-playlist repeat updateCover's range check and do nothing when
                // there is no valid current song.
                if (PlaybackState.currentPosition < 0) {
                    return;
                }
                if (PlaybackState.songList.size() <= 0 || PlaybackState.currentPosition >= PlaybackState.songList.size()) {
                    return;
                }
                AppHelper.shareFile(getActivity(), PlaybackState.songList.get(PlaybackState.currentPosition).getPath());
                break;
            case R.id.btn_add_to_playlist:
                if (PlaybackState.currentPosition < 0) {
                    return;
                }
                if (PlaybackState.songList.size() <= 0 || PlaybackState.currentPosition >= PlaybackState.songList.size()) {
                    return;
                }
                // Passes this fragment as the PlaylistActionListener, so the dialog's choice comes
                // back through createPlaylist or overwritePlaylist.
                PlaylistDialogFragment.newInstance(PlaybackState.songList.get(PlaybackState.currentPosition).getId(), this)
                        .show(getActivity().getSupportFragmentManager(), null);
                break;
            case R.id.btn_like:
                toggleFavorite();
                break;
            case R.id.btn_remove_ads:
            case R.id.text_remove_ads:
                com.a.a.g.a(getContext(), "com.dradeno.xxmovieplayer.videoplayer.pro");
                break;
        }
    }

    /**
     * The seek bar covers STREAM_MUSIC from 0 to the stream's maximum and starts at the current
     * level. The up and down buttons move it by one step within those limits.
     */
    private void showVolumeDialog() {
        final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_volume, null);
        final SeekBar volumeBar = rootView.findViewById(R.id.seek_bar_volume);
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(currentVolume);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the level this listener last applied, so each change becomes a count of
            // single-step adjustments rather than an absolute set.
            int lastVolume = currentVolume;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With lastVolume 5, a progress of 8 makes three ADJUST_RAISE calls and a progress
                // of 3 makes two ADJUST_LOWER calls. An unchanged value takes the else branch and
                // loops zero times.
                if (progress > lastVolume) {
                    for (int i = 0; i < progress - lastVolume; i++) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }
                } else {
                    for (int i = 0; i < lastVolume - progress; i++) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    }
                }
                lastVolume = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rootView.findViewById(R.id.btn_volume_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int volume = volumeBar.getProgress();
                if (volume < maxVolume) {
                    // setProgress fires onProgressChanged, which does the actual volume step; the
                    // buttons never call AudioManager themselves.
                    volumeBar.setProgress(volume + 1);
                }
            }
        });
        rootView.findViewById(R.id.btn_volume_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int volume = volumeBar.getProgress();
                if (volume > 0) {
                    volumeBar.setProgress(volume - 1);
                }
            }
        });
        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                .setView(rootView)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();
    }

    /**
     * Opens the system audio-effect panel for MainActivity's audio session. If no activity handles
     * that intent, it opens the custom equalizer when PlaybackState.customEqualizerEnabled is set,
     * and otherwise shows a not-supported toast.
     */
    private void openEqualizer() {
        try {
            Intent effects = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, ((MainActivity) getActivity()).getAudioSessionId());
            startActivityForResult(effects, 666);
        } catch (ActivityNotFoundException e) {
            LogUtils.log(e.toString());
            if (!PlaybackState.customEqualizerEnabled) {
                ToastUtils.show(getActivity(), R.string.msg_not_support_default_equalizer, Toast.LENGTH_SHORT);
            } else {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).openCustomEqualizer();
                }
            }
        }
    }

    /**
     * Adds the current song's id to the favorites string or removes it, sets the like icon to
     * match, saves the string and asks MainActivity to refresh its favorites.
     */
    private void toggleFavorite() {
        if (PlaybackState.songList.size() <= PlaybackState.currentPosition || PlaybackState.currentPosition < 0) {
            return;
        }
        boolean isAdded = false;
        String songIdStr = String.valueOf(PlaybackState.songList.get(PlaybackState.currentPosition).getId()) + ",";
        String favoritesStr = prefs.getString("pref_list_favorites", "");
        if (!"".equals(favoritesStr)) {
            // Favorites are stored as "id1,id2,"; match whole ids only so "5," is not found inside "15,"
            if (!("," + favoritesStr).contains("," + songIdStr)) {
                isAdded = true;
                favoritesStr += songIdStr;
            } else {
                // With favorites 3,15,5, and id 5: prefixing gives ,3,15,5, and replacing ,5, with
                // a comma gives ,3,15, then substring(1) drops the added comma, leaving 3,15,.
                favoritesStr = ("," + favoritesStr).replace("," + songIdStr, ",").substring(1);
            }
        } else {
            // An empty store makes this song the first favorite; for example, id 7 gives 7,.
            isAdded = true;
            favoritesStr += songIdStr;
        }
        if (isAdded) {
            likeButton.setImageResource(R.drawable.ic_btn_like_enable);
        } else {
            likeButton.setImageResource(R.drawable.ic_btn_like);
        }
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefs.edit().putString("pref_list_favorites", favoritesStr).apply();
        ((MainActivity) getActivity()).updateFavorites();
    }

    /**
     * Sets the like icon by the same whole-id match that toggleFavorite uses, and shows the
     * unliked icon when there is no valid current song. likeButton is null-checked because this
     * public method may run before initViews.
     */
    public void refreshFavoriteIcon() {
        if (PlaybackState.currentPosition < 0) {
            if (likeButton != null) {
                likeButton.setImageResource(R.drawable.ic_btn_like);
            }
            return;
        }
        if (PlaybackState.currentPosition >= PlaybackState.songList.size()) {
            if (likeButton != null) {
                likeButton.setImageResource(R.drawable.ic_btn_like);
            }
            return;
        }
        String songIdStr = String.valueOf(PlaybackState.songList.get(PlaybackState.currentPosition).getId()) + ",";
        String favoritesStr = prefs.getString("pref_list_favorites", "");
        if (likeButton == null) return;
        if (("," + favoritesStr).contains("," + songIdStr)) {
            likeButton.setImageResource(R.drawable.ic_btn_like_enable);
        } else {
            likeButton.setImageResource(R.drawable.ic_btn_like);
        }
    }

    /**
     * After the user confirms, the existing playlist is deleted and recreated under the same name
     * with songId, and then MainActivity reloads its playlists.
     */
    @Override
    public void overwritePlaylist(final long playlistId, final String playlistName, final long songId) {
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.playlist_exist),
                getString(R.string.msg_overwrite),
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        MediaStoreHelper.deletePlaylist(getActivity(), playlistId);
                        MediaStoreHelper.createPlaylist(getActivity(), playlistName, songId);
                        ((MainActivity) getActivity()).updatePlaylists();
                    }
                });
    }

    /**
     * Called when the name is new: creates the playlist with songId and has MainActivity refresh
     * its playlists.
     */
    @Override
    public void createPlaylist(String name, long songId) {
        MediaStoreHelper.createPlaylist(getActivity(), name, songId);
        ((MainActivity) getActivity()).updatePlaylists();
    }

    @Override
    public void onDestroyView() {
        // Set to null before the view goes away, so onContentAdLoaded sees null and skips
        // inflating the ad.
        nativeAdHolder = null;
        super.onDestroyView();
    }
}
