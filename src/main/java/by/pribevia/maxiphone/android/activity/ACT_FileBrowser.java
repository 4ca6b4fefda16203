/*
 * Lets the user browse folders under a root directory and pick files, handing the choice back to
 * the calling activity as an intent result. showFolder records the current path, calls loadFiles
 * to build FileItem rows (directories first, plus a ". ." parent row below the root), and installs
 * a fresh FileListAdapter. browseMode, read in onCreate, decides the behaviour: 0 returns the
 * tapped file at once, 1 shows checkboxes that fill selectedFiles, and 2 returns the folder
 * currently shown. Selections persist in selectedFiles across folder changes and are reapplied
 * whenever a folder is reloaded.
 */
package by.pribevia.maxiphone.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import by.pribevia.maxiphone2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ACT_FileBrowser extends ACT_AnalysisBase
		implements
			AdapterView.OnItemClickListener {

	/**
	 * Matching in getFileType is case-sensitive, so "PHOTO.JPG" is classed as other while
	 * "photo.jpg" is pic.
	 */
	static private final String[] imageExtensions = new String[] {".gif",
			".jpg", ".png"};
	static private final String[] videoExtensions = new String[] {".3gp",
			".wmv", ".mp4", ".avi"};
	static private final String[] musicExtensions = new String[] {".mp3",
			".wma"};
	/**
	 * Top of the browsable tree; loadFiles adds no ". ." row when the shown path equals it, and
	 * the tab buttons swap it.
	 */
	private String rootPath = Environment.getExternalStorageDirectory()
			.getPath();
	/**
	 * Set by showFolder before loadFiles runs, so it always equals the path being loaded there.
	 */
	private String currentPath = null;
	/**
	 * Used by Arrays.sort in loadFiles; a null argument is ordered before a non-null file.
	 */
	private static Comparator<File> directoryFirstComparator = new Comparator() {
		public int compare(final Object fl, final Object fr) {
			return compareFiles((File) fl, (File) fr);
		}

		public int compareFiles(final File fl, final File fr) {
			// 文件夹将按名称排序在其他文件之前
			if (fl == null || fr == null) {
				if (fl != null) return 1;
				return -1;
			}
			if (fl.isDirectory() && fr.isDirectory())
				return fl.getName().compareToIgnoreCase(fr.getName());
			if (fl.isDirectory() && !fr.isDirectory()) return -1;
			if (fr.isDirectory() && !fl.isDirectory()) return 1;
			return fl.getName().compareToIgnoreCase(fr.getName());
		}
	};
	/**
	 * 0 means pick a single file, 1 means multi-select with checkboxes, 2 means return the current
	 * folder; onCreate overwrites it from the intent, defaulting to 1.
	 */
	private int browseMode = 1;
	private TextView pathView;
	private Button mediaTabButton;
	private Button allFilesTabButton;
	private ListView fileList;
	/**
	 * One list row; directory is the folder it was listed from, and together with name it
	 * identifies a selection across reloads.
	 */
	private static class FileItem {
		public String name;
		public String path;
		public String directory;// 文件目录
		public boolean selected;
		public FileType type;// 文件类型
	}
	/**
	 * Survives folder changes because showFolder builds new FileItem lists but never clears this
	 * one; onClick_chooseFileDone reads it in mode 1.
	 */
	private List<FileItem> selectedFiles = new ArrayList<FileItem>();

	public enum FileType {
		video, pic, music, other
	}

	/**
	 * Tests the three tables in order and each loop stops at the first match; for example
	 * "clip.mp4" fails every image suffix, then matches ".mp4" and yields video.
	 */
	public static FileType getFileType(String file) {
		FileType result = FileType.other;

		for (int i = 0; i < imageExtensions.length && result == FileType.other; ++i) {
			if (file.endsWith(imageExtensions[i])) {
				result = FileType.pic;
				break;
			}
		}

		for (int i = 0; i < videoExtensions.length && result == FileType.other; ++i) {
			if (file.endsWith(videoExtensions[i])) {
				result = FileType.video;
				break;
			}
		}

		for (int i = 0; i < musicExtensions.length && result == FileType.other; ++i) {
			if (file.endsWith(musicExtensions[i])) {
				result = FileType.music;
				break;
			}
		}

		return result;
	}

	/**
	 * Any type without its own icon, including other, gets the generic file drawable.
	 */
	public static void setFileIcon(FileType ft, ImageView iv) {
		switch (ft) {
			case pic :
				iv.setImageResource(R.drawable.filesmanage_pic_file);
				break;
			case video :
				iv.setImageResource(R.drawable.filesmanage_video_file);
				break;
			case music :
				iv.setImageResource(R.drawable.filesmanage_music_file);
				break;
			default :
				iv.setImageResource(R.drawable.file_browser_ic_file);
				break;
		}
	}

	// 将选择文件结果返回给上一个Activity
	private void returnFileResult(File file) {
		// Carries the path both as the "fileName" extra and as a file Uri; the caller must still
		// call finish.
		Intent retIntent = new Intent();
		retIntent.putExtra("fileName", file.getAbsolutePath());
		retIntent.setData(Uri.fromFile(file));
		setResult(RESULT_OK, retIntent);
	}

	private void loadFiles(String path, List<FileItem> files) {
		if (path == null || files == null) return;

		files.clear();
		File parent = new File(path);
		// The ". ." row points to the parent of the current folder and has no type, so the adapter
		// recognises it by its name and by its path being a directory.
		if (!path.equals(rootPath)) {
			// add ". ." entry pointing to the parent folder
			File curr = new File(currentPath);
			FileItem it = new FileItem();
			it.name = ". .";
			it.directory = path;
			it.path = curr.getParent();
			it.selected = false;
			files.add(it);
		}
		File[] list = parent.listFiles();
		// Leaves files holding only the ". ." row (if any), so the user can still go back.
		if (list == null) {// 某些文件夹(如/data/data/)由于权限原因不能显示，会返回null
			String title = getString(R.string.folder_no_opened_permissions);
			new AlertDialog.Builder(ACT_FileBrowser.this)
					.setIcon(R.drawable.ic_launcher).setTitle(title)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		} else {
			Arrays.sort(list, directoryFirstComparator);

			for (int i = 0; i < list.length; ++i) {
				File f = list[i];

				FileItem item = new FileItem();
				item.name = f.getName();
				item.path = f.getAbsolutePath();
				item.directory = path;
				item.selected = false;
				item.type = FileType.other;

				if (f.isDirectory()) {
					files.add(item);
				} else {
					item.type = getFileType(item.name);
					files.add(item);

					// After each file is added, every stored selection from this same folder is
					// matched by name against the rows built so far, and matching rows are marked
					// selected so checkboxes reappear after navigation.
					if (browseMode == 1) {
						// 如果是多选模式，需要在各个子文件夹中同步选择状态
						for (FileItem prevItem : selectedFiles) {
							if (prevItem.directory.equals(path)) {
								for (FileItem currentItem : files) {
									if (currentItem.name.equals(prevItem.name)) {
										currentItem.selected = true;
										break;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a new list and adapter on each call, so row state comes only from loadFiles and
	 * selectedFiles.
	 */
	private void showFolder(String path) {
		if (path == null) return;

		currentPath = path;

		pathView.setText(path);
		ArrayList<FileItem> files = new ArrayList<FileItem>();
		loadFiles(path, files);
		FileListAdapter adapter = new FileListAdapter(this, files);
		fileList.setAdapter(adapter);
	}

	public void onClick_chooseFileDone(View v) {
		Intent intent = new Intent();

		// Mode 2 forwards the caller's "param_message_entry" extra unchanged and returns the
		// folder text shown in pathView as the chosen location.
		if (browseMode == 2) {
			intent.putExtra("param_message_entry",
					getIntent().getSerializableExtra("param_message_entry"));
			intent.putExtra("saved_file_path", pathView.getText().toString());
		} else {// 选择文件
			// Order follows the order in which checkboxes were ticked; an empty selection yields
			// an empty array.
			String[] filepathArray = new String[selectedFiles.size()];
			int i = 0;
			for (FileItem item : selectedFiles)
				filepathArray[i++] = item.path;
			intent.putExtra("filePathArray", filepathArray);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_viewer);

		Intent intent = getIntent();
		browseMode = intent.getIntExtra("param_browse_mode", 1);

		pathView = (TextView) findViewById(R.id.path);
		fileList = (ListView) findViewById(R.id.list_file);
		fileList.setOnItemClickListener(this);

		//文件分类Button
		mediaTabButton = (Button) findViewById(R.id.media_file);
		// Switching tabs changes rootPath before showFolder, so the ". ." row disappears at the
		// new root.
		mediaTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 媒体文件Tab
				mediaTabButton
						.setBackgroundResource(R.drawable.filesmanage_tab_on);
				allFilesTabButton
						.setBackgroundResource(R.drawable.filesmanage_tab_normal);
				// 更改文件根目录
				rootPath = "/data/data/com.huawei.rcs";
				showFolder(rootPath);
			}
		});
		allFilesTabButton = (Button) findViewById(R.id.all_file);
		allFilesTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 所有文件Tab
				mediaTabButton
						.setBackgroundResource(R.drawable.filesmanage_tab_normal);
				allFilesTabButton
						.setBackgroundResource(R.drawable.filesmanage_tab_on);
				// 更改文件根目录
				rootPath = Environment.getExternalStorageDirectory()
						.getPath();
				showFolder(rootPath);
			}
		});

		// Starts in the all-files root, matching the field's initial value.
		rootPath = Environment.getExternalStorageDirectory().getPath();
		showFolder(rootPath);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FileItem it = (FileItem) parent.getAdapter().getItem(position);
		if (it != null) {
			File f = new File(it.path);

			// Folders, including the ". ." row, are opened in every mode; a file tap does anything
			// only in mode 0, since modes 1 and 2 act through checkboxes and the done handler.
			if (f.isDirectory()) showFolder(it.path);
			else if (browseMode == 0) {
				// browse文件，选中后返回给上一个Activity，为上一个Activity指定文件名。
				returnFileResult(f);
				finish();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private class FileListAdapter extends BaseAdapter {

		private List<FileItem> items = null;
		private LayoutInflater inflater;
		Bitmap folderIcon;
		Bitmap folderBackIcon;

		/**
		 * Decodes both folder bitmaps once per adapter, which means once per showFolder call.
		 */
		public FileListAdapter(Context context, List<FileItem> files1) {
			this.inflater = LayoutInflater.from(context);
			items = files1;
			folderIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.file_browser_ic_folder);
			folderBackIcon = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.file_browser_folder_back);
		}

		public int getCount() {
			return items.size();

		}

		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Reuses the row view and its ViewHolder when the list recycles one, so every field must
		 * be reset here for the new item.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// get view from layout resource
				convertView = inflater
						.inflate(R.layout.file_viewer_list_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.text);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.multiple_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FileItem item = items.get(position);
			holder.nameView.setText(item.name);
			File f = new File(item.path);
			// Directory rows never show a checkbox; INVISIBLE keeps the row layout the same width
			// as file rows.
			if (f.isDirectory()) {
				if (item.name.equals(". .")) {

					holder.iconView.setImageBitmap(folderBackIcon);
				} else {
					holder.iconView.setImageBitmap(folderIcon);
				}
				holder.checkBox.setVisibility(View.INVISIBLE);
			} else {
				setFileIcon(item.type, holder.iconView);
				if (browseMode != 1) {
					holder.checkBox.setVisibility(View.INVISIBLE);
				} else {// 多选模式
					holder.checkBox.setVisibility(View.VISIBLE);
				}
			}
			// avoid event callback of setChecked when list view has been
			// rebuilt.
			holder.checkBox.setOnCheckedChangeListener(null);
			// Restores the checkbox from item.selected while no listener is attached, so the
			// recycled view's previous listener cannot alter another item.
			if (item.selected) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(final CompoundButton v,
								final boolean isCheck) {
							// Writes straight into the FileItem so the state survives scrolling;
							// selectedFiles is updated alongside it.
							item.selected = isCheck;

							// Removal matches by folder and name rather than by object, because a
							// reload creates new FileItem instances for entries already stored.
							if (!item.selected) {
								for (FileItem it : selectedFiles) {
									if (it.directory.equals(item.directory)
											&& it.name.equals(item.name)) {
										selectedFiles.remove(it);
										break;
									}
								}
							} else {
								selectedFiles.add(item);
							}
						}
					});

			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			ImageView iconView;
			CheckBox checkBox;
		}
	}

}
