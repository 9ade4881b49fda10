/*
 * Intro screen with four pages that turn on their own every 3 seconds, a radio group that marks
 * the current page, and buttons that open the login or register screen. autoPlayImageTask posts
 * itself again through the shared handler after each step, and onDestroy removes it, ending the
 * loop. Leaving for login or register, or pressing back, finishes this activity.
 */
package com.zallenor.asuswebstorage.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.view.common.RegisterPage1Activity;
import com.zallenor.asuswebstorage.view.common.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private Button btnRegister,btnLogin;
    private List<View> viewList;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private Handler handler = new Handler();

    /**
     * Each run posts itself again after 3000 ms, so paging continues until onDestroy removes it;
     * from page 2 it goes to 3, then wraps to 0.
     */
    private Runnable autoPlayImageTask = new Runnable() { // 自動輪播圖片

        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Index 3 is the last of the four pages added in initUI; changing the page
                    // count means changing this bound.
                    if(viewPager.getCurrentItem()==3){
                        viewPager.setCurrentItem(0);
                    }else{
                        viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                    }
                    handler.postDelayed(autoPlayImageTask,3000);
                }
            });
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }


    protected void onDestroy(){
        super.onDestroy();
        // Removes the pending step so it does not touch the pager after the activity is gone.
        handler.removeCallbacks(autoPlayImageTask);
    }

    private void initUI(){
        setContentView(R.layout.intro_layout);
        viewPager=findViewById(R.id.intro_view); //找到id
        radioGroup = findViewById(R.id.radiogroup);
        btnRegister = findViewById(R.id.btn_register);
        btnLogin = findViewById(R.id.btn_login);
        // In project mode only login is offered; otherwise the login button takes the register
        // button's background and text colours.
        if (ConfigUtility.isProjectMode(this)) {
            btnRegister.setVisibility(View.GONE);
        }
        else {
            btnRegister.setVisibility(View.VISIBLE);
            btnLogin.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_intro_register));
            btnLogin.setTextColor(ContextCompat.getColorStateList(this, R.drawable.btn_intro_register_text_color));
        }

        //load ui for viewpager
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Pages are inflated with no parent; the pager adapter attaches them.
        View view1=mInflater.inflate(R.layout.intro_page_01, null);
        View view2=mInflater.inflate(R.layout.intro_page_02, null);
        View view3=mInflater.inflate(R.layout.intro_page_03, null);
        View view4=mInflater.inflate(R.layout.intro_page_04, null);
        viewList=new ArrayList<View>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        IntroPagerAdapter adapter =new IntroPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);  //default item

        // setCurrentItem also fires onPageSelected, so the radio group follows both swipes and
        // automatic steps.
        viewPager.addOnPageChangeListener(this);

        handler.postDelayed(autoPlayImageTask,3000);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each of the four positions checks its own radio button; any other position leaves the
        // group as is.
        switch (position) {
        case 0:
            radioGroup.check(R.id.radioButton);
            break;
        case 1:
            radioGroup.check(R.id.radioButton2);
            break;
        case 2:
            radioGroup.check(R.id.radioButton3);
            break;

        case 3:
            radioGroup.check(R.id.radioButton4);
            break;
        }
    }

    public void goLoginPage(View v){
        Intent intent = new Intent();
        intent.setClass(IntroActivity.this, LoginActivity.class);
        startActivity(intent);
        // finish drops the intro from the back stack, so back from login does not return here.
        finish();
    }

    public void goRegisterPage(View v){
        Intent intent = new Intent();
        intent.setClass(IntroActivity.this, RegisterPage1Activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sets appWidgetId to -1 and finishes at once; super.onKeyDown is skipped for
            // this key.
            ASUSWebstorage.appWidgetId = -1;
            finish();

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
