/*
 * Shows a privacy policy fragment and moves on to the splash screen once it is accepted, or at
 * once if a saved flag says the policy was already applied. Both routes end in ToSplash, which
 * finishes this activity.
 */
package com.dalvabex.animeavatareditor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.appache.privacypolicylibrary.OnPrivacy;
import com.appache.privacypolicylibrary.PrivacyPoliceFragment;

public class PolicyActivity extends AppCompatActivity implements OnPrivacy {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PrivacyPoliceFragment policyFragment = new PrivacyPoliceFragment();
        // getPreferences reads this activity's own private preferences file, and the false default
        // means a missing key shows the policy.
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        boolean isApplied = preferences.getBoolean("PrivacyPolitycsApplied",false);
        if (isApplied){
            ToSplash();
        }else {
            // The listener is registered before the fragment is added, so its OnAccept call
            // reaches this activity.
            policyFragment.initializeOnAcceptListener(this);
            fragmentTransaction.add(R.id.policy_id, policyFragment, "policy_fragment");
            fragmentTransaction.commit();
        }
    }
    public void ToSplash(){
        Intent intent = new Intent(this,SplashActivity.class);
        startActivity(intent);
        // Finishing here drops this activity from the back stack, so Back from the splash screen
        // cannot return to the policy.
        finish();
    }

    @Override
    public void OnAccept() {
        ToSplash();
    }
}
