package com.belsario.minuts.bussiness.minuts.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.util.MinutsUploader;

import java.io.File;

import org.json.JSONObject;

/**
 * Writes memoNote to a text file and uploads it with the memo fields. When the JSON reply has
 * success "true", it deletes the file, dismisses the dialog and opens the list. Returns the raw
 * reply, or null when nothing was uploaded.
 */
class SubmitTask extends AsyncTask<Void, Void, String> {
    final MinutsDetailActivity activity;

    private final String content;

    SubmitTask(MinutsDetailActivity activity, String string) {
        this.activity = activity;
        content = string;
    }

    protected String doInBackground(Void... aVoids) {
        String str = null;
        File writeFile = null;
        if (activity.memoNote != null) {
            writeFile = activity.writeTextFile(activity.memoNote);
            // memoExtra must hold the written file's path before upload(), because it is passed as
            // one of its arguments.
            activity.memoExtra = writeFile.getPath();

        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "内容不能为空", Toast.LENGTH_SHORT).show();
                }
            });
        }

        MinutsUploader minutsUploader = new MinutsUploader(
                activity.messageHandler);
        // Upload runs only when a file was written. Otherwise str stays null, parsing it below
        // fails and the exception is caught.
        if (writeFile != null) {
            str = minutsUploader.upload(writeFile, content, activity.userId,
                    activity.pendingText, activity.memoExtra, "",
                    activity.memoCatalogId,activity.pendingValue);
        }

        try {
            JSONObject itemObject = new JSONObject(str);
            String str1 = itemObject.getString("success");

            // Only the exact string "true" counts as success. A missing "success" key makes
            // getString throw into the catch.
            if (str1.equals("true")) {
                if (writeFile.exists()) {
                    writeFile.delete();
                }

                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }

                Intent intent = new Intent(activity,
                        MinutsListActivity.class);
                activity.startActivity(intent);
                activity.finish();

            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "提交失败！", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
