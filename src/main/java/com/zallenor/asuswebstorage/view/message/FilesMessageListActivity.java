/*
 * Shows the comments on one file or folder entry and lets the user post a comment or delete one of
 * their own. onCreate reads the entry's name, owner, id and folder flag from the intent, checks
 * the session, builds the list and starts a fetch. Posting and deleting each start a task, and
 * every task reports back to this activity through taskSuccess, taskFail or taskOtherProblem, told
 * apart by the task's TAG. A successful post or delete starts a new fetch, and the fetch result
 * replaces the adapter's list and scrolls to the newest item.
 */
package com.zallenor.asuswebstorage.view.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zallenor.asuswebstorage.ASUSWebstorage;
import com.zallenor.asuswebstorage.R;
import com.zallenor.asuswebstorage.ansytask.AddMsgCommentTask;
import com.zallenor.asuswebstorage.ansytask.GetCommentTask;
import com.zallenor.asuswebstorage.ansytask.MessageInfoDelTask;
import com.zallenor.asuswebstorage.handler.entity.FsInfo;
import com.zallenor.asuswebstorage.listener.AsyncTaskListener;
import com.zallenor.asuswebstorage.utility.GoPageUtil;
import com.zallenor.asuswebstorage.utility.ItemFormatUtility;
import com.zallenor.asuswebstorage.view.base.BaseActivity;
import com.zallenor.asuswebstorage.view.component.AlertDialogComponent;
import com.zallenor.asuswebstorage.view.navigate.DividerListItemDecoration;
import com.zallenor.asuswebstorage.view.viewadapter.FilesMessageViewAdapter;
import com.zallenor.utils.codec.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.entity.ApiCookies;

