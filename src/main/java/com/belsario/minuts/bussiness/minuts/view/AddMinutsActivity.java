/*
 * Edits a memo whose pictures live inside the text, then uploads it or shares a long screenshot of
 * it. A picture from the gallery or camera is scaled to the screen width, shown through an
 * ImageSpan and stored in the text as a hex string between two STAR_SEPARATOR marks, so
 * splitContent can cut the text back into its parts. The finish button shows submitDialog and
 * starts SubmitMinutsTask. The share button shows loadDialog and, one second later, hands the
 * scroll view to ShareScreenshotTask. saveBitmap writes the image that share() then attaches.
 * Request codes 1 (gallery), 2 (camera) and 4 (label picker) link each launch to its branch in
 * onActivityResult.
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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.belsario.minuts.bussiness.minuts.util.BitmapUtil;
import com.belsario.minuts.bussiness.minuts.view.custom.ColorUtil;
import com.belsario.minuts.bussiness.minuts.view.custom.EditableText;
import com.belsario.minuts.bussiness.minuts.view.custom.LoadingDialog;
import com.belsario.minuts.bussiness.minuts.view.custom.OperationManager;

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

public class AddMinutsActivity extends AppBaseActivity implements View.OnClickListener{
	private static String NEWLINE = "\n";
	/**
	 * Marks both ends of each encoded picture in the text; splitContent cuts on it, so it must not
	 * be typed as ordinary text.
	 */
	public final static String STAR_SEPARATOR="☆";
	private Label labelSelected = null;
	private String pathPhoto;
	EditableText editText;
	private ImageView backView;
	private TextView finishView;
	private LinearLayout labelLayout;
	private TextView labelName;
	private View labelView;

	private ImageView deleteView;
	private ImageView picView;
	private ImageView repealView;

	String catalogId;
	private String catalogName;
	private String catalogColor;

	private Bundle extras;
	private ImageView shareView;
	String memoType = null;
	/**
	 * Kept as a field so the finally block in loadCapturedPhoto can close it; it keeps pointing at
	 * the last, closed stream.
	 */
	private FileInputStream photoInputStream = null;
	private Handler handler = new Handler();
	private int screenWidth;  //屏幕宽度

	String memoContent;
	String memoTitle;
	String memoText;
	String uploadResult;
	String generatedId;
	String userId;

	private AlertDialog photoDialog = null;	//照片选择dialog

	LoadingDialog submitDialog;  //提交时正在加载dialog
	private LoadingDialog loadDialog;  //分享时正在加载dialog
	private OperationManager operationManager;

	/**
	 * Static, so one list is shared by every instance; each splitContent call clears it and
	 * refills it.
	 */
	static List<String> contentParts = new ArrayList<String>();  //存放折分之后的备忘录内容

	private ShareBoardConfig shareBoardConfig;

	/**
	 * Built with this activity; it holds a reference to it.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new AddMinutsHandler(this);

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_minuts);

        catalogId = PrefsHelper.getString(AddMinutsActivity.this,"memoCatalogId","memoCatalogId");
        catalogName = PrefsHelper.getString(AddMinutsActivity.this,"memoCatalogName","memoCatalogName");
		catalogColor = PrefsHelper.getString(AddMinutsActivity.this,"catalogColor","catalogColor");

        initViews();

        userId = UserInfoManager.getInstance(this).getUserId();
        initShareBoard();  //分享控制

        // Measured in pixels; every picture scaling in this class reads screenWidth, and onCreate
        // sets it before any activity result can arrive.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

	private void initViews()
	{
		submitDialog = new LoadingDialog(this, "正在提交中，请稍等...", R.anim.frame);
		submitDialog.setCanceledOnTouchOutside(false);

		loadDialog = new LoadingDialog(this, "内容加载中，请稍等...", R.anim.frame);
		loadDialog.setCanceledOnTouchOutside(false);

		backView = (ImageView) findViewById(R.id.add_minuts_back_iv);
		backView.setOnClickListener(this);
		finishView = (TextView) findViewById(R.id.edit_finish_tv);
		finishView.setOnClickListener(this);
		labelLayout = (LinearLayout) findViewById(R.id.add_label_layout);
		labelLayout.setOnClickListener(this);
		labelName = (TextView) findViewById(R.id.label_name_tv);
		labelView = findViewById(R.id.label_view);

		shareView = (ImageView) findViewById(R.id.edit_share_iv);
		shareView.setOnClickListener(this);

		editText = (EditableText) findViewById(R.id.add_minuts_edit_et);
		// Starts the undo history empty, so the first undo cannot go back past the empty editor.
		editText.clearHistory();

		editText.addTextChangedListener(new AddMinutsTextWatcher(this));

		deleteView = (ImageView) findViewById(R.id.minuts_delete_iv);
		deleteView.setOnClickListener(this);
		picView = (ImageView) findViewById(R.id.add_pic_iv);
		picView.setOnClickListener(this);
		repealView = (ImageView) findViewById(R.id.minuts_repeal_iv);
		repealView.setOnClickListener(this);

		//	设置便签标签  默认标签、标签、颜色
		if (catalogName!=null&&!catalogName.equals(""))
			labelName.setText(catalogName);
		// Only a non-null colour is applied; an empty name keeps the layout's default label text.
		if (catalogColor!=null)
			ColorUtil.getBackground(labelView).setColor(ColorUtil.parseColor(catalogColor));

		//指定图片存储路径
		pathPhoto = Environment.getExternalStorageDirectory().getPath();
		// The camera writes its photo here through EXTRA_OUTPUT, and loadCapturedPhoto reads it
		// back and then deletes it.
		pathPhoto = pathPhoto+"/photo.png";
	}
	/**
	 * 将获取到的便签内容截取到字符串数组里面
	 */
	public List<String> splitContent(String content)
	{
		// Newlines are removed first, so each part is joined text. Example: "a\n☆3f☆b" becomes
		// "a☆3f☆b" and splits into ["a", "3f", "b"]. String.split drops trailing empty parts, so
		// "☆3f☆" gives ["", "3f"].
		String arrCaption = content.replaceAll(NEWLINE,"");
		contentParts.clear();
		// Text without the separator, including empty text, comes back as a single part.
		if (arrCaption.length()>0 && arrCaption.contains(STAR_SEPARATOR)){
			String[] captionArray = arrCaption.split(STAR_SEPARATOR);
			for (int i=0;i<captionArray.length;i++)
			contentParts.add(captionArray[i]);

		}else
			contentParts.add(arrCaption);

		// The returned list is the shared static one, so the next call overwrites what a caller
		// still holds.
		return contentParts;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add_minuts_back_iv) {  //用户选择返回按钮
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else if (id == R.id.add_label_layout) {  //跳转备忘录目录选择
			Intent intent = new Intent(AddMinutsActivity.this, LabelActivity.class);
			intent.putExtra("come", "add");
			intent.putExtra("memoCatalogId", catalogId);
			// Code 4 is handled in onActivityResult, which reads the chosen Label from the "label"
			// extra.
			startActivityForResult(intent, 4);
		} else if (id == R.id.add_pic_iv) { //插入图片
			showPhotoDialog();
		} else if (id == R.id.edit_finish_tv) { //用户选择完成
			// The dialog is shown before the task starts so the user cannot edit while the memo
			// uploads.
			submitDialog.show();
			uploadMemo();  //上传备忘录内容
		} else if (id == R.id.minuts_delete_iv) {  //用户选择删除图标
			editText.setText("");
			editText.clearHistory();
		} else if (id == R.id.minuts_repeal_iv) {  //用户选择撤销按钮
			// Undo on empty text only clears the history. Otherwise clearRedo after each undo
			// means an undone step cannot be redone.
			if (editText.getText().toString().equals("")){
				Toast.makeText(this, "内容已删除", Toast.LENGTH_SHORT).show();
				editText.clearHistory();
			}else{
				editText.undo();
				editText.clearRedo();
			}
		} else if (id == R.id.edit_share_iv) { //用户分享编写的内容
			// share() dismisses this dialog once the delayed screenshot task reaches it.
			loadDialog.show();
			scrollToShare();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		editText.clearHistory();
	}

	//=================================== 分享功能 ======================================
	/**
	 * 分享功能配置
	 */
	private void initShareBoard(){
		shareBoardConfig = new ShareBoardConfig();
		shareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
		shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
		shareBoardConfig.setCancelButtonVisibility(true);
	}

	/**
	 * 自定义分享面板
	 */
	final void share() {
		// The loading dialog from the share button ends here whether or not the image exists.
		if (loadDialog.isShowing())
			loadDialog.dismiss();
		ShareAction  shareAction = new ShareAction(this);
		shareAction.withTitle("移动校园分享");
		shareAction.withTargetUrl("");
		shareAction.setDisplayList(
				SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.SINA,
				SHARE_MEDIA.ALIPAY,
				SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE);
		shareAction.setCallback(new ShareResultListener(AddMinutsActivity.this));
		//文件路径
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/share");
		//新建文件
		File f = new File(file,"shareImg.png");
		// The path must match the folder and name saveBitmap writes to. Without the file the board
		// still opens, but with no picture.
		if (!f.exists())
			Toast.makeText(AddMinutsActivity.this,"图片不存在",Toast.LENGTH_SHORT).show();
		else
			shareAction.withMedia(new UMImage(this,f));

		shareAction.open(shareBoardConfig);
	}


	//=================================== 分享功能	========================================
	/**
	 * 准备分享时  延时处理滚动视图
	 */
	@SuppressLint("ResourceAsColor")
	private void scrollToShare(){
		final ScrollView scrollView = (ScrollView) AddMinutsActivity.this.findViewById(R.id.share_sll);

		// The one-second delay gives the scroll view time to lay out before it is captured.
		this.handler.postDelayed(new ShareScreenshotTask(this,scrollView),1000);

	}

	/**
	 * 保存长截屏
	 */
	public void saveBitmap(Bitmap bitmap,String name){
		if(bitmap==null)
			Toast.makeText(AddMinutsActivity.this,"图片不存在!",Toast.LENGTH_SHORT).show();
		else{

			//文件路径
			File filePic = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/share");
			System.out.println("插入的内容："+Environment.getExternalStorageDirectory().getAbsolutePath()+"/share");
			if(!filePic.exists()){
				filePic.mkdirs();
			}
			//新建文件
			File f = new File(filePic,name);
            // Any older file is removed first, so the new screenshot replaces the one share()
            // would send.
            if(f.exists()){
                f.delete();
            }
			try {
				if(!f.exists()){
					f.createNewFile();
				}
				BufferedOutputStream bos = new BufferedOutputStream( new FileOutputStream(f));
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
				Toast.makeText(AddMinutsActivity.this,"保存成功!",Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				// No half-written image is left behind for share() to send.
				f.delete();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传便签信息
	 */
	private void uploadMemo(){
		// The upload address is the configured server address plus a fixed servlet path.
		// SubmitMinutsTask gets this activity so it can reach its fields and dialogs.
		String uploadUrl = ServerAddressProvider.getServerUrl(
				AddMinutsActivity.this) + "/zftal-mobile/servlet/MemoServlet";
		SubmitMinutsTask submitMinutsTask = new SubmitMinutsTask(this, uploadUrl);
		submitMinutsTask.execute();
	}

	/**
	 * 显示选择图片dialog
	 */
	public void showPhotoDialog(){
		// Built once, on first use, and reused on later taps.
		if (photoDialog == null){
			photoDialog = new AlertDialog(this)
								.builder()
								.setTitle("设置头像")
								.setPositiveButton("相册",
										new AddMinutsSaveListener(AddMinutsActivity.this))
								.setNegativeButton("拍照",
										new AddMinutsCancelListener(AddMinutsActivity.this));
		}

		photoDialog.show();
	}

	/**
	 *  打开相册
	 */
	protected void openGallery(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// Code 1 leads to the gallery branch in onActivityResult, which reads the picked image
		// through data.getData().
		startActivityForResult(intent, 1);
	}

	/**
	 *  打开相机
	 */
	protected void openCamera(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the full-size photo goes to pathPhoto rather than into the result,
			// which is why the result for code 2 may carry no data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(pathPhoto)));
			startActivityForResult(intent,2);
		}else{
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 *  获取照片信息至bitmap
	 */
	public Bitmap loadCapturedPhoto(){
		Bitmap bitmap = null;
		try {
			photoInputStream = new FileInputStream(pathPhoto);
			bitmap = BitmapFactory.decodeStream(photoInputStream);	//输入流装换为bitmap

			if(bitmap != null){
				// Scaled to the screen width with a height that keeps the aspect ratio, before
				// insertImage sizes it again for display.
				bitmap = BitmapUtil.resize(bitmap, screenWidth, BitmapUtil.heightForWidth(bitmap, screenWidth));

				insertImage(bitmap);

				// The temporary camera file is deleted after a successful insert; if decoding
				// fails it stays on disk.
				File file = new File(pathPhoto);
		        if(file.exists()){
		            file.delete();
		        }
			}else{
				Toast.makeText(AddMinutsActivity.this,"获取图片失败",Toast.LENGTH_SHORT).show();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}finally{
			try {
				// 文件不存在时输入流未被打开
				if (photoInputStream != null) {
					photoInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera result usually has null data because of EXTRA_OUTPUT, so code 2 is handled
		// outside the switch.
		if (data != null){  //结果集不为空
			switch (requestCode) {  //进入的模式
			case 1:
				//打开相册后获取图片
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData(); //获取图片的原路径

				if (originalUri != null){
					try {
						InputStream photoStream = resolver.openInputStream(originalUri);
						Bitmap photo = BitmapFactory.decodeStream(photoStream);
						photoStream.close();
						// Gallery images are resized like camera photos, then compressed. The null
						// check comes after both steps.
						photo = BitmapUtil.resize(photo,screenWidth,	BitmapUtil.heightForWidth(photo, screenWidth));
						photo = BitmapUtil.compressBitmap(photo);
						if(photo != null){
							insertImage(photo);
						}else{
							Toast.makeText(AddMinutsActivity.this,"获取图片失败",Toast.LENGTH_SHORT).show();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else
					Toast.makeText(AddMinutsActivity.this,"获取图片失败",Toast.LENGTH_SHORT).show();

				break;
			case 4: //备忘录目录类别
				extras = data.getExtras();
				if (extras != null) {
					labelSelected= (Label) extras.getSerializable("label");
				}
				// labelSelected is a field, so a result with no extras reapplies the previously
				// chosen label. One with extras but no "label" sets it to null and changes
				// nothing.
				if (labelSelected!=null){
					catalogId = labelSelected.id;
					labelName.setText(labelSelected.name);
					ColorUtil.getBackground(labelView).setColor(ColorUtil.parseColor(labelSelected.color));
				}
				break;
			default:
				break;
			}
		}else {  //结果集为空
			// Together with the check below, a code-2 result calls loadCapturedPhoto exactly once,
			// with or without data.
			if (requestCode == 2){
				loadCapturedPhoto();
			}
		}

		if (requestCode == 2 && data != null){
			loadCapturedPhoto();
		}

	}

	/**
	 * 将用户编写的内容转换为文件
	 */
	@SuppressLint("SimpleDateFormat")
	final File saveContentToFile(String body){
		//设置存进程序目录文件名称
		String path = Environment.getExternalStorageDirectory()+"/minuts_file";
		// mkdir makes only the last folder, which sits directly under external storage.
		File fileDir = new File(path);
		if (!fileDir.exists()){
			fileDir.mkdir();
		}
		//文件时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddssSSS");
		// Set as a side effect on each call, separate from the file name.
		generatedId = ColorUtil.generateId();

		// The name is the user id, then the formatted time, then ".rtfd". Two saves within the
		// same formatted value reuse one file, and its content is overwritten.
		String fileName = userId+sdf.format(new Date())+".rtfd";
		File file = new File(path,fileName);

		BufferedWriter bw = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
				// The body is written as UTF-8, so the separator marks and any non-ASCII text keep
				// their characters.
				OutputStreamWriter writer = new OutputStreamWriter(
				        new FileOutputStream(file), "UTF-8");
				bw = new BufferedWriter(writer);
				bw.write(body);
				bw.close();
		} catch (IOException e) {
			System.out.println("写文件内容操作出错");
			e.printStackTrace();
			// Without the file the upload fails and says so, instead of saving a cut memo.
			try {
				if (bw != null) bw.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
			file.delete();
		}
		System.out.println("end");
		// Returned even after a failed write, when the file has been deleted; callers can tell by
		// whether it exists.
		return file;
	}

	/**
	 *  保存拍照后的图片
	 */

	@SuppressLint("SimpleDateFormat")
	private Bitmap saveCapturedPhoto(Uri uri,Intent data){
        Bitmap bitmap = null;
        if (null == bitmap) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                bitmap = (Bitmap) extras.get("data");
            }else {
                Toast.makeText(AddMinutsActivity.this, "拍照失败", Toast.LENGTH_LONG).show();

            }
        }
        //保存图片到系统文件中
        FileOutputStream os = null;
        try {

        	String path = Environment.getExternalStorageDirectory()+"/meitian_photos";
        	File fileDir = new File(path);
        	if (!fileDir.exists()){
        	fileDir.mkdir();
        	}

        	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddssSSS");
        	String fileTime = sdf.format(new Date());
        	String fileName = "MT"+fileTime+".jpg";
        	File file = new File(path,fileName);
        	os = new FileOutputStream(file);
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 返回bitmap给调用者
        return bitmap;
    }

	/**
	 * 插入图片
	 */
	public void insertImage(Bitmap photo){
		// The cursor position decides where the picture goes, and the same index is reused for all
		// three inserts below.
		int index = editText.getSelectionStart();
		 Editable edit_text = editText.getEditableText();

		 SpannableString spanNewLine = new SpannableString(NEWLINE);
		 // First newline. Cursor 1 in "AB" gives "A\nB"; the span then goes in at 1, and a second
		 // newline before it gives "A\n[img]\nB".
		 edit_text.insert(index, spanNewLine);
	    Drawable drawb = new BitmapDrawable(photo);
	    int width = drawb.getIntrinsicWidth();
	    int hight = drawb.getIntrinsicHeight();
	    double imagScale = (double) width/hight;

	    // For a 1080-pixel screen, a 500x400 drawable gets bounds of 972 by 600 (1.5 times its
	    // height). A 2000x1000 one has a ratio of 2.0 and gets 1026 by 513.
	    if (drawb.getIntrinsicWidth()<screenWidth){
	    	drawb.setBounds(0, 0,(int) (screenWidth*0.9),(int) (drawb.getIntrinsicHeight()*1.5));
	    }else{
	    	drawb.setBounds(0, 0,(int)(screenWidth*0.95),(int) ((screenWidth*0.95)/imagScale));

	    }

	    ImageSpan imgSpan = new ImageSpan(drawb);
	    // The span covers the whole star-delimited hex string, so the view shows the picture while
	    // the text keeps the encoded bytes for upload.
	    String imageCode = STAR_SEPARATOR+BitmapUtil.toHexString(BitmapUtil.toBytes(photo))+STAR_SEPARATOR;  //图片编码字符串
	    SpannableString spanString = new SpannableString(imageCode);
	    spanString.setSpan(imgSpan, 0, imageCode.length(),
	            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    // append is used when the index falls outside the current text; otherwise the span goes in
	    // at the cursor, before the newline just added.
	    if (index < 0 || index >= edit_text.length()) {
	    	edit_text.append(spanString);
	    }else {
	    	edit_text.insert(index,spanString);
	    }

	    edit_text.insert(index, spanNewLine);

		System.out.println("插入的图片："+spanString.toString());
	}


}
