/*
 * Shows two collapsible info sections, international and India, each with a header that expands
 * its own detail panel and collapses the other, swapping the arrow icons to match. Three boolean
 * flags shared by the two header listeners record whether the next tap on a header should expand
 * or collapse it. Expanding one section resets the other flags to true, so their next tap expands
 * rather than collapses. Back, from the toolbar button or the hardware key, goes through
 * onBackPressed, which opens SettingsActivity with a slide animation.
 */
package com.solbero.indiair.indiair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solbero.indiair.R;
import com.solbero.indiair.Utils.CustomTextview;

public class ColorInfoActivity extends IndiairActivity {

    RelativeLayout international_info_holder,india_info_holder;
    RelativeLayout international_expand_info_holder,india_info_expand_holder;
    ImageButton back_btn;
    CustomTextview action_bar_name;
    ImageView india_down_img,international_down_img;
    ImageView info_down_img;

    /**
     * A flag is true when the next tap on its header should expand the section; both expand
     * branches set the other two flags back to true.
     */
    boolean is_int_click_first = true;
    boolean is_india_click_first = true;
    boolean is_info_click_first_time = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.color_info_layout);
        initUI();
    }

    /**
     * Initialises the views and the expand/collapse click listeners.
     */

    private void initUI() {
        india_down_img = findViewById(R.id.india_down_img);
        international_down_img = findViewById(R.id.int_down_img);
        info_down_img = findViewById(R.id.info_down_img);
        back_btn = findViewById(R.id.left_btn);
        back_btn.setVisibility(View.VISIBLE);
        // The activity itself is the listener, so taps reach onClick below, which matches
        // R.id.left_btn.
        back_btn.setOnClickListener(this);
        action_bar_name = findViewById(R.id.action_bar_tv);
        action_bar_name.setVisibility(View.VISIBLE);
        action_bar_name.setText("Color Info");
        india_info_holder = findViewById(R.id.india_info);
        india_info_expand_holder = findViewById(R.id.india_info_expand);
        international_expand_info_holder = findViewById(R.id.international_info_expand);
        international_info_holder = findViewById(R.id.international_info);
        international_info_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expand branch: shows this panel, hides the India panel, points this arrow up and
                // the other two down. It then marks India and info as expand-next. Example: tap
                // international (expands, flag false), tap India (India expands,
                // is_int_click_first reset to true), tap international again: it expands instead
                // of collapsing.
                if (is_int_click_first){
                    international_expand_info_holder.setVisibility(View.VISIBLE);
                    india_info_expand_holder.setVisibility(View.GONE);
                    international_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_up_white));
                    india_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    info_down_img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_arrow_drop_down_white));
                    is_int_click_first = false;
                    is_india_click_first = true;
                    is_info_click_first_time = true;
                }else {
                    international_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    international_expand_info_holder.setVisibility(View.GONE);
                    india_info_expand_holder.setVisibility(View.GONE);
                    is_int_click_first = true;

                }


            }
        });
        india_info_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirror of the international listener, with the roles of the two sections
                // swapped.
                if (is_india_click_first) {
                    india_info_expand_holder.setVisibility(View.VISIBLE);
                    international_expand_info_holder.setVisibility(View.GONE);
                    india_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_up_white));
                    international_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    info_down_img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_arrow_drop_down_white));
                    is_india_click_first = false;
                    is_int_click_first = true;
                    is_info_click_first_time = true;
                } else {
                    india_down_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_down_white));
                    india_info_expand_holder.setVisibility(View.GONE);
                    international_expand_info_holder.setVisibility(View.GONE);
                    is_india_click_first = true;

                }


            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back button is handled here; the header listeners are separate
        // anonymous listeners.
        switch(view.getId()){
            case R.id.left_btn:
                onBackPressed();
                break;
            default:
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the toolbar back button, and is consumed
        // so that its release does not go back a second time.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {
        // Default handling finishes the activity; SettingsActivity is then started explicitly so
        // back leads there with the slide animation.
        super.onBackPressed();
        startActivity(new Intent(ColorInfoActivity.this, SettingsActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }
}
