/*
 * Robolectric tests that press views on the real fragments and check the shown screen and dialog,
 * started intents, played sounds and the picture file. Setup registers two cameras, builds the
 * test JPEG, resets MainActivity's static flags and starts the activity. The click and touch
 * helpers idle the main looper afterwards, because fragment transactions and posted work run only
 * then. ShadowPhotoCamera feeds the built JPEG to takePicture, so the tests can check rotation and
 * size through pixel colors.
 */
package com.dalvabex.animeavatareditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.appache.iconlibrary.AppacheIcon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Drives the real fragments through MainActivity: the start screen, mode selection, the two
 * dialogs, the camera (Robolectric's shadow camera, back camera 0 and front camera 1) and the
 * result screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MainActivityTest.ShadowPhotoCamera.class)
public class MainActivityTest {
    /**
     * A real 640x480 JPEG: the left half red, the right half blue.
     */
    static byte[] photo;

    /**
     * Hands takePicture's jpeg callback the real JPEG instead of an empty array.
     */
    @Implements(Camera.class)
    public static class ShadowPhotoCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Calls the jpeg callback at once with a null camera and never calls shutter or raw,
            // so the photo is handled within the click.
            jpeg.onPictureTaken(photo, null);
        }

        /**
         * Like a device, refuses to open a camera that it doesn't have.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            // Valid ids run from 0 to count - 1; with all camera info cleared the count is 0, so
            // even id 0 throws.
            if (cameraId >= Camera.getNumberOfCameras()) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startMainActivity() {
        // MainActivity's statics outlive each test's activity, so a mute, an unlock or a replaced
        // icon from one test would otherwise carry into the next.
        MainActivity.isSound = true;
        MainActivity.mLock = true;
        MainActivity.appacheIcon = new AppacheIcon();
        // Id 0 faces back (facing 0) with orientation 90 and id 1 faces front (facing 1) with
        // orientation 270.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas canvas = new Canvas(bitmap);
        // Clipping to x 320 to 640 keeps drawColor on the right half, so the first 320 columns
        // stay red and the rest turn blue; quality 95 still leaves small JPEG noise, which color()
        // tolerates.
        canvas.clipRect(320, 0, 640, 480);
        canvas.drawColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        photo = out.toByteArray();
        // setup runs the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the StartFragment transaction that onCreate committed.
        idle();
    }

    void idle() {
        // Runs the tasks already due; delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    Fragment dialog() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.dialog_container);
    }

    View view(int id) {
        // Searches only the current screen's view; dialog views go through clickDialog.
        return screen().getView().findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    void clickDialog(int id) {
        dialog().getView().findViewById(id).performClick();
        idle();
    }

    /**
     * For the views that act on touch rather than click.
     */
    void touch(View view) {
        // A down then up at (0, 0) for views whose listeners react to touch events, which
        // performClick would not reach.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * The intent that the last started chooser offers.
     */
    Intent chosen() {
        // getNextStartedActivity hands back each started intent once and then forgets it, so every
        // call consumes one start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    String storeListing() {
        // Matches what openStore builds: the details page for this app's package.
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    Bitmap savedPicture() throws IOException {
        // Always reads the one shared picture file that capture, pick and save use.
        byte[] jpeg = Files.readAllBytes(CameraFragment.getOutputMediaFile().toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    int color(Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        // Keeps whichever of red and blue is stronger, so JPEG noise still yields exactly RED or
        // BLUE; green is ignored.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }

    @Test
    public void startScreenOpensThePublisherPageAndModeSelection() {
        click(R.id.textViewMoreGames);
        Intent page = chosen();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(activity.getString(R.string.more_games_url), page.getDataString());
        click(R.id.imageViewIconAD);
        assertEquals(activity.getString(R.string.more_games_url), chosen().getDataString());
        click(R.id.textViewStart);
        assertTrue(screen() instanceof SelectedFragment);
    }

    @Test
    public void promoIconPollingStopsWhenTheStartScreenCloses() {
        // A one-element array, because the anonymous class may not reassign a captured local but
        // can change the array's content.
        final int[] polls = {0};
        MainActivity.appacheIcon = new AppacheIcon() {
            @Override
            public boolean isLoaded() {
                polls[0]++;
                return false;
            }
        };
        // Two pause and resume cycles before leaving the start screen; the check below then
        // requires that no isLoaded call happens in the two seconds after the start screen is
        // replaced.
        controller.pause().resume().pause().resume();
        click(R.id.textViewStart);
        int closed = polls[0];
        // Moves the looper clock two seconds ahead and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(closed, polls[0]);
    }

    @Test
    public void soundIconSilencesTheClickUntilItIsTurnedOnAgain() {
        click(R.id.textViewStart);
        ImageView sound = (ImageView) view(R.id.imageViewSound);
        click(R.id.s1);
        assertTrue(shadowOf(MainActivity.SP).wasResourcePlayed(R.raw.click));
        // Forgets earlier plays so the next check sees only clicks made after the mute.
        shadowOf(MainActivity.SP).clearPlayed();
        // The sound icon reacts to touch: it clears isSound and swaps its drawable to the off
        // image.
        touch(sound);
        assertFalse(MainActivity.isSound);
        assertEquals(R.drawable.btn_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        click(R.id.s1);
        assertFalse(shadowOf(MainActivity.SP).wasResourcePlayed(R.raw.click));
        touch(sound);
        click(R.id.s1);
        assertTrue(shadowOf(MainActivity.SP).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void firstModeShowsOkWhichOpensTheCameraAndBackReturnsToStart() {
        click(R.id.textViewStart);
        // OK stays hidden until a mode is picked.
        assertEquals(View.GONE, view(R.id.imageViewOk).getVisibility());
        click(R.id.imageViewQ1);
        assertNotNull(view(R.id.textViewQ1).getAnimation());
        click(R.id.s1);
        assertEquals(View.VISIBLE, view(R.id.imageViewOk).getVisibility());
        click(R.id.imageViewBack);
        assertTrue(screen() instanceof StartFragment);
        click(R.id.textViewStart);
        click(R.id.s1);
        click(R.id.imageViewOk);
        assertTrue(screen() instanceof CameraFragment);
        // Mode 0 is the first mode, passed on when OK opens the camera.
        assertEquals(0, activity.mMode);
    }

    @Test
    public void lockedSecondModeAsksForARatingAndYesUnlocksIt() {
        click(R.id.textViewStart);
        // The lock icon shows while mLock is still true.
        assertEquals(View.VISIBLE, view(R.id.imageViewLock).getVisibility());
        click(R.id.s2);
        assertEquals(View.GONE, view(R.id.imageViewOk).getVisibility());
        assertTrue(dialog() instanceof DialogFragment);
        // Tapping the dialog's own layout must leave it open.
        clickDialog(R.id.dialogLayout);
        assertTrue(dialog() instanceof DialogFragment);
        clickDialog(R.id.textViewNO);
        assertNull(dialog());
        click(R.id.s2);
        clickDialog(R.id.textViewNO2);
        assertNull(dialog());
        // Neither NO nor NO2 unlocks the mode.
        assertTrue(MainActivity.mLock);

        click(R.id.s2);
        clickDialog(R.id.textViewYES);
        assertEquals(storeListing(), chosen().getDataString());
        assertNull(dialog());
        // The lock icon is checked only after a pause and resume cycle.
        controller.pause().resume();
        assertEquals(View.GONE, view(R.id.imageViewLock).getVisibility());
        click(R.id.s2);
        assertEquals(View.VISIBLE, view(R.id.imageViewOk).getVisibility());
        click(R.id.imageViewOk);
        // The unlocked second mode reaches the camera as mode 1.
        assertEquals(1, activity.mMode);
    }

    @Test
    public void highRatingOpensTheStoreListing() {
        click(R.id.textViewRating);
        clickDialog(R.id.dialogLayout);
        // REMIND closes the rating dialog without starting anything.
        clickDialog(R.id.textViewREMIND);
        assertNull(dialog());
        click(R.id.textViewRating);
        // Five stars react to touch and open the store listing directly.
        touch(dialog().getView().findViewById(R.id.imageViewStar5));
        assertEquals(storeListing(), chosen().getDataString());
        assertNull(dialog());
    }

    @Test
    public void lowRatingShowsTheFeedbackBox() {
        click(R.id.textViewRating);
        touch(dialog().getView().findViewById(R.id.imageViewStar3));
        // Three stars start nothing; the dialog switches from the stars to the feedback text box
        // instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, dialog().getView().findViewById(R.id.editText).getVisibility());
        assertEquals(View.GONE, dialog().getView().findViewById(R.id.Stars).getVisibility());
        clickDialog(R.id.textViewYES);
        assertNull(dialog());
    }

    @Test
    public void photoIsCroppedToTheFrameAndShownOnTheResultScreen() throws IOException {
        // Calls the handler with code 2 and mode 0 directly, skipping the selection screen.
        activity.onSelectedFragment(2, 0);
        idle();
        FrameLayout frame = (FrameLayout) view(R.id.frameGame);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((CameraPreview) frame.getChildAt(0)).getFakeSurfaceHolder();
        // Robolectric does not create the surface itself, so the test fires surfaceCreated on each
        // registered callback, which makes CameraPreview start the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Reads the fragment's private camera field by reflection.
        Camera camera = ReflectionHelpers.getField(screen(), "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());

        click(R.id.imageViewTake);
        Bitmap saved = savedPicture();
        // The saved picture takes the frame's width and height, not the photo's 640x480.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        // The front camera's photo is turned so that its right half ends on top.
        assertEquals(Color.BLUE, color(saved, saved.getWidth() / 2, 0));
        assertEquals(Color.RED, color(saved, saved.getWidth() / 2, saved.getHeight() - 1));
        assertTrue(screen() instanceof EndFragment);
        // The result screen shows a bitmap as wide as the frame.
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.imageViewResult)).getDrawable()).getBitmap();
        assertEquals(frame.getWidth(), shown.getWidth());
    }

    @Test
    public void switchOpensTheBackCameraAndBackReturnsToSelection() throws IOException {
        activity.onSelectedFragment(2, 0);
        idle();
        // The front camera, id 1, opens first.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(R.id.imageViewRefr);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        click(R.id.imageViewTake);
        Bitmap saved = savedPicture();
        // With the back camera (orientation 90) the red left half ends on top, the opposite of the
        // front-camera case.
        assertEquals(Color.RED, color(saved, saved.getWidth() / 2, 0));
        // Back reacts to a click, not a touch, so touching it leaves the camera screen open.
        touch(view(R.id.imageViewBack));
        assertTrue(screen() instanceof CameraFragment);
        click(R.id.imageViewBack);
        assertTrue(screen() instanceof SelectedFragment);
    }

    @Test
    public void singleCameraHidesTheSwitchAndTakeWithoutACameraDoesNothing() {
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        activity.onSelectedFragment(2, 0);
        idle();
        // With only one camera registered the switch icon is hidden.
        assertEquals(View.GONE, view(R.id.imageViewRefr).getVisibility());
        ShadowCamera.clearCameraInfo();
        // With no camera info left, reopening in resume throws in ShadowPhotoCamera.open; take
        // must then leave the camera screen in place.
        controller.pause().resume();
        click(R.id.imageViewTake);
        assertTrue(screen() instanceof CameraFragment);
    }

    @Test
    public void pickedPictureIsSavedAndShownOnTheResultScreen() throws IOException {
        activity.onSelectedFragment(2, 0);
        idle();
        click(R.id.imageViewDownload);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser itself is kept, since receiveResult ties the result to the intent that was
        // started.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picked = new File(activity.getCacheDir(), "picked.jpeg");
        Files.write(picked.toPath(), photo);
        // Returns the written file's URI as the picked data, as a picker would.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        // Picked bytes are copied unchanged into the picture file.
        assertArrayEquals(photo, Files.readAllBytes(CameraFragment.getOutputMediaFile().toPath()));
        assertTrue(screen() instanceof EndFragment);
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(R.id.imageViewResult)).getDrawable()).getBitmap();
        // Shown at the picked picture's own width, 640, not the frame's.
        assertEquals(640, shown.getWidth());
    }

    @Test
    public void resultScreenSharesAndSavesACopyOfThePicture() throws IOException {
        File picture = CameraFragment.getOutputMediaFile();
        Files.write(picture.toPath(), photo);
        // Writes the picture file directly and jumps to the result screen through camera code 2.
        activity.onCameraFragment(2);
        idle();
        touch(view(R.id.imageViewShare));
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The generic share sets no package, so any app may take the picture.
        assertNull(send.getPackage());
        touch(view(R.id.imageViewINST));
        assertEquals("com.instagram.android", chosen().getPackage());
        touch(view(R.id.imageViewVK));
        assertEquals("com.vkontakte.android", chosen().getPackage());

        touch(view(R.id.imageViewSave));
        // Exactly two files are expected after saving; the one that is not the picture is the
        // copy.
        File[] files = picture.getParentFile().listFiles();
        assertEquals(2, files.length);
        File copy = files[0].equals(picture) ? files[1] : files[0];
        assertArrayEquals(photo, Files.readAllBytes(copy.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // Back on the result screen returns to the camera.
        touch(view(R.id.imageViewBack));
        assertTrue(screen() instanceof CameraFragment);
    }
}
