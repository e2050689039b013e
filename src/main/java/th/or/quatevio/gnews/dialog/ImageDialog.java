/*
 * Shows one image from a URL in a zoomable photo view inside a dialog and lets the user save it.
 * Tapping the download icon checks the storage write permission. If the permission is missing, the
 * fragment requests it and continues from the permission result; otherwise it downloads at once.
 * The download goes into the public Pictures folder, in a subfolder named after the app, and
 * reports its percentage in a label. When it finishes, it asks the media scanner to index the file
 * and shows a toast.
 */
package th.or.quatevio.gnews.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import th.or.quatevio.gnews.R;

import uk.co.senab.photoview.PhotoView;

public class ImageDialog extends DialogFragment {

  public static final String TAG = "ImageDialogTAG";
  private PhotoView photoView;
  private ImageView ivDownload;
  private TextView tvProgress;

  private String imageUrl;

  /**
   * imageUrl must be set before the view is created, because onViewCreated loads it. It is kept in
   * the arguments too, so a dialog recreated after rotation or process restore still has it.
   */
  public static ImageDialog newInstance(String imageUrl) {
    ImageDialog dialog = new ImageDialog();
    dialog.setImageUrl(imageUrl);
    Bundle args = new Bundle();
    args.putString("imageUrl", imageUrl);
    dialog.setArguments(args);
    return dialog;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_image, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    photoView = view.findViewById(R.id.photo_view);
    ivDownload = view.findViewById(R.id.iv_download);
    tvProgress = view.findViewById(R.id.tv_progress);
    // A value set through setImageUrl wins. The argument is read only when the field is empty, as
    // it is in a recreated dialog.
    if (imageUrl == null && getArguments() != null) {
      imageUrl = getArguments().getString("imageUrl");
    }

    // Glide ties the request to the activity's lifecycle.
    Glide.with(getActivity()).load(imageUrl).into(photoView);

    ivDownload.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
          // The permission is requested on the fragment, so the answer arrives in this fragment's
          // onRequestPermissionsResult, and 1337 must match the case there.
          requestPermissions(
                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  1337);
        } else {
          downloadFile();
        }
      }
    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case 1337: {
        // Reads the current permission state again instead of using grantResults. A denial is
        // left as it is; the next tap asks again.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
          downloadFile();
        }
        break;
      }
    }
  }

  private void downloadFile() {
    PRDownloader.cleanUp(100);
    // The download can end after the dialog is closed, when getActivity() is null.
    final Context context = getActivity().getApplicationContext();
    String dirPath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath();
    Calendar cal = Calendar.getInstance();
    // hh is the 12-hour field with no AM/PM marker, so 14:05:09 and 02:05:09 give the same time
    // digits.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
    // Formats the same captured time as the download call below, so this path names exactly the
    // file being written and can be given to the media scanner.
    final String fileName = dirPath + File.separator + getActivity().getString(R.string.app_name) + File.separator + sdf.format(cal.getTime()) + ".png";
    PRDownloader.download(imageUrl, dirPath + File.separator + getActivity().getString(R.string.app_name), sdf.format(cal.getTime()) + ".png")
            .build()
            .setOnStartOrResumeListener(new OnStartOrResumeListener() {
              @Override
              public void onStartOrResume() {
                // Shown when the download starts or resumes, and hidden again on completion.
                tvProgress.setVisibility(View.VISIBLE);
              }
            })
            .setOnProgressListener(new OnProgressListener() {
              @Override
              public void onProgress(Progress progress) {
                // Integer percentage: 512 of 2048 bytes gives 25, and an unknown total of zero or
                // less shows 0%.
                long percent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                tvProgress.setText(percent + "%");
              }
            })
            .start(new OnDownloadListener() {
              @Override
              public void onDownloadComplete() {
                tvProgress.setVisibility(View.GONE);
                // tell the media scanner about the file so it is visible to the user
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(fileName))
                ));
                Toast.makeText(context, "Download Complete", Toast.LENGTH_SHORT).show();
              }

              // On error the progress label keeps its last text and no message is shown.
              @Override
              public void onError(com.downloader.Error error) {

              }
            });
  }
}
