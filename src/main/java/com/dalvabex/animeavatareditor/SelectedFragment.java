/*
 * Screen for choosing between two game cards: tapping a card records a mode, and an OK button then
 * reports that mode to the hosting activity. All navigation goes through OnSelectedButtonListener
 * on the activity, using onSelectedFragment codes 0 for back, 1 for a tap on the second card while
 * it is locked and 2 for OK, plus code 101 to onStartFragmentSelected from the sound button. It
 * reads static state from MainActivity: the sound flag, the lock flag, a sound pool and a click
 * sound ID. Two help icons each fade a text label in or out.
 */
package com.dalvabex.animeavatareditor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SelectedFragment extends Fragment implements View.OnClickListener {
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Index 0 holds card s1 and index 1 holds card s2, and both route taps to this fragment's
     * onClick.
     */
    private RelativeLayout[] cards = new RelativeLayout[2];
    private ImageView imageViewOk;
    private ImageView imageViewBack;
    private ImageView imageViewLock;
    private TextView textViewQ1, textViewQ2;
    private ImageView imageViewQ1, imageViewQ2;
    /**
     * isQ1 and isQ2 record whether each help label is currently faded in; they start false, so the
     * first tap fades in.
     */
    private boolean isQ1;
    private boolean isQ2;
    Animation animationScale;
    /**
     * Card chosen for the game: 0 for the first card, 1 for the second; sent as the mode with code
     * 2 when OK is pressed.
     */
    private int mMode = 0;
    ImageView imageViewSound;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_selected, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "SelectScreen", null);
        imageViewSound = (ImageView)rootView.findViewById(R.id.imageViewSound);
        // The icon starts out matching the current MainActivity.isSound value.
        if (MainActivity.isSound) {
            imageViewSound.setImageResource(R.drawable.btn_sound_on);
        } else {
            imageViewSound.setImageResource(R.drawable.btn_sound_off);
        }
        imageViewSound.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Press enlarges the icon by 10 percent and cancel or release restores it; only a
                // release flips the icon and tells the activity with code 101.
                switch (motionEvent.getAction()) {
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
                        // The icon is set to the opposite of the current flag, since the flag is
                        // read here before the activity handles code 101.
                        if (MainActivity.isSound) {
                            imageViewSound.setImageResource(R.drawable.btn_sound_off);
                        } else {
                            imageViewSound.setImageResource(R.drawable.btn_sound_on);
                        }
                        ((OnSelectedButtonListener) getActivity()).onStartFragmentSelected(101);
                        break;

                }
                // Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP
                // to this listener.
                return true;
            }
        });
        cards[0] = (RelativeLayout) rootView.findViewById(R.id.s1);
        cards[1] = (RelativeLayout) rootView.findViewById(R.id.s2);

        imageViewOk = (ImageView) rootView.findViewById(R.id.imageViewOk);
        imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        imageViewLock = (ImageView) rootView.findViewById(R.id.imageViewLock);
        imageViewQ1 = (ImageView) rootView.findViewById(R.id.imageViewQ1);
        imageViewQ2 = (ImageView) rootView.findViewById(R.id.imageViewQ2);

        textViewQ1 = (TextView) rootView.findViewById(R.id.textViewQ1);
        textViewQ2 = (TextView) rootView.findViewById(R.id.textViewQ2);

        textViewQ1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewQ2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));

        imageViewOk.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        imageViewQ1.setOnClickListener(this);
        imageViewQ2.setOnClickListener(this);
        for (RelativeLayout r : cards) {
            r.setOnClickListener(this);
        }
        animationScale = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a change to MainActivity.mLock made while this screen was
        // away shows up when it returns.
        if (MainActivity.mLock == false) {
            imageViewLock.setVisibility(View.GONE);
        } else {
            imageViewLock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast throws a ClassCastException if the hosting activity does not implement
        // OnSelectedButtonListener.
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        switch (v.getId()) {
            case R.id.s1:
                MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);
                mFirebaseAnalytics.logEvent("button_SelectScreen_Game1", null);
                mMode = 0;
                imageViewOk.setVisibility(View.VISIBLE);
                imageViewOk.startAnimation(animationScale);
                break;
            case R.id.s2:
                MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);
                mFirebaseAnalytics.logEvent("button_SelectScreen_Game2", null);
                mMode = 1;
                // On a locked second card, OK is hidden and its animation stopped, so the mode 1
                // just stored cannot be confirmed; only code 1 goes to the activity.
                if (MainActivity.mLock == true) {
                    imageViewOk.clearAnimation();
                    imageViewOk.setVisibility(View.GONE);
                    listener.onSelectedFragment(1, 0);
                } else {
                    imageViewOk.setVisibility(View.VISIBLE);
                    imageViewOk.startAnimation(animationScale);
                }
                break;
            case R.id.imageViewBack:
                listener.onSelectedFragment(0, 0);
                break;
            case R.id.imageViewOk:
                mFirebaseAnalytics.logEvent("button_SelectScreen_OK", null);
                listener.onSelectedFragment(2, mMode);
                break;
            case R.id.imageViewQ1:
                // fillAfter keeps the final alpha, so the label stays shown or hidden after the
                // 500 ms fade while its real visibility is unchanged. For example, the first tap
                // (isQ1 false) fades 0 to 1 and sets isQ1 true, and the next tap fades 1 to 0.
                if (isQ1 != true) {
                    AlphaAnimation animation = new AlphaAnimation(0, 1);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    textViewQ1.startAnimation(animation);
                } else {
                    AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    textViewQ1.startAnimation(animation);
                }
                isQ1 = !isQ1;
                break;
            case R.id.imageViewQ2:
                if (isQ2 != true) {
                    AlphaAnimation animation = new AlphaAnimation(0, 1);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    textViewQ2.startAnimation(animation);
                } else {
                    AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(500);
                    animation.setFillAfter(true);
                    textViewQ2.startAnimation(animation);
                }
                isQ2 = !isQ2;
                break;
        }
    }
}
