/*
 * Plays a circular slideshow of content items parsed from Helpers.JSON_TEMP. Each item shows an
 * image, two titles and a sound streamed from the server, with a banner ad and periodic
 * interstitials. index picks the item: next and previous change it, loadContent wraps it and
 * refreshes the views, then stopPlaying and onPlayClicked restart the sound. mp, isPLAYING and the
 * play icon change together, in mpPlay and in stopPlaying. Back goes through an optional rating
 * dialog, and both back and onDestroy call stopPlaying.
 */
package com.evtania.connect.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.evtania.connect.R;
import com.evtania.connect.model.Content;
import com.evtania.connect.requires.Helpers;
import com.evtania.connect.requires.SessionManager;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contents extends AppCompatActivity {
    private static final String TAG = "Contents";

    Content content;
    TextView title,translate,next,previous,txt_index,loop,loop_all;
    ImageView image;
    ImageButton back_btn,play;

    MediaPlayer mp;

    /**
     * Position in the JSON array, brought back into range by loadContent after each step of one.
     */
    private int index = 0;
    /**
     * True from mpPlay until stopPlaying, including while the player is still preparing; it
     * decides whether mp must be released.
     */
    private boolean isPLAYING = false;
    /**
     * True means the next loop tap starts looping; onLoopClicked flips it after every tap, so taps
     * alternate between starting and stopping.
     */
    private boolean isLOOPING = true;
    /**
     * Set once loadContent finds a non-empty array; play does nothing while it is false.
     */
    private boolean thereIsContent = false;
    /**
     * When true, each sound's completion moves on to the next item, so the whole list plays around
     * in a circle.
     */
    private boolean isLoopingAll = false;

    AdView adView;

    SessionManager sessionManager;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // Initialized with the app id from resources before any ad is requested below.
        MobileAds.initialize(this,
                getString(R.string.admob_app_id));


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));


        title = findViewById(R.id.title);
        translate = findViewById(R.id.translate);
        image = findViewById(R.id.image);
        play = findViewById(R.id.play_btn);
        next = findViewById(R.id.next);
        previous =findViewById(R.id.previous);
        txt_index =findViewById(R.id.txt_index);
        loop =findViewById(R.id.loop);
        back_btn =findViewById(R.id.back_btn);
        loop_all =findViewById(R.id.loop_all);
        adView = findViewById(R.id.adView);

        loop_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loopAll();
            }
        });

        sessionManager = new SessionManager(Contents.this);

        // loadContent must run before the first onPlayClicked so that content and thereIsContent
        // are set; with an empty list, play is skipped.
        loadContent();
        onPlayClicked();


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               next();
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index--;
                loadContent();
                stopPlaying();
                onPlayClicked();
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayClicked();
            }
        });
        loop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoopClicked();
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRatingPopUp();
            }
        });
        showAd();

    }

    /**
     * Requests a new ad on each call, and the listener shows it as soon as it loads, over the item
     * that triggered it.
     */
    private void showInterstitial(){

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded())
                    mInterstitialAd.show();
            }
        });

    }

    /**
     * Loads the banner once for this screen; the listener only logs events and changes nothing on
     * screen.
     */
    private void showAd(){


        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.i(TAG,"Ad failed to load! error code: "+errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.i(TAG,"Ad left application!");

            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                Log.i(TAG,"Ad is closed!");
            }
        });

        adView.loadAd(adRequest);


    }

    /**
     * The banner follows the activity: it is paused before super.onPause, resumed after
     * super.onResume, and destroyed together with any playing sound.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        stopPlaying();
        super.onDestroy();
    }


    /**
     * Back goes straight through when isRated is true, or when Not now was chosen earlier and
     * cleared Helpers.displayRatingPopUp. Otherwise each dialog button closes the dialog and then
     * goes back. Ok also opens the store and calls setRated, which the isRated check at the top
     * reads.
     */
    private void showRatingPopUp(){

        boolean isRated = sessionManager.isRated();

        if (!isRated){

            if (Helpers.displayRatingPopUp){
                // custom dialog
                Dialog ratingDialog = new Dialog(Contents.this);
                ratingDialog.setContentView(R.layout.popup_rate);

                Button ok = ratingDialog.findViewById(R.id.btn_ok);
                Button notNow = ratingDialog.findViewById(R.id.btn_not_now);


                // if button is clicked, close the custom dialog
                ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ok.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              rateApp();
                                              sessionManager.setRated();
                                              ratingDialog.dismiss();
                                              onBackPressed();
                                          }
                                      }
                );
                notNow.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // The flag is static on Helpers, so later back taps
                                                  // skip the dialog in any Contents screen while it
                                                  // stays false, even though isRated is still false.
                                                  Helpers.displayRatingPopUp = false;
                                                  ratingDialog.dismiss();
                                                  onBackPressed();
                                              }
                                          }
                );

                ratingDialog.show();
            }
            else {
                onBackPressed();
            }

        }else {
            onBackPressed();
        }

    }

    /**
     * Toggles continuous play. Turning it on jumps to the next item at once; turning it off lets
     * the current sound end without advancing.
     */
    private void loopAll() {
        if (!isLoopingAll) {
            isLoopingAll = true;
            startLooping();
        } else {
            isLoopingAll = false;
        }
    }
    private void startLooping(){
        if (isLoopingAll){
            next();
        }
    }

    /**
     * When isLOOPING is true, the current item's sound restarts with looping on; when false, the
     * sound stops. A looping MediaPlayer repeats instead of completing, so play-all does not
     * advance while a loop runs.
     */
    private void onLoopClicked() {
        Log.i(TAG,"Looping = "+isLOOPING);
        // As for play, there is no sound to loop when the list is empty.
        if (thereIsContent && isLOOPING) {
            // Release a sound still playing, or its completion would release the looping player.
            stopPlaying();
            mpPlay();
            mp.setLooping(true);
        }else stopPlaying();

        isLOOPING = !isLOOPING;

    }

    private void onPlayClicked() {
        if (thereIsContent){
            if (!isPLAYING) {
                mpPlay();
            }else stopPlaying();
        }
    }

    /**
     * Marks the state as playing and shows the pause icon at once, before the asynchronous
     * preparation ends. If mpPrepare throws, the state still says playing, and the next stop
     * releases the idle player.
     */
    private void mpPlay(){
        mpPrepare();
        isPLAYING = true;
        play.setImageResource(R.drawable.ic_pause);

    }


    /**
     * Plays the new item whether or not a sound was playing, because stopPlaying clears isPLAYING
     * before onPlayClicked checks it.
     */
    private void next(){
        index++;
        loadContent();
        stopPlaying();
        onPlayClicked();
    }

    /**
     * Builds a fresh player for each play and appends the item's sound file name to the server's
     * sound folder path. prepareAsync buffers without blocking the main thread, and onPrepared
     * starts playback.
     */
    private void mpPrepare(){
        try {
            mp = new MediaPlayer();
            mp.reset();
            mp.setDataSource(Helpers.BASE_URL + "public/res/sounds/"+content.getSound());
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mp.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Releases this player before startLooping may load the next item and create
                    // another one.
                    stopPlaying();
                    //if looping all, go to the next content
                    startLooping();
                }
            });

            mp.prepareAsync();

        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * The isPLAYING guard means each player is released at most once, also when back and then
     * onDestroy both call this.
     */
    private void stopPlaying(){
        if (isPLAYING) {
            play.setImageResource(R.drawable.ic_play);
            mp.release();
            isPLAYING = false;
        }
    }

    /**
     * Parses the whole array again on every move. index changes by one at a time, so two checks
     * are enough: with 5 items, 5 becomes 0 and -1 becomes 4.
     */
    private void loadContent(){

        Log.i(TAG,"contentIndex = "+index);
        try {

            JSONArray jsonArray = new JSONArray(Helpers.JSON_TEMP);

            if (jsonArray.length()>0){
                thereIsContent = true;
                if (index == jsonArray.length())
                    index = 0;
                else if (index<0)
                    index = jsonArray.length()-1;

                // Show interstitial after every 3 content, checked after the wrap so that it goes
                // with the item shown
                if ((index+1)%3 == 0){
                    // Indices 2, 5 and 8, shown as items 3, 6 and 9, trigger an interstitial.
                    showInterstitial();
                    Log.i(TAG,"show Interstitial");
                }

                JSONObject c = jsonArray.getJSONObject(index);
                // A missing key throws JSONException, which leaves the previous content and views
                // in place.
                content = new Content(
                        c.getInt("id"),
                        c.getString("title"),
                        c.getString("title_ar"),
                        c.getString("image"),
                        c.getString("sound"),
                        c.getString("created_at"),
                        c.getString("updated_at"),
                        c.getInt("unit_id"),
                        c.getInt("status")
                );

                // Shown counting from 1; for example, index 0 of 12 reads 1/12.
                String index_txt = index+1+"/"+jsonArray.length();
                txt_index.setText(index_txt);
                setupView();
            }else {
                // An empty array leaves thereIsContent false and shows a long toast.
                Toast.makeText(Contents.this, "لايوجد بيانات",Toast.LENGTH_LONG).show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }



    }


    private void setupView(){

        // Glide loads the image asynchronously from the server's image folder and ties the load to
        // this activity's lifecycle.
        Glide.with(Contents.this)
                .load(Helpers.BASE_URL + "public/res/images/"+content.getImage())
                .into(image);
        title.setText(content.getTitle());
        translate.setText(content.getTitle_ar());

    }



    @Override
    public void onBackPressed() {
        // super finishes the activity, and stopPlaying then releases the sound so it does not keep
        // playing after leaving.
        super.onBackPressed();
        stopPlaying();
    }

    /**
     * Tries the store app through the market scheme first. If no app handles it,
     * ActivityNotFoundException falls back to the same page on the Play website.
     */
    public void rateApp(){
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }
    }
    private Intent rateIntentForUrl(String url) {
        // Adds the package name as the id query parameter to whichever base address is passed in.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page out of the back stack. From Lollipop on, MULTIPLE_TASK
        // with NEW_DOCUMENT opens it as its own task; older versions add CLEAR_TASK instead.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
        }
        intent.addFlags(flags);
        return intent;
    }
}
