/*
 * Shows a loading view, waits five seconds on a background thread, then hides the loading view and
 * passes a greeting with a random number to the view.
 */
package com.welnenix.yangsheng.presenter;

import android.os.AsyncTask;

import java.util.Random;

public class DemoPresenter {

    private IDemoView view;

    public DemoPresenter(IDemoView view) {
        this.view = view;
    }

    public void sayHello() {
        // onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
        // thread, so the view is touched only on the UI thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                view.showLoadingView();
            }

            @Override
            protected String doInBackground(Void... v) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // nextInt(100) gives 0 to 99, so the text ends in a number in that range.
                return "Hello,MVP " + new Random().nextInt(100);
            }

            @Override
            protected void onPostExecute(String s) {
                view.dismissLoadingView();
                view.updateData(s);
            }
        }.execute();
    }
}
