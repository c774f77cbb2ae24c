package com.dradeno.xxmovieplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.media.AudioManager;
import android.media.audiofx.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.*;
import android.support.v7.app.*;
import android.view.*;
import android.widget.*;

import com.android.providers.media.MediaStoreStandIn;
import com.dradeno.xxmovieplayer.activity.MainActivity;
import com.dradeno.xxmovieplayer.fragment.*;
import com.dradeno.xxmovieplayer.model.Song;
import com.dradeno.xxmovieplayer.util.*;
import com.dradeno.xxmovieplayer.videoplayer.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.util.*;

/**
 * The host's part: the media store stand-in with two songs, the first with art, and a playlist
 * "Mix" of both; media info for them; the permission. The start test saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private PlaybackFragment fragment;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", "Mix");
        resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        for (int i = 1; i <= 2; i++) {
            values = new ContentValues();
            values.put("title", "Song " + i);
            values.put("_data", "/sdcard/song" + i + ".mp3");
            values.put("album_id", i);
            resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/song" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            values = new ContentValues();
            values.put("audio_id", i);
            values.put("play_order", i);
            resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", 1), values);
        }
        shadowOf(resolver).registerInputStreamSupplier(Uri.parse("content://media/external/audio/albumart/1"),
                () -> app.getResources().openRawResource(R.drawable.ic_playlist_default_2));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        fragment = (PlaybackFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startPlaysTheFirstSongOnTheNowPlayingScreen() throws IOException {
        assertEquals(2, PlaybackState.songList.size());
        assertEquals(0, PlaybackState.currentPosition);
        assertFalse(PlaybackState.isPaused);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(Menu.FIRST));
        idle();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void coverShowsArtAndHidesTheAdLinkAndKeepsItForAnIndexOutOfRange() {
        Drawable art = ((ImageView) view(R.id.song_thumb)).getDrawable();
        assertNotNull(art);
        assertEquals(View.VISIBLE, view(R.id.song_thumb).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.ic_music).getVisibility());
        assertEquals(View.GONE, view(R.id.text_remove_ads).getVisibility());
        PlaybackState.currentPosition = 2;
        fragment.updateCover();
        assertSame(art, ((ImageView) view(R.id.song_thumb)).getDrawable());
    }

    @Test
    public void coverWithoutArtShowsTheIconAndNoAdOnNoFill() {
        PlaybackState.currentPosition = 1;
        fragment.updateCover();
        assertEquals(View.VISIBLE, view(R.id.ic_music).getVisibility());
        assertEquals(View.GONE, view(R.id.song_thumb).getVisibility());
        assertEquals(0, ((ViewGroup) view(R.id.native_ad_holder)).getChildCount());
        assertEquals(View.GONE, view(R.id.text_remove_ads).getVisibility());
    }

    @Test
    public void servedAdFillsTheHolderAndShowsTheAdLink() {
        AdLoader.serve(new NativeContentAd() {
            public CharSequence getHeadline() { return "Headline"; }
            public CharSequence getBody() { return "Body"; }
            public CharSequence getCallToAction() { return "Install"; }
            public CharSequence getAdvertiser() { return "Advertiser"; }
            public List<NativeAd.Image> getImages() { return Collections.emptyList(); }
            public NativeAd.Image getLogo() { return null; }
        });
        PlaybackState.currentPosition = 1;
        fragment.updateCover();
        NativeContentAdView ad = (NativeContentAdView) ((ViewGroup) view(R.id.native_ad_holder)).getChildAt(0);
        assertEquals("Headline", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.text_remove_ads).getVisibility());
    }

    @Test
    public void setCoverBitmapSwitchesBetweenArtAndIcon() {
        fragment.setCoverBitmap(null, null);
        assertEquals(View.GONE, view(R.id.song_thumb).getVisibility());
        fragment.setCoverBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null);
        assertEquals(View.VISIBLE, view(R.id.song_thumb).getVisibility());
    }

    @Test
    public void backgroundRotatesOnlyWhilePlaying() {
        assertNotNull(view(R.id.song_background).getAnimation());
        PlaybackState.isPaused = true;
        controller.pause().resume();
        assertNull(view(R.id.song_background).getAnimation());
    }

    @Test
    public void equalizerOpensTheEffectPanelOrItsFallbacks() throws ReflectiveOperationException {
        click(R.id.btn_equalizer);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, started.intent.getAction());
        assertEquals(activity.getAudioSessionId(), started.intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
        assertEquals(666, started.requestCode & 0xffff);

        shadowOf(activity.getApplication()).checkActivities(true);
        PlaybackState.customEqualizerEnabled = false;
        click(R.id.btn_equalizer);
        assertEquals(activity.getString(R.string.msg_not_support_default_equalizer), ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        // The host's equalizer reports band levels only once they are set.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("equalizer");
        field.setAccessible(true);
        Equalizer equalizer = (Equalizer) field.get(activity);
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            equalizer.setBandLevel(band, (short) 0);
        }
        PlaybackState.customEqualizerEnabled = true;
        click(R.id.btn_equalizer);
        ViewGroup bands = (ViewGroup) ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0);
        assertEquals(equalizer.getNumberOfBands(), bands.getChildCount());
    }

    @Test
    public void volumeButtonsAndBarMoveMusicVolume() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        click(R.id.btn_volume);
        SeekBar bar = (SeekBar) dialog().findViewById(R.id.seek_bar_volume);
        View up = dialog().findViewById(R.id.btn_volume_up);
        View down = dialog().findViewById(R.id.btn_volume_down);
        up.performClick();
        up.performClick();
        assertEquals(max, bar.getProgress());
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        bar.setProgress(2);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        down.performClick();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        down.performClick();
        down.performClick();
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void shareSendsTheSongFileThroughAChooser() {
        click(R.id.btn_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("file:///sdcard/song1.mp3"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private void addToPlaylist(String name) {
        click(R.id.btn_add_to_playlist);
        ((EditText) ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0)).setText(name);
        confirm();
    }

    private List<Song> playlistSongs(String name) {
        for (Map.Entry<Long, String> playlist : MediaStoreHelper.getPlaylists(activity).entrySet()) {
            if (playlist.getValue().equals(name)) {
                return MediaStoreHelper.getPlaylistSongs(activity, playlist.getKey());
            }
        }
        return null;
    }

    @Test
    public void addToPlaylistCreatesOverwritesOrSkips() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        PlaybackState.currentPosition = 1;
        addToPlaylist(" ");
        assertEquals(1, MediaStoreHelper.getPlaylists(activity).size());
        addToPlaylist("Road");
        assertEquals("[Song 2]", playlistSongs("Road").toString());
        assertEquals(2, menu.getItem(1).getSubMenu().size());
        addToPlaylist("Mix");
        assertEquals("[Song 1, Song 2]", playlistSongs("Mix").toString());
        confirm();
        assertEquals(2, MediaStoreHelper.getPlaylists(activity).size());
        assertEquals("[Song 2]", playlistSongs("Mix").toString());
    }

    private int likeColor() {
        return ((BitmapDrawable) ((ImageView) view(R.id.btn_like)).getDrawable()).getBitmap().getPixel(24, 24);
    }

    private String favorites() {
        return AppHelper.getPreferences(activity).getString("pref_list_favorites", null);
    }

    @Test
    public void likeTogglesTheSongByWholeId() {
        int unliked = likeColor();
        click(R.id.btn_like);
        assertEquals("1,", favorites());
        assertNotEquals(unliked, likeColor());
        click(R.id.btn_like);
        assertEquals("", favorites());
        assertEquals(unliked, likeColor());
        AppHelper.getPreferences(activity).edit().putString("pref_list_favorites", "11,").commit();
        fragment.refreshFavoriteIcon();
        assertEquals(unliked, likeColor());
        click(R.id.btn_like);
        assertEquals("11,1,", favorites());
    }

    @Test
    public void removeAdsOpensTheProStorePage() {
        click(R.id.btn_remove_ads);
        assertEquals(Uri.parse("market://details?id=com.dradeno.xxmovieplayer.videoplayer.pro"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    public static class SpeedHost extends AppCompatActivity implements PlaybackSpeedDialog.OnSpeedChangedListener {
        float speed;

        @Override
        public void onSpeedChanged(float speed) {
            this.speed = speed;
        }
    }

    @Test
    public void speedDialogSnapsSavesAndTellsTheHost() {
        BrightnessUtils.setPlaybackSpeed(activity, 1.23f);
        SpeedHost host = Robolectric.buildActivity(SpeedHost.class).setup().get();
        PlaybackSpeedDialog.newInstance().showNow(host.getSupportFragmentManager(), null);
        assertEquals("1.23x", ((TextView) dialog().findViewById(R.id.text_speed)).getText().toString());
        float[] expected = {1.20f, 1.25f, 1.30f, 1.00f};
        int[] buttons = {R.id.btn_reduce_speed, R.id.btn_increase_speed, R.id.btn_increase_speed, R.id.btn_reset};
        for (int i = 0; i < buttons.length; i++) {
            dialog().findViewById(buttons[i]).performClick();
            assertEquals(expected[i], host.speed, 0);
            assertEquals(expected[i], BrightnessUtils.getPlaybackSpeed(host), 0);
        }
        SeekBar bar = (SeekBar) dialog().findViewById(R.id.seek_bar_speed);
        bar.setProgress(bar.getMax());
        dialog().findViewById(R.id.btn_increase_speed).performClick();
        bar.setProgress(0);
        dialog().findViewById(R.id.btn_reduce_speed).performClick();
        assertEquals(1.00f, host.speed, 0);
    }

    @Test(expected = ClassCastException.class)
    public void speedDialogFailsOnAHostThatIsNoListener() {
        FragmentActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PlaybackSpeedDialog.newInstance().showNow(host.getSupportFragmentManager(), null);
    }

    @Test
    public void playlistMenuShowsThePlaylistScreen() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(1).getSubMenu().getItem(0));
        idle();
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Mix", ((TextView) detail.getView().findViewById(R.id.text_name)).getText().toString());
        assertEquals("2 songs", ((TextView) detail.getView().findViewById(R.id.text_songs)).getText().toString());
        assertNotNull(((ImageView) detail.getView().findViewById(R.id.thumbnail)).getDrawable());
        ListView list = ((ListFragment) detail.getChildFragmentManager().getFragments().get(0)).getListView();
        assertEquals(2, list.getCount());
        assertEquals("Song 2", list.getItemAtPosition(1).toString());
    }
}
