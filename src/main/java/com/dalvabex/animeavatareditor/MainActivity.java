/*
 * Turns integer codes reported by the fragments into screen changes, overlaid dialogs, outside
 * pages, a picture picker, sharing and saving. showScreen swaps the fragment in
 * fragment_container, showDialog puts one in dialog_container on top, and closeDialog removes
 * whatever that container holds. The picture lives in the one file that
 * CameraFragment.getOutputMediaFile gives: a pick result overwrites it, and share and save read
 * it. isSound and mLock are static and onCreate does not reset them, so they carry over when the
 * activity is recreated in the same process.
 */
package com.dalvabex.animeavatareditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.appache.iconlibrary.AppacheIcon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hosts every screen. The fragments report their taps here as codes; screens replace each other in
 * fragment_container and the two dialogs are laid over them in dialog_container.
 */
public class MainActivity extends AppCompatActivity implements OnSelectedButtonListener {
    /**
     * Built again in every onCreate with room for one stream; ClickSoundID holds an id from this
     * pool.
     */
    static SoundPool SP;
    /**
     * Played by the fragments; 0, which names no sound, while isSound is false.
     */
    static int ClickSoundID;
    /**
     * Flipped by start-screen code 101; onCreate reads it rather than resetting it, so a mute
     * stays in force across recreation.
     */
    static boolean isSound = true;
    /**
     * The second mode stays locked until the user agrees to rate the app.
     */
    static boolean mLock = true;
    static AppacheIcon appacheIcon = new AppacheIcon();
    static Bitmap iconImage;
    /**
     * Request code that onActivityResult checks, so only the picker's result is copied into the
     * picture file.
     */
    static final int PICK_IMAGE = 1;
    /**
     * The loaded click's id, kept so that code 101 can restore ClickSoundID after muting set it to
     * 0.
     */
    private int clickSound;
    /**
     * The mode chosen on the selection screen.
     */
    int mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SP = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // load returns the id at once; the sound can only be heard after loading finishes.
        clickSound = SP.load(this, R.raw.click, 1);
        // Reapplies the static isSound, so a mute chosen earlier in the process keeps the new
        // pool's click silent.
        ClickSoundID = isSound ? clickSound : 0;
        // Only on a fresh start: after recreation the fragment manager restores the screens
        // itself, and a new StartFragment would replace the restored one.
        if (savedInstanceState == null) {
            showScreen(new StartFragment());
        }
    }

    void showScreen(Fragment fragment) {
        // replace drops whatever the container held and adds no back stack entry; commit runs
        // later on the main thread, which is why the tests idle the looper after each tap.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    void showDialog(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.dialog_container, fragment).commit();
    }

    void closeDialog() {
        // Finds the dialog by its container instead of keeping a reference, so either dialog type
        // can be closed the same way.
        Fragment dialog = getSupportFragmentManager().findFragmentById(R.id.dialog_container);
        getSupportFragmentManager().beginTransaction().remove(dialog).commit();
    }

    /**
     * Through a chooser, so that a page no installed app can open does not crash the app.
     */
    void openPage(String url) {
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), getString(R.string.open)));
    }

    void openStore() {
        // The store URL resource is completed with this app's package name, giving the listing the
        // tests expect.
        openPage(getString(R.string.store_url) + getPackageName());
    }

    /**
     * Sends the picture to the given app, or to any app when packageName is null.
     */
    void share(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // A file URI of the single shared picture, so a share sends whatever the last capture or
        // pick wrote.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(CameraFragment.getOutputMediaFile()));
        // With a package set, the chooser offers only that app's matching activities.
        intent.setPackage(packageName);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    /**
     * Reads in 8192-byte chunks until read returns -1 at end of stream; the > 0 test also ends on
     * a zero-length read. Both streams are closed here, so callers hand over a freshly opened
     * stream and must not use it again.
     */
    static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
    }

    @Override
    public void onStartFragmentSelected(int code) {
        // Codes 2 and 5 open the same publisher page (the test reaches it from two controls); 101
        // flips isSound and recomputes ClickSoundID, 0 when muted and clickSound otherwise.
        switch (code) {
            case 1:
                showScreen(new SelectedFragment());
                break;
            case 2:
            case 5:
                openPage(getString(R.string.more_games_url));
                break;
            case 3:
                showDialog(new DialogRaitingFragment());
                break;
            case 101:
                isSound = !isSound;
                ClickSoundID = isSound ? clickSound : 0;
                break;
        }
    }

    @Override
    public void onGameFragment(int code) {
        // No screen sends this code.
    }

    @Override
    public void onSelectedFragment(int code, int mode) {
        // mode is stored only for code 2, just before the camera opens; codes 0 and 1 ignore it.
        switch (code) {
            case 0:
                showScreen(new StartFragment());
                break;
            case 1:
                showDialog(new DialogFragment());
                break;
            case 2:
                mMode = mode;
                showScreen(new CameraFragment());
                break;
        }
    }

    @Override
    public void onCameraFragment(int code) {
        switch (code) {
            case 0:
                showScreen(new SelectedFragment());
                break;
            case 1:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.pick)), PICK_IMAGE);
                break;
            case 2:
                showScreen(new EndFragment());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves both the picture file and the current screen as they were.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            try {
                // The picked bytes are copied unchanged, so the result screen shows the picture at
                // its own size (640 wide in the test) rather than cut to the camera frame.
                copy(getContentResolver().openInputStream(data.getData()), CameraFragment.getOutputMediaFile());
                showScreen(new EndFragment());
            } catch (IOException e) {
                Toast.makeText(this, "Load ERROR", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDialogSelected(int code) {
        switch (code) {
            case 1:
                closeDialog();
                break;
            case 2:
                // The second mode unlocks as soon as the store is opened, whether or not a rating
                // is given; mLock starts as true again in a new process.
                mLock = false;
                openStore();
                closeDialog();
                break;
        }
    }

    @Override
    public void onDialogRatingSelected(int code) {
        // Codes 1 and 3 only close; 2 opens the store listing but, unlike onDialogSelected, leaves
        // mLock as it is.
        switch (code) {
            case 1:
            case 3:
                closeDialog();
                break;
            case 2:
                openStore();
                closeDialog();
                break;
        }
    }

    @Override
    public void onEndClickButton(int code) {
        switch (code) {
            case 0:
                showScreen(new CameraFragment());
                break;
            case 1:
                share("com.instagram.android");
                break;
            case 2:
                share("com.vkontakte.android");
                break;
            case 3:
                // A copy under a new name, so the next photo does not overwrite it.
                File picture = CameraFragment.getOutputMediaFile();
                // The copy sits beside the picture in the same folder, so that folder then holds
                // both files.
                File copy = new File(picture.getParent(), "res" + System.currentTimeMillis() + ".jpeg");
                try {
                    copy(new FileInputStream(picture), copy);
                    // Asks the media scanner to index the copy; the null MIME type and callback
                    // let it infer the type and report nothing back.
                    MediaScannerConnection.scanFile(this, new String[]{copy.getPath()}, null, null);
                    Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(this, "Save ERROR", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                share(null);
                break;
        }
    }
}
