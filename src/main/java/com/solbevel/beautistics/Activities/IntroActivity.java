/*
 * Runs a two-slide introduction built with the AppIntro library, then sets the colors of the
 * bottom bar. Each slide has a title, a description, an image, a white background and the app's
 * fonts. Both the done button and the skip button close the activity, returning the user to the
 * screen that started it.
 */
package com.solbevel.beautistics.Activities;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro;
import com.github.appintro.AppIntroFragment;
import com.solbevel.beautistics.R;

public class IntroActivity extends AppIntro {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        addSlide(AppIntroFragment.createInstance(this.getString(R.string.mainIntroSlideTitle), this.getString(R.string.mainIntroSlideDescription), R.drawable.intro_welcome, R.color.white, R.color.introFont, R.color.introFont, R.font.kontora_bold, R.font.kontora));
        addSlide(AppIntroFragment.createInstance(this.getString(R.string.subscriptionSlideTitle), this.getString(R.string.subscriptionSlideDescription), R.drawable.intro_subscription, R.color.white, R.color.introFont, R.color.introFont, R.font.kontora_bold, R.font.kontora));

        // Override bar/separator color.
        setBarColor(getColor(R.color.colorPrimaryDark));
        setSeparatorColor(Color.parseColor("#2196F3"));
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // finish runs after the library's own handling, so the intro leaves the back stack whether
        // it is completed or skipped.
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();

    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        // Only delegates to the library; no per-slide action is taken.
        super.onSlideChanged(oldFragment, newFragment);
    }
}
