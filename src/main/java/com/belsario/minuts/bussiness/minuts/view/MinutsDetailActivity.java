/*
 * Shows one memo for editing and sharing, and turns its stored text back into text and pictures.
 * Pictures travel inside the memo text as hex strings wrapped in ☆ marks: insertImage puts them
 * into the editor under an ImageSpan, and splitContent with sendLines cuts stored text at the
 * marks and posts each piece to messageHandler as an image (what 5) or text (what 6). onCreate
 * must run initViews before loadIntentData, which fills the label views and starts loadRunnable on
 * a new thread when a MinutsBean extra is present. Gallery, camera and label results come back
 * through onActivityResult under request codes 1, 2 and 4. Sharing is a chain of a delayed
 * ShareRunnable, saveBitmap and share.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.belsario.AppBaseActivity;
import com.belsario.core.data.UserInfoManager;
import com.belsario.core.util.PrefsHelper;
import com.belsario.core.util.ServerAddressProvider;
import com.belsario.core.view.AlertDialog;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.bean.Label;
import com.belsario.minuts.bussiness.minuts.bean.MinutsBean;
import com.belsario.minuts.bussiness.minuts.util.BitmapUtil;
import com.belsario.minuts.bussiness.minuts.view.custom.ColorUtil;
import com.belsario.minuts.bussiness.minuts.view.custom.EditableText;
import com.belsario.minuts.bussiness.minuts.view.custom.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类作用描述 详情页面
 */
public class MinutsDetailActivity extends AppBaseActivity implements View.OnClickListener {
	private ImageView backIv;
	private TextView finishTv;
	private LinearLayout labelLayout;
	private View labelView;
	private TextView labelNameTv;
	EditableText editText;
	private ImageView shareButton;

	LoadingDialog loadingDialog;
	private LoadingDialog contentLoadingDialog;

	private ImageView deleteIv;
	private ImageView repealIv;
	private ImageView picIv;
	/**
	 * Screen width in pixels, read in onCreate; insertImage, loadCapturedPhoto and the gallery
	 * branch of onActivityResult size pictures from it, so it must be set before any image
	 * arrives.
	 */
	private int screenWidth;
	private Bundle extras;
	private MinutsBean minutsBean = null;
	private Label labelBean = null;
	/**
	 * Catalog id of the memo's label: starts empty, is filled from the bean or PrefsHelper in
	 * loadIntentData, is sent to LabelActivity, and is replaced when a label comes back.
	 */
	String memoCatalogId = "";
	private String catalogColor;
	private String catalogName;
	private String memoFileName;
	String memoType = null;
	String memoTitle;
	String memoContent;
	private String lineSeparator = "\n";
	/**
	 * Segment buffer that sendLines walks, so splitContent has to fill it first.
	 */
	List<String> lines = new ArrayList<String>();

	LinearLayout loadingLayout = null;
	/**
	 * Kept as a field so the finally block in loadCapturedPhoto can close it however decoding
	 * ends.
	 */
	private FileInputStream imageInputStream = null;

	// 用户id

	String userId;

	/**
	 * Marks both ends of an embedded picture's hex text; insertImage wraps each picture with it
	 * and splitContent splits on it.
	 */
	public static final String STAR_SEPARATOR = "☆";

	// 设置分享样式
	private ShareBoardConfig shareBoardConfig;

	/**
	 * Started on a new thread by loadIntentData, and only when a MinutsBean extra is present.
	 */
	Runnable loadRunnable = new MinutsDetailLoadTask(this);

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new MinutsDetailHandler(this);

	/**
	 * Main-thread handler used only to delay the share step in prepareShare by 1000 ms.
	 */
	private Handler handler = new Handler();
	// 选择图片的对话框
	private AlertDialog pickDialog = null;
	// 拍照所保存的路径
	private String photoPath;

	// 获取到的文件路径
	private String imagePath = null;

