/*
 * Shows the current clipboard content in a WebView and, when print is chosen, renders the whole
 * page to a JPEG in the cache and opens a new print job with it. Loading runs through
 * loadFromClipboard: at creation on API 28 and below, and on each window focus gain on later
 * versions. The enablePrintButton flag ties loading to the menu. It is cleared while content loads
 * or a file is written and set once the page finishes or the file is written;
 * invalidateOptionsMenu rebuilds the menu to match. BaseActivity's progress counter is started and
 * stopped around both steps.
 */
package com.cymelia.mobileprint;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Allow to print clipboard materials
 */
public class ClipboardActivity extends BaseActivity {
    /**
     * This static TAG hides the inherited instance TAG inside this class; both hold the same
     * simple name.
     */
    private static final String TAG = ClipboardActivity.class.getSimpleName();
    /**
     * Created lazily by getFileWriteListener and reused for every later write.
     */
    private PictureWriteTask.FileWriteListener fileListener = null;

    // WebView for HTML rendering clipboard materials.
    private WebView clipboardWebView;
    /**
     * False until a page finishes loading; onCreateOptionsMenu and onOptionsItemSelected both read
     * it.
     */
    private boolean enablePrintButton = false;

    /**
     * define layout for BaseActivity
     *
     * @return layout
     */
    @Override
    protected int getChildLayout() {
        return R.layout.clipboard_capture_fragment;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onMAMCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which BaseActivity calls inside
        // super.onMAMCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Must be called before any WebView exists, here before the layout holding it is inflated,
        // so capturePicture can later draw the whole document and not only the visible part.
        WebView.enableSlowWholeDocumentDraw();
        super.onMAMCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.SDE_CLIPBOARD);

        clipboardWebView = (WebView) findViewById(R.id.clipboard_webview);

