/*
 * Shows the user's labels fetched from a web service in a vertical list, and hands the chosen
 * label back to the screen that opened it. onCreate reads the preselected catalog id and the
 * caller's source tag from the intent, builds the views and adapter, and starts the request. The
 * service reports back through onLabelsLoaded or onLoadFailed, which switch between the list, the
 * loading view and the no-data view. Tapping a label runs onLabelSelected, which returns the label
 * with result code 4 and closes the screen.
 */
package com.belsario.minuts.bussiness.minuts.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsario.AppBaseActivity;
import com.belsario.core.util.PrefsHelper;
import com.belsario.core.util.ServerAddressProvider;
import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.adapter.LabelAdapter2;
import com.belsario.minuts.bussiness.minuts.bean.Label;
import com.belsario.minuts.bussiness.minuts.callback.CatalogListCallback;
import com.belsario.minuts.bussiness.minuts.callback.LabelSelectListener;
import com.belsario.minuts.bussiness.minuts.callback.LabelsLoadListener;
import com.belsario.minuts.bussiness.minuts.callback.impl.LabelWebService;
import com.belsario.minuts.bussiness.minuts.view.custom.DividerItemDecoration;

import java.util.ArrayList;

public class LabelActivity extends AppBaseActivity implements View.OnClickListener,
		LabelsLoadListener, CatalogListCallback, LabelSelectListener {

	private RecyclerView recyclerView;
	private ImageView backButton;
	private TextView noDataView;
	private TextView titleView;
	private TextView editView;
	private LinearLayout loadingView;

	private LabelAdapter2 adapter;
	private ArrayList<Label> labels;

	private LinearLayoutManager layoutManager;

	/**
	 * Id of the label to preselect; when absent, the first row is preselected instead.
	 */
	private String memoCatalogId;
	/**
	 * Source tag from the caller, "add" or "detail", which decides the component of the result
	 * intent.
	 */
	private String comeSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);

		Intent intent = getIntent();
		memoCatalogId = intent.getStringExtra("memoCatalogId");
		comeSource = intent.getStringExtra("come");
		initViews();
		// The selection is given to the adapter here, although the adapter is only attached to the
		// list once labels arrive.
		if (memoCatalogId != null) {
			adapter.setSelectedId(memoCatalogId);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setSelectedPosition(0);
			adapter.notifyDataSetChanged();
		}
	}

	private void initViews() {
		noDataView = (TextView) findViewById(R.id.no_data_tv);
		loadingView = (LinearLayout) findViewById(R.id.loading);
		backButton = (ImageView) findViewById(R.id.minuts_list_back_ibt);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.minuts_title_tv);
		titleView.setVisibility(View.INVISIBLE);
		editView = (TextView) findViewById(R.id.minuts_edit_tv);
		editView.setText("编辑");
		editView.setOnClickListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.label_list_recycler);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The adapter must exist before requestLabels and before onCreate sets its selection,
		// since both rely on the field being set.
		adapter = new LabelAdapter2(this);
		requestLabels();
		adapter.setOnLabelSelectListener(this);
        // Vertical dividers with 15 on each side, drawn one unit high.
        DividerItemDecoration decorator = new DividerItemDecoration(
                LinearLayoutManager.VERTICAL, 15, 15);
        decorator.setColor(getResources().getColor(R.color.gainsboro));
        decorator.setDividerHeight(1);
        recyclerView.addItemDecoration(decorator);
	}

	// Results are delivered back through the listener callbacks of this activity.
	private void requestLabels() {
		// The request is built from the stored server address plus a fixed service path, and the
		// stored user id.
		new LabelWebService(
                this,
                ServerAddressProvider.getServerUrl(this) + "/zftal-mobile/webservice/newmobile/MobileLoginXMLService?wsdl",
                PrefsHelper.getUserId(getApplicationContext()), this);
	}

	@Override
	public void onLabelsLoaded(ArrayList<Label> labelList) {
		// A null or empty list leaves the loading view as it is, shows only a toast and never
		// attaches the adapter.
		if (labelList != null && labelList.size() > 0) {
			if (loadingView.getVisibility() == View.VISIBLE)
				loadingView.setVisibility(View.GONE);
			if (noDataView.getVisibility() == View.VISIBLE)
				noDataView.setVisibility(View.GONE);
			labels = labelList;
			adapter.setLabels(labels);
			recyclerView.setAdapter(adapter);
		} else {
			Toast.makeText(this, R.string.no_data_more, Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onLoadFailed(String s) {
		// Failure hides the loading view, shows the no-data view and ignores the message text.
		if (loadingView.getVisibility() == View.VISIBLE)
			loadingView.setVisibility(View.GONE);
		if (noDataView.getVisibility() == View.GONE)
			noDataView.setVisibility(View.VISIBLE);
		Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.minuts_list_back_ibt) {
			finish();
			// The exit animation is applied after finish so that it plays as this screen closes.
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else if (id == R.id.minuts_edit_tv) {
			// The edit screen is started without waiting for a result, so edits there do not
			// reload this list.
			Intent intent = new Intent(this, AtyLabelEdit.class);
			startActivity(intent);
		}
	}

	@Override
	public void onMessage(String s) {

	}

	@Override
	public void onLabelSelected(int position, Label label) {
		// A null label only moves the highlight and keeps the screen open.
		adapter.setSelectedPosition(position);
		if (label != null) {
			Intent intent = null;
			Bundle bundle = new Bundle();
			bundle.putSerializable("label", label);
			if (comeSource.equals("add")) {
				intent = new Intent(this, AddMinutsActivity.class);
			} else if (comeSource.equals("detail")) {
				intent = new Intent(this, MinutsDetailActivity.class);
			}
			intent.putExtras(bundle);
			// Result code 4 reaches the caller's onActivityResult, where the serialized label is
			// read from the "label" extra.
			setResult(4, intent);
			finish();
		}
	}

}
