/*
 * Resolves the location in url to a local file, downloading it over HTTP when needed, and reports
 * the file's path through the listener. The constructor picks a target directory in the external
 * cache named after the app label. onPreExecute can hand back an already downloaded file and
 * cancel the task; otherwise it shows a loader. doInBackground either resolves a content URL, a
 * bundled file chosen by extension or an existing local path, or streams an HTTP response to a
 * numbered, non-colliding name, publishing percent progress. Progress updates drive the loader,
 * and onPostExecute closes it and reports this.result through sendLoadedResult.
 */
package app.download;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldavo.navigation.CITActivity;
import com.teldavo.screennavigation.CITCoreActivity;
import com.torvalin.mehndidesign.R;

import app.config.ControlUtils;
import app.ui.handlers.FragmentStringPair;
import common.FileNameUtils;
import logging.Logger;
import webservice.RequestUtils;
import dialogs.LoadingDialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file, or locates a bundled or local one, and hands its path to the callback.
 */
public final class FileDownloader extends AsyncTask<String, Integer, String> {

    /**
     * Read as an http(s) URL, a content URL, a name whose extension maps to a bundled file, or a
     * local path; the constructor sets it to an empty string.
     */
    public final String url;
    public String subDirectory;
    /**
     * Holds the FragmentStringPair from the constructor; sendLoadedResult casts it back to that
     * type.
     */
    public final DownloadCallback listener;
    public final CITCoreActivity activity;

    /**
     * Used only when the loader type is not "1".
     */
    public ProgressDialog progressDialog;
    /**
     * Starts as the target directory and is replaced by the chosen file's path once one is
     * resolved.
     */
    public File targetFile;
    /**
     * Network state sampled once at construction, not at download time.
     */
    public boolean hasInternet = false;
    /**
     * When true, onPreExecute looks for an earlier download of the same name first.
     */
    public boolean checkExisting = false;
    /**
     * What the callback receives; a status code of 200 means its file path is reported, anything
     * else sends an empty path.
     */
    public DownloadState result = new DownloadState();

    /**
     * A callback for downloads
     */
    public interface DownloadCallback {
    }

    public FileDownloader(CITCoreActivity activity, FragmentStringPair listener) {
        super();
        Context appService = activity.getApplicationContext();
        this.activity = activity;
        this.url = "";
        this.listener = listener;
        this.subDirectory = "";
        this.hasInternet = RequestUtils.isNetworkAvailable(activity);

        // Fallback directory, kept only if the label lookup below throws.
        this.targetFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        checkExisting = false;

        try
        {
            String appName = "";
            // A label resource id of 0 leaves appName empty, so the target becomes the cache
            // directory itself.
            int stringRes = appService.getApplicationInfo().labelRes;
            if (stringRes != 0)
            {
                if (CITActivity.isBlank(appName))
                {
                    if (!CITActivity.isBlank(activity.getResources().getString(stringRes))) {
                        appName = activity.getResources().getString(stringRes);
                    }
                    else
                    {
                        appName = "";
                    }
                }
            }
            subDirectory =  appName;

            // Strip a leading slash or backslash from the directory name
            if (!TextUtils.isEmpty(this.subDirectory))
            {
                // Removes one leading separator, e.g. "/Docs" becomes "Docs", so the name stays
                // relative to the cache directory.
                if ((this.subDirectory.startsWith("/")) || (this.subDirectory.startsWith("\\") && this.subDirectory.length() > 0))
                    this.subDirectory = this.subDirectory.substring(1, this.subDirectory.length());
            }
            Environment.getExternalStorageState().equals("mounted");
            // The directory is created if it does not exist yet.
            this.targetFile = new File(activity.getExternalCacheDir() + File.separator + subDirectory);
            if (!this.targetFile.exists()) {
                this.targetFile.mkdirs();
            }
        }
        catch (Resources.NotFoundException nf) {
            nf.printStackTrace();
        }
    }