	String memoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_minuts);
		// Views are bound before loadIntentData runs, because that method writes into labelNameTv
		// and labelView.
		initViews();
		userId = UserInfoManager.getInstance(this).getUserId();
		initShare();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored before loadIntentData starts the load thread, so any picture sized later sees the
		// real width, e.g. 1080 on a 1080-pixel-wide display.
		screenWidth = dm.widthPixels;
		loadIntentData();
	}

	/**
	 * Board shown at the bottom, item backgrounds without a shape, cancel button visible; share()
	 * opens the board with these settings.
	 */
	private void initShare() {
		shareBoardConfig = new ShareBoardConfig();
		shareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
		shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
		shareBoardConfig.setCancelButtonVisibility(true);
	}

	/**
	 * 获取intent传递过来的数据
	 */
	private void loadIntentData() {
		// Without an extras bundle or a bean, nothing below runs: the label stays blank and no
		// load thread starts.
		extras = this.getIntent().getExtras();
		if (extras != null) {
			minutsBean = (MinutsBean) extras.getSerializable("MinutsListBean");
		}

		if (minutsBean != null) {// 编辑详情条目
			memoCatalogId = minutsBean.catalogId;
			catalogColor = minutsBean.catalogColor;
			catalogName = minutsBean.catalogName;
			// Each value missing from the bean falls back to a PrefsHelper lookup under a fixed
			// key.
			if (memoCatalogId == null) {
				memoCatalogId =PrefsHelper.getString(
						this, "memoCatalogId",
						"memoCatalogId");
			}
			if (catalogName == null) {
				catalogName = PrefsHelper.getString(this,
								"memoCatalogName",
								"memoCatalogName");
			}
			if (catalogName != null) {
				labelNameTv.setText(catalogName);
			}
			if (catalogColor == null) {
				catalogColor = PrefsHelper.getString(
								this, "catalogColor",
								"catalogColor");
			}
			if (catalogColor != null) {
				// An invalid color string is never parsed; the label falls back to FF3220 instead.
				if (ColorUtil.isColorValid(catalogColor)) {
					//有效色值，设置颜色
					ColorUtil.getBackground(labelView)
							.setColor(ColorUtil.parseColor(catalogColor));
				} else {
					//无效色值，给默认颜色
					ColorUtil.getBackground(labelView)
							.setColor(ColorUtil.parseColor("FF3220"));
				}
			}

			memoFileName = minutsBean.memoFileName;
			// 为编辑界面的提交服务数据赋值
			memoContent = minutsBean.memoContent;
			// Starts only after memoFileName and memoContent are set, and runs off the main
			// thread.
			new Thread(loadRunnable).start();
		}
	}

	/**
	 * 把内容按照星号分割放到list中
	 * 
	 * @param content
	 */
	public List<String> splitContent(String content) {
		// 去掉图片前后由insertImage加入的换行符，文字中的换行保留
		String stripHead = content.replaceAll(lineSeparator + "?" + STAR_SEPARATOR + lineSeparator + "?", STAR_SEPARATOR);
		// 判断stripHead不为空并且存在☆
		// The shared field is cleared and returned, not a copy.
		lines.clear();
		// Worked example: "ab\n☆FF00\n☆cd" is stripped to "ab☆FF00☆cd" and split into [ab, FF00,
		// cd]. Text without any ☆ stays one segment, so empty content gives a list holding one
		// empty string.
		if (stripHead.length() > 0 && stripHead.contains(STAR_SEPARATOR)) {
			// String.split drops trailing empty strings, so "☆FF☆" gives ["", "FF"]; the leading
			// empty segment keeps the picture at odd index 1.
			String[] linesBuffer = stripHead.split(STAR_SEPARATOR);
			for (String string : linesBuffer) {
				lines.add(string);
			}
		} else {
			lines.add(stripHead);
		}
		return lines;
	}

	/**
	 * 处理 分割的lines
	 */
	final void sendLines() {
		// 区分字符串和图片：5 为图片，6 为文字
		if (lines.size() > 0) {
			// Each segment gets its own Message, posted in segment order, so the handler sees text
			// and pictures in the order they appear in the memo.
			for (int i = 0; i < lines.size(); i++) {
				String line = lines.get(i);
				Message message = new Message();
				// Pictures stand between separators, so they are the odd segments: an odd segment
				// made only of hex digits is sent as an image (what 5), anything else as text (what
				// 6). A text segment such as "2024" or "cafe" stays text.
				if (i % 2 == 1 && line.matches("^[A-Fa-f0-9]+$")) {
					message.what = 5;
					message.obj = line;
					messageHandler.sendMessage(message);
				} else {
					message.what = 6;
					message.obj = line;
					messageHandler.sendMessage(message);
				}
			}
		}
	}
		
	/**
	 * 初始化视图控件和监听
	 */
	private void initViews() {
		// Two separate dialogs: this one covers submitting, contentLoadingDialog covers share
		// preparation; neither closes on an outside touch.
		loadingDialog = new LoadingDialog(this, "正在提交中，请稍等...", R.anim.frame);
		loadingDialog.setCanceledOnTouchOutside(false);
		
		contentLoadingDialog = new LoadingDialog(this, "内容加载中，请稍等...", R.anim.frame);
		contentLoadingDialog.setCanceledOnTouchOutside(false);

		backIv = (ImageView) findViewById(R.id.add_minuts_back_iv);
		backIv.setOnClickListener(this);
		finishTv = (TextView) findViewById(R.id.edit_finish_tv);
		finishTv.setOnClickListener(this);
		labelLayout = (LinearLayout) findViewById(R.id.add_label_layout);
		labelLayout.setOnClickListener(this);
		labelNameTv = (TextView) findViewById(R.id.label_name_tv);
		labelView = findViewById(R.id.label_view);
		shareButton = (ImageView) findViewById(R.id.edit_share_iv);
		shareButton.setOnClickListener(this);

		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		// The page always opens with the loading layout visible and the editor hidden, whatever
		// the layout file says.
		if (loadingLayout.getVisibility() == View.GONE) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		editText = (EditableText) findViewById(R.id.add_minuts_edit_et);
		if (editText.getVisibility() == View.VISIBLE) {
			editText.setVisibility(View.GONE);
		}
		editText.addTextChangedListener(new MinutsDetailTextWatcher(this));

		deleteIv = (ImageView) findViewById(R.id.minuts_delete_iv);
		deleteIv.setOnClickListener(this);
		picIv = (ImageView) findViewById(R.id.add_pic_iv);
		picIv.setOnClickListener(this);
		repealIv = (ImageView) findViewById(R.id.minuts_repeal_iv);
		repealIv.setOnClickListener(this);

		// Camera output path at the root of external storage; takePhoto hands it to the camera and
		// loadCapturedPhoto reads and then deletes it.
		photoPath = Environment.getExternalStorageDirectory().getPath();
		photoPath = photoPath + "/photo.png";
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Request codes passed to startActivityForResult are 4 for the label picker, 1 for the
		// gallery and 2 for the camera; onActivityResult dispatches on them.
		if (id == R.id.add_minuts_back_iv) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else if (id == R.id.add_label_layout) {// 选择标签
			Intent intent = new Intent(this, LabelActivity.class);
			intent.putExtra("come", "detail");
			intent.putExtra("memoCatalogId", memoCatalogId);
			startActivityForResult(intent, 4);
		} else if (id == R.id.add_pic_iv) {// 图片
			showImageDialog();
		} else if (id == R.id.edit_finish_tv) {// 完成
			// The dialog is shown before the submit task starts; this class never dismisses it.
			loadingDialog.show();
			uploadMemo();
		} else if (id == R.id.minuts_delete_iv) {// 删除所有内容
			editText.setText("");
			// Clearing the history right after emptying the text means the repeal button cannot
			// bring the deleted content back.
			editText.clearHistory();
		} else if (id == R.id.minuts_repeal_iv) {// 撤销
			// On empty text only a toast is shown and the history cleared. Otherwise one step is
			// undone and the redo stack dropped, so that step cannot be redone.
			if (editText.getText().toString().equals("")) {
				Toast.makeText(MinutsDetailActivity.this, "内容已删除", Toast.LENGTH_SHORT).show();
				editText.clearHistory();
			} else {
				editText.undo();
				editText.clearRedo();
			}
		} else if (id == R.id.edit_share_iv) {// 分享
			// Stays up until share() dismisses it after the delayed capture.
			contentLoadingDialog.show();
			prepareShare();
		}

	}
	
	@SuppressLint("ResourceAsColor")
	private void prepareShare() {
		ScrollView sll = (ScrollView) findViewById(R.id.share_sll);
		// ShareRunnable receives the share_sll scroll view and runs 1000 ms later on the main
		// thread.
		handler.postDelayed(new ShareRunnable(this, sll),1000);
	}

	/**
	 * 保存图片成分享图片
	 * 
	 * @param mBitmap
	 * @param bitName
	 */
	public void saveBitmap(Bitmap mBitmap, String bitName) {
		// A null bitmap only produces a toast; no file or directory is touched.
		if (mBitmap == null) {
			Toast.makeText(MinutsDetailActivity.this, "图片不存在!", Toast.LENGTH_SHORT)
					.show();
		} else {
			String fileName = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/share";
			System.out.println("插入的内容："
					+ Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/share");
			File file = new File(fileName);
			if (!file.exists()) {
				// mkdirs creates every missing directory on the path; its result is not checked.
				file.mkdirs();
			}
			File f = new File(file, bitName);

			// Any earlier share image with the same name is deleted and recreated, so a stale
			// image is never shared. The "保存成功" toast shows only once the image is written.
			if (f.exists()) {
				f.delete();
			}
			try {
				if (!f.exists()) {
					f.createNewFile();
				}
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
				// For PNG the quality argument is ignored, as the format is lossless.
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
				Toast.makeText(MinutsDetailActivity.this, "保存成功!",
						Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				// No half-written image is left behind for share() to send.
				f.delete();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 分享
	 */
	final void share() {
		// Closes the dialog opened in onClick before the share board appears.
		if(contentLoadingDialog.isShowing()){
			contentLoadingDialog.dismiss();
		}
		
		ShareAction mShareAction = new ShareAction(MinutsDetailActivity.this)
				.withTitle("移动校园分享")
				 .withTargetUrl("")
				.setDisplayList(
						SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.SINA,
						SHARE_MEDIA.ALIPAY,
						SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE)
				.setCallback(new ShareListener(this));

		String fileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/share";
		File file = new File(fileName);
		// Uses the fixed name shareImg.png in the same share directory that saveBitmap writes to.
		// When the file is missing, a toast is shown and the board still opens, just without an
		// image.
		File f = new File(file, "shareImg.png");
		if (!f.exists()) {
			Toast.makeText(MinutsDetailActivity.this, "图片不存在",
					Toast.LENGTH_SHORT).show();
		} else {
			mShareAction.withMedia(new UMImage(this, f));
		}

		// 弹出分享面板
		mShareAction.open(shareBoardConfig);

	}

	/**
	 * 提交修改后的备忘录
	 */
	private void uploadMemo() {
		// The memo servlet path is appended to the configured server address; SubmitTask carries
		// out the request.
		String path = ServerAddressProvider.getServerUrl(this)
				+ "/zftal-mobile/servlet/MemoServlet";
		SubmitTask task = new SubmitTask(this, path);
		task.execute();
	}

	/**
	 * 写入txt文本文件
	 * 
	 * @param content
	 */
	@SuppressLint("SimpleDateFormat")
	final File writeTextFile(String content) {

		// The file is rewritten in full each time as UTF-8 under minuts_file/memoFileName.
		// imagePath is set to this text file's path. A failed write leaves no file, so the upload
		// fails and says so.
		File file = new File(Environment.getExternalStorageDirectory() + "/minuts_file/" + memoFileName);
		// Creates minuts_file when needed so that createNewFile below can succeed.
		file.getParentFile().mkdirs();

		// 记录上传到服务器的文件路径
		imagePath = file.getPath();
		BufferedWriter bufferedWriter = null;
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			/** 写文件内容 **/
			OutputStreamWriter writer = new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8");
			bufferedWriter = new BufferedWriter(writer);
			bufferedWriter.write(content);
			bufferedWriter.close();

		} catch (IOException e) {
			System.out.println("写文件内容操作出错");
			e.printStackTrace();
			try {
				// Closes the writer only if it was opened, then the partial file is deleted below.
				if (bufferedWriter != null) bufferedWriter.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
			file.delete();
		}
		System.out.println("end");
		return file;
	}

	/**
	 * 选择图片的弹出框
	 */
	public void showImageDialog() {
		// Built once and reused on later taps; the positive button, labelled for the album, and
		// the negative one, labelled for the camera, each act through their own listener class.
		if (pickDialog == null) {
			pickDialog = new AlertDialog(MinutsDetailActivity.this).builder()
					.setTitle("插入图片")
					.setPositiveButton("相册", new PrimaryClickListener(this))
					.setNegativeButton("拍照", new SecondaryClickListener(this));
		}
		pickDialog.show();
	}

	/**
	 * 从相册选取图片
	 */
	protected void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// 指定开启系统相册
		intent.setType("image/*");
		// 跳转至系统相册，并通过startActivityForResult方法的返回值处理
		startActivityForResult(intent, 1);
	}

	/**
	 * 调用系统相机拍照
	 */
	protected void takePhoto() {

		// The camera is started only when external storage is mounted, since its output file lives
		// there.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 将拍照所得的相片保存到设置的路径photoPath
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(photoPath)));
			startActivityForResult(intent, 2);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从拍照得到的图片路径载入图片
	 */
	public Bitmap loadCapturedPhoto() {
		// 从路径中载入拍照所得的相片
		Bitmap thumb = null;
		try {
			// Decodes the full file at photoPath, scales it to screen width and inserts it; the
			// temporary file is deleted only after a successful decode. A missing file is caught
			// and logged.
			imageInputStream = new FileInputStream(photoPath);
			thumb = BitmapFactory.decodeStream(imageInputStream);
			if (thumb != null) {
				// 按屏幕宽度修改图片大小
				thumb = BitmapUtil.resize(thumb, screenWidth,
						BitmapUtil.heightForWidth(thumb, screenWidth));
				insertImage(thumb);
				// 删除用于拍照的临时文件
				File file = new File(photoPath);
				if (file.exists()) {
					file.delete();
				}

			} else {
				Toast.makeText(MinutsDetailActivity.this, "获取图片失败",
						Toast.LENGTH_SHORT).show();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (imageInputStream != null) {
					imageInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The resized bitmap, or null when the file was missing or could not be decoded.
		return thumb;
	}

	/**
	 * 处理相册、拍照和标签选择的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For request 2 loadCapturedPhoto runs exactly once: through the else branch when data is
		// null, or through the check after the switch when it is not, since case 2 itself does
		// nothing.
		if (data != null) {

			switch (requestCode) {
			// This case has no break, so a gallery result also falls into case 4 and applies a
			// label only if the same result carries one.
			case 1:
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				if (originalUri != null) {
					try {
						// 使用ContentProvider通过URI获取原始图片
						InputStream photoStream = resolver.openInputStream(originalUri);
						Bitmap photo = BitmapFactory.decodeStream(photoStream);
						// The stream is closed right after decoding, and the bitmap is scaled to
						// screen width before insertion.
						photoStream.close();
						// 按屏幕宽度修改图片大小
						photo = BitmapUtil.resize(photo, screenWidth,
								BitmapUtil.heightForWidth(photo, screenWidth));
						if (photo != null) {
							insertImage(photo);
						} else {
							Toast.makeText(MinutsDetailActivity.this,
									"获取图片失败", Toast.LENGTH_SHORT).show();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(MinutsDetailActivity.this, "获取图片失败",
							Toast.LENGTH_SHORT).show();
				}
				// 继续处理返回数据中的标签
			case 4:
				Bundle b = data.getExtras();
				if (b != null) {
					labelBean = (Label) b.getSerializable("label");
				}
				// A returned label replaces memoCatalogId, the label text and the label color
				// together.
				if (labelBean != null) {
					memoCatalogId = labelBean.id;
					labelNameTv.setText(labelBean.name);
					ColorUtil.getBackground(labelView)
							.setColor(ColorUtil.parseColor(labelBean.color));
				}

				break;
			case 2:

				break;
			default:
				break;
			}

		} else if (requestCode == 2) {
			loadCapturedPhoto();
		}
		if (requestCode == 2 && data != null) {
			loadCapturedPhoto();
		}
	}

	/**
	 * 添加图片到编辑框
	 */
	public void insertImage(Bitmap photo) {
		if (photo != null) {
			// Cursor position. Trace with "abc" and cursor 1: the first "\n" gives "a\nbc", the
			// picture goes in at 1 giving "a☆…☆\nbc", and the second "\n" at 1 gives "a\n☆…☆\nbc",
			// so the picture sits on its own line, matching the newlines splitContent strips.
			int index = editText.getSelectionStart();
			Editable editable = editText.getEditableText();
			SpannableString linebreak = new SpannableString("\n");
			editable.insert(index, linebreak);
			Drawable drawable = new BitmapDrawable(photo);
			double currentWidth = drawable.getIntrinsicWidth();
			double currentHeight = drawable.getIntrinsicHeight();
			double scale = currentWidth / currentHeight;
			// Narrower drawables are stretched to 90% of the screen width, with height 1.5 times
			// the intrinsic height, so the aspect ratio is not kept. Wider ones get 95% width and
			// the height that keeps their ratio. For example, with screenWidth 1080 a 1200×800
			// drawable gets bounds 1026×684.
			if (drawable.getIntrinsicWidth() < screenWidth) {
				drawable.setBounds(0, 0, (int) (screenWidth * 0.90),
						(int) (drawable.getIntrinsicHeight() * 1.5));
			} else {
				drawable.setBounds(0, 0, (int) (screenWidth * 0.95),
						(int) ((screenWidth * 0.95) / scale));
			}

			ImageSpan imageSpan = new ImageSpan(drawable);

			// The picture's bytes become hex text between ☆ marks, the form sendLines recognises;
			// the span covers the whole string, so the editor draws the image instead of the hex.
			String newImgString = STAR_SEPARATOR
					+ BitmapUtil.toHexString(BitmapUtil.toBytes(photo))
					+ STAR_SEPARATOR;
			SpannableString spannableString = new SpannableString(newImgString);
			spannableString.setSpan(imageSpan, 0, newImgString.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (index < 0 || index >= editable.length()) {
				editable.append(spannableString);
			} else {
				editable.insert(index, spannableString);
			}

			editable.insert(index, linebreak);
			System.out.println("插入的图片：" + spannableString.toString());
		} else {
			Toast.makeText(MinutsDetailActivity.this, "获取图片路径失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 
	 * 类作用描述 根据返回结果获取图片并保存到本地
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	private Bitmap resolveImage(Uri uri, Intent data) {
		// The gallery URI is tried first, with its picture scaled to 800 by 800; if that yields no
		// bitmap, the bitmap in the result extra "data" is used.
		FileOutputStream out = null;
		ContentResolver resolver = getContentResolver();

		Bitmap bm = null;
		// 处理相册中选取图片时的情况
		if (uri != null) {
			try {
				// 使用ContentProvider通过URI获取原始图片
				bm = BitmapUtil.resize(BitmapFactory.decodeStream(resolver
						.openInputStream(uri)), 800, 800);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// 未取到图片时使用拍照返回的图片
		if (bm == null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				bm = (Bitmap) extras.get("data");
			} else {
				Toast.makeText(MinutsDetailActivity.this, "拍照失败",
						Toast.LENGTH_LONG).show();
			}
		}
		try {
			// This local imagePath hides the field; the field is set through this.imagePath only
			// after compress returns.
			String imagePath = Environment.getExternalStorageDirectory()
					+ "/meitian_photos";
			File imagePathFileDir = new File(imagePath);
			if (!imagePathFileDir.exists()) {
				imagePathFileDir.mkdir();
			}
			// 文件名
			String fileName = "MT"
					+ (new SimpleDateFormat("yyyyMMddssSSS")).format(new Date())
					+ ".jpg";
			File imageFile = new File(imagePath, fileName);
			out = new FileOutputStream(imageFile);
			// 图像的压缩方法，图像质量为80%
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
			this.imagePath = imageFile.getPath();
		} catch (Exception e) {
			// When no bitmap was found, compress throws, this catch logs it, and the field
			// imagePath keeps its old value.
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns the bitmap even if saving failed, or null when neither source gave one.
		return bm;
	}
}
