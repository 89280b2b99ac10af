/*
 * Callback contract that the fragments reach by casting their hosting activity, passing integer
 * button codes up to it, plus a mode value for the selection screen.
 */
package com.dalvabex.animeavatareditor;

public interface OnSelectedButtonListener {
    public void onStartFragmentSelected(int code);
    public void onGameFragment(int code);
    public void onSelectedFragment(int code, int mode);
    public void onCameraFragment(int code);
    public void onDialogSelected(int code);
    public void onDialogRatingSelected(int code);
    public void onEndClickButton(int code);
}
