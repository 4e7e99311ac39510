package com.belsario.minuts.bussiness.minuts.view;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.util.MinutsUploader;

import java.io.File;

import org.json.JSONObject;

/**
 * Writes memoText to a text file and uploads it with the memo fields. When the JSON reply has
 * success "true", it deletes the file, dismisses the dialog and opens the list. Returns the raw
 * reply, or null when nothing was uploaded.
 */
class SubmitTask extends AsyncTask<Void, Void, String> {
    final MinutsDetailActivity activity;

    private final String uploadUrl;

    SubmitTask(MinutsDetailActivity activity, String uploadUrl) {
        this.activity = activity;
        this.uploadUrl = uploadUrl;
    }

    protected String doInBackground(Void... params) {
        String result = null;
        File writeFile = null;
        if (activity.memoText != null) {
            writeFile = activity.writeTextFile(activity.memoText);
            // memoContent must hold the written file's path before upload(), because it is passed
            // as one of its arguments.
            activity.memoContent = writeFile.getPath();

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
        // Upload runs only when a file was written. Otherwise result stays null, parsing it below
        // fails and the exception is caught.
        if (writeFile != null) {
            result = minutsUploader.upload(writeFile, uploadUrl, activity.userId,
                    activity.memoTitle, activity.memoContent, "",
                    activity.memoCatalogId,activity.memoType);
        }

        try {
            JSONObject itemObject = new JSONObject(result);
            String success = itemObject.getString("success");

            // Only the exact string "true" counts as success. A missing "success" key makes
            // getString throw into the catch.
            if (success.equals("true")) {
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
        return result;
    }
}
