/*
 * Plays a bundled song as soon as the screen opens and shows its progress on a seek bar. A
 * main-thread handler refreshes the bar each second, and the user can drag the bar to seek. A
 * banner ad and an interstitial ad are loaded in onCreate, and the download and replay click
 * handlers show the interstitial first once it has finished loading. The player field is shared by
 * the timer, the seek listener, the back and destroy hooks and replay, which swaps in a new
 * player. Each of them reads the field when it runs, so they all follow the current instance.
 */
package com.quavilio.hamobikaasef;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

@SuppressWarnings("ALL")
public class MainActivityCode extends Activity {

    MediaPlayer player;
    SeekBar progress;
    Button download, replay;
    InterstitialAd mInterstitialAd;
    AdView adView_main_activity_layout;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);

        progress=findViewById(R.id.progress);


        // Ads are initialised here, before either ad request below is built.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Loading runs asynchronously, so isLoaded in the click handlers stays false until this
        // request completes.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        adView_main_activity_layout =findViewById(R.id.adView_main_activity_layout);
        adView_main_activity_layout.loadAd(new AdRequest.Builder().build());

        // MediaPlayer.create returns an already prepared player, so start can be called without a
        // separate prepare step.
        player = MediaPlayer.create(this, R.raw.song);
        handler=new Handler();

        download=findViewById(R.id.download);
        replay=findViewById(R.id.replay);

         player.start();
        // Refresh the seek bar once a second while the song plays
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (player.isPlaying()) {
                    // Max is reset on every tick, so the range follows whichever player replay
                    // installed. For example, with a 180000 ms song, a position of 90000 sits at
                    // the bar's midpoint.
                    progress.setMax(player.getDuration());
                    progress.setProgress(player.getCurrentPosition());
                }
                // The repost sits outside the isPlaying check, so polling goes on after pause or
                // completion until onDestroy removes it.
                handler.postDelayed(this, 1000);
            }
        });

        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                // Only drags seek the player, so the timer's own
                // setProgress calls never feed back into seekTo.
                if (fromUser) {
                    player.seekTo(position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // INVISIBLE keeps the bar's layout space, whereas the listeners installed by
                // replay use GONE and free it.
                progress.setVisibility(View.INVISIBLE);

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // reset returns the player to its idle state, which stops the sound as the screen closes.
        player.reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending post of the refresh runnable, so no tick reaches the
        // player released on the next line.
        handler.removeCallbacksAndMessages(null);
        player.release();
    }

    public void download(View view){
        // The ad is not awaited: the view intent below is launched right after, whether or not an
        // ad was shown.
        if(mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        try {
            // The system resolves ACTION_VIEW for this https URI. If no activity can handle it,
            // startActivity throws ActivityNotFoundException and a short toast appears instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://files.example/song.mp3")));
        }catch (ActivityNotFoundException e){
            Toast.makeText(this, "لا يوجد متصفح إنترنت مثبت على الجهاز.", Toast.LENGTH_SHORT).show();
        }
    }

    public void replay(View view){
        if(mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        // Both branches restart the song from zero; the old player is released before being
        // replaced.
        if(player.isPlaying()){
            player.release();
            player= MediaPlayer.create(this,R.raw.song);

            player.start();
            progress.setVisibility(View.VISIBLE);

            // Setting max and progress here updates the bar immediately instead of waiting up to a
            // second for the next timer tick.
            progress.setMax(player.getDuration());
            progress.setProgress(player.getCurrentPosition());

            // Completion listeners belong to a single player instance, so each new player needs
            // its own listener to hide the bar.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    progress.setVisibility(View.GONE);

                }
            });
        }else {
            player.release();
            player = MediaPlayer.create(this, R.raw.song);
            player.start();
            progress.setVisibility(View.VISIBLE);

            progress.setMax(player.getDuration());
            progress.setProgress(player.getCurrentPosition());

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    progress.setVisibility(View.GONE);

                }
            });

        }

    }

}
