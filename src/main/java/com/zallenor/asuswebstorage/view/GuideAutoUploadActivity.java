/*
 * Shows a sample folder row and lays a guide dialog over it that explains auto upload, with the
 * message chosen from the UploadType extra. Confirming or skipping the guide marks the current
 * account as having seen it, saves the account and starts GoMySyncTask. The guide is built once in
 * onCreate and again after each return from a pause, which isPause tracks between onPause and
 * onResume.
 */
package com.zallenor.asuswebstorage.view;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ServiceInstance;
import com.zallenor.asuswebstorage.ansytask.GoMySyncTask;
import com.zallenor.asuswebstorage.sqlite.entity.AwsAccount;
import com.zallenor.asuswebstorage.sqlite.helper.AwsAccountHelper;
import com.zallenor.asuswebstorage.utility.MediaAutoUploadUtil;
import com.melnykov.fab.FloatingActionButton;

public class GuideAutoUploadActivity extends AppCompatActivity {

    private Toolbar toolBar;
    /**
     * Set in onPause and cleared in onResume, so the guide is rebuilt only when the activity comes
     * back, not on its first resume after onCreate.
     */
    private boolean isPause = false;
    private ActionBarDrawerToggle toggle;
    private FloatingActionButton fab;
    private View browseLy;
    private ImageView itemImageView, listBtn;
    private TextView title, subTitle, modifiedDate;
    private MediaAutoUploadUtil.UploadType type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_auto_upload);
        toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        fab = findViewById(R.id.fab);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
        getSupportActionBar().setHomeButtonEnabled(true);
        // No drawer layout is given and the drawer indicator is turned off, so the toolbar keeps
        // the menu icon set above as its home indicator.
        toggle = new ActionBarDrawerToggle(this,
                null,
                toolBar,
                0,
                0);
        toggle.setDrawerIndicatorEnabled(false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.navigate_root_my_syncfolder));
        }
        // The extra may be missing; then type is null and the guide keeps its default message.
        type = (MediaAutoUploadUtil.UploadType) getIntent().getSerializableExtra("UploadType");
        initFolderView();
        initGuider();

    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPause) {
            initGuider();
            isPause = false;
        }
    }

    /**
     * Fills the row the guide points at with fixed sample content: a folder icon, the camera
     * upload folder name, a "few seconds" date and a size of "0 KB".
     */
    private void initFolderView() {

        itemImageView = findViewById(R.id.iv_item_icon);
        title = findViewById(R.id.toptext);
        subTitle = findViewById(R.id.bottom_subtitle);
        modifiedDate = findViewById(R.id.bottom_modifieddate);
        listBtn = findViewById(R.id.icon_menu);
        itemImageView.setImageResource(R.drawable.icon_folder);
        title.setText(getString(R.string.asuscloud_cameraupload_dirname));
        listBtn.setImageResource(R.drawable.icon_more);
        modifiedDate.setText(getString(R.string.date_a_few_seconds));
        subTitle.setText("0 KB");
    }

    private void initGuider() {
        browseLy = findViewById(R.id.ly_browse_item);
        if (browseLy != null) {
            // The dialog needs the row laid out to know where to draw, so it is built on the first
            // global layout pass.
            browseLy.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            GuideDialogFragment guideDialogFragment = new GuideDialogFragment();
                            guideDialogFragment.setTarget(browseLy);
                            guideDialogFragment.setTipView(R.layout.guider_auto_upload);
                            guideDialogFragment.setShape(GuideView.MyShape.RECTANGLE);
                            guideDialogFragment.show(getSupportFragmentManager(), "Guider");
                            guideDialogFragment.setTouchTargetNeedClose(false);

                            // Confirming and skipping lead to the same step.
                            guideDialogFragment.setOnConfirmExit((dialog, which) -> {
                                gotoMySyncFolder();
                            });
                            guideDialogFragment.setOnSkipBtnListener(v -> gotoMySyncFolder());

                            if (type != null) {
                                switch (type) {
                                    case FROM_NOW:
                                        guideDialogFragment.setTipMsg(getString(R.string.sync_remind_new));
                                        break;
                                    case ALL:
                                        guideDialogFragment.setTipMsg(getString(R.string.sync_remind_all));
                                        break;
                                }
                            }

                            // The listener removes itself after the first pass, so each initGuider
                            // call shows one dialog; the removal method has a different name
                            // before Jelly Bean.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                browseLy.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                browseLy.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        }
    }

    private void gotoMySyncFolder() {
        AwsAccount awsAccount = ServiceInstance.getInstance().nowUseAccount;
        // The "Y" flag is saved with the account before the sync task starts.
        awsAccount.hasShowCameraUploadGuide = "Y";
        AwsAccountHelper.saveAccount(ASUSWebstorage.applicationContext, awsAccount);

        // The three true flags are passed as they stand to GoMySyncTask.
        GoMySyncTask goMySyncTask = new GoMySyncTask(this, ASUSWebstorage.getApiCfg("0"), true, true, true);
        goMySyncTask.execute(null, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Three menus are stacked into one, and the list-mode item then gets the grid-view icon.
        inflater.inflate(R.menu.search_menu, menu);
        inflater.inflate(R.menu.view_mode_menu, menu);
        inflater.inflate(R.menu.folder_menu, menu);
        MenuItem listViewModeItem = menu.findItem(R.id.list_view_mode);
        if (listViewModeItem != null) {
            listViewModeItem.setIcon(ContextCompat.getDrawable(this, R.drawable.icon_gridview));
        }
        return super.onCreateOptionsMenu(menu);
    }
}
