// Working replacement of the uCrop library's crop screen (crops the centre to the aspect ratio, shrinks to the max size, no UI), not the real library.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap result = crop(intent);
            OutputStream out = new FileOutputStream(output.getPath());
            try {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            // Any failure comes back as RESULT_CANCELED, unlike uCrop, which reports errors with
            // UCrop.RESULT_ERROR and an error extra.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap crop(Intent intent) throws IOException {
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        float ratio = intent.getFloatExtra(UCrop.EXTRA_ASPECT_X, 1) / intent.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 1);
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_X, Integer.MAX_VALUE);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_Y, Integer.MAX_VALUE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(input, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= Math.max(maxWidth, maxHeight)) {
            options.inSampleSize *= 2;
        }
        Bitmap source = decode(input, options);

        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = Math.min(width, Math.round(height * ratio));
        int cropHeight = Math.min(height, Math.round(cropWidth / ratio));
        float scale = Math.min(1f, Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight, matrix, true);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
