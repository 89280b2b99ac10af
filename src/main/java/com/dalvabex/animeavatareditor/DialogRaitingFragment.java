/*
 * Shows a five-star rating dialog whose stars and buttons report to the host activity through
 * onDialogRatingSelected. Pressing a star highlights it and every star before it, and remembers
 * its position. Lifting the finger then either turns the dialog into a feedback form or reports
 * the rating straight away, depending on how many stars were chosen. The dialog texts use the
 * asset font font.ttf.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogRaitingFragment extends Fragment implements View.OnClickListener{

    TextView textViewNO;
    TextView textViewYES;
    TextView textViewREMIND;
    TextView textViewDialog;
    EditText editText;
    LinearLayout Stars;
    /**
     * Stored in order from the first star to the fifth; the touch listener depends on this order
     * when it highlights stars.
     */
    ImageView [] imageViewStar = new ImageView[5];
    /**
     * Position of the last pressed star. ACTION_DOWN sets it and the next ACTION_UP reads it, so
     * it is kept in a field between the two events.
     */
    int index;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog_rating, container, false);
        LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.dialogLayout);
        Stars = (LinearLayout)rootView.findViewById(R.id.Stars);
        editText = (EditText)rootView.findViewById(R.id.editText);
        // The background layout also listens, so a tap outside the buttons reaches onClick and is
        // reported as -1.
        linearLayout.setOnClickListener(this);
        textViewNO = (TextView) rootView.findViewById(R.id.textViewNO);
        textViewYES = (TextView) rootView.findViewById(R.id.textViewYES);
        textViewREMIND = (TextView) rootView.findViewById(R.id.textViewREMIND);
        textViewDialog = (TextView)rootView.findViewById(R.id.textViewDialog);

        textViewNO.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewYES.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewREMIND.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewDialog.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));

        imageViewStar[0] = (ImageView)rootView.findViewById(R.id.imageViewStar1);
        imageViewStar[1] = (ImageView)rootView.findViewById(R.id.imageViewStar2);
        imageViewStar[2] = (ImageView)rootView.findViewById(R.id.imageViewStar3);
        imageViewStar[3] = (ImageView)rootView.findViewById(R.id.imageViewStar4);
        imageViewStar[4] = (ImageView)rootView.findViewById(R.id.imageViewStar5);

        for (ImageView anImageViewStar : imageViewStar) {
            anImageViewStar.setOnTouchListener(touchListenerStar);
        }

        textViewNO.setOnClickListener(this);
        textViewYES.setOnClickListener(this);
        textViewREMIND.setOnClickListener(this);

        return rootView;
    }
    @Override
    public void onClick(View view) {
        int buttonIndex = translateIdToIndex(view.getId());
        OnSelectedButtonListener activity =(OnSelectedButtonListener)getActivity();
        activity.onDialogRatingSelected(buttonIndex);
    }

    /**
     * NO and YES both give 1 and REMIND gives 3; any other id gives -1.
     */
    int translateIdToIndex(int id) {
        int result = -1;
        switch (id) {
            case R.id.textViewNO:{
                result = 1;
                break;
            }
            case R.id.textViewYES:{
                result = 1;
                break;
            }
            case R.id.textViewREMIND:{
                result = 3;
                break;
            }
        }
        return result;
    }
    View.OnTouchListener touchListenerStar = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction() & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:{
                    // Finds the touched star's position in the array and sets the highlighted
                    // image on that star and on every star before it.
                    for (index =0; index<imageViewStar.length; index++){
                        if (v == imageViewStar[index]){
                            for (int j=0; j<=index; j++){
                                imageViewStar[j].setImageResource(R.drawable.btn_rate);
                            }
                            break;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:{

                    // index 0 to 2 means one to three stars. In that case the stars are replaced
                    // by a text field with the answer text, REMIND is hidden and YES is shown.
                    // Index 3 or 4 sends code 2 to the activity instead.
                    if (index <3){

                        textViewDialog.setText(getString(R.string.answer));
                        Stars.setVisibility(View.GONE);
                        editText.setVisibility(View.VISIBLE);
                        textViewREMIND.setVisibility(View.GONE);
                        textViewYES.setVisibility(View.VISIBLE);
                    }
                    else{
                        OnSelectedButtonListener activity = (OnSelectedButtonListener)getActivity();
                        activity.onDialogRatingSelected(2);
                    }
                    break;
                }
            }
            // Returning true consumes ACTION_DOWN, which this view needs in order to receive the
            // ACTION_UP that acts on the rating.
            return true;
        }
    };
}
