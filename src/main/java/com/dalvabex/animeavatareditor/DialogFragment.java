/*
 * Shows a yes/no dialog whose texts use the asset font font.ttf, and passes each tap to the host
 * activity as a number through onDialogSelected.
 */
package com.dalvabex.animeavatareditor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogFragment extends Fragment implements View.OnClickListener{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog,container,false);


        RelativeLayout dialogLayout = (RelativeLayout)rootView.findViewById(R.id.dialogLayout);
        // The background layout gets the click listener too, so a tap outside the buttons also
        // reaches onClick.
        dialogLayout.setOnClickListener(this);
        TextView textViewNO =(TextView) rootView.findViewById(R.id.textViewNO);
        TextView textViewYES = (TextView)rootView.findViewById(R.id.textViewYES);
        TextView textViewNO2 = (TextView)rootView.findViewById(R.id.textViewNO2);
        TextView textViewDialog = (TextView)rootView.findViewById(R.id.textViewDialog);


        textViewDialog.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewNO.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewYES.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font.ttf"));
        textViewNO.setOnClickListener(this);
        textViewYES.setOnClickListener(this);
        textViewNO2.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The host activity must implement OnSelectedButtonListener, or the cast below throws.
        int index = translateIdToIndex(view.getId());
        OnSelectedButtonListener activity =(OnSelectedButtonListener)getActivity();
        activity.onDialogSelected(index);
    }
    /**
     * Both NO buttons give 1 and YES gives 2. Any other id, such as the background layout's, gives
     * -1.
     */
    int translateIdToIndex(int id) {
        int result = -1;
        switch (id) {
            case R.id.textViewNO:{
                result = 1;
                break;
            }
            case R.id.textViewYES:{
                result = 2;
                break;
            }
            case R.id.textViewNO2:{
                result = 1;
                break;
            }
        }
        return result;
    }
}
