/*
 * Stand-in for the publisher's privacy policy library, which no registry serves: a short policy
 * text and an Accept button. Accept stores PrivacyPolitycsApplied in the host activity's own
 * preferences and calls OnAccept.
 */
package com.appache.privacypolicylibrary;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrivacyPoliceFragment extends Fragment {
    private OnPrivacy onPrivacy;

    public void initializeOnAcceptListener(OnPrivacy onPrivacy) {
        this.onPrivacy = onPrivacy;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getContext());
        text.setText("Privacy policy: this app uses the camera and your pictures only on this device,"
                + " and shows ads. Accept to go on.");
        Button accept = new Button(getContext());
        accept.setText("Accept");
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getPreferences(Context.MODE_PRIVATE).edit()
                        .putBoolean("PrivacyPolitycsApplied", true).apply();
                onPrivacy.OnAccept();
            }
        });
        layout.addView(text);
        layout.addView(accept);
        return layout;
    }
}
