/*
 * Wraps every subclass layout in a shared base_layout that supplies a toolbar with a back arrow
 * and a drawer locked closed. Both setContentView overloads end in the View overload, which
 * inflates base_layout, makes the toolbar the action bar and adds the subclass view to the main
 * block at full size. Taps on the toolbar arrow go to the listener set through
 * setToolbarNavigationClickListener, so a subclass must set one before the arrow can be tapped.
 */
package com.zallenor.asuswebstorage.view.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.view.base.BaseActivity;

/**
 * 基礎的Toolbar頁面
 *
 */
public class BaseToolbarActivity extends BaseActivity
{
    protected Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    private ToolbarNavigationClickListener toolbarNavigationClickListener;

    /**
     * 處理Toolbar左側的按鈕Listener
     */
    public interface ToolbarNavigationClickListener
    {
        void onClick();
    }

    /**
     * 處理Toolbar左側的按鈕Listener
     */
    public void setToolbarNavigationClickListener(final ToolbarNavigationClickListener listener)
    {
        toolbarNavigationClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ASUSWebstorage.setStatusBarGradient(this);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own layout params are not applied; the
        // View overload then gives it MATCH_PARENT in both directions.
        View view = inflater.inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(R.layout.base_layout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_backarrow);
        // The listener field is read at click time, so a subclass may set it after setContentView,
        // as long as it is set before the arrow is tapped.
        toolbar.setNavigationOnClickListener(v -> toolbarNavigationClickListener.onClick());

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed, so the drawer cannot be swiped open on toolbar pages.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        LinearLayout layout = findViewById(R.id.base_layout_main_block);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(view);
    }
}
