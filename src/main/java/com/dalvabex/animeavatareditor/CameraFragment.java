/*
 * Runs a live camera preview inside frameGame, takes a photo, and rotates, crops and scales it to
 * the frame's size before saving it as a single JPEG file. onResume opens the camera through
 * StartCamera and onPause releases it, so the camera is held only while the fragment is resumed;
 * switching cameras goes through the same restart path. The capture arrives later in mPicture,
 * which saves the image and then reports code 2 to the host activity. The buttons report their own
 * codes directly. The camera id and preview size are static, so they are shared with other code
 * and carry over to new instances of the fragment.
 */
package com.dalvabex.animeavatareditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;

public class CameraFragment extends Fragment implements View.OnClickListener {

    private static int numberOfCameras;
    /**
     * Index of the camera to open. onCreateView sets it to the last front-facing camera it finds,
     * and the switch button toggles it between 0 and 1. If no camera faces front, it keeps its
     * previous value, which is 0 on first use.
     */
    private static int defaultCameraId;

    /**
     * Pixel size of the fitted preview, written by setPreviewSize each time the camera starts;
     * static and package-visible.
     */
    static int widthPreview;
    static int heightPreview;
    private Camera mCamera;
    private CameraPreview mPreview;
    private FrameLayout frameGame;
    private ImageView imageViewBack;
    private ImageView imageViewDownload;
    private ImageView imageViewTake;
    private ImageView imageViewRefr;
    private ImageView imageViewCurtain;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Decode options reused by every capture: onCreateView sets RGB_565 and turns off density
     * scaling, and onPictureTaken sets the sample size.
     */
    BitmapFactory.Options BFO = new BitmapFactory.Options();
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // A sample size of 2 decodes at half width and half height, so a 3264x2448 JPEG
            // becomes 1632x1224, a quarter of the pixels.
            BFO.inSampleSize = 2;
            Bitmap bMap = BitmapFactory.decodeByteArray(data, 0, data.length, BFO);
          // Camera 0 is rotated 90 degrees. Any other id is rotated -90 degrees and then flipped
          // horizontally, which gives a mirrored image. The choice depends only on the id, not on
          // the facing the camera reports.
          if (defaultCameraId == 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
            bMap =  Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
            }
            else {
                Matrix matrix = new Matrix();
                matrix.postRotate(-90);
                matrix.postScale(-1,1,0,0);
                bMap =  Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
            }
            Log.i("3201",  bMap.getWidth()+ " - " +  bMap.getHeight());
            Log.i("3201",  frameGame.getWidth()+ " - " +  frameGame.getHeight());
            // crop the picture to the aspect ratio of the frame
            float H, Hcut;
            float W, Wcut;
            // W and H are the factors that would stretch the bitmap to the frame's width and to
            // its height. The side with the larger factor is kept whole, and the other side is
            // trimmed equally at both ends so the bitmap takes on the frame's aspect ratio.
            W =  frameGame.getWidth()/ (float)bMap.getWidth();
            H = frameGame.getHeight()/(float)bMap.getHeight();
            // Example: a 1080x1920 frame and a 1200x1600 bitmap give W 0.9 and H 1.2, so the else
            // branch runs. Wcut = 0.3*1200/1.2 = 300, so the crop starts at x 150 and keeps
            // 900x1600, which has the same ratio as 1080:1920 (0.5625).
            if (W>H){
                // Here the frame is relatively wider, so rows are cut instead: Hcut counts the
                // bitmap rows beyond the frame's shape, and half are taken from the top and half
                // from the bottom.
                Hcut = (W-H)*bMap.getHeight()/W;
                bMap = Bitmap.createBitmap(bMap,0, (int) (Hcut/2), bMap.getWidth(), bMap.getHeight() - (int) Hcut);
            }
            else{
                Wcut = (H-W)*bMap.getWidth()/H;
                bMap = Bitmap.createBitmap(bMap,(int)(Wcut/2), 0, bMap.getWidth()- (int)Wcut, bMap.getHeight());
            }
            // Stretches the cropped bitmap to exactly the frame's pixel size without filtering;
            // the ratios already match, so the scale is uniform apart from rounding.
            bMap = Bitmap.createScaledBitmap(bMap,frameGame.getWidth(), frameGame.getHeight(),false);
            Log.i("3201",   bMap.getWidth()+ " - " +  bMap.getHeight());
            // The file is written before code 2 is sent, so the saved image already exists when
            // the activity acts on it. The host activity must implement OnSelectedButtonListener,
            // or the cast below throws.
            SaveBitmap(bMap);
            OnSelectedButtonListener activity = (OnSelectedButtonListener) getActivity();
            activity.onCameraFragment(2);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_camera, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "CameraScreen", null);
        frameGame = (FrameLayout) rootView.findViewById(R.id.frameGame);
        imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);
        imageViewDownload = (ImageView) rootView.findViewById(R.id.imageViewDownload);
        imageViewTake = (ImageView) rootView.findViewById(R.id.imageViewTake);
        imageViewRefr = (ImageView) rootView.findViewById(R.id.imageViewRefr);
        imageViewCurtain = (ImageView) rootView.findViewById(R.id.imageViewCurtain);

        imageViewBack.setOnClickListener(this);
        imageViewDownload.setOnClickListener(this);
        imageViewTake.setOnClickListener(this);
        imageViewRefr.setOnClickListener(this);
        // With fewer than two cameras there is none to switch to, so the switch button is hidden.
        numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras < 2) {
            imageViewRefr.setVisibility(View.GONE);
        }

        // Checks every camera and keeps the index of the last one that faces front.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                defaultCameraId = i;
            }
        }
        BFO.inPreferredConfig = Bitmap.Config.RGB_565;
        BFO.inScaled = false;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.take);
        imageViewTake.startAnimation(anim);
        return rootView;
    }

    @Override
    public void onPause() {
        // Releasing the camera here means the camera is not held while the fragment is paused;
        // onResume opens it again.
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        StartCamera();
    }

    /**
     * Opens the camera given by defaultCameraId and rebuilds the preview; it is called from
     * onResume and from the switch button. If the camera cannot be opened, only a toast is shown
     * and mCamera stays null, which the take button checks.
     */
    public void StartCamera() {

        // Any camera already open is released first, so switching ids never leaves two cameras
        // open and reopening the same id does not collide with itself.
        releaseCamera();
        mCamera = getCameraInstance();
        if (mCamera != null) {

            Camera.Parameters params = mCamera.getParameters();
            // Continuous-picture focus is preferred and auto focus is the fallback; if neither is
            // supported, the camera's default mode is kept.
            if (params.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (params.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(params);
            // Needs mCamera already open, because the display orientation is set on it.
            setCameraDisplayOrientation(defaultCameraId);
            if (mPreview != null) {
                // The previous preview is removed before the new one is added.
                frameGame.removeView(mPreview);
            }
            // The new preview is built around the camera that was just opened.
            mPreview = new CameraPreview(getContext(), mCamera);
            frameGame.addView(mPreview);

            // Must come after addView: the view has layout params only once it belongs to a
            // parent, and setPreviewSize writes into them.
            setPreviewSize();
        } else {
            Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the preview and removes mPreview from its surface holder's callbacks before release,
     * so later surface events do not reach it. Does nothing if no camera is open, and expects
     * mPreview to be set whenever mCamera is.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mPreview.getHolder().removeCallback(mPreview);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Any exception from Camera.open, for example when the camera is in use or the id does not
     * exist, is swallowed and turns into the null result.
     */
    public static Camera getCameraInstance() {
        Camera C = null;
        try {
            C = Camera.open(defaultCameraId); // attempt to open the selected camera
        } catch (Exception e) {

        }
        return C; // returns null if camera is unavailable
    }

    /**
     * Fits the camera's preview size inside the display at one uniform scale and gives mPreview
     * that size, also storing it in widthPreview and heightPreview.
     */
    void setPreviewSize() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // On a portrait display the preview's width and height are swapped before fitting, so the
        // rectangle's orientation matches the display's.
        boolean widthIsMax = display.getWidth() > display.getHeight();

        Camera.Size size = mCamera.getParameters().getPreviewSize();

        RectF rectDisplay = new RectF();
        RectF rectPreview = new RectF();

        rectDisplay.set(0, 0, display.getWidth(), display.getHeight());

        if (widthIsMax) {
            rectPreview.set(0, 0, size.width, size.height);
        } else {

            rectPreview.set(0, 0, size.height, size.width);
        }

        Matrix matrix = new Matrix();

        // START scales uniformly by the smaller of the two ratios and anchors at the top-left, so
        // after mapRect the rectangle's right and bottom equal its width and height. Example: a
        // 1080x1920 portrait display and a 640x480 preview give 480x640, a scale of min(2.25, 3) =
        // 2.25, and a result of 1080x1440.
        matrix.setRectToRect(rectPreview, rectDisplay, Matrix.ScaleToFit.START);
        matrix.mapRect(rectPreview);

        mPreview.getLayoutParams().height = (int) rectPreview.bottom;
        mPreview.getLayoutParams().width = (int) rectPreview.right;
        heightPreview = (int) rectPreview.bottom;
        widthPreview = (int) rectPreview.right;
    }

    /**
     * Converts the screen rotation to degrees and combines it with the sensor's mounting angle to
     * set how the preview is rotated on screen.
     */
    void setCameraDisplayOrientation(int cameraId) {


        int rotation = getActivity().getWindowManager().getDefaultDisplay()
                .getRotation();
        // A rotation value outside the four constants leaves degrees at 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // For the back camera the result is (360 - degrees + orientation) mod 360. For the front
        // camera the sensor angle is subtracted, and an extra 360 keeps the sum positive before
        // the mod: rotation 0 with orientation 270 gives 360 - 0 - 270 + 360 = 450, which becomes
        // 90. A camera facing neither way gets 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            result = (360 - degrees + info.orientation);
        } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - degrees - info.orientation);
            result += 360;
        }
        result %= 360;
        mCamera.setDisplayOrientation(result);
    }

    /**
     * Returns the one fixed file res.jpeg in an AnimeAvatarEditor folder under the public Pictures
     * directory, creating the folder if it is missing. Every capture overwrites this same file,
     * and EndFragment reads it back. Returns null only when the folder cannot be created. The file
     * itself is not created here.
     */
    public static File getOutputMediaFile() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "AnimeAvatarEditor");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        File mediaFile;
        String file_name = "res";
        String file_ext = ".jpeg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + file_name + file_ext);

        return mediaFile;
    }

    /**
     * Writes the bitmap as a JPEG at quality 85. A failed compress shows one toast. Any exception
     * shows another, including the NullPointerException caused by a null file.
     */
    private void SaveBitmap(Bitmap b) {

        File pic = CameraFragment.getOutputMediaFile();
        try {
            pic.createNewFile();
            FileOutputStream ostream = new FileOutputStream(pic);
            if (!b.compress(Bitmap.CompressFormat.JPEG, 85, ostream)) {
                Toast.makeText(getContext(), "Error saved picture", Toast.LENGTH_SHORT).show();
            }
            ostream.close();

        } catch (Exception e) {
            Toast.makeText(getContext(), "Save ERROR", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View view) {
        // Codes sent to the activity: 0 for back and 1 for loading a picture. The take button
        // leads to 2, but only once mPicture has saved the image.
        OnSelectedButtonListener activity = (OnSelectedButtonListener) getActivity();
        switch (view.getId()) {

            case R.id.imageViewBack: {
                activity.onCameraFragment(0);
                break;
            }

            case R.id.imageViewDownload: {
                mFirebaseAnalytics.logEvent("button_CameraScreen_LoadPic", null);
                activity.onCameraFragment(1);
                break;
            }

            case R.id.imageViewTake: {

                mFirebaseAnalytics.logEvent("button_CameraScreen_TakePhoto", null);

                // Plays the click sound from the activity's shared sound pool at full volume on
                // both channels, with priority 0, no loop and normal rate.
                MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);
                // The curtain is made visible and plays the disappearance animation, briefly
                // covering the preview; it is hidden again when the animation ends.
                Animation Disappearance = AnimationUtils.loadAnimation(getContext(), R.anim.disappearance);
                Disappearance.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        imageViewCurtain.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imageViewCurtain.setVisibility(View.VISIBLE);
                imageViewCurtain.startAnimation(Disappearance);
                // takePicture is asynchronous; mPicture runs later. The take button is made
                // unclickable so a second capture cannot start meanwhile. With no open camera
                // nothing is taken.
                if (mCamera != null) {
                    mCamera.takePicture(null, null, mPicture);
                    imageViewTake.setClickable(false);
                }
                break;
            }

            case R.id.imageViewRefr: {
                mFirebaseAnalytics.logEvent("button_CameraScreen_ChangeCamera", null);
                MainActivity.SP.play(MainActivity.ClickSoundID, 1, 1, 0, 0, 1);
                // Switching only toggles between ids 0 and 1. StartCamera then releases the
                // current camera and opens the other, and the orientation and capture transform
                // follow the new id.
                if (defaultCameraId == 0) {
                    defaultCameraId = 1;
                } else {
                    defaultCameraId = 0;
                }

                StartCamera();
                break;
            }
        }
    }

}