        WebSettings settings = clipboardWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // From API 29 the platform only lets the focused app read the clipboard, so later versions
        // load in onWindowFocusChanged instead.
        if (Build.VERSION.SDK_INT <= 28)
            loadFromClipboard();
        AppContainer.getInstance().getAnalytics().trackScreenView("screen_ssl_settings_page", ClipboardActivity.class
                .getSimpleName());
    }

    /**
     * Loading info from clipboard and display it in the web view.
     */
    private void loadFromClipboard() {
        try {
            // One progress start per load; each exit path stops it once, the success path through
            // onPageFinished.
            onAppProgressStart();
            this.enablePrintButton(false);
            ClipData clip = getClipData(this);
            if (clip != null) {
                // Only the first MIME type is checked: for example "image/png" loads the text as a
                // URL, while "text/plain" wraps it as HTML.
                String mimeType = clip.getDescription().getMimeType(0);
                String clipboardText = readFromClipboard(this);

                if (TextUtils.isEmpty(clipboardText)) {
                    this.onAppProgressStop();
                    this.enablePrintButton(false);
                    return;
                }

                if (mimeType.contains("image")) {
                    // The coerced text is used as the page URL, for instance the URI string
                    // coerceToText returns when the item cannot be opened as text.
                    clipboardWebView.loadUrl(clipboardText);
                } else {
                    // htmlEncode escapes characters such as < and & so the text shows literally
                    // instead of being parsed as markup; the style wraps long unbroken words.
                    String htmlData = String.format("<html><body style=\"text-align:justify;word-wrap:break-word;\"> %s </body></Html>", TextUtils.htmlEncode(clipboardText));
                    clipboardWebView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
                }
            } else {
                this.onAppProgressStop();
                this.enablePrintButton(false);
            }
            // Each load installs a fresh client whose onPageFinished balances the progress start
            // above and turns printing on.
            clipboardWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, final String url) {
                    ClipboardActivity.this.onAppProgressStop();
                    enablePrintButton(true);
                }
            });
        } catch (Exception ex) {
            // Any failure while reading or loading stops progress and leaves printing disabled.
            Log.e(TAG, ex.getMessage(), ex);
            this.onAppProgressStop();
            this.enablePrintButton(false);
        }
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, so the print item follows the
     * flag.
     */
    private void enablePrintButton(boolean enable) {
        enablePrintButton = enable;
        invalidateOptionsMenu();
    }

    private ClipData getClipData(Context context) {
        ClipData clipData = null;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        // Returns null when the clipboard service is unavailable or holds no clip; callers treat
        // null as no content.
        if (clipboard != null && ClipboardHelper.hasPrimaryClip(clipboard)) {
            clipData = ClipboardHelper.getPrimaryClip(clipboard);
        }
        return clipData;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time focus is gained, so the content is reloaded each time.
        if (hasFocus && Build.VERSION.SDK_INT > 28) {
            loadFromClipboard();
        }
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        // Leaving the screen clears progress.
        onAppProgressStop();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
    }

    /**
     * Capture the page and print it
     */
    private void printClipBoard(int width, int height) {

        // temporary directory in the cache for the captured image
        File dir = new File(getCacheDir(), getString(R.string.temp_storage_dir) + File.separator);
        // mkdir creates only this one level under the cache directory; its result is logged, not
        // checked.
        if ((dir == null) || (!dir.exists())
                || (!dir.isDirectory())) {
            boolean ifDirCreated = dir.mkdir();
            Log.i(TAG, "printClipBoard: created = " + ifDirCreated);
            Log.i(TAG, "printClipBoard: path=" + dir.getAbsolutePath());
        }
        // The file name comes from the first 25 clipboard characters; see getClipboardName. It is
        // a JPEG (PictureWriteTask), and the print screen knows a file's type by its extension.
        File pictureFile = new File(dir, getClipboardName() + ".jpg");
        // Because whole-document drawing was enabled in onMAMCreate, the picture can be larger
        // than the view.
        Picture picture = clipboardWebView.capturePicture();
        if (picture != null) {
            try {
                onAppProgressStart();
                enablePrintButton(false);
                //writing task
                PictureDrawable pd = new PictureDrawable(picture);
                // The bitmap takes the picture's intrinsic size, not the view's.
                AsyncTaskBase task = new PictureWriteTask(pictureDrawable2Bitmap(pd), pictureFile, getFileWriteListener(), false);
                // The view size is the limit: a 1080x5000 document in a 1080x1800 view takes
                // executeTask(width, height), while a page fitting both sides uses the plain call.
                if (pd.getIntrinsicHeight() > height || pd.getIntrinsicWidth() > width) {
                    task.executeTask(width, height);
                } else {
                    task.executeTask();
                }
            } catch (Exception ex) {
                Log.e(TAG, " printWebPage:", ex);
                cancelCapture();
            }
        } else {
            cancelCapture();
        }
    }

    /**
     * Ends the screen with RESULT_CANCELED for whoever started it.
     */
    private void cancelCapture() {
        Log.e(TAG, " can't load web page");
        setResult(RESULT_CANCELED);
        finish();

    }

    /**
     * Empty text falls back to the localized clipboard label; otherwise characters not allowed in
     * file names become underscores, so "a/b:c?" gives "a_b_c_".
     */
    public String getClipboardName() {
        String content = readFromClipboard(this);

        if (content == null || content.length() == 0) {
            return getString(R.string.SDE_CLIPBOARD);                    //default string.
        }

        //build a file name from the clipboard text.
        int lenContent = content.length();
        String compareName = content.substring(0, lenContent <= 25 ? lenContent : 25).
                replace('\"', '_').replace('*', '_').replace('>', '_').replace('<', '_').
                replace('/', '_').replace('\\', '_').replace('|', '_').replace('?', '_').replace(':', '_').
                replace('\n', '_');
        return compareName;
    }

    /**
     * One listener is cached in fileListener, so repeated prints share the same instance.
     */
    private PictureWriteTask.FileWriteListener getFileWriteListener() {
        if (fileListener == null) {
            fileListener = new PictureWriteTask.FileWriteListener() {
                @Override
                public void onFileWritten(File file) {
                    // A null file means no file was written, and the activity closes as cancelled;
                    // otherwise the job opens and printing is enabled again.
                    if (file != null) {
                        Log.i(TAG, "fileListener - onFileWritten=" + file.getAbsolutePath());
                        Intent returnIntent = new Intent();
                        returnIntent.setType(AppUtils.getMimeType(ClipboardActivity.this, file.getName()));
                        returnIntent.setData(Uri.fromFile(file));
                        AnalyticsManager.trackFileFromClipboard(ClipboardActivity.this, isLoggedIn());

                        AppLauncher.openNewJob(ClipboardActivity.this, file, AnalyticsManager.clipboard);
                        enablePrintButton(true);
                    } else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }

                @Override
                public void onWriteStart() {
                    Log.i(TAG, "fileListener - onWriteStart");

                }
            };
        }

        return fileListener;
    }

    /**
     * RGB_565 stores 2 bytes per pixel with no alpha, so a 1080x5000 capture takes 10.8 MB.
     * createBitmap throws when either intrinsic size is zero, which printClipBoard catches.
     */
    private static Bitmap pictureDrawable2Bitmap(PictureDrawable pictureDrawable) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());
        return bitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.clipboard_menu, menu);
        MenuItem printMenuItem = menu.findItem(R.id.menu_print);
        // The print item's state is read from the flag each time the menu is rebuilt.
        printMenuItem.setEnabled(enablePrintButton);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //print the clipboard content shown in the web view
            case R.id.menu_print:
                // While the flag is off, the tap falls through to the base handler; the view's
                // current size becomes the capture limit.
                if (enablePrintButton) {
                    printClipBoard(clipboardWebView.getWidth(), clipboardWebView.getHeight());
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns an empty string, not null, when there is no clip or no text; only the first item is
     * read.
     */
    private String readFromClipboard(Context context) {
        String text = "";

        ClipData clip = getClipData(context);
        if (clip != null) {
            String mimeType = clip.getDescription().getMimeType(0);
            CharSequence paste = coerceToText(context, clip.getItemAt(0), mimeType);
            if (paste != null) {
                text = paste.toString();
            }
        }
        return text;
    }

    /**
     * Tries the item's text first, then the URI's content read as UTF-8 text, then the intent as
     * an intent: URI, and otherwise returns an empty string.
     */
    public CharSequence coerceToText(Context context, ClipData.Item item, String mimeType) {
        // If this Item has an explicit textual value, simply return that.
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        }

        // If this Item has a URI value, try using that.
        Uri uri = item.getUri();
        if (uri != null) {

            FileInputStream stream = null;
            String fileResult;
            try {

                AssetFileDescriptor descriptor = ContentResolverBridge.openTypedAssetFileDescriptor2(context.getContentResolver(), uri, "text/*", null);
                stream = descriptor.createInputStream();
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int len;
                // Reads in 8192-character chunks until read returns -1 at end of stream.
                while ((len = reader.read(buffer)) > 0) {
                    builder.append(buffer, 0, len);
                }

                fileResult = builder.toString();
                return fileResult;
            } catch (FileNotFoundException e) {
                Log.e(TAG, "coerceToText:", e);
                // Unable to open content URI, so return the URI.
                fileResult = uri.toString();
            } catch (Exception ex) {
                Log.e(TAG, "coerceToText : ClippedData - Failure loading text", ex);
                fileResult = ex.toString();

            } finally {
                // Closing in finally covers both the early return on success and both catch paths.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "coerceToText:", e);
                    }
                }
            }
            // Something bad has happened.
            return fileResult;
        }

        // If this Item has an intent value, convert it to a URI with text
        Intent intent = item.getIntent();
        if (intent != null) {
            return intent.toUri(Intent.URI_INTENT_SCHEME);
        }
        //ignore if empty
        return "";

    }

    @Deprecated
    @Override
    public void onMAMCompanyPortalRequired(String policyName) {
        CompanyPortalHelper.onCompanyPortalRequired(this, policyName);
    }

    @Override
    public void onMAMCompanyPortalRequired(String policyName, String userEmail) {
        CompanyPortalHelper.onCompanyPortalRequired(this, policyName, userEmail);
    }


}
