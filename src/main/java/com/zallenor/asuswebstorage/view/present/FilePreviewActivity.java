/*
 * Shows a swipeable preview of the entries in the application's shared play list, starting at its
 * stored index, and lets the user share the visible entry, copy a share link for it, or delete it.
 * onCreate picks an API config, builds the pager adapter, then wires the pager. The page-change
 * listener keeps the shared index and the current entry fi matched to the visible page. A tap
 * toggles the top and control bars, and a one-second handler counter hides them again after
 * opening. onStop records whether the app went to the background so that onResume can ask for a
 * password first.
 */
package com.zallenor.asuswebstorage.view.present;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.FileRemoveTask;
import com.zallenor.asuswebstorage.ansytask.GetAclTask;
import com.zallenor.asuswebstorage.handler.ShareFunctionHandler;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.utility.ASUSAccountUtility;
import com.zallenor.asuswebstorage.utility.AccessLogUtility;
import com.zallenor.asuswebstorage.utility.AppUtility;
import com.zallenor.asuswebstorage.utility.ConfigUtility;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.view.base.BaseActivity;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.component.TouchImageView;
import com.zallenor.asuswebstorage.view.navigate.PreviewPagerViewAdapter;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.GetAclResponse;

public class FilePreviewActivity extends BaseActivity implements TouchImageView.OnSingleTapListener, AsyncTaskListener {
	private static final String TAG = FilePreviewActivity.class.getSimpleName();

	private final int HIDDEN_TIME = 10;

	private Context ctx;
	/**
	 * Starts as the config stored under key "0" and is replaced by the intent's area config when
	 * one is given; the adapter, share, copy and delete actions all use it.
	 */
	private ApiConfig apicfg = null;
	private PreviewPagerViewAdapter pagerAdapter;
	private ASUSWebstorage appCtx;
	/**
	 * Entry on the visible page; stays null until initUI or the page listener reads a valid index.
	 */
	private FsInfo fi = null;

	private ViewPager pager;
	private TextView mPath;

	/**
	 * Built with the constructing thread's looper, so the hide timer's runs happen on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_page);
		// Set before setInitContentView, which may swap it for the area config.
		apicfg = ASUSWebstorage.getApiCfg("0");
		// Creates appCtx and the adapter, both of which initUI needs.
		setInitContentView();
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The clearBackgroundState flag lets other code cancel the password prompt for this return
		// by resetting preIsBackground before the check below.
		if (ASUSWebstorage.clearBackgroundState) {
			preIsBackground = false;
			ASUSWebstorage.clearBackgroundState = false;
		}

		if (ASUSAccountUtility.isNeedPassword(this) && preIsBackground) {
			GoPageUtil.goPasswordViewForResult(this);
		} else {
			afterResumeAct();
		}
		// Reset so a later resume inside the app does not prompt again; resumeAction then restarts
		// the hide timer if the top bar is showing.
		preIsBackground = false;
		resumeAction();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A stop while the flag is still set clears it instead of testing again; otherwise the
		// flag records whether the app is now in the background.
		if (preIsBackground) {
			preIsBackground = false;
		} else {
			boolean isBackground = AppUtility.isApplicationBroughtToBackground(this);
			AccessLogUtility.showInfoMessage(false, TAG, "is Background : " + isBackground, null);
			preIsBackground = isBackground;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Walks the whole layout, detaching background callbacks and removing child views.
		unbindDrawables(findViewById(R.id.rootLayout));
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		setInitContentView();
		// The new adapter takes over the pager, which drops the old one's pages and picture loads.
		pager.setAdapter(pagerAdapter);
		// Restores the page from the shared index, since the new adapter starts the pager over.
		pager.setCurrentItem(appCtx.playIdx);
		resumeAction();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9999: password page request, 2: go to home page
		if (requestCode == 9999 && resultCode == 2) {
			GoPageUtil.goHomePage(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backFunction(null);
			// backFunction has already cancelled the adapter's work and finished the activity, so
			// the key is not passed on.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onSingleTap() {
		switchActionBar();
	}

	@Override
	public void taskSuccess(Object tag, Object result) {
		// Only GetAclTask from copyFunction reports here, so the result is a GetAclResponse. The
		// link host is picked in order: the config's navigat value, then a saved share-link
		// prefix, then the fixed default.
		GetAclResponse response = (GetAclResponse) result;
		String sharedLink = "https://www.asuswebstorage.com/navigate/s/" + response.getSharecode();
		// A navigat of only spaces counts as unset because of the trim.
		if (ASUSWebstorage.getApiCfg("0").navigat != null && ASUSWebstorage.getApiCfg("0").navigat.trim().length() > 0) {
			sharedLink = "https://" + ASUSWebstorage.getApiCfg("0").navigat + "/navigate/s/" + response.getSharecode();
		} else if (ConfigUtility.getShareLink(getApplicationContext()) != null) {
			sharedLink = ConfigUtility.getShareLink(getApplicationContext()) + response.getSharecode();
		}
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("copyShareLink", sharedLink);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(getApplicationContext(), R.string.msg_selected_content, Toast.LENGTH_LONG).show();
	}

	@Override
	public void taskFail(Object tag) {

	}

	@Override
	public void taskOtherProblem(Object tag, Object result) {

	}

	/**
	 * 設置內容
	 */
	private void setInitContentView() {
		// A null or blank area keeps the config already in apicfg.
		String area = getIntent().getStringExtra("area");
		getIntent().getStringExtra("parentFolder");
		if (area != null && area.trim().length() > 0) {
			apicfg = ASUSWebstorage.getApiCfg(area);
		}
		ctx = this;
		appCtx = (ASUSWebstorage) getApplication();
		// A missing config, user id or token opens the splash page, but the adapter below is still
		// built.
		if (apicfg == null || apicfg.userid == null || apicfg.userid.trim().length() == 0 || apicfg.getToken() == null) {
			GoPageUtil.goSplashPage(this);
		}
		pagerAdapter = new PreviewPagerViewAdapter(ctx, appCtx.playList, apicfg);
	}

