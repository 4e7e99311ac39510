/*
 * Lists the user's memo labels in a vertical RecyclerView with one-pixel dividers. The list comes
 * from the server and can be changed there. Setup sends a delayed message to refreshHandler.
 * Loading goes through LabelWebService, and results return through the CatalogListCallback
 * methods, which fill the adapter and the labels field. A label added in the adapter reaches
 * onLabelAdded, and a long-pressed row opens showDeleteMenu with its position.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.belsario.AppBaseActivity;
import com.belsario.core.util.PrefsHelper;
import com.belsario.core.util.ServerAddressProvider;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.adapter.LabelAdapter;
import com.belsario.minuts.bussiness.minuts.bean.Label;
import com.belsario.minuts.bussiness.minuts.service.CatalogListCallback;
import com.belsario.minuts.bussiness.minuts.service.impl.LabelWebService;
import com.belsario.minuts.bussiness.minuts.service.impl.MobileCredentialLoginTask;
import com.belsario.minuts.bussiness.minuts.view.custom.DividerItemDecoration;

import java.util.ArrayList;

public class AtyLabelEdit extends AppBaseActivity implements View.OnClickListener, LabelAdapter.LabelAdapterListener, CatalogListCallback{
	private ImageView backView;
	private TextView titleView;
	private TextView editView;
	private RecyclerView recyclerView;
	LabelAdapter labelAdapter;
	/**
	 * Replaced by the list from onLabelsLoaded; starts empty until the first load returns.
	 */
	ArrayList<Label> labels = new ArrayList<Label>();

	/**
	 * Built with this activity, so messages sent to it can call back into the screen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new AtyLabelEditHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_labeledit);

        initViews();
    }
    private void initViews() {
		//init back view
		backView = (ImageView)findViewById(R.id.minuts_list_back_ibt);
		backView.setOnClickListener(this);
		//init title view
		titleView = (TextView) findViewById(R.id.minuts_title_tv);
		// Hidden, not removed, so the header row keeps its layout.
		titleView.setVisibility(View.INVISIBLE);
		//init edit view
		editView = (TextView) findViewById(R.id.minuts_edit_tv);
		editView.setText("完成");
		editView.setOnClickListener(this);
		
		recyclerView = (RecyclerView) findViewById(R.id.le_recycler);
		//设置布局管理器
		LinearLayoutManager layoutManager=new LinearLayoutManager(AtyLabelEdit.this,OrientationHelper.VERTICAL,false);
		recyclerView.setLayoutManager(layoutManager);
		// The activity listens both for label additions, through setListener, and for deletions,
		// through the listener set after the delayed message.
		labelAdapter = new LabelAdapter(AtyLabelEdit.this);  
		 labelAdapter.setListener(this);
		recyclerView.setAdapter(labelAdapter);
		//添加分割线
		DividerItemDecoration decoration=new DividerItemDecoration(OrientationHelper.VERTICAL,15,15);
		decoration.setColor(getResources().getColor(R.color.gainsboro));
		decoration.setDividerHeight(1);
		recyclerView.addItemDecoration(decoration);
		 
		// The only message is sent 1500 ms after setup, with what 0 means left to
		// AtyLabelEditHandler.
		refreshHandler.sendEmptyMessageDelayed(0, 1500);

		labelAdapter.setOnDeleteClickListener(new LabelDeleteClickListener(this));

	}
 //获取标签列表
	final void loadLabels(){
		// The web service's URL is the server address +
		// "/zftal-mobile/webservice/newmobile/MobileLoginXMLService". saveLabels builds the same
		// URL.
        final String serviceUrl = ServerAddressProvider.getServerUrl(
                AtyLabelEdit.this) + "/zftal-mobile/webservice/newmobile/MobileLoginXMLService";
                
		// Uses the signed-in user's id and passes this activity as the callback.
		new LabelWebService(AtyLabelEdit.this,serviceUrl,PrefsHelper.getUserId(getApplicationContext()),AtyLabelEdit.this);
	}

	/**
	 * Builds the same address as loadLabels each time and passes this activity as the callback for
	 * the outcome.
	 */
	final void saveLabels(String catalogNames, String catalogColors){
        final String serviceUrl = ServerAddressProvider.getServerUrl(
                AtyLabelEdit.this) + "/zftal-mobile/webservice/newmobile/MobileLoginXMLService";
                
		// Saves the signed-in user's custom labels, given as comma-joined names and colours. The
		// add row (onLabelAdded) and the delete menu reach this.
		new MobileCredentialLoginTask(AtyLabelEdit.this,serviceUrl,PrefsHelper.getUserId(getApplicationContext()),catalogNames,catalogColors,AtyLabelEdit.this);
	}

	@Override
	public void onLabelsLoaded(ArrayList<Label> ls) {
		// The adapter and the field get the same list object, so changes through one are seen by
		// the other.
		labelAdapter.setData(ls);
		labels = ls;
	}

	@Override
	public void onError(String message) {
		// Any failure reported by the web services is shown as a long toast with the message as
		// given.
		Toast.makeText(AtyLabelEdit.this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLabelAdded(String catalogNames, String catalogColors) {
		saveLabels(catalogNames,catalogColors);
	}


	@SuppressLint("NewApi")
	public void showDeleteMenu(View v, int position){

		PopupMenu popupMenu = new PopupMenu(this,v);
		popupMenu.getMenuInflater().inflate(R.menu.delete_label, popupMenu.getMenu());

		// The row position goes with the listener so a menu click knows which label it applies to.
		popupMenu.setOnMenuItemClickListener(new LabelMenuItemListener(this,position));

		//关闭PopupMenu的回调
		popupMenu.setOnDismissListener(new LabelMenuDismissListener(this));

		  popupMenu.show();
	}

	//点击事件处理
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back and done buttons run the same code: both finish with the same slide animation
		// and send no request of their own.
		if (id == R.id.minuts_list_back_ibt) {//返回按钮处理
			finish();
			this.overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
		} else if (id == R.id.minuts_edit_tv) {//完成
			finish();
			this.overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
		}
	}




}
