/*
 * Category menu opened from MainActivity. Every button routes to the single onClick, which maps
 * the button's id to a category code. For a category, it stores inMenu true and the code in the
 * shared KSCommon instance, then finishes; MainActivity's onResume reads both values and switches
 * to the matching page. The close icon and the back key finish without storing anything. onCreate
 * first clears inMenu, so a flag left over from before cannot count as a new choice.
 */
package com.jaltavo.kasple;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jaltavo.kasple.analytics.NAGoogleAnalytics;

public class MenuActivity extends Activity implements View.OnClickListener {

    private Context _mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _mContext = this;
        setContentView(R.layout.activity_menu);
        // Cleared on entry, so leaving through close or back leaves inMenu false and MainActivity
        // ignores menuCate.
        KSCommon.getInstance().setInMenu(false);
        NAGoogleAnalytics.sendAnalytics(_mContext, "목차");

        // The close control is an ImageView and the rest are Buttons; all share this activity as
        // listener, so onClick tells them apart only by view id.
        final ImageView btn_menu_close = (ImageView)findViewById(R.id.btn_in_menu_0);
        btn_menu_close.setOnClickListener(this);

        final Button btn_menu_2 = (Button)findViewById(R.id.btn_in_menu_2);
        btn_menu_2.setOnClickListener(this);

        final Button btn_menu_3 = (Button)findViewById(R.id.btn_in_menu_3);
        btn_menu_3.setOnClickListener(this);

        final Button btn_menu_4 = (Button)findViewById(R.id.btn_in_menu_4);
        btn_menu_4.setOnClickListener(this);

        final Button btn_menu_5 = (Button)findViewById(R.id.btn_in_menu_5);
        btn_menu_5.setOnClickListener(this);

        final Button btn_menu_6 = (Button)findViewById(R.id.btn_in_menu_6);
        btn_menu_6.setOnClickListener(this);

        final Button btn_menu_7 = (Button)findViewById(R.id.btn_in_menu_7);
        btn_menu_7.setOnClickListener(this);

        final Button btn_menu_8 = (Button)findViewById(R.id.btn_in_menu_8);
        btn_menu_8.setOnClickListener(this);

        final Button btn_menu_9 = (Button)findViewById(R.id.btn_in_menu_9);
        btn_menu_9.setOnClickListener(this);

        final Button btn_menu_10 = (Button)findViewById(R.id.btn_in_menu_10);
        btn_menu_10.setOnClickListener(this);

        final Button btn_menu_11 = (Button)findViewById(R.id.btn_in_menu_11);
        btn_menu_11.setOnClickListener(this);

        final Button btn_menu_12 = (Button)findViewById(R.id.btn_in_menu_12);
        btn_menu_12.setOnClickListener(this);

        final Button btn_menu_13 = (Button)findViewById(R.id.btn_in_menu_13);
        btn_menu_13.setOnClickListener(this);

        final Button btn_menu_14 = (Button)findViewById(R.id.btn_in_menu_14);
        btn_menu_14.setOnClickListener(this);

        final Button btn_menu_15 = (Button)findViewById(R.id.btn_in_menu_15);
        btn_menu_15.setOnClickListener(this);

        final Button btn_menu_16 = (Button)findViewById(R.id.btn_in_menu_16);
        btn_menu_16.setOnClickListener(this);

        final Button btn_menu_17 = (Button)findViewById(R.id.btn_in_menu_17);
        btn_menu_17.setOnClickListener(this);

        final Button btn_menu_18 = (Button)findViewById(R.id.btn_in_menu_18);
        btn_menu_18.setOnClickListener(this);

        final Button btn_menu_19 = (Button)findViewById(R.id.btn_in_menu_19);
        btn_menu_19.setOnClickListener(this);

        final Button btn_menu_20 = (Button)findViewById(R.id.btn_in_menu_20);
        btn_menu_20.setOnClickListener(this);

        final Button btn_menu_21 = (Button)findViewById(R.id.btn_in_menu_21);
        btn_menu_21.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        boolean click = false;
        int cate = -1;

        // Buttons 2 to 21 follow the order of MainActivity.categories, so button n selects tab
        // n-2; for example, btn_in_menu_5 gives code 11, which sits at index 3 there. Each code
        // here must exist in that array or the choice is dropped.
        switch (v.getId()){
            // Close leaves click false, so no category is recorded.
            case R.id.btn_in_menu_0 : finish(); break;
            case R.id.btn_in_menu_2 : click = true; cate=0; break;
            case R.id.btn_in_menu_3 : click = true; cate=2000; break;
            case R.id.btn_in_menu_4 : click = true; cate=1000; break;
            case R.id.btn_in_menu_5 : click = true; cate=11; break;
            case R.id.btn_in_menu_6 : click = true; cate=12; break;
            case R.id.btn_in_menu_7 : click = true; cate=1; break;
            case R.id.btn_in_menu_8 : click = true; cate=13; break;
            case R.id.btn_in_menu_9 : click = true; cate=3; break;
            case R.id.btn_in_menu_10 : click = true; cate=5; break;
            case R.id.btn_in_menu_11 : click = true; cate=2; break;
            case R.id.btn_in_menu_12 : click = true; cate=14; break;
            case R.id.btn_in_menu_13 : click = true; cate=4; break;
            case R.id.btn_in_menu_14 : click = true; cate=10; break;
            case R.id.btn_in_menu_15 : click = true; cate=9; break;
            case R.id.btn_in_menu_16 : click = true; cate=7; break;
            case R.id.btn_in_menu_17 : click = true; cate=8; break;
            case R.id.btn_in_menu_18 : click = true; cate=16; break;
            case R.id.btn_in_menu_19 : click = true; cate=17; break;
            case R.id.btn_in_menu_20 : click = true; cate=18; break;
            case R.id.btn_in_menu_21 : click = true; cate=6; break;
            // An unlisted id does nothing.
            default : click = false; cate = -1; break;
        }

        // The shared values are written before finish() so they are already in place when
        // MainActivity resumes.
        if (click) {
            KSCommon.getInstance().setInMenu(true);
            KSCommon.getInstance().setMenuCate(cate);
            finish();
        }
    }
}