	private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Stored before the range check, so the shared index tracks the pager even when the
			// list is empty; the check only guards the list read.
			appCtx.playIdx = position;
			if (appCtx.playList != null //
					&& appCtx.playList.size() > 0 //
					&& appCtx.playIdx >= 0 //
					&& appCtx.playList.size() > appCtx.playIdx) {
				fi = appCtx.playList.get(appCtx.playIdx);
				mPath.setText(fi.display);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};


	private void initUI() {
		findViewById(R.id.copyBt).setVisibility(View.GONE);
		findViewById(R.id.shareBt).setVisibility(View.GONE);
		findViewById(R.id.copyBt).setVisibility(View.GONE);
		mPath = findViewById(R.id.mPath);
		pager = findViewById(R.id.pager);
		// Reads the starting entry so the path text and the read-only check below have it before
		// any page change.
		if (appCtx != null && appCtx.playList != null && appCtx.playList.size() > 0 //
				&& appCtx.playIdx >= 0 && appCtx.playList.size() > appCtx.playIdx) {
			fi = appCtx.playList.get(appCtx.playIdx);
			mPath.setText(fi.display);
		}
		// Added before the adapter and start item are set, so any selection those calls cause
		// reaches it.
		pager.addOnPageChangeListener(changeListener);

		GestureDetector gd = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				switchActionBar();
				return false;
			}
		});

		// Returning false leaves the event to the pager, so swiping still works while the detector
		// only watches for taps.
		pager.setOnTouchListener((View view, MotionEvent event) -> {
			gd.onTouchEvent(event);
			return false;
		});

		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(appCtx.playIdx);
		if (getIntent().getBooleanExtra("shareBtnGone", false)) {
			findViewById(R.id.copyBt).setVisibility(View.GONE);
		}
		// Decided once from the intent flag or the starting entry; later page changes do not
		// re-check it.
		if (getIntent().getBooleanExtra("isOnlyRead", false) || (fi != null && fi.isReadOnly)) {
			findViewById(R.id.deleteBt).setVisibility(View.GONE);
		}
	}

	private int startToHiddenTimer = 0;

	private void startToHidden() {
		// Restarting from zero gives a full timeout after every call.
		startToHiddenTimer = 0;
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 1 * 1000);
	}

	/**
	 * Reposts itself every second. When the counter passes HIDDEN_TIME (10) it toggles the bars
	 * once, so they hide about 11 seconds after opening. switchActionBar and startToHidden remove
	 * any pending run first, so only one chain is ever queued.
	 */
	Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			startToHiddenTimer++;
			if (startToHiddenTimer > HIDDEN_TIME) {
				switchActionBar();
			} else {
				mHandler.postDelayed(mUpdateTimeTask, 1 * 1000);
			}
		}
	};

	private boolean preIsBackground = false;

	/**執行OnResume Action 內容*/
	private void afterResumeAct() {
		// When the default config needs fetching again, the app exits instead of showing the
		// preview.
		if (ASUSWebstorage.isNeed2ReGetApiconfig(ASUSWebstorage.getApiCfg("0"))) {
			ASUSWebstorage.exitAp(this);
		}
	}

	/**
	 * 開啟/關閉ActionBar
	 */
	public void switchActionBar() {
		// Stops the pending tick so a manual toggle is not followed by a timed one.
		mHandler.removeCallbacks(mUpdateTimeTask);

		// Only the top bar's state decides whether the hide timer restarts.
		boolean isOpen = false;
		if (findViewById(R.id.action_bar) != null) {
			if (findViewById(R.id.action_bar).getVisibility() == View.GONE) {
				findViewById(R.id.action_bar).setVisibility(View.VISIBLE);
				isOpen = true;
			} else {
				findViewById(R.id.action_bar).setVisibility(View.GONE);
			}
		}
		if (findViewById(R.id.s_preview_control_action_bar) != null) {
			if (findViewById(R.id.s_preview_control_action_bar).getVisibility() == View.GONE) {
				findViewById(R.id.s_preview_control_action_bar).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.s_preview_control_action_bar).setVisibility(View.GONE);
			}
		}
		if (isOpen) {
			startToHidden();
		}
	}

	/**
	 * 分享
	 */
	public void shareFunction(View v) {
		// Does nothing when no entry has been selected.
		if (fi != null) {
			final ShareFunctionHandler handler = new ShareFunctionHandler(this, apicfg);
			handler.goShareFunction(fi);
		}
	}

	/**
	 * 複製
	 */
	public void copyFunction(View v) {
		// Asks for the entry's ACL, passing whether it is a folder and whether isbackup is "1";
		// taskSuccess receives the response and copies the share link.
		final GetAclTask task = new GetAclTask(this, apicfg, fi.entryType == FsInfo.EntryType.Folder, fi.isbackup.equals("1"), fi.id, true, this);
		task.execute(null, (Void[]) null);
	}

	/**
	 * 刪除
	 */
	public void deleteFunction(View v) {
		// The confirmation names the entry; only the positive button starts the removal.
		AlertDialogComponent.showMessage(ctx, ctx.getString(R.string.long_click_delete), String.format(ctx.getString(R.string.dialog_delete_confirm), fi.display), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FileRemoveTask task = new FileRemoveTask(ctx, apicfg, fi) {
					@Override
					protected void onFinish() {
						super.onFinish();
						// Picks the page to show after removal. An index still below the list size
						// is kept, so the next entry slides into it. With size 3 and index 3 it
						// moves back to 2. With size 1 and index 1 it becomes 0. With size 0 it
						// becomes -1, which closes the preview.
						int size = pagerAdapter.list.size();
						int sel = appCtx.playIdx;
						if (sel >= size) {
							if (sel < size || size <= 1) {
								if (size == 1) {
									sel = 0;
								} else {
									sel = -1;
								}
							} else {
								sel--;
							}
						}
						if (sel == -1) {
							FilePreviewActivity.this.finish();
						} else {
							int finalSel = sel ;
							// Queued before notifyDataSetChanged runs, so the path and index
							// update after the pager has refreshed.
							pager.post(new Runnable() {
								@Override
								public void run() {
									changeListener.onPageSelected(finalSel);
								}
							});
							pagerAdapter.notifyDataSetChanged();
						}
					}
				};
				task.execute(null, (Void[]) null);
			}
		}, null);
	}

	/**
	 * 上一頁
	 */
	public void backFunction(View v) {
		// Stops the adapter's pending loads before leaving.
		pagerAdapter.cancelTask();
		finish();
	}

	/**
	 * Restarts the hide countdown only while the top bar is visible.
	 */
	protected void resumeAction() {
		if (findViewById(R.id.action_bar) != null) {
			if (findViewById(R.id.action_bar).getVisibility() == View.VISIBLE) {
				startToHidden();
			}
		}
	}

	/**
	 * Recurses into children before removing them. Tags are cleared only on views that have a
	 * background. Any exception is printed and ends the walk at the view where it was thrown.
	 */
	public static void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				view.setTag(null);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					final View child = ((ViewGroup) view).getChildAt(i);
					unbindDrawables(child);
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
