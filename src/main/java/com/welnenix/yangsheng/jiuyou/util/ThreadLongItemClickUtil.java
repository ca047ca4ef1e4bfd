/*
 * Shows a long-press menu for a thread item. The menu offers copy to everyone, and delete as well
 * when the logged-in user is the item's author. Choosing delete starts a background request and
 * reports the result through OnDeleteListener. A static flag shared across all calls stops a
 * second delete from starting while one is still running.
 */
package com.welnenix.yangsheng.jiuyou.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.v2.R;

import java.net.UnknownHostException;

public class ThreadLongItemClickUtil {
	public static final String EDIT="edit";
    /**
     * Set on the UI thread when a delete task starts and cleared when it finishes; while it is
     * true, deleteItem returns without starting another request.
     */
    private static boolean isDeleteing;
	/**
	 * Builds three entries (copy, delete, cancel) when the logged-in user's name equals the item's
	 * username, and two entries (copy, cancel) otherwise. Always returns true, so a caller can
	 * hand the result back as a consumed long-click.
	 */
	public static boolean hanlderLongClick(final ThreadItem threadItem, final Activity mContext, final OnDeleteListener listener) {
		String[] items;
        if (MyApp.isLoginOK() && MyApp.sUserInfo.mUsername.equals(threadItem.getUsername())){
            items = new String[] {mContext.getResources().getString(R.string.copy),mContext.getResources().getString(R.string.delete),mContext.getResources().getString(R.string.cancel)};
        }else{
            items = new String[]  {mContext.getResources().getString(R.string.copy),mContext.getResources().getString(R.string.cancel)};
        }
		AlertDialog dlg = new AlertDialog.Builder(mContext).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is copy in both layouts; the title goes to the clipboard, and
						// the toast appends it to the success text.
						if (0 == which) {
							ClipboardManager clip = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setText(threadItem.getTitle());
                            Toast.makeText(mContext,mContext.getResources().getString(R.string.copy_success)+threadItem.getTitle(), Toast.LENGTH_SHORT).show();
						} else if(1==which){
                            // Index 1 is delete only in the author layout and cancel in the
                            // two-entry layout, so the same ownership test is repeated to tell
                            // them apart.
                            if (MyApp.isLoginOK() && MyApp.sUserInfo.mUsername.equals(threadItem.getUsername())){
                                deleteItem(threadItem.getId(), threadItem.getFid(), listener);
                            }else{
                                dialog.dismiss();
                            }
                        }else{
                            dialog.dismiss();
                        }

					}
                })
				.create();
        dlg.show();
		return true;
	}
    /**
     * 删除帖子
     */
    public static void deleteItem(final int id,final int fid,final OnDeleteListener listener){
        // A call made while a request is outstanding is dropped silently, and neither listener
        // callback fires for it.
        if(isDeleteing){
            return ;
        }
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                isDeleteing = true;
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean isSuccess = false;
                try {
                    // Runs off the UI thread; an unknown host leaves isSuccess false, which is
                    // then reported through onFail.
                    isSuccess = WebJyqService.delThread(id, fid, MyApp.sUserInfo.mUsername);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                return isSuccess;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Cleared before the listener runs, so a new delete can be started from inside the
                // callback.
                isDeleteing = false;
                if(aBoolean){
                    if(listener!=null){
                        listener.onSuccess();
                    }

                }else{
                    if(listener!=null){
                        listener.onFail();
                    }
                }
            }
        }.execute();
    }
}
