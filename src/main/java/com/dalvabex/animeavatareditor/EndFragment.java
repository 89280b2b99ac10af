/*
 * Shows the saved result image and a set of buttons whose presses go to the host activity through
 * onEndClickButton. A separate sound toggle reports through onStartFragmentSelected. The image is
 * read from the same fixed file the camera screen writes, so it shows the latest capture. Each
 * button dims while pressed, and on release the sharing buttons log a Firebase share event before
 * their code is sent.
 */
package com.dalvabex.animeavatareditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.FileInputStream;
import java.io.IOException;

public class EndFragment extends Fragment implements View.OnTouchListener {

    private FirebaseAnalytics mFirebaseAnalytics;
    ImageView imageViewInst;
    ImageView imageViewSave;
    ImageView imageViewVK;
    ImageView imageViewShare;
    ImageView imageViewBack;
    ImageView imageViewSound;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_end, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "ShareScreen", null);
        ImageView imageViewResult = (ImageView) rootView.findViewById(R.id.imageViewResult);

        // A missing or unreadable file throws an IOException, which is ignored and leaves the
        // image view empty. If decoding fails, decodeStream returns null and the view is cleared.
        try {
            FileInputStream inputStream = new FileInputStream(CameraFragment.getOutputMediaFile());
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            imageViewResult.setImageBitmap(bitmap);
        } catch (IOException e) {
        }

        imageViewVK = (ImageView) rootView.findViewById(R.id.imageViewVK);
        imageViewSave = (ImageView) rootView.findViewById(R.id.imageViewSave);
        imageViewInst = (ImageView) rootView.findViewById(R.id.imageViewINST);
        imageViewShare = (ImageView) rootView.findViewById(R.id.imageViewShare);
        imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        // One listener, this fragment, serves all five buttons and tells them apart by view id.
        imageViewInst.setOnTouchListener(EndFragment.this);
        imageViewSave.setOnTouchListener(EndFragment.this);
        imageViewVK.setOnTouchListener(EndFragment.this);
        imageViewShare.setOnTouchListener(EndFragment.this);
        imageViewBack.setOnTouchListener(EndFragment.this);

        imageViewSound = (ImageView)rootView.findViewById(R.id.imageViewSound);
        // The icon reflects the current value of the activity's shared isSound flag.
        if (MainActivity.isSound) {
            imageViewSound.setImageResource(R.drawable.btn_sound_on);
        } else {
            imageViewSound.setImageResource(R.drawable.btn_sound_off);
        }
        // Enlarges the icon by 10% while pressed and restores it on cancel or release.
        imageViewSound.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Unlike onTouch below, the action is not masked, so multi-touch pointer actions
                // match none of the cases.
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        imageViewSound.setScaleX(1.1f);
                        imageViewSound.setScaleY(1.1f);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:{
                        imageViewSound.setScaleX(1f);
                        imageViewSound.setScaleY(1f);
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        imageViewSound.setScaleX(1f);
                        imageViewSound.setScaleY(1f);
                        // The icon is switched to the opposite of the flag, and the activity is
                        // then told with code 101; the flag itself is not changed here.
                        if(MainActivity.isSound) {
                            imageViewSound.setImageResource(R.drawable.btn_sound_off);
                        } else {
                            imageViewSound.setImageResource(R.drawable.btn_sound_on);
                        }

                        OnSelectedButtonListener activity = (OnSelectedButtonListener) getActivity();
                        activity.onStartFragmentSelected(101);
                    }
                }
                // Returning true keeps the gesture on this view, so ACTION_UP arrives.
                return true;
            }
        });
        return rootView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // The host activity must implement OnSelectedButtonListener, or this cast throws.
        OnSelectedButtonListener activity = (OnSelectedButtonListener) getActivity();
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){
            // Pressing a button dims it to 70% opacity.
            case MotionEvent.ACTION_DOWN:{
                switch (view.getId()){
                    case R.id.imageViewBack:{
                        imageViewBack.setAlpha(0.7f);
                        break;
                    }
                    case R.id.imageViewShare:{
                        imageViewShare.setAlpha(0.7f);
                        break;
                    }
                    case R.id.imageViewINST:{
                        imageViewInst.setAlpha(0.7f);
                        break;
                    }
                    case R.id.imageViewVK:{
                        imageViewVK.setAlpha(0.7f);
                        break;
                    }
                    case R.id.imageViewSave:{
                        imageViewSave.setAlpha(0.7f);
                        break;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                // Cancel restores full opacity and reports nothing, so a cancelled press has no
                // effect.
                view.setAlpha(1f);
                break;
            }
            case MotionEvent.ACTION_UP:{
                // Releasing a button restores its opacity and reports a code: 0 for back, 1, 2 and
                // 3 for the three single-target buttons in the order below, and 4 for the general
                // share. Every button except back first logs a share event whose content type
                // names its target.
                Bundle param = new Bundle();
                switch (view.getId()){
                    case R.id.imageViewBack:{
                        imageViewBack.setAlpha(1f);
                        activity.onEndClickButton(0);
                        break;
                    }
                    case R.id.imageViewShare:{
                        param.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ALL");
                        mFirebaseAnalytics.logEvent("share", param);
                        imageViewShare.setAlpha(1f);
                        activity.onEndClickButton(4);
                        break;
                    }
                    case R.id.imageViewINST:{
                        param.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "INSTAGRAM");
                        mFirebaseAnalytics.logEvent("share", param);
                        imageViewInst.setAlpha(1f);
                        activity.onEndClickButton(1);
                        break;
                    }
                    case R.id.imageViewVK:{
                        param.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "VK");
                        mFirebaseAnalytics.logEvent("share", param);
                        imageViewVK.setAlpha(1f);
                        activity.onEndClickButton(2);
                        break;
                    }
                    case R.id.imageViewSave:{
                        param.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "FB");
                        mFirebaseAnalytics.logEvent("share", param);
                        imageViewSave.setAlpha(1f);
                        activity.onEndClickButton(3);
                        break;
                    }
                }
                break;
            }
        }
        // Always consumes the event, so each button goes on receiving the rest of its gesture.
        return true;
    }
}
