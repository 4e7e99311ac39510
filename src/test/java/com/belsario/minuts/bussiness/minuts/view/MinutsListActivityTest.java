package com.belsario.minuts.bussiness.minuts.view;

import static com.belsario.minuts.bussiness.minuts.MemoServerRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.MemoServerRule;
import com.belsario.minuts.bussiness.minuts.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MinutsListActivityTest {
    @Rule
    public MemoServerRule server = new MemoServerRule();

    @Test
    public void showsMemosWithLabels() throws Exception {
        server.seed("买菜", "买菜\n西红柿", "2");
        server.seed("开会", "开会\n周五", "1");
        MinutsListActivity activity = Robolectric.buildActivity(MinutsListActivity.class).setup().get();
        waitFor(() -> activity.adapter.getItemCount() == 2);
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        TextView title = activity.recyclerView.getChildAt(0).findViewById(R.id.item_minuts_title);
        TextView label = activity.recyclerView.getChildAt(0).findViewById(R.id.item_label_name);
        assertEquals("开会", title.getText().toString());
        assertEquals("工作", label.getText().toString());
    }
}
