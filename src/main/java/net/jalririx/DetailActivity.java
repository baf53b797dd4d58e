/*
 * Plays live HLS streams from a channel list passed in the launching Intent, starting at the given
 * position. The user steps through channels with the on-screen buttons or the D-pad left and right
 * keys, wrapping at both ends, and each switch swaps the media source on the one ExoPlayer built
 * in onCreate. D-pad up and down change the player volume in 0.1 steps, kept between 0 and 1, and
 * show the rounded percentage in a TextView added to the control panel. The player is paused in
 * onPause below API 24 or in onStop from API 24 on, and released in onDestroy.
 */
package net.jalririx;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;

public class DetailActivity extends AppCompatActivity {

    private StyledPlayerView playerView;
    private ExoPlayer player;
    private Button nextButton, prevButton;

    private ArrayList<Tv> channelList;
    /**
     * Index into channelList. The next and previous methods keep it in 0..size-1, and loadChannel
     * ignores any value outside that range.
     */
    private int currentChannelPosition;
    private LinearLayout controlPanel;
    private TextView volumePercentageTextView;
    /**
     * Only the two volume methods call player.setVolume, so this field always holds the last
     * volume given to the player.
     */
    private float currentVolume = 1.0f; // Начальная громкость (100%)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Получаем данные из Intent
        channelList = (ArrayList<Tv>) getIntent().getSerializableExtra("channelList");
        // Falls back to the first channel when the Intent carries no position.
        currentChannelPosition = getIntent().getIntExtra("currentChannelPosition", 0);

        playerView = findViewById(R.id.exo_player_main);
        nextButton = findViewById(R.id.next_button);
        prevButton = findViewById(R.id.prev_button);
        controlPanel = findViewById(R.id.control_panel);
        // The volume percentage shows in the control panel, beside the buttons.
        volumePercentageTextView = new TextView(this);
        controlPanel.addView(volumePercentageTextView);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Скрытие системных иконок
            hideSystemUI();
        }


        // The player must exist before setupButtons, since every button click and key press goes
        // through loadChannel, which uses player.
        initializePlayer();
        setupButtons();



    }

    private void initializePlayer() {
        // Инициализируем плеер
        player = new ExoPlayer.Builder(this)
                .build();

        playerView.setPlayer(player);

        // Загружаем текущий канал
        loadChannel(currentChannelPosition);
    }

    /**
     * A position outside the list does nothing. A null or empty URL shows a toast and leaves the
     * current stream playing. Every URL is treated as HLS, and setMediaSource replaces whatever
     * was loaded before, so prepare and play start the new channel from scratch.
     */
    private void loadChannel(int position) {
        if (position >= 0 && position < channelList.size()) {
            Tv channel = channelList.get(position);
            String streamUrl = channel.getStream();

            if (streamUrl != null && !streamUrl.isEmpty()) {
                // A fresh HTTP data source factory with default settings is built on each channel
                // switch.
                DataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
                HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(streamUrl));

                player.setMediaSource(mediaSource);
                player.prepare();
                player.play();
            } else {
                Toast.makeText(this, "Stream URL is missing", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void setupButtons() {
        nextButton.setOnClickListener(v -> playNextChannel());
        prevButton.setOnClickListener(v -> playPreviousChannel());
    }

    /**
     * With 5 channels, position 4 wraps to 0. With an empty list, the position is set to 0 and
     * loadChannel ignores it.
     */
    private void playNextChannel() {
        if (currentChannelPosition < channelList.size() - 1) {
            currentChannelPosition++;
        } else {
            currentChannelPosition = 0; // Циклично переключаемся на первый канал
        }
        loadChannel(currentChannelPosition);
    }

    /**
     * With 5 channels, position 0 wraps to 4. With an empty list this gives -1, which loadChannel
     * ignores.
     */
    private void playPreviousChannel() {
        if (currentChannelPosition > 0) {
            currentChannelPosition--;
        } else {
            currentChannelPosition = channelList.size() - 1;
        }
        loadChannel(currentChannelPosition);
    }

    /**
     * Sets both the window flag and the decor-view flag so the status bar is hidden.
     */
    private void hideSystemUI() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the four arrow keys are consumed here; every other key goes to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                playNextChannel();
                return true; // Событие обработано
            case KeyEvent.KEYCODE_DPAD_LEFT:
                playPreviousChannel();
                return true; // Событие обработано
            case KeyEvent.KEYCODE_DPAD_UP:
                increaseVolume();
                return true; // Событие обработано
            case KeyEvent.KEYCODE_DPAD_DOWN:
                decreaseVolume();
                return true; // Событие обработано
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    // Увеличиваем громкость на 10%
    private void increaseVolume() {
        // Starting from 0.9f, one step gives about 1.0f. The clamp catches float drift past 1.0f.
        // At full volume nothing happens, not even a display update. The TextView stays empty
        // until the first volume change.
        if (currentVolume < 1.0f) {
            currentVolume += 0.1f; // Увеличиваем на 10%
            if (currentVolume > 1.0f) currentVolume = 1.0f; // Не превышаем максимума

            // Устанавливаем громкость
            player.setVolume(currentVolume);

            // Обновляем отображение громкости
            updateVolumeDisplay();
        }
    }

    // Уменьшаем громкость на 10%
    private void decreaseVolume() {
        // Starting at full volume, one step gives 0.9f and shows 90%. The clamp stops a last step
        // that float drift would push below zero. At 0 the call does nothing.
        if (currentVolume > 0.0f) {
            currentVolume -= 0.1f; // Уменьшаем на 10%
            if (currentVolume < 0.0f) currentVolume = 0.0f; // Не уходим ниже 0%

            // Устанавливаем громкость
            player.setVolume(currentVolume);

            // Обновляем отображение громкости
            updateVolumeDisplay();
        }
    }

    // Вычисляем и показываем процент громкости. It is rounded, since repeated 0.1f steps give
    // values such as 0.79999995.
    private void updateVolumeDisplay() {
        // For example, 0.9f * 100 rounds to 90, and 0.79999995f * 100 rounds to 80.
        int volumePercentage = Math.round(currentVolume * 100);
        volumePercentageTextView.setText(volumePercentage + "%");
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (Util.SDK_INT < Build.VERSION_CODES.N && player != null) {
            player.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT >= Build.VERSION_CODES.N && player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy runs after onStop, so the pause guards have already run by the time the player
        // is released.
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Clearing the field keeps the null checks in onPause and onStop from touching a
            // released player, and makes a second release a no-op.
            player = null;
        }
    }
}
