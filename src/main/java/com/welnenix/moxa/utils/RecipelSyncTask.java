/*
 * Synchronises moxibustion recipes. syncRecipelIfNeed first runs RecipeHelper's plan sync, and its
 * success or failure both trigger a one-time background download. The download replaces the local
 * recipe database when the counts differ or RecipeHelper reports the data as full. A server error
 * code stops the chain with no download. After a successful run, the user's sync status is marked
 * as done.
 */
package com.welnenix.moxa.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.jx.recipels.DetailItem;
import com.jx.recipels.NameItem;
import com.jx.recipels.RecipeCallback;
import com.jx.recipels.RecipeHelper;
import com.jx.recipels.RecipelAdapter;

import java.util.ArrayList;

/**   
* @Description: 灸方同步代码 
*/
public class RecipelSyncTask {

	private Context context;
	private String userId = "";

	private SyncTask mSyncTask;
	private final RecipelAdapter mRecipelHelper;


	public RecipelSyncTask(Context context, String userId) {
		this.userId = userId != null ? userId : "";
		if (context != null) {
			// Keeps the application context so the task does not hold an activity. A null context
			// stays null, while the adapter still receives the original argument.
			this.context = context.getApplicationContext();
		}

		mRecipelHelper = new RecipelAdapter(context);
	}

	public void syncRecipelIfNeed() {
		RecipeHelper helper = new RecipeHelper(context);
		helper.setRecipeCallback(callback);
		helper.syncRecipePlan();
	}
	
	private RecipeCallback callback = new RecipeCallback() {
		
		@Override
		public void onSucceed() {
			downloadRecipe();
		}
		
		@Override
		public void onFailure(Throwable e) {
			downloadRecipe();
		}
		
		@Override
		public void onError(int error, String msg) {

		}
	};
	
	/**
	 * The task field is never reset, so each instance downloads at most once even if the callback
	 * fires again.
	 */
	private void downloadRecipe() {
		if (mSyncTask == null) {
			mSyncTask = new SyncTask();
			mSyncTask.execute();
		}
	}

	class SyncTask extends AsyncTask<Void, Void,  Boolean> {

		public static final int STATUS_IDLE	 = 0;
		public static final int STATUS_SYNCING = 1;
		public static final int STATUS_FINISH = 2;
		public int syncStatus = STATUS_IDLE;
		/**
		 * Copied when the task is created, so later changes to the outer field do not affect which
		 * user is marked synced.
		 */
		String userId = RecipelSyncTask.this.userId;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			syncStatus = STATUS_SYNCING;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			syncStatus = STATUS_IDLE;
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				ArrayList<NameItem> nameItems = new ArrayList<NameItem>();
				ArrayList<DetailItem> detailItems = new ArrayList<DetailItem>();

				// 1. 从网络中获取灸方信息
				RecipeHelper helper = new RecipeHelper(context);
				helper.downloadRecipeInfo(nameItems, detailItems);

				// 2.和数据库中数据进行比较，数据不一致，则更新数据库
				ArrayList<NameItem> recipes = mRecipelHelper.getAllTheRecipe();

				boolean isFull = true;
				isFull = RecipeHelper.dataIsFull(context);

				// For example, 5 downloaded names against 4 stored ones triggers a full rebuild.
				// Equal counts rebuild only when dataIsFull is true.
				if (nameItems.size() != recipes.size() || isFull) {
					mRecipelHelper.removeAllRecipe();
					for (NameItem recipeName : nameItems) {
						ArrayList<DetailItem> recipeDetails = new ArrayList<>();
						for (int i = 0; i < detailItems.size(); i++) {
							DetailItem detail = detailItems.get(i);
							// A detail belongs to a recipe when its name equals the recipe's
							// remote id. Recipes without a remote id are saved with no details.
							if (recipeName.getRemoteId() != null) {
								if (recipeName.getRemoteId().equals(detail.getName())) {
									recipeDetails.add(detail);
								}
							}
						}
						mRecipelHelper.save(recipeName, recipeDetails);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including from the database rebuild, gives false, so the sync
				// status is not updated.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			syncStatus = STATUS_FINISH;
			if (result) {
				mRecipelHelper.updateSyncStatus(userId, true);
			}
		}
	}
}
