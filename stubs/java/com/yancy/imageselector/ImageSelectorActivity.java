// Stand-in for the ImageSelector library (com.yancy.imageselector): lists the pictures in the device's media store, lets the user pick (or take) some and returns their paths.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists every picture in the external media store, newest first, in one flat grid; the library's
 * selector also lets the user switch between picture folders, which this stub does not offer.
 */
public class ImageSelectorActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;
    private ImageConfig mConfig;
    private final ArrayList<String> mImages = new ArrayList<String>();
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private TextView mSubmit;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = ImageSelector.sConfig;
        if (mConfig == null) {
            finish();
            return;
        }
        getWindow().setStatusBarColor(mConfig.steepToolBarColor);
        mSelected.addAll(mConfig.pathList);
        loadImages();

        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(mConfig.titleBgColor);
        bar.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextColor(mConfig.titleTextColor);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mSubmit = new TextView(this);
        mSubmit.setTextColor(mConfig.titleSubmitTextColor);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(mSelected);
            }
        });
        bar.addView(mSubmit);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mImages.size() + (mConfig.showCamera ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return mConfig.showCamera ? (position == 0 ? null : mImages.get(position - 1)) : mImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String path = (String) getItem(position);
                int size = parent.getWidth() / 3;
                FrameLayout cell = new FrameLayout(ImageSelectorActivity.this);
                cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size > 0 ? size : 300));
                if (path == null) {
                    TextView camera = new TextView(ImageSelectorActivity.this);
                    camera.setText("拍摄照片");
                    camera.setGravity(Gravity.CENTER);
                    cell.addView(camera);
                    return cell;
                }
                ImageView image = new ImageView(ImageSelectorActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mConfig.imageLoader.displayImage(ImageSelectorActivity.this, path, image);
                cell.addView(image);
                if (mConfig.mutiSelect) {
                    CheckBox check = new CheckBox(ImageSelectorActivity.this);
                    check.setChecked(mSelected.contains(path));
                    check.setClickable(false);
                    check.setFocusable(false);
                    cell.addView(check, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                return cell;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = (String) mAdapter.getItem(position);
                if (path == null) {
                    // The camera gets no output file here, so only the small bitmap it returns in
                    // the "data" extra is saved. The library gives the camera a file to write,
                    // which keeps the full-size photo.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else if (!mConfig.mutiSelect) {
                    ArrayList<String> one = new ArrayList<String>();
                    one.add(path);
                    finishWith(one);
                } else if (mSelected.remove(path)) {
                    updateSubmit();
                } else if (mSelected.size() >= mConfig.maxSize) {
                    Toast.makeText(ImageSelectorActivity.this, "最多选择" + mConfig.maxSize + "张", Toast.LENGTH_SHORT).show();
                } else {
                    mSelected.add(path);
                    updateSubmit();
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateSubmit();
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    mImages.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void updateSubmit() {
        mSubmit.setText(mConfig.mutiSelect ? "完成(" + mSelected.size() + "/" + mConfig.maxSize + ")" : "");
        mSubmit.setEnabled(!mSelected.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, paths));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap photo = data.getParcelableExtra("data");
        if (photo == null) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), mConfig.filePath);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mConfig.mutiSelect) {
            mSelected.add(file.getPath());
            finishWith(mSelected);
        } else {
            ArrayList<String> one = new ArrayList<String>();
            one.add(file.getPath());
            finishWith(one);
        }
    }
}
