/*
 * Lets the user pick a playback speed from 0.25x to 4.00x. It reads the stored speed through
 * BrightnessUtils and maps it onto a seek bar. On each committed change it saves the new speed and
 * reports it to the host through OnSpeedChangedListener. Dragging only updates the label until the
 * touch ends, while the increase, reduce and reset buttons save and notify at once.
 */
package com.dradeno.xxmovieplayer.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradeno.xxmovieplayer.util.BrightnessUtils;
import com.dradeno.xxmovieplayer.videoplayer.R;

public class PlaybackSpeedDialog extends DialogFragment {
    /**
     * Set in onAttach; if the host context does not implement the interface, attaching throws
     * ClassCastException.
     */
    private OnSpeedChangedListener listener;

    public static PlaybackSpeedDialog newInstance() {
        return new PlaybackSpeedDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSpeedChangedListener) {
            listener = (OnSpeedChangedListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement PlaybackSpeedDialog.OnSpeedChangedListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_playback_speed, null);
        final TextView speedText = rootView.findViewById(R.id.text_speed);
        final float currentSpeed = BrightnessUtils.getPlaybackSpeed(getContext());
        speedText.setText(String.format("%sx", currentSpeed));
        final SeekBar bar = rootView.findViewById(R.id.seek_bar_speed);
        // Progress 0..375 maps to speeds 0.25x..4.00x in steps of 0.01
        bar.setMax(375);
        // For example, a stored 1.5x gives (int) 150 - 25 = 125.
        bar.setProgress((int) (currentSpeed * 100.0f) - 25);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float speed = (progress + 25) / 100.0f;
                speedText.setText(String.format("%sx", speed));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is saved and reported, so one drag produces one speed
                // change rather than one per step.
                float speed = (seekBar.getProgress() + 25) / 100.0f;
                BrightnessUtils.setPlaybackSpeed(getContext(), speed);
                notifySpeedChanged(speed);
            }
        });
        rootView.findViewById(R.id.btn_increase_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snaps down to a multiple of 0.05x, then steps up by 0.05x, capped at 4.00x; so
                // 1.13x goes to 1.15x and 1.15x goes to 1.20x.
                int currentProgress = bar.getProgress() + 25;
                if (currentProgress < 400) {
                    if (currentProgress % 5 != 0) {
                        currentProgress -= currentProgress % 5;
                    }
                    currentProgress += 5;
                    if (currentProgress > 400) {
                        currentProgress = 400;
                    }
                    // setProgress also fires onProgressChanged, which refreshes the label.
                    bar.setProgress(currentProgress - 25);
                    BrightnessUtils.setPlaybackSpeed(getContext(), currentProgress / 100f);
                    notifySpeedChanged(currentProgress / 100f);
                }
            }
        });
        rootView.findViewById(R.id.btn_reduce_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A speed off the 0.05x grid snaps down onto it, and a speed already on the grid
                // drops by 0.05x, floored at 0.25x; so 1.13x goes to 1.10x and 1.15x also goes to
                // 1.10x.
                int currentProgress = bar.getProgress() + 25;
                if (currentProgress > 25) {
                    if (currentProgress % 5 != 0) {
                        currentProgress -= currentProgress % 5;
                    } else {
                        currentProgress -= 5;
                    }
                    if (currentProgress < 25) {
                        currentProgress = 25;
                    }
                    bar.setProgress(currentProgress - 25);
                    BrightnessUtils.setPlaybackSpeed(getContext(), currentProgress / 100f);
                    notifySpeedChanged(currentProgress / 100f);
                }
            }
        });
        rootView.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the +25 offset, progress 75 is 1.00x.
                bar.setProgress(75);
                BrightnessUtils.setPlaybackSpeed(getContext(), 1.0f);
                notifySpeedChanged(1.0f);
            }
        });
        Dialog dialog = new AlertDialog.Builder(getActivity()).setView(rootView).create();
        if (dialog.getWindow() != null) {
            // Makes the window background transparent, so only the layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    private void notifySpeedChanged(float speed) {
        if (listener != null) {
            listener.onSpeedChanged(speed);
        }
    }

    public interface OnSpeedChangedListener {
        void onSpeedChanged(float speed);
    }
}
