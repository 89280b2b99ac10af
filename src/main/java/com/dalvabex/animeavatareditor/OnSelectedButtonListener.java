package com.dalvabex.animeavatareditor;

/**
 * Fragments cast their host activity to this type, so every host must implement it.
 */
public interface OnSelectedButtonListener {
    public void onStartFragmentSelected(int i);
    public void onGameFragment(int i);
    public void onSelectedFragment(int i, int i1);
    public void onCameraFragment(int i);
    public void onDialogSelected(int i);
    public void onDialogRatingSelected(int i);
    public void onEndClickButton(int i);
}
