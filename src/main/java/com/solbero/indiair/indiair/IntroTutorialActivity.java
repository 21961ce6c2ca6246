/*
 * First-launch tutorial built on AppIntro2, showing five colored slides with a depth animation.
 * The static preference "is_not_first_time" decides whether to go straight to AddCityActivity.
 * Skip and Done both open AddCityActivity with the "intro_vistor" extra and finish this activity.
 */
package com.solbero.indiair.indiair;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntro2Fragment;
import com.solbero.indiair.R;

public class IntroTutorialActivity extends AppIntro2 {
    SharedPreferences pref;
    int intro_visitor = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // static preferences
        pref = getApplicationContext().getSharedPreferences("com.solbero.indiair_static", MODE_PRIVATE);

        // On later launches this redirects with intro_visitor still 0. finish() does not end
        // onCreate, so the code below still runs on the finishing activity.
        if ( pref.getBoolean("is_not_first_time", false) ) {
            Intent i = new Intent(this, AddCityActivity.class);
            i.putExtra("intro_vistor", intro_visitor);
            startActivity(i);
            finish();
        }
        // remember that the tutorial has been shown
        intro_visitor = 1;
        SharedPreferences.Editor editor = pref.edit();
        // The flag is saved before any slide is viewed, so leaving midway still counts as seen.
        editor.putBoolean("is_not_first_time", true);
        editor.apply();
        setDepthAnimation();

        // initial color
        int color1, color2, color3, color4, color5;
        // Each of the five slides gets its own background color, list_color_1 to list_color_5 in
        // order.
        color1 = ContextCompat.getColor(this, R.color.list_color_1);
        color2 = ContextCompat.getColor(this, R.color.list_color_2);
        color3 = ContextCompat.getColor(this, R.color.list_color_3);
        color4 = ContextCompat.getColor(this, R.color.list_color_4);
        color5 = ContextCompat.getColor(this, R.color.list_color_5);

        // intro flyers
        addSlide(AppIntro2Fragment.newInstance("Welcome to indiAIR", getString(R.string.tutorial_slide1), R.mipmap.ic_splash_logo, color1));
        addSlide(AppIntro2Fragment.newInstance("Welcome to indiAIR", getString(R.string.tutorial_slide2), R.mipmap.ic_splash_logo, color2));
        addSlide(AppIntro2Fragment.newInstance("Welcome to indiAIR", getString(R.string.tutorial_slide3), R.mipmap.ic_splash_logo, color3));
        addSlide(AppIntro2Fragment.newInstance("Welcome to indiAIR", getString(R.string.tutorial_slide4), R.mipmap.ic_splash_logo, color4));
        addSlide(AppIntro2Fragment.newInstance("Welcome to indiAIR", getString(R.string.tutorial_slide5), R.mipmap.ic_splash_logo, color5));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // Same path as Done: AddCityActivity receives intro_visitor, here always 1.
        Intent i = new Intent(this, AddCityActivity.class);
        i.putExtra("intro_vistor", intro_visitor);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        Intent i = new Intent(this, AddCityActivity.class);
        i.putExtra("intro_vistor", intro_visitor);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    /**
     * Back only closes the tutorial, without opening AddCityActivity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


}
