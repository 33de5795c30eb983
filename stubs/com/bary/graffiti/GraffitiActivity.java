/*
 * Stand-in for the com.bary.graffiti library's GraffitiActivity (private, not served). Written
 * from the app's callers; not the library's code. Shows the image; a finger draws red lines on
 * it. "保存" writes the result (JPEG) where GraffitiParams says and returns RESULT_OK with its path
 * as "key_image_path"; "取消" returns RESULT_CANCELED.
 */
package com.bary.graffiti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GraffitiActivity extends Activity {

    public static final String KEY_PARAMS = "key_graffiti_params";
    public static final String KEY_IMAGE_PATH = "key_image_path";

    private static final int MAX_SIDE = 2048;

    private GraffitiParams mParams;
    private Bitmap mBitmap;

    public static void startActivityForResult(Activity activity, GraffitiParams params, int requestCode) {
        Intent intent = new Intent(activity, GraffitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParams = (GraffitiParams) getIntent().getSerializableExtra(KEY_PARAMS);
        mBitmap = mParams == null || mParams.mImagePath == null ? null : load(mParams.mImagePath);
        if (mBitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.addView(new DrawView(this, mBitmap, mParams.mPaintSize),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        bar.addView(cancel);
        bar.addView(save);
        root.addView(bar);
        setContentView(root);
    }

    private static Bitmap load(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) opts.inSampleSize *= 2;
        opts.inJustDecodeBounds = false;
        opts.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap != null && !bitmap.isMutable()) bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return bitmap;
    }

    private void save() {
        File source = new File(mParams.mImagePath);
        File target;
        if (mParams.mSavePath == null) {
            target = new File(source.getParentFile(), "graffiti_" + System.currentTimeMillis() + ".jpg");
        } else if (mParams.mSavePathIsDir) {
            target = new File(mParams.mSavePath, "graffiti_" + System.currentTimeMillis() + ".jpg");
        } else {
            target = new File(mParams.mSavePath);
        }
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            OutputStream os = new FileOutputStream(target);
            try {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(KEY_IMAGE_PATH, target.getAbsolutePath()));
        finish();
    }

    /** Shows the bitmap fitted in the view and draws touches onto the bitmap itself. */
    private static class DrawView extends View {
        private final Bitmap mBitmap;
        private final Canvas mCanvas;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix mMatrix = new Matrix();
        private final Matrix mInverse = new Matrix();
        private final float[] mPoint = new float[2];
        private float mLastX;
        private float mLastY;

        DrawView(Context context, Bitmap bitmap, float paintSize) {
            super(context);
            mBitmap = bitmap;
            mCanvas = new Canvas(bitmap);
            mPaint.setColor(Color.RED);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(paintSize > 0 ? paintSize : 10);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            mMatrix.invert(mInverse);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, mMatrix, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mPoint[0] = event.getX();
            mPoint[1] = event.getY();
            mInverse.mapPoints(mPoint);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mCanvas.drawPoint(mPoint[0], mPoint[1], mPaint);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCanvas.drawLine(mLastX, mLastY, mPoint[0], mPoint[1], mPaint);
                    break;
                default:
                    break;
            }
            mLastX = mPoint[0];
            mLastY = mPoint[1];
            invalidate();
            return true;
        }
    }
}