    /**
     * Either short-circuits with an existing file or shows the loader chosen by the app's loader
     * config.
     */
    @Override
    public final void onPreExecute()
    {
        super.onPreExecute();

        if (this.checkExisting) {

            // Reuse the file if it was already downloaded
            DownloadState existingFile = null;
            try {
                String f = this.url;

                if (!TextUtils.isEmpty(f)) {
                    DownloadState downloadResult = new DownloadState();

                    // The url's text from its last dot, appended only when the guessed name has no
                    // extension of its own.
                    String tempfilename = f.substring(f.lastIndexOf("."));
                    String guessFileName = URLUtil.guessFileName(f, null, null);
                    if (TextUtils.isEmpty(guessFileName)) {
                        guessFileName = ControlUtils.getFileNameFromUrl(f);
                    }
                    if (!guessFileName.contains(".")) {
                        guessFileName = guessFileName + tempfilename;
                    }
                    String absolutePath = this.targetFile.getAbsolutePath();
                    String destinationPath = absolutePath + File.separator + guessFileName;

                    File targetFile = new File(destinationPath);

                    downloadResult.file = targetFile;
                    downloadResult.uri = Uri.fromFile(targetFile);
                    if (targetFile.exists()) {
                        // Only an existing file counts as found, and 200 makes sendLoadedResult
                        // report its path.
                        downloadResult.statusCode = 200;
                        existingFile = downloadResult;
                    }
                }
            } catch (Exception e) {
                Logger.log("FileDownloader", e.getMessage());
            }

            if (existingFile != null) {
                this.result = existingFile;
                result.uri = Uri.fromFile(result.file);
                Uri uri = result.uri;
                if (uri != null) {
                    uri.toString();
                }
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the result
                // is delivered here and no loader is shown.
                this.cancel(true);
                sendLoadedResult(result);
                return;
            }
        }

        // Loader type "1" uses the shared LoadingDialogs with the configured colors and message;
        // any other value uses a ProgressDialog.
        if ("1".equalsIgnoreCase(this.activity.getBaseApplication().getLoaderConfig().loaderType))
        {
            LoadingDialogs.show(this.activity, "Please wait...", false, this.activity.getBaseApplication().getLoaderConfig().textColor,
                    this.activity.getBaseApplication().getLoaderConfig().backgroundColor, true);
            LoadingDialogs.setMessage(this.activity.getBaseApplication().getLoaderConfig().message);
        }
        else
        {
            // Non-HTTP sources publish no progress, so they get a plain dialog; HTTP downloads get
            // a 0–100 horizontal bar.
            if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url))
            {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait...");
            }
            else
            {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait...");
                progressDialog.setMax(100);
                progressDialog.setProgress(0);
            }
            this.progressDialog.show();
        }
    }

    /**
     * The returned string is only a message: "200", an error text, or the no-internet text. The
     * path the callback sees comes from this.result, whose status decides success.
     */
    @Override
    public final String doInBackground(String... params)
    {
        File file;
        String result = "";
        try {

            // With no location nothing is resolved, and result stays as constructed.
            if (TextUtils.isEmpty(this.url)) {
                return null;
            }

            if (!URLUtil.isHttpsUrl(this.url) && !URLUtil.isHttpUrl(this.url)) {
                // A content URL is taken as a file path; if that file exists, a free name for it
                // inside the target directory is recorded as the result.
                if (URLUtil.isContentUrl(this.url)) {
                    file = new File(this.url);
                    int count = 1;
                    if (file.exists()) {
                        String guessFileName = file.getName();

                        this.targetFile = new File(this.targetFile, guessFileName);
                        String destinationPath = this.targetFile.getAbsolutePath();

                        // Each pass rebuilds from the original path with the next count, inserting
                        // "(1)", then "(2)" and so on before the extension from
                        // FileNameUtils.getExtension, until a name is free.
                        while (this.targetFile.exists()) {
                            String extension = FileNameUtils.getExtension(guessFileName);
                            String numberedPath = destinationPath.substring(0, destinationPath.lastIndexOf(extension)) + "(" + count + ")";
                            this.targetFile = new File(numberedPath + extension);
                            count++;
                        }

                        this.result.file = this.targetFile;
                        this.result.statusCode = 200;
                        this.result.uri = Uri.fromFile(this.targetFile);
                    }
                } else {
                    // The lowercased extension is looked up as a bundled file type; a non-zero id
                    // means the file path comes from ControlUtils.getFilePath.
                    String urlExtension = MimeTypeMap.getFileExtensionFromUrl(this.url);
                    urlExtension = urlExtension.toLowerCase();
                    int fileTypeId = ResourceUtils.getFileTypeId(this.activity, urlExtension);

                    if (fileTypeId != 0) {
                        File f = new File(ControlUtils.getFilePath(this.activity, subDirectory, urlExtension));
                        this.result.statusCode = 200;
                        this.targetFile = f;
                        this.result.file = this.targetFile;
                        this.result.uri = Uri.fromFile(this.targetFile);
                    } else {
                        // Otherwise the location is treated as a local path and reported only if
                        // the file exists.
                        String downloadFilePath = this.url;
                        File f = new File(downloadFilePath);
                        if (f.exists()) {
                            this.result.statusCode = 200;
                            this.result.file = f;
                            this.result.uri = Uri.fromFile(this.result.file);
                        }
                    }
                }
            } else {
                // Without a network the configured no-internet message, or the app's string
                // resource when that is blank, is returned and no request is made.
                if (!this.hasInternet) {
                    String noInternetMessage = CITActivity.isBlank(this.activity.getBaseApplication().noInternetMessage) ? this.activity.getResources().getString(R.string.str_cit_no_internet_connection) : this.activity.getBaseApplication().noInternetMessage;
                    return noInternetMessage;
                }

                URL urlRequest = new URL(this.url);

                HttpURLConnection connection = (HttpURLConnection) urlRequest.openConnection();

                // Credentials written into the URL as "user:password" are sent as a Basic header,
                // Base64 of their UTF-8 bytes without line breaks.
                if (!TextUtils.isEmpty(urlRequest.getUserInfo()) && urlRequest.getUserInfo().contains(":")) {
                    String userCredentials = urlRequest.getUserInfo();
                    String basicAuth = "";
                    try {
                        basicAuth = "Basic " + Base64.encodeToString(userCredentials.getBytes("UTF-8"), Base64.NO_WRAP);
                    } catch (UnsupportedEncodingException u) {
                        u.printStackTrace();
                    }
                    connection.setRequestProperty("Authorization", basicAuth);
                }
                // getResponseCode sends the request; any code other than 200 still proceeds to
                // read the stream below.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    result = "200";
                } else {
                    result = "Error while downloading.Server Error : " + connection.getResponseCode();
                }

                // Response Code
                this.result.statusCode = connection.getResponseCode();
                connection.setConnectTimeout(0);
                connection.setReadTimeout(0);
                connection.setInstanceFollowRedirects(true);

                InputStream inputStream = connection.getInputStream();

                String extension = null;
                try {
                    // The subtype of the content type becomes the extension: "image/png" gives
                    // "png", "image/jpeg" gives "jpg". A missing type throws and leaves the
                    // extension null.
                    extension = connection.getContentType().split("/")[1].trim();
                    if (!"png".equalsIgnoreCase(extension) && !"gif".equalsIgnoreCase(extension)
                            && "jpeg".equalsIgnoreCase(extension)) {
                        extension = "jpg";
                    }
                } catch (Exception e) {
                    // no usable content type, keep the current target file
                    extension = null;
                }
                // -1 when the server gives no length, in which case no progress is published.
                int fileLength = connection.getContentLength();

                if (!TextUtils.isEmpty(extension)) {
                    extension = "." + extension;
                    // The name is guessed from the URL and content type; the content-type
                    // extension is added only when the name has no dot.
                    String filename = URLUtil.guessFileName(url, null, connection.getContentType());
                    if (TextUtils.isEmpty(filename))
                        filename = ControlUtils.getFileNameFromUrl(url);
                    if (!filename.contains(".")) {
                        filename = filename + extension;
                    }
                    //Setup destination
                    String destinationPath = this.targetFile.getAbsolutePath();

                    String outputFileName = destinationPath + File.separator + filename;

                    //Create the output file.
                    this.targetFile = new File(outputFileName);

                    int count = 1;
                    // Same numbering as for content URLs, so an existing download is never
                    // overwritten.
                    while (this.targetFile.exists()) {
                        String suffix = FileNameUtils.getExtension(outputFileName);
                        String numberedPath = outputFileName.substring(0, outputFileName.lastIndexOf(suffix)) + "(" + count + ")";
                        this.targetFile = new File(numberedPath + suffix);
                        count++;
                    }
                }

                // The path is recorded before the copy starts, so a copy that fails partway still
                // records this file, with a status that marks it as failed.
                this.result.file = this.targetFile;
                this.result.uri = Uri.fromFile(this.targetFile);
                OutputStream output = new FileOutputStream(this.targetFile);

                byte[] buffer = new byte[1024];
                long total = 0;
                int count;

                try {
                    // Reads up to 1024 bytes at a time; with fileLength 2048, the first chunk
                    // publishes 50. The product is computed in long, so large files do not
                    // overflow int.
                    while ((count = inputStream.read(buffer, 0, 1024)) != -1) {
                        total += count;
                        if (fileLength > 0) {
                            publishProgress((int) ((total * 100) / fileLength));
                        }
                        output.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    // A failed copy returns the exception message and marks the result -1; the
                    // streams are still closed below.
                    result = "" + e.getMessage();
                    this.result.statusCode = -1;
                }
                output.close();
                inputStream.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any other failure marks the result -1, while the returned string keeps whatever was
            // last set, such as "200".
            this.result.statusCode = -1;
            Logger.log("FileDownloader", "" + e.getMessage());
        }
        return result;
    }

    /**
     * Shows the outcome through ControlUtils.showMessage with the pair's fragment activity and
     * both strings; the path is empty unless the status is 200.
     */
    private void sendLoadedResult(DownloadState result) {
        if (this.listener != null) {
            FragmentStringPair pair = (FragmentStringPair) this.listener;
            String path = result.statusCode == 200 ? result.file.getAbsolutePath() : "";
            ControlUtils.showMessage(pair.fragment.coreActivity, pair.first, path, pair.second);
        }
    }

    /**
     * Runs on the UI thread for each publishProgress value, a percent from 0 to 100.
     */
    @Override
    public final void onProgressUpdate(Integer... progress) {

        super.onProgressUpdate(progress);

        if ("1".equalsIgnoreCase(activity.getBaseApplication().getLoaderConfig().loaderType)) {

            // Dialog setup runs once per download: progressShowing stays true until onPostExecute
            // resets it.
            if (!LoadingDialogs.progressShowing) {
                LoadingDialogs.progressShowing = true;
                Dialog alertDialog = LoadingDialogs.dialog;
                if (alertDialog == null) {
                    // The shared dialog is reused when present and created with a download message
                    // otherwise.
                    alertDialog = LoadingDialogs.show(this.activity, "Downloading...", true, "#ffffffff", "#ff404040", true);
                }

                ProgressBar progressBar = alertDialog.findViewById(ResourceUtils.getViewId(this.activity, "progressBar_defualt"));
                LoadingDialogs.defaultProgressBar = progressBar;
                if (progressBar != null) {
                    // The default indeterminate bar is hidden so that only the percent bar shows.
                    progressBar.setVisibility(View.GONE);
                }
                LoadingDialogs.progressBar.setVisibility(View.VISIBLE);

                if(TextUtils.isEmpty("Downloading...")){
                    alertDialog.findViewById(ResourceUtils.getViewId(this.activity, "progressMessage1")).setVisibility(View.GONE);
                }else{
                    TextView txtMessage = alertDialog.findViewById(ResourceUtils.getViewId(this.activity, "progressMessage1"));

                    if(txtMessage != null)
                        txtMessage.setText("Downloading...");
                }

                if(!TextUtils.isEmpty(null)){
                    LoadingDialogs.messageView.setVisibility(View.VISIBLE);
                    LoadingDialogs.messageView.setText(null);
                }

                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
            // Every update sets the bar and the text, e.g. 42 shows "42%"; UI errors are logged
            // and skipped.
            int progressPercent = progress[0];
            if (LoadingDialogs.dialog != null) {
                try {
                    LoadingDialogs.progressBar.setProgress(progressPercent);
                    LoadingDialogs.messageView.setText(progressPercent + "%");
                    LoadingDialogs.messageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Only a dialog that is still showing is updated.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.setProgress(progress[0]);
            }
        }
    }

    /**
     * Closes whichever loader onPreExecute opened and resets progressShowing so the next download
     * sets the dialog up again, then reports this.result; the message argument is not used for the
     * callback.
     */
    @Override
    public final void onPostExecute(String message)
    {
        super.onPostExecute(message);
        if ("1".equalsIgnoreCase(this.activity.getBaseApplication().getLoaderConfig().loaderType)) {
            if (LoadingDialogs.dialog != null && LoadingDialogs.dialog.isShowing()) {
                LoadingDialogs.dialog.dismiss();
            }
            LoadingDialogs.progressShowing = false;
        } else {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
        sendLoadedResult(this.result);
    }
} // class FileDownloader
