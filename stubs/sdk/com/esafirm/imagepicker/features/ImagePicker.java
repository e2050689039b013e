// Stand-in for the esafirm image picker: opens the system picker (ACTION_GET_CONTENT, image/*); the picked
// image becomes a file (a content Uri is copied into the cache dir). The folder, title and camera options have no effect.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import th.or.quatevio.gnews.common.App;

/**
 * Picks go through the system picker, and at most one image comes back per pick.
 */
public class ImagePicker {
    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker folderTitle(String folderTitle) {
        return this;
    }

    public ImagePicker imageTitle(String imageTitle) {
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public ImagePicker limit(int limit) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageDirectory(String imageDirectory) {
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<Image> getImages(Intent data) {
        ArrayList<Image> images = new ArrayList<>();
        // Only data.getData() is read, so a pick gives one image at most whatever limit was set,
        // where the esafirm picker can return several.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return images;
        }
        if ("file".equals(uri.getScheme())) {
            images.add(new Image(uri.getPath()));
            return images;
        }
        Context context = App.getApplication();
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Nothing to read at " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            images.add(new Image(file.getPath()));
        } catch (IOException e) {
            file.delete();
        }
        return images;
    }
}