public class FilesMessageListActivity extends BaseActivity
		implements FilesMessageViewAdapter.OnClickListener, AsyncTaskListener {

	public static final String TAG = FilesMessageListActivity.class.getSimpleName();
	private ApiConfig apiConfig;

	private String displayName;
	private String owner;
	private String entryId;
	private boolean isFolder = false;
	/**
	 * Starts empty and is shared with the adapter until the first fetch returns; taskSuccess then
	 * swaps in the fetched list.
	 */
	private ArrayList<MessageEntryInfoModel> list = new ArrayList<>();

	private RecyclerView rvMessageList;
	private ImageView imageFileIcon;
	private TextView tvFileName;
	private EditText edtMessageInput;
	private Button btnMessageConfirm;
	private ImageButton btnClosePage;

	private FilesMessageViewAdapter viewAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ASUSWebstorage.setStatusBarGradient(this);
		setContentView(R.layout.activity_message_list);
		// May be null; initContentView checks it before any view is looked up.
		apiConfig = ASUSWebstorage.getApiCfg("0");
		if (getIntent() != null) {
			displayName = getIntent().getStringExtra("DisplayName");
			owner = getIntent().getStringExtra("Owner");
			entryId = getIntent().getStringExtra("EntryId");
			// entryId must be a decimal number when the entry is an image or video, because
			// setFileItemInfo parses it with Long.parseLong.
			isFolder = getIntent().getBooleanExtra("IsFolder", false);
		}
		initContentView();
		// Without a session the page has gone to the splash and ends here.
		if (isFinishing()) {
			return;
		}
		initList();
		refreshData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.message_info_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The close item finishes the page, but the call still goes on to the superclass handler.
		if (item.getItemId() == R.id.close_page) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initContentView() {
		// A missing config, a blank user id or a null token all count as no session.
		if (this.apiConfig == null || this.apiConfig.userid == null
				|| this.apiConfig.userid.trim().length() == 0
				|| this.apiConfig.getToken() == null) {
			// Opening the splash page finishes this page, so nothing below is set up.
			GoPageUtil.goSplashPage(this);
			return;
		}

		rvMessageList = findViewById(R.id.message_list);
		imageFileIcon = findViewById(R.id.file_icon);
		tvFileName = findViewById(R.id.file_name);
		edtMessageInput = findViewById(R.id.message_input);
		btnMessageConfirm = findViewById(R.id.message_confirm);
		btnMessageConfirm.setOnClickListener(view -> createMessageInfo());
		btnClosePage = findViewById(R.id.file_list_cancel_btn);
		btnClosePage.setOnClickListener(view -> finish());
		// Runs last, because it writes to tvFileName and imageFileIcon, which are only found
		// above.
		setFileItemInfo();
	}

	private void initList() {
		// The adapter gets this.list, so it shows nothing until GetCommentTask's result is set
		// through setList.
		this.viewAdapter = new FilesMessageViewAdapter(this, this.apiConfig, this.list);
		DividerListItemDecoration dividerItemDecoration = new DividerListItemDecoration(this, DividerItemDecoration.VERTICAL);
		if (rvMessageList.getItemDecorationCount() > 0) {
			for (int j = 0; j < rvMessageList.getItemDecorationCount(); j++) {
				rvMessageList.removeItemDecorationAt(j);
			}
		}
		rvMessageList.addItemDecoration(dividerItemDecoration);
		rvMessageList.setLayoutManager(new LinearLayoutManager(this));
		rvMessageList.setAdapter(this.viewAdapter);
		this.viewAdapter.setOnItemLongClickListener(this);
		rvMessageList.scrollToPosition(this.viewAdapter.getItemCount() - 1);
	}

	private void refreshData() {
		// Fetches the entry's comments; the result comes back to taskSuccess under
		// GetCommentTask.TAG.
		GetCommentTask getCommentTask = new GetCommentTask(this, apiConfig, this.entryId, this.isFolder);
		getCommentTask.setAsyncTaskInterface(this);
		getCommentTask.execute();
	}

	@Override
	public void onDeleteMessage(int position, View v) {
		MessageEntryInfoModel entityModel = (MessageEntryInfoModel) this.viewAdapter.getItem(position);
		// Deletion is offered only when the author id matches the user id or the author nickname
		// matches the user's nickname; for anyone else the long click does nothing.
		if (entityModel.getAuthor().equals(this.apiConfig.userid)
				|| entityModel.getAuthorNickname().equals(this.apiConfig.nickname)) {//不是自己的 不能删除
			String message = String.format(getString(R.string.dialog_delete_confirm), getString(R.string.long_click_add_msg));
			AlertDialogComponent.showMessage(this, getString(R.string.long_click_delete), message, null
					, (dialog, which) -> {
						// The request model is built inside the confirm callback, so nothing is
						// sent unless the user confirms.
						MessageInfoModel infoModel = new MessageInfoModel();
						infoModel.setEntryId(this.entryId);
						infoModel.setIsFolder(this.isFolder);
						infoModel.setType(1.0);
						infoModel.setOwner(owner);
						infoModel.setFname(displayName);
						MessageInfoDelTask task = new MessageInfoDelTask(this, this.apiConfig,
								infoModel, entityModel);
						task.setAsyncTaskInterface(this);
						task.execute(null, (Void[]) null);
					}, null, null);
		}

	}

	private void createMessageInfo() {
		// Only empty input is skipped: a text of two spaces has length 2 and is posted.
		if (this.edtMessageInput.getText() == null || this.edtMessageInput.getText().toString().length() <= 0) {
			return;
		}
		hideKeyBoard();
		MessageInfoModel messageInfoModel = new MessageInfoModel();
		messageInfoModel.setEntryId(this.entryId);
		messageInfoModel.setAvatarid(this.apiConfig.avatarid);
		messageInfoModel.setIsFolder(this.isFolder);
		messageInfoModel.setType(1.0);
		messageInfoModel.setOwner(owner);
		messageInfoModel.setFname(displayName);
		// The text is read now but the box is cleared only in taskSuccess, so a failed post leaves
		// the text for another try.
		AddMsgCommentTask task = new AddMsgCommentTask(this, this.apiConfig, messageInfoModel, this.edtMessageInput.getText().toString());
		task.setAsyncTaskInterface(this);
		task.execute(null, (Void[]) null);
	}

	private void setFileItemInfo() {
		this.tvFileName.setText(this.displayName);
		if (this.isFolder) {
			this.imageFileIcon.setImageResource(R.drawable.icon_folder);//文件夹
		} else { //判斷類型
			// Each of the four handled types sets an icon; a type outside them keeps the icon from
			// the layout.
			ItemFormatUtility.FileTypeModel fileModel = ItemFormatUtility.getOfflineFileType(this.displayName);
			switch (fileModel) {
				case DOCUMENT:
					this.imageFileIcon.setImageResource(ItemFormatUtility.getFileTypeIcon(displayName, FsInfo.EntryType.File));//文件图标
					break;
				case AUDIO:
					this.imageFileIcon.setImageResource(ItemFormatUtility.getFileTypeIcon(displayName, FsInfo.EntryType.File));//文件图标
					break;
				case IMAGE: {
					imageFileIcon.setTag("entry" + entryId);
					Glide.with(this).load(getThumbnailUrl(apiConfig, Long.parseLong(entryId))).into(this.imageFileIcon);
					break;
				}
				case VIDEO: {
					imageFileIcon.setTag("entry" + entryId);
					Glide.with(this).load(getVideoImgUrl(Long.parseLong(entryId))).into(this.imageFileIcon);
					break;
				}
			}
		}

	}

	/**
	 * Builds the thumbnail address: relay host, token, then "pfd=<id>,st=0,preview=1" in Base64,
	 * URL-encoded because Base64 can hold '+', '/' and '='. For id 42 the encoded text is
	 * "pfd=42,st=0,preview=1", followed by ".jpg" and the sid and ecd query values.
	 */
	private String getThumbnailUrl(ApiConfig apicfg, long fid) {
		if (apicfg != null) {
			try {
				return "https://" + apicfg.getWebRelay() + "/webrelay/getresizedphoto/" + apicfg.getToken()
						+ "/" + URLEncoder
						.encode(Base64.encodeToBase64String(
								"pfd=" + fid + "," + "st=0,preview=1"), "UTF-8") + ".jpg?dis=" + ApiCookies.sid + "&ecd=1";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Returns "" when there is no config or encoding fails, so Glide gets an empty URL instead
		// of null.
		return "";
	}

	/**
	 * Same shape as getThumbnailUrl but with "fi=<id>,pv=1"; it reads apiConfig with no null
	 * check, as it is only reached after initContentView has confirmed the config.
	 */
	private String getVideoImgUrl(long fid) {
		try {
			return "https://" + apiConfig.getWebRelay() + "/webrelay/getvideosnapshot/" + apiConfig.getToken() + "/" + URLEncoder
					.encode(Base64.encodeToBase64String(
							"fi=" + fid + ",pv=1"), "UTF-8") + ".jpg?dis=" + ApiCookies.sid + "&ecd=1";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";

	}

	private void hideKeyBoard() {
		InputMethodManager inputMethodManager = (InputMethodManager) FilesMessageListActivity.this
				.getSystemService(INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so the keyboard is left as it is.
		if (FilesMessageListActivity.this.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(FilesMessageListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	@Override
	public void taskSuccess(Object tag, Object result) {
		// Tags are compared with equals, so each task's TAG must be distinct for the branches to
		// stay apart.
		if (tag.equals(AddMsgCommentTask.TAG)) {
			// The adapter exists only once initList has run, so a fetch is started only then.
			if (this.viewAdapter != null) {
				refreshData();
			}
			this.edtMessageInput.setText("");
		} else if (tag.equals(MessageInfoDelTask.TAG)) {
			refreshData();
		} else if (tag.equals(GetCommentTask.TAG)) {
			// The result is cast without a check; it must be an ArrayList of
			// MessageEntryInfoModel, and later deletes read their items from it through the
			// adapter.
			this.list = (ArrayList<MessageEntryInfoModel>) result;
			this.viewAdapter.setList(list);
			this.viewAdapter.notifyDataSetChanged();
			// Skipping the scroll on an empty list avoids a target of getItemCount() - 1 = -1.
			if (this.list != null && this.list.size() > 0)
				rvMessageList.scrollToPosition(this.viewAdapter.getItemCount() - 1);
		}
	}

	@Override
	public void taskFail(Object tag) {
		String message;
		// Picks the text by connectivity: a server failure when online, a disconnection message
		// when offline.
		if (ASUSWebstorage.haveInternet()) {
			message = getString(R.string.dialog_na_server_fail);
		} else {
			message = getString(R.string.dialog_buildtunnel_fail_disconnection_mesg);
		}
		AlertDialogComponent.showMessage(this, getString(R.string.dialog_error), message, getString(R.string.Btn_confirm), null);
	}

	@Override
	public void taskOtherProblem(Object tag, Object result) {
		// A null result shows no dialog at all.
		if (result != null) {
			String message;
			// Known result codes get their own messages; any other code falls back to the same
			// connectivity-based text as taskFail.
			switch ((String) result) {
				case "GetEntryInfoHelper245":
					message = getString(R.string.relayerror_AUTHORIZATION_FAIL);
					break;
				case "GetEntryInfoHelper218":
					message = getString(R.string.cloud_status_218);
					break;
				case "GetEntryInfoHelper219":
					message = getString(R.string.cloud_status_219);
					break;
				default:
					if (ASUSWebstorage.haveInternet()) {
						message = getString(R.string.dialog_na_server_fail);
					} else {
						message = getString(R.string.dialog_buildtunnel_fail_disconnection_mesg);
					}
					break;
			}
			DialogInterface.OnClickListener listener;
			// Only a failed fetch closes the page when the dialog is confirmed; after a failed
			// post or delete the page stays open.
			if (tag.equals(GetCommentTask.TAG))
				listener = (dialog, which) -> finish();
			else
				listener = null;
			AlertDialogComponent.showMessage(this, getString(R.string.dialog_error), message, getString(R.string.Btn_confirm), listener);
		}
	}
}
