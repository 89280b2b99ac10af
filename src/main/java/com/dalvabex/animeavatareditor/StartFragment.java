/*
 * Start screen with Start, More Games and Rating buttons, a sound toggle and a promoted-app icon;
 * taps are logged to Firebase Analytics and passed to the hosting activity as integer codes
 * through OnSelectedButtonListener. On each resume it polls MainActivity.appacheIcon every 500 ms
 * on the main thread until the icon is loaded, then shows its bitmap and a label. The Handler and
 * Runnable are kept in fields so that a later resume or onDestroy can cancel the pending poll.
 */
package com.dalvabex.animeavatareditor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class StartFragment extends Fragment implements View.OnClickListener {
    ImageView imageViewSound;
    TextView adsIconText;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**** Ads icon variables ****/
    private ImageView imageViewIconAD;
    private Handler h;
    private Runnable run;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "StartScreen", null);
        TextView buttonStart = (TextView) rootView.findViewById(R.id.textViewStart);
        buttonStart.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"font.ttf"));
        TextView buttonMoreGames = (TextView) rootView.findViewById(R.id.textViewMoreGames);
        buttonMoreGames.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"font.ttf"));
        TextView textViewRating = (TextView) rootView.findViewById(R.id.textViewRating);
        textViewRating.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"font.ttf"));
        buttonStart.setOnClickListener(this);
        buttonMoreGames.setOnClickListener(this);
        textViewRating.setOnClickListener(this);
        ImageView imageViewStar1 = (ImageView) rootView.findViewById(R.id.imageViewStar1);
        ImageView imageViewStar2 = (ImageView) rootView.findViewById(R.id.imageViewStar2);
        imageViewSound = (ImageView) rootView.findViewById(R.id.imageViewSound);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.start);
        buttonStart.startAnimation(animation);
        Animation animationStar = AnimationUtils.loadAnimation(getContext(), R.anim.stars);
        imageViewStar1.startAnimation(animationStar);
        // One Animation instance drives both stars, so they move in step.
        imageViewStar2.startAnimation(animationStar);

        imageViewIconAD = (ImageView) rootView.findViewById(R.id.imageViewIconAD);
        imageViewIconAD.setOnClickListener(this);
        Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
        imageViewIconAD.startAnimation(animation1);

        adsIconText = (TextView) rootView.findViewById(R.id.textViewIcon);
        if (MainActivity.isSound){
            imageViewSound.setImageResource(R.drawable.btn_sound_on);
        }else{
            imageViewSound.setImageResource(R.drawable.btn_sound_off);
        }
        // Same press-scale and toggle handling as on the selection screen: release flips the icon
        // and sends code 101.
        imageViewSound.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        imageViewSound.setScaleX(1.1f);
                        imageViewSound.setScaleY(1.1f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        imageViewSound.setScaleX(1f);
                        imageViewSound.setScaleY(1f);
                        break;
                    case MotionEvent.ACTION_UP:
                        imageViewSound.setScaleX(1f);
                        imageViewSound.setScaleY(1f);
                        if (MainActivity.isSound){
                            imageViewSound.setImageResource(R.drawable.btn_sound_off);
                        }else {
                            imageViewSound.setImageResource(R.drawable.btn_sound_on);
                        }
                        ((OnSelectedButtonListener)getActivity()).onStartFragmentSelected(101);
                        break;

                }
                // Consuming ACTION_DOWN is what lets this listener receive the matching ACTION_UP.
                return true;
            }
        });
        return rootView;
    }

    private void iconInitialize(){
        /*****   IconAnim initialize  *****/
        // The poll that an earlier resume started is cancelled before this one replaces it.
        if (h!=null){h.removeCallbacks(run);}
        run = new Runnable() {
            @Override
            public void run() {
                // If the icon is loaded but getImage returns null, nothing is re-posted, so
                // polling ends with the icon unchanged and the label hidden.
                if (MainActivity.appacheIcon.isLoaded()){
                    // The bitmap is also kept in static MainActivity.iconImage.
                    MainActivity.iconImage = MainActivity.appacheIcon.getImage();
                    if (MainActivity.iconImage != null){
                        imageViewIconAD.setImageBitmap(MainActivity.iconImage);
                        adsIconText.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Re-posts itself every 500 ms; an icon that loads at 1.2 s is found on the
                    // check at about 1.5 s.
                    h.postDelayed(this, 500);
                }
            }
        };
        // Each resume replaces h and run, so onDestroy cancels the pair created last.
        h = new Handler();
        //Запускаем выполнение
        h.post(run);
        /***** IconAnim initialize end *****/
    }

    @Override
    public void onResume() {
        super.onResume();
        iconInitialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (h!=null){h.removeCallbacks(run);}
    }

    @Override
    public void onClick(View v) {
        // Ids that are not mapped give -1, which is still passed to the activity.
        int buttonIndex = translateIdToIndex(v.getId());

        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onStartFragmentSelected(buttonIndex);
    }

    /**
     * Maps view ids to codes 1, 2, 3 and 5, logging an analytics event for each as a side effect;
     * any other id returns -1 and logs nothing.
     */
    int translateIdToIndex(int id) {
        int index = -1;
        switch (id) {
            case R.id.textViewStart:
                index = 1;
                mFirebaseAnalytics.logEvent("button_Startscreen_Start", null);
                break;
            case R.id.textViewMoreGames:
                index = 2;
                mFirebaseAnalytics.logEvent("button_Startscreen_MoreGames", null);
                break;
            case R.id.textViewRating:
                index = 3;
                mFirebaseAnalytics.logEvent("button_Startscreen_Rating",null);
                break;
            case R.id.imageViewIconAD:
                index = 5;
                mFirebaseAnalytics.logEvent("НашаРекламаНаСтарте",null);
                break;
        }
        return index;
    }
}
