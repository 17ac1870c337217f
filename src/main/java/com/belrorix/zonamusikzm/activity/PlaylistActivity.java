/*
 * Shows the saved playlists and lets the user add a playlist by name, or pick, edit, rename or
 * delete one through a four-item popup menu. One layout serves two modes: list mode shows the
 * playlist list, while edit mode (isCheckedVisible true) swaps in a drag-sort list of one
 * playlist's songs, where rows can be reordered or removed and new songs added. Playlist data
 * lives in the MusicManager singleton, and after each change the adapters are only told to
 * refresh. The popup handler reads the row saved in mSelectedRow when the popup opened, and it
 * stores the chosen name in keyTemp so songs added in edit mode go to that playlist.
 */
package com.belrorix.zonamusikzm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.adapter.MusicDragListAdapter;
import com.belrorix.zonamusikzm.adapter.PlaylistAdapter;
import com.belrorix.zonamusikzm.data.Application;
import com.belrorix.zonamusikzm.data.DownloadManager;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.data.model.MusicItemDownloaded;
import com.belrorix.zonamusikzm.dialog.DialogCondition;
import com.belrorix.zonamusikzm.dialog.DialogDefault;
import com.belrorix.zonamusikzm.dialog.DialogInputText;
import com.belrorix.zonamusikzm.dialog.DialogSelectMusic;
import com.dheina.utils.FontUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Locale;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class PlaylistActivity extends BaseUIActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, QuickAction.OnActionItemClickListener, PlaylistAdapter.OnEditPlaylist,
		View.OnClickListener, DownloadManager.OnDownloadCompleteListener {

	public static final int REQUEST_CODE_PLAYLIST = 8625398;

	private PlaylistAdapter adapter;
	private ListView listView;

	private FrameLayout containerAddPlaylist;
	private FrameLayout containerPlaylistName;

	private FrameLayout btnBackPlaylist;
	private TextView txtPlaylistName;
	private FrameLayout btnAddMusic;
	private FrameLayout btnAdd;
	private FrameLayout containerAddMusic;
	private FrameLayout btnBack;

	private QuickAction mQuickAction;
	private static final int ID_SELECT = 0;
	private static final int ID_EDIT = 1;
	private static final int ID_RENAME = 2;
	private static final int ID_DELETE = 3;

	/**
	 * Row of the playlist that opened the popup, set in showQuickAction and read by the popup's
	 * item handler to look up the playlist name.
	 */
	private int mSelectedRow = 0;

	/**
	 * False means playlist-list mode and true means edit mode for one playlist;
	 * toggleIsCheckedVisible applies it to the views.
	 */
	private boolean isCheckedVisible = false;

	private DragSortListView listVIewDragable;

	private MusicDragListAdapter adapterCurrentPlaylist;
	/**
	 * Name of the playlist last chosen from the popup; addMusicToPlaylist adds songs to it. It
	 * starts as the built-in all-songs name, which edit, rename and delete refuse.
	 */
	public String keyTemp = "SEMUA LAGU";

	/**
	 * Static, so createIntent can set it before any instance exists, and the last value set is
	 * kept for later instances.
	 */
	public static boolean isSelct = true;

	/** Create an intent to open this Activity */
	public static Intent createIntent(Context context, boolean isSelect) {
		// The flag goes into the static field rather than into an intent extra, so if two intents
		// are created, the later call's value wins.
		PlaylistActivity.isSelct = isSelect;
		Intent intent = new Intent(context, PlaylistActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Asks MusicManager to refresh its playlists before the adapter is built over them.
		MusicManager.getInstance().refreshPlaylist();

		setContentView(R.layout.activity_playlist);

		// init adapter
		adapter = new PlaylistAdapter(context, this);

		// init views
		listView = (ListView) findViewById(R.id.listView);
		rootView = (FrameLayout) findViewById(R.id.rootView);
		containerAddPlaylist = (FrameLayout) findViewById(R.id.containerAddPlaylist);
		containerPlaylistName = (FrameLayout) findViewById(R.id.containerPlaylistName);
		btnBackPlaylist = (FrameLayout) findViewById(R.id.btnBackPlaylist);
		txtPlaylistName = (TextView) findViewById(R.id.txtPlaylistName);
		btnBack = (FrameLayout) findViewById(R.id.btnBack);
		btnAddMusic = (FrameLayout) findViewById(R.id.btnAddMusic);

		listView.setAdapter(adapter);

		listVIewDragable = (DragSortListView) findViewById(R.id.listViewDraggable);
		// The drag list starts hidden; toggleIsCheckedVisible at the end of onCreate sets the
		// final visibility of both lists.
		listVIewDragable.setVisibility(View.GONE);
		listVIewDragable.setDropListener(onDrop);
		listVIewDragable.setRemoveListener(onRemove);

		// Starts with no songs; setList(key) fills it when the edit action is chosen.
		adapterCurrentPlaylist = new MusicDragListAdapter(context, null);
		listVIewDragable.setAdapter(adapterCurrentPlaylist);

		containerAddMusic = (FrameLayout) findViewById(R.id.containerAddMusic);
		btnAdd = (FrameLayout) findViewById(R.id.btnAdd);

		// init listener
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		btnAdd.setOnClickListener(this);
		btnAddMusic.setOnClickListener(this);
		btnBackPlaylist.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		// Create action item
		ActionItem nextItem = new ActionItem();
		nextItem.setActionId(ID_SELECT);
		nextItem.setTitle("Pilih");
		nextItem.setIcon(getResources().getDrawable(R.drawable.ic_select));

		ActionItem prevItem = new ActionItem();
		prevItem.setActionId(ID_EDIT);
		prevItem.setTitle("Ubah");
		prevItem.setIcon(getResources().getDrawable(R.drawable.ic_edit));

		ActionItem changeNameItem = new ActionItem();
		changeNameItem.setActionId(ID_RENAME);
		changeNameItem.setTitle("Ganti Nama");
		changeNameItem.setIcon(getResources().getDrawable(R.drawable.ic_rename));

		ActionItem deleteItem = new ActionItem();
		deleteItem.setActionId(ID_DELETE);
		deleteItem.setTitle("Hapus");
		deleteItem.setIcon(getResources().getDrawable(R.drawable.ic_delete));

		mQuickAction = new QuickAction(this);
		mQuickAction.addActionItem(nextItem);
		mQuickAction.addActionItem(prevItem);
		mQuickAction.addActionItem(changeNameItem);
		mQuickAction.addActionItem(deleteItem);
		mQuickAction.setOnActionItemClickListener(this);

		// With isCheckedVisible false, this puts the screen in playlist-list mode, so it must run
		// after every view it touches has been found.
		toggleIsCheckedVisible();
		hideKeyboard();
		
		FontUtils.setRobotoFont(context, rootView);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered while the screen is in the foreground and removed in onPause, so download
		// callbacks stop once the activity leaves the foreground.
		Application.getInstance().addDownloadListener(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		Application.getInstance().removeDownloadListener(this);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	}

	/**
	 * Hides all three header containers first and then shows only those for the current mode, so
	 * switching either way leaves no header from the other mode on screen.
	 */
	private void toggleIsCheckedVisible() {
		containerAddPlaylist.setVisibility(View.GONE);
		containerPlaylistName.setVisibility(View.GONE);
		containerAddMusic.setVisibility(View.GONE);

		if (isCheckedVisible) {
			containerPlaylistName.setVisibility(View.VISIBLE);
			containerAddMusic.setVisibility(View.VISIBLE);

			listView.setVisibility(View.GONE);
			listVIewDragable.setVisibility(View.VISIBLE);

			adapterCurrentPlaylist.notifyDataSetChanged();
		} else {
			containerAddPlaylist.setVisibility(View.VISIBLE);

			listView.setVisibility(View.VISIBLE);
			listVIewDragable.setVisibility(View.GONE);

			// Setting the adapter again makes the playlist list rebuild its rows after returning
			// from edit mode.
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Opens the song picker; the picked song goes to the keyTemp playlist set by the edit action.
	 * A null result means the picker closed without a choice, and nothing changes.
	 */
	private void addMusicToPlaylist() {
		DialogSelectMusic selectMusic = new DialogSelectMusic(context, "PILIH LAGU", "SEMUA LAGU",
				new DialogSelectMusic.OnDialogMusicSelectCloseListener() {
					@Override
					public void onDialogMusicCloseListener(MusicItemDownloaded music) {
						if (music != null) {
							MusicManager.getInstance().addMusicToPlaylistMultiply(keyTemp, music);
							adapterCurrentPlaylist.notifyDataSetChanged();
						}
					}
				});
		selectMusic.show();
	}

	/**
	 * value prefills the input. When a duplicate name is rejected, dismissing the warning reopens
	 * this dialog with that name, so the user can correct it.
	 */
	private void showDialogAddPlaylist(final String value) {
		DialogInputText diag = new DialogInputText(context, "NAMA DAFTAR LAGU", null, null,
				new DialogInputText.OnDialogCloseListener() {
					@Override
					public void onDialogInputCloseListener(final String name) {
						// A null name means the dialog was cancelled.
						if (name != null) {
							// check if playlist name already exist or not
							if (MusicManager.getInstance().isPlaylistAlready(name)) {
								DialogDefault dialog = new DialogDefault(context, null, "NAMA SUDAH TERDAFTAR",
										"TUTUP");
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface arg0) {
										showDialogAddPlaylist(name);
									}
								});
								dialog.show();
							} else {
								// A new playlist is created with a null song list.
								MusicManager.getInstance().addPlaylist(name, null);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}, value, "NAMA DAFTAR LAGU");
		diag.show();
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the views found in onCreate.
		if (v == btnAdd) {
			showDialogAddPlaylist("");
		} else if (v == btnAddMusic) {
			addMusicToPlaylist();
		} else if (v == btnBackPlaylist) {
			// Leaves edit mode and returns to the playlist list without closing the activity.
			isCheckedVisible = false;
			toggleIsCheckedVisible();
		} else if (v == btnBack) {
			onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long value) {
		// Reacts only to taps on the playlist list, not to the drag list, which uses a different
		// adapter.
		if (parent.getAdapter() == adapter) {
			showQuickAction(position, view);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long arg3) {
		if (parent.getAdapter() == adapter) {
			showQuickAction(position, view);
		}
		// Returns false, leaving the long press unconsumed.
		return false;
	}

	/**
	 * Show quick action dialog
	 * 
	 * @param row selected playlist row
	 * @param anchorView view the dialog is anchored to
	 */
	private void showQuickAction(int row, View anchorView) {
		// Saved before the popup opens, because the action handler uses this row to find the
		// playlist.
		mSelectedRow = row;

		mQuickAction.show(anchorView);
		mQuickAction.setOnActionItemClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed on key down and handled on key up, so each press runs
		// onBackPressed once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// In edit mode, MusicManager.setTempListKey is called before closing; both branches finish
		// the activity.
		if (isCheckedVisible) {
			MusicManager.getInstance().setTempListKey();
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onItemClick(QuickAction quickAction, int pos, int actionId) {
		// The saved row is used as an index into getAllPlaylist order, so rows of the playlist
		// adapter must match that order. The title and keyTemp are set before branching, for every
		// action.
		final String key = MusicManager.getInstance().getAllPlaylist().get(mSelectedRow);
		txtPlaylistName.setText(key);
		keyTemp = key;
		// here we can filter which action item was clicked with pos or actionId
		// parameter
		if (actionId == ID_SELECT) {
			// Makes the playlist current, opens the player and closes this screen.
			MusicManager.getInstance().setCurrentPlaylist(key);
			startActivity(PlayerActivity.createIntent(context));
			finish();
		} else if (actionId == ID_EDIT) {
			// The all-songs list cannot be edited, renamed or deleted; each branch shows the same
			// message for it.
			if (!key.equals("SEMUA LAGU")) {
				adapterCurrentPlaylist.setList(key);
				isCheckedVisible = true;
				toggleIsCheckedVisible();
			} else {
				DialogDefault diagDefault = new DialogDefault(context, null, "DAFTAR LAGU INI TIDAK BISA DI EDIT",
						"TUTUP");
				diagDefault.show();
			}
		} else if (actionId == ID_RENAME) {
			if (!key.equals("SEMUA LAGU")) {
				DialogInputText diag = new DialogInputText(context, "GANTI NAMA DAFTAR LAGU", "OK", "BATAL",
						new DialogInputText.OnDialogCloseListener() {
							@Override
							public void onDialogInputCloseListener(String name) {
								if (name != null) {
									// Keeping the same name is allowed; only a different name that
									// already exists is rejected. For example, renaming "A" to "A"
									// goes ahead, but renaming "A" to an existing "B" shows a
									// warning and stops.
									if (!name.equals(key) && MusicManager.getInstance().isPlaylistAlready(name)) {
										new DialogDefault(context, null, "NAMA SUDAH TERDAFTAR", "TUTUP").show();
										return;
									}
									// Songs are copied into a new list before deletion, so they
									// survive deletePlaylist and are re-added under the new name.
									ArrayList<MusicItemDownloaded> list = new ArrayList<MusicItemDownloaded>();
									list.addAll(MusicManager.getInstance().getItemFromPlaylist(key));

									// Rename is done as delete then add, so the playlist may
									// change position in getAllPlaylist order.
									MusicManager.getInstance().deletePlaylist(key);
									MusicManager.getInstance().addPlaylist(name, list);
									adapter.notifyDataSetChanged();
								}
							}
						}, key, "Playlist Name");
				diag.show();
			} else {
				DialogDefault diagDefault = new DialogDefault(context, null, "DAFTAR LAGU INI TIDAK BISA DI EDIT",
						"TUTUP");
				diagDefault.show();
			}
		} else {
			if (!key.equals("SEMUA LAGU")) {
				// The final branch covers ID_DELETE and any other action id; it deletes only after
				// the user confirms.
				DialogCondition diag = new DialogCondition(context, "HAPUS DAFTAR LAGU", "ANDA YAKIN INGIN HAPUS "
						+ key.toUpperCase(Locale.getDefault()) + " PLAYLIST", "IYA", "TIDAK",
						new DialogCondition.OnDialogConditionListener() {
							@Override
							public void onDialogSelect(boolean isOK) {
								if (isOK) {
									MusicManager.getInstance().deletePlaylist(key);
									adapter.notifyDataSetChanged();
								}
							}
						});
				diag.show();
			} else {
				DialogDefault diagDefault = new DialogDefault(context, null, "DAFTAR LAGU INI TIDAK BISA DI EDIT",
						"TUTUP");
				diagDefault.show();
			}
		}
	}

	@Override
	public void onEditPlaylist(int position, View v) {
		// Callback from PlaylistAdapter that opens the same popup as tapping the row.
		showQuickAction(position, v);
	}

	/**
	 * Drag-sort callbacks pass the from and to positions straight to the adapter, which moves the
	 * song within the playlist being edited.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			adapterCurrentPlaylist.moveMusicTo(from, to);
		}
	};

	/**
	 * Called by the drag-sort list when a row is removed; the adapter drops the song at that
	 * position.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			adapterCurrentPlaylist.removeMusic(which);
		}
	};

	/**
	 * The download-complete callback takes no action here.
	 */
	@Override
	public void onDownloadComplete() {
	}
}
