/*
 * Turns stored or downloaded item HTML into what the app's WebViews display: it points the page's
 * stylesheet link at a local styles.css, rewrites image references to local copies or
 * placeholders, and fetches the missing images and the stylesheet in background AsyncTasks. The
 * constructor reads the saved text size prefs and immediately rewrites the CSS font size. That
 * call resolves the stylesheet path, which can start a one-time stylesheet download. When the
 * download finishes, the CSS is rewritten again and the delegate or the stored WebView is
 * reloaded. Image references collected while processing a page are only fetched once
 * startImageDownloads is called.
 */
package com.zenvevia.amp.lib.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.FileService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.connect.ConnectivityService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.res.ResourceUtils;
import com.zenvevia.amp.lib.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * Class that handles updating html in the webviews
 * with caller options available for any desired logic
 */

public class WebViewManager extends AbstractWebviewManager {

// ------------------------------ FIELDS ------------------------------

    private final static String TAG = "WebViewManager";
    /**
     * Name of the private SharedPreferences file that holds the saved text sizes and the selected
     * text option.
     */
    static final String TEXT_SIZE_SOUND_PREFS = "ttt_prefs";

    public static final String ENCODING = "UTF8";
    public static final String MIME_TYPE = "text/html";

    // Text size prefs
    static SharedPreferences mPrefs;

    /**
     * These text size fields are static, so every instance shares them and each constructor
     * overwrites them with the current prefs.
     */
    static String textSizeSmall;
    static String textSizeMedium;
    static String textSizeLarge;
    static String textOption;
    /**
     * Pixel size written into the CSS font-size rule; it keeps its previous value, possibly null,
     * when the saved option is not small, medium or large.
     */
    static String textSizeToUse;

    /**
     * The base for local drawable resources
     */
    public static final String BASE_URL = "file:///android_res/drawable/";

    /**
     * Also used to name the page file, for example an id of 42 maps to "42.html".
     */
    private int mItemId;
    private Resources mResources;

    /**
     * Image references found by handleCachedImageOrNewImageDownload whose local file is missing;
     * the whole list is handed to DownloadImageTask by startImageDownloads.
     */
    private List<ImageData> imagesToDownload = new ArrayList<ImageData>();

    /**
     * Makes getCssPathName start the stylesheet download at most once per instance, even though it
     * runs again after the download completes.
     */
    protected boolean cssDownloadStarted = false;
    private WebView webView;

    /**
     * Creates a manager for the given item and applies the saved text size prefs
     *
     * @param itemId
     */
    public WebViewManager(int itemId) {
        // The dependency injection call below fills injected members of this instance, so it must
        // run before anything that uses them.
        super(itemId);
        this.mItemId = itemId;
        mResources = LibraryApplication.context.getResources();

        ((HasApplicationComponent) LibraryApplication.context)
                .getComponent()
                .inject(this);

        // Prefs!
        mPrefs = LibraryApplication.context.getSharedPreferences(
                TEXT_SIZE_SOUND_PREFS, Context.MODE_PRIVATE);
        // Defaults apply when nothing has been saved yet: with default prefs the option is
        // "medium", so the size becomes "13".
        textSizeSmall = mPrefs.getString("savedSmallTextSize", "10");
        textSizeMedium = mPrefs.getString("savedMediumTextSize", "13");
        textSizeLarge = mPrefs.getString("savedLargeTextSize", "16");
        textOption = mPrefs.getString("savedTextOption", "medium");

        // The size must be chosen before updateCssWithPrefs writes it into the stylesheet.
        updateTextSizeToUse();
        updateCssWithPrefs();
    }

    private void updateTextSizeToUse() {
        // The comparison ignores case, so "Large" also selects textSizeLarge.
        if(textOption.equalsIgnoreCase("small")) {
            textSizeToUse = textSizeSmall;
        }
        else if(textOption.equalsIgnoreCase("medium")) {
            textSizeToUse = textSizeMedium;
        }
        else if(textOption.equalsIgnoreCase("large")) {
            textSizeToUse = textSizeLarge;
        }
        else {
            Log.d(TAG, "text option is invalid: "
                    + textOption);
        }
    }

    /**
     * Get formatted html
     *
     * @param delegate
     * @param permalink
     * @param addContact
     * @param type
     * @return
     */
    public String getHtmlContent(WebviewManagerDelegate delegate, String permalink, boolean addContact, String type) {
        // Delegates to the inherited loadHtmlAndSaveLocally; addContact is passed through
        // unchanged.
        return loadHtmlAndSaveLocally(delegate, permalink, addContact, type);
    }

    /**
     * Reformat html using the provided delegate
     *
     * @param delegate
     * @param permalink
     * @param type
     * @return
     */
    public String reformatHtml(WebviewManagerDelegate delegate, String permalink, String type) {
        return loadHtmlAndSaveLocally(delegate, permalink, false, type);
    }

    /**
     * Reformat html for the provided webview, without a delegate
     *
     * @param webView
     * @param permalink
     * @param type
     * @return
     */
    public String reformatHtml(WebView webView, String permalink, String type) {
        // Storing the view lets DownloadCssTask reload it directly once a new stylesheet arrives,
        // for callers that have no delegate.
        this.webView = webView;
        return loadHtmlAndSaveLocally(null, permalink, false, type);
    }

    /**
     * Neither a delegate nor a WebView is recorded, so a later stylesheet download cannot trigger
     * a reload for this call.
     */
    public String reformatHtml(String permalink, String type) {
        return loadHtmlAndSaveLocally(null, permalink, false, type);
    }

    /**
     * Append UI at the beginning of the body element
     */
    public Node getBodyBeginning(String type) {
        // The setting is a string resource parsed as a boolean, so any value other than "true"
        // (ignoring case) turns the invite bar off.
        String showEventInviteSetting = LibraryApplication.context.getResources().getString(R.string.show_event_invite);
        boolean showEventInvite = showEventInviteSetting != null ? Boolean.parseBoolean(showEventInviteSetting) : false;
        // The bar is added only for the "event" and "schedule" types (ignoring case); every other
        // type, including null, gets null back.
        if (showEventInvite && type != null && (type.equalsIgnoreCase("event") ||
                type.equalsIgnoreCase("schedule"))) {
            Document uiDoc = Jsoup.parseBodyFragment("<table width=\"100%\" height=\"41\" style=\"background-color: #EEEEEE;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td align=\"center\"><a href=\"invite:\"><img src=\"http://cdn.media.example/21/Event_invite_ON.png\" border=\"0\"></a></td></tr></table><table width=\"100%\" height=\"1\" style=\"background-color: #BBBBBB;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td></td></tr></table>");
            return uiDoc.body();

        }
        return null;
    }

    /**
     * Add scripts and styles to html head
     */
    public Element getHtmlHead() {
        // The head is built as text and parsed by Jsoup, so the returned Element can be inserted
        // into another parsed document.
        StringBuilder headBuilder = new StringBuilder();

        headBuilder.append("<head>");

        // Add stylesheet link
        headBuilder.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + getCssPathName() + "\" />");

        // jQuery is always added; the setting is read but its value is not applied
        SettingsManager.getBooleanSetting(mItemId, "EnableJqueryInWebviews", false);
        headBuilder.append("<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/3.2.1/jquery.min.js\"></script>");

        headBuilder.append("</head>");

        Document headDoc = Jsoup.parse(headBuilder.toString());
        return headDoc.head();
    }

    /**
     * Throws when the link has no rel attribute; otherwise it returns true only when the href had
     * to be changed to the current stylesheet path, which tells the caller whether the page must
     * be saved again.
     */
    private boolean replaceCss(Element linkElement) {

        String cssPath = getCssPathName();

        if (!linkElement.hasAttr("rel")) {
            throw new RuntimeException("This element does not reference a css stylesheet");
        } else {

            if (!linkElement.attr("href").equals(cssPath)) {
                linkElement.attr("href", cssPath);

                return true;
            }
        }

        return false;
    }

    /**
     * Loads the current stylesheet, swaps remote image URLs for bundled drawables where one
     * exists, writes the saved text size into the font-size rule and saves the result as
     * "styles.css". It runs from the constructor and again after DownloadCssTask finishes.
     */
    public void updateCssWithPrefs() {

        String cssPath = getCssPathName();

        // getCssPathName returns an empty string rather than null when no stylesheet is found.
        if (cssPath == null) {
            return;
        }

        // Strips the URL scheme to get a file system path; if the file cannot be opened, the error
        // is only logged and the stream stays null.
        cssPath = cssPath.replace("file://", "");

        File cssFile = new File(cssPath);

        InputStream is = null;

        try {
            is = new FileInputStream(cssFile);
        } catch (IOException e) {
            Log.d(TAG, "updateCssWithPrefs CSS does not exist!");
        }

        // Get file content
        String fileContent = FileService.getStringForInputStream(is);

        //use default styles.css if needed
        if (fileContent == null && !ConnectivityService.networkAvailable()) {
            // 1 - Check the child directory
            if (AppDomain.amCurrentlyInChildApp()) {
                // Fallback used only when no content was read and the device is offline: a child
                // app's own asset folder is checked first, otherwise the root asset.
                fileContent = ResourceUtils.loadAssetToString(AppDomain.getAppDomainID() + "/styles.css");
            }

            // 2 - Check the root directory
            else {
                fileContent = ResourceUtils.loadAssetToString("styles.css");
            }
        }

        // Substitute image url paths
        try {
            // Any exception thrown while rewriting the image links is swallowed, so the font-size
            // step below still runs on whatever content is available.
            String[] links = Utils.extractImageLinks(fileContent);

            for (int i = 0; i < links.length; i++) {
                Log.d(TAG, "extractImageLinks links(" + i + ")=" + links[i]);
                String imageUrl = links[i];

                String imageName = ImageFinder.getImageName(imageUrl);
                // Only links that contain "http" and have a non-empty image name are considered.
                if (!Utils.isNullOrEmpty(imageName) && imageUrl.contains("http")) {
                    // Get MD5 version
                    imageName = imageName.trim();
                    String MD5ImageName = ImageFinder.getMd5FileName(imageUrl, imageName);

                    if (!Utils.isNullOrEmpty(MD5ImageName)) {
                        int resId = ImageFinder.getResourceId(MD5ImageName, imageName);

                        // A positive resource id means the image ships as a drawable, so the
                        // remote URL is replaced with BASE_URL plus the MD5 name.
                        if (resId > 0) {
                            // Replace full url with abbreviated base_url + imagename
                            fileContent = fileContent.replace(imageUrl, BASE_URL + MD5ImageName);
                            // Collapses a doubled prefix, which appears when the replaced URL was
                            // already preceded by BASE_URL in the CSS.
                            fileContent = fileContent.replace(BASE_URL + BASE_URL, BASE_URL);
                        } else {
                            // With no matching drawable, any earlier substitution of this image is
                            // turned back into the remote URL.
                            fileContent = fileContent.replace(BASE_URL + MD5ImageName, imageUrl);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Ignore any errors
        }

        Log.d(TAG, "fileContent=" + fileContent);


        // Replace the font size if present
        if (fileContent != null) {
            // If ".defaultFont" is missing, indexOf returns -1, and the next search treats that as
            // index 0, so the first font-size in the file is used instead.
            int sizeStringIndex = fileContent.indexOf(".defaultFont");
            int beforeSizeIndex = fileContent.indexOf("font-size:", sizeStringIndex);
            int afterSizeIndex = fileContent.indexOf(";", beforeSizeIndex);

            if (beforeSizeIndex == -1) {
                return;
            }

            // Move indexes correct location plus length of string
            afterSizeIndex += 1;


            // afterSizeIndex was moved one past the semicolon so the match includes it: for
            // "font-size:12px;" starting at 40 with the ";" at 53, substring(40, 54) yields the
            // whole declaration.
            String matchedFontString = fileContent.substring(beforeSizeIndex, afterSizeIndex);

            //update web view with new font-size
            StringBuilder replacementString = new StringBuilder();
            replacementString.append("font-size: " + textSizeToUse + "px;");

            // String.replace changes every identical declaration, so other rules with the same
            // font-size text are rewritten too; with the medium default the result is "font-size:
            // 13px;".
            fileContent = fileContent.replace(matchedFontString, replacementString.toString());

            ByteArrayInputStream content = new ByteArrayInputStream(fileContent.getBytes());


            // The saved file carries the new size, so the next read starts from content that was
            // already rewritten.
            FileService.save(content, "styles.css");
        }

    }

    /**
     * Resolves the stylesheet URL in this order: a downloaded or saved file in internal storage,
     * then the assets (child folder first, then root), and last the expected download location.
     * When online with a DefaultStyleSheet setting, it also starts the download once per instance.
     */
    private String getCssPathName() {
        String label = "styles.css";
        String initialFile = null;
        boolean hasNetworkConnection = ConnectivityService.networkAvailable();

        //check network before attempting download
        //first check css file path
        if (hasNetworkConnection) {
            String styleUrl = LibraryApplication.getAppDomainSetting("DefaultStyleSheet");

            // Update styles.css
            if (styleUrl != null) {

                // Spaces are encoded as %20 before the URL is handed to DownloadCssTask.
                styleUrl = styleUrl.replaceAll(" ", "%20");

                // Without this flag, the updateCssWithPrefs call in DownloadCssTask.onPostExecute
                // would reach this point again and start another download each time.
                if (!cssDownloadStarted) {
                    cssDownloadStarted = true;
                    new DownloadCssTask().execute(styleUrl, label);
                }

                // Set initialFile path
                initialFile = LibraryApplication.context.getFilesDir() + "/" + label;

                // A child app keeps its stylesheet in a subfolder named after its domain id.
                if (AppDomain.amCurrentlyInChildApp()) {
                    initialFile = LibraryApplication.context.getFilesDir() + "/" + AppDomain.getAppDomainID() + "/" + label;
                }

                initialFile = "file://" + initialFile;

                Log.d(TAG, "found files dir file:" + initialFile);
            }
        }

        //fallback on internal file path
        String filePath = LibraryApplication.context.getFilesDir() + "/" + label;
        // An existing file here wins over assets and over the pending download path, so once a
        // download has been saved it is used from then on.
        if (AppDomain.amCurrentlyInChildApp()) {
            filePath = LibraryApplication.context.getFilesDir() + "/" + AppDomain.getAppDomainID() + "/" + label;
        }

        File cssFile = new File(filePath);

        if (cssFile.exists()) {
            Log.d(TAG, "returning file://" + filePath);
            return "file://" + filePath;
        }


        //fallback on css file in assets
        if (initialFile == null) {
            // Assets are checked only when no download path was set, that is, when offline or when
            // no stylesheet URL is configured.
            try {
                Log.d(TAG, "looking for css file in assets:" + label);

                // 1 - Check the child directory, then fall back to the root
                if (AppDomain.amCurrentlyInChildApp()) {
                    try {
                        LibraryApplication.context.getAssets().open(AppDomain.getAppDomainID() + "/" + label);
                        Log.d(TAG, "returning: file:///android_asset/" + AppDomain.getAppDomainID() + "/" + label);
                        return "file:///android_asset/" + AppDomain.getAppDomainID() + "/" + label;
                    } catch (IOException e2) {
                        Log.e(TAG, "css not in assets");
                    }
                }

                LibraryApplication.context.getAssets().open(label);
                Log.d(TAG, "returning: file:///android_asset/" + label);
                return "file:///android_asset/" + label;

            } catch (IOException e) {
                Log.e(TAG, "css not in assets");
            }
        }

        // While online, the download location is returned even before the file exists, so the page
        // links to where the stylesheet will be saved.
        if (initialFile != null) {
            return initialFile;
        } else {
            return "";
        }
    }

    /**
     * Use the provided image src to determine if local file, or start download
     *
     * @param imageElement
     */
    public void handleCachedImageOrNewImageDownload(Element imageElement, boolean isBgImage) {
        String localImageName;
        String remoteUrl;
        String bgimage = "";

        // Assume non-bg image by default
        String bgTagToFind = "background-image:url(";

        try {
            // Works out the remote URL from the src attribute, or from a url(...) inside the style
            // attribute for background images.
            if (!isBgImage) {
                String imageSrc = imageElement.attr("src");

                // An empty src leaves the element unchanged and nothing is queued.
                if (!"".equals(imageSrc)) {
                    // Decode image source url and set to remoteUrl
                    URL url = new URI(imageSrc).toURL();
                    remoteUrl = url.toString();
                } else {
                    return;
                }
            } else {
                // The style is searched for "background-image:url(" and otherwise for
                // "background:url(". For example, background:url("img/a.png") yields "img/a.png"
                // once the quotes are removed.
                bgimage = imageElement.attr("style");

                // Image is bg type - inspect style attribute
                if (!bgimage.contains("background-image:url(")) {
                    bgTagToFind = "background:url(";
                }

                // If neither tag is present, indexOf returns -1 and the computed indexes become
                // meaningless, which usually ends in the exception handled below.
                int bgStartIndex = bgimage.indexOf(bgTagToFind) + bgTagToFind.length();
                int bgEndIndex = bgimage.indexOf(")", bgStartIndex);

                String decodedBgImage = bgimage.substring(bgStartIndex, bgEndIndex);

                if (("").equals(decodedBgImage) || decodedBgImage == null) {
                    // Empty or null, do nothing
                    return;
                }

                // Remove any existing double quotes
                remoteUrl = decodedBgImage.replace("\"", "");
            }
        } catch (Exception e) {
            // A parsing failure sets remoteUrl to an empty string, and processing continues with
            // that value instead of returning.
            Log.e(TAG, "unable to handle url:" + imageElement.attr("src"), e);
            remoteUrl = "";
        }

        // The local name comes from the MD5-based path of the remote URL, so the same URL always
        // maps to the same cached file.
        String localImageFileName = getMD5ImagePath(remoteUrl);
        ImageData result = getLocalImagePathName(localImageFileName);
        localImageName = result.getImageName();

        // A missing image is always queued for download; a placeholder is written under its future
        // name only when a delegate exists.
        if (!result.isFileExists()) {
            if (delegate != null) {
                // Use place holder
                FileService.save(getPlaceholder(remoteUrl), localImageFileName);
            }

            // Add to list of images to download
            ImageData data = new ImageData(localImageFileName, remoteUrl);
            imagesToDownload.add(data);
        }

        // Replace remote url with local file only if file found or if a
        // placeholder was set to represent a file to be downloaded
        // Else leave remote url as is
        if (result.isFileExists() || delegate != null) {
            // Replace remote url with local image ref
            if (isBgImage) {
                // Update bg content
                if (bgimage.contains(remoteUrl)) {
                    // The style text is rewritten only if the exact remote URL appears in it;
                    // otherwise a warning is logged and the element is left as it was.
                    bgimage = bgimage.replace(remoteUrl, localImageName);
                    imageElement.attr("style", bgimage);
                } else {
                    Log.w(TAG, "error replacing remote url with local image ref");
                }

            } else {
                // For plain images the src is replaced whenever the local file exists or a
                // placeholder was written; without a delegate, missing images keep their remote
                // URL.
                imageElement.attr("src", localImageName);
            }
        }
    }

    /**
     * Get placeholder image for the provided extension
     *
     * @param remoteUrl
     * @return
     */
    private InputStream getPlaceholder(String remoteUrl) {
        // The extension is whatever follows the last dot, so "a.PNG" matches png
        // case-insensitively. A URL with no dot uses the whole URL as its extension and gets null.
        String ext = remoteUrl.substring(remoteUrl.lastIndexOf(".") + 1, remoteUrl.length());

        Log.d(TAG, "getting placeholder for ext:" + ext);

        if (ext.equalsIgnoreCase("gif")) {
            Log.d(TAG, "gif");
            return mResources.openRawResource(R.raw.image_loading_gif);
        } else if (ext.equalsIgnoreCase("png")) {
            Log.d(TAG, "png");
            return mResources.openRawResource(R.raw.image_loading_png);
        } else if (ext.equalsIgnoreCase("jpg")) {
            Log.d(TAG, "jpg");
            return mResources.openRawResource(R.raw.image_loading_jpg);
        } else {
            // Extensions other than gif, png and jpg have no placeholder.
            return null;
        }
    }

    /**
     * Start downloading required images in a background thread
     */
    @Override
    public void startImageDownloads() {
        Log.d(TAG, "begin startImageDownloads");

        // Download images
        if (imagesToDownload.size() > 0 && ConnectionModeService.getCurrentMode() == 1) {
            Log.d(TAG, "downloading images");

            // Downloads start only when images are queued and ConnectionModeService reports mode
            // 1; if the executor rejects the task, the error is logged and no retry is made.
            try {
                new DownloadImageTask().execute(imagesToDownload);
            } catch (RejectedExecutionException re) {
                Log.e(TAG, "Spawn new DownloadImageTask Rejected. Too many tasks.", re);
            }

        } else {
            Log.d(TAG, "not downloading. images size:" + imagesToDownload.size());
        }
    }

    /**
     * Parses the page, points its first head link at the current stylesheet and saves the page
     * again if the href changed. It returns the possibly updated HTML, or null when the head has
     * no link element.
     */
    private String replaceCssElement(String fileContent) {
        Document document = null;
        document = Jsoup.parse(fileContent);
        Elements cssElements = document.head().getElementsByTag("link");
        if (cssElements != null) {
            Element linkElement = cssElements.first();
            if (linkElement != null) {
                if (replaceCss(linkElement)) {
                    fileContent = document.html();

                    // On the main thread the save runs in SaveFileTask so disk writes stay off the
                    // UI thread; on other threads it is written directly.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        new SaveFileTask().execute(fileContent);
                    } else {
                        saveFile(fileContent);
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return fileContent;
    }


    /**
     * Holds either a pending download (local name plus remote URL) or a lookup result (name plus
     * whether it exists), depending on which constructor is used.
     */
    private static class ImageData {
        private String imageName;
        private String remoteUrl;
        private boolean fileExists;

        public ImageData(String imageName, String remoteUrl) {
            this.imageName = imageName;
            this.remoteUrl = remoteUrl;
        }


        public ImageData(String imageName, boolean fileExists) {
            this.imageName = imageName;
            setFileExists(fileExists);
        }


        public String getImageName() {
            return imageName;
        }


        public String getRemoteUrl() {
            return remoteUrl;
        }


        public void setFileExists(boolean fileExists) {
            this.fileExists = fileExists;
        }

        public boolean isFileExists() {
            return fileExists;
        }
    }

    /**
     * Reads "<id>.html" from the assets first and then from internal storage, fixing its
     * stylesheet link on the way. It returns null for ids of zero or below and when neither file
     * exists.
     */
    private String getContentFileData() {
        String filename;
        if (mItemId <= 0) {
            return null;
        }

        filename = String.format("%d.html", mItemId);

        try {
            InputStream is = LibraryApplication.context.getAssets().open(filename);
            Log.d(TAG, "found asset:" + filename);

            // The asset stream is read to a string and passed through replaceCssElement, which may
            // also save a corrected copy to internal storage.
            return replaceCssElement(FileService.getStringForInputStream(is));

        } catch (IOException e) {

            if (mItemId == 0) {
                return null;
            }

            filename = LibraryApplication.context.getFilesDir() + "/" + String.format("%d.html", mItemId);

            File initialFile = new File(filename);

            FileInputStream is = null;
            try {
                is = new FileInputStream(initialFile);
                Log.d(TAG, "found file: " + filename);

                return replaceCssElement(FileService.getStringForInputStream(is));
            } catch (FileNotFoundException e2) {
                // file does not exist either, continue
            }
        }

        return null;
    }

    /**
     * Finds where a local image already exists: a bundled drawable, then internal storage, then
     * assets. When none is found, it returns the internal storage URL with fileExists false.
     */
    private ImageData getLocalImagePathName(String localImageFileName) {

        // Set without extension for res lookup
        String noExtensionFileName;
        // Drawable resources are looked up without an extension, so "abc.png" is looked up as
        // "abc".
        int lastPeriodIndex = localImageFileName.lastIndexOf(".");

        if (lastPeriodIndex != -1) {
            noExtensionFileName = localImageFileName.substring(0, lastPeriodIndex);
        } else {
            // No period found, use as is
            noExtensionFileName = localImageFileName;
        }

        // Check resources using the name without extension
        int resId = LibraryApplication.context.getResources().getIdentifier(noExtensionFileName, "drawable", LibraryApplication.context.getPackageName());

        String localFileName = localImageFileName;
        ImageData result;

        // getIdentifier returns 0 when no drawable has that name.
        if (resId != 0) {
            // Exists in res, set as file name with extension
            result = new ImageData(localImageFileName, true);
        } else {
            // Not in res, check internal storage and assets
            localFileName = localImageFileName.replace("&amp;", "").replace(";", "");
            // "&amp;" and ";" are removed before building the storage path, so names taken from
            // HTML with escaped ampersands map to the saved file name.
            String filePath = LibraryApplication.context.getFilesDir() + "/" + localFileName;
            File initialFile = new File(filePath);
            localFileName = "file://" + filePath;

            if (initialFile.exists()) {
                // File exists in internal storage
                result = new ImageData(localFileName, true);
            } else {
                // The asset lookup uses the same cleaned name; opening it only tests that it
                // exists.
                String childFilePath = localImageFileName.replace("&amp;", "").replace(";", "");

                //assets
                try {
                    LibraryApplication.context.getAssets().open(childFilePath);
                    String assetFileName = "file:///android_asset/" + childFilePath;
                    result = new ImageData(assetFileName, true);

                } catch (IOException e2) {
                    // file does not exist, download
                    result = new ImageData(localFileName, false);
                }
            }
        }

        return result;
    }

    /**
     * Save response body
     *
     * @param itemId   id of content
     * @param response http response
     * @return boolean - success or failure
     */
    public boolean saveFile(int itemId, String response) {
        String filename;
        // Ids of zero or below are refused before anything is written.
        if (itemId <= 0) {
            return false;
        }

        filename = String.format("%d.html", itemId);

        ByteArrayInputStream content = null;
        try {
            // If UTF-8 encoding fails, content stays null and is still passed to FileService.save.
            content = new ByteArrayInputStream(response.getBytes("UTF8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException thrown trying to convert the content to UTF8");
        }

        if (itemId == 0) {
            return false;
        }

        Log.d(TAG, "saving file:" + filename);
        return FileService.save(content, filename);
    }

    /**
     * Writes the page for this instance's own id as UTF-8 "<id>.html"; an encoding failure returns
     * false.
     */
    private boolean saveFile(String fileContent) {
        String filename = String.format("%d.html", mItemId);
        try {
            return FileService.save(new ByteArrayInputStream(fileContent.getBytes("UTF8")), filename);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

// -------------------------- OTHER METHODS --------------------------

    private class DownloadImageTask extends AsyncTask<List<ImageData>, Integer, Void> {

        @Override
        protected Void doInBackground(List<ImageData>... images) {
            // The first varargs entry is the instance's imagesToDownload list itself, as passed by
            // startImageDownloads.
            List<ImageData> imagesToDownload = images[0];

            // Totals
            publishProgress(imagesToDownload.size());

            // Images are fetched one after another; a failed save is logged and the loop moves on
            // to the next image.
            for (int i = 0; i < imagesToDownload.size(); i++) {
                ImageData imageData = imagesToDownload.get(i);
                String remoteUrl = imageData.getRemoteUrl();
                String localFileName = imageData.getImageName();

                // Update URL + localFile names
                remoteUrl = remoteUrl.replaceAll(" ", "%20");

                // Spaces in the URL were encoded as %20 just above, before the request is made.
                HttpAmpService httpAmpService = new HttpAmpService(remoteUrl);
                InputStream imageStream = httpAmpService.get();

                // Saving under the queued local name overwrites any placeholder written earlier,
                // so the reload in onPostExecute shows the real image.
                if (!FileService.save(imageStream, localFileName)) {
                    Log.e(TAG, "Failed to save " + localFileName);
                }
            }

            return null;
        }


        /**
         * Runs on the UI thread after the total count is published; the delegate is told that
         * downloads started only when the count is above zero.
         */
        protected void onProgressUpdate(Integer... progress) {

            //callback
            if (delegate != null && progress[0] > 0) {
                delegate.onStartImageDownload();
            }
        }


        @Override
        protected void onPostExecute(Void aVoid) {

            // Reload html, show images
            if (delegate != null) {
                // Reloads the inherited mHtmlContent, whose local image references now point to
                // downloaded files.
                delegate.reloadWebview(mHtmlContent);
                delegate.onCompleteImageDownload();
            }
        }
    }


    private class SaveFileTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... fileContent) {
            // Runs the instance saveFile in the background, so the page is saved under this
            // instance's item id.
            return saveFile(fileContent[0]);
        }


        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            Log.d(TAG, "file save success?" + success);
        }
    }

    /**
     * Expects the stylesheet URL and the file name, in that order; fewer than two arguments does
     * nothing.
     */
    private class DownloadCssTask extends AsyncTask<String, Void, Void> {
        protected Void doInBackground(String... urlAndFilename) {
            int numArgs = urlAndFilename.length;

            if (numArgs < 2) {
                return null;
            }

            String url = urlAndFilename[0];
            String filename = urlAndFilename[1];

            HttpAmpService httpAmpService = new HttpAmpService(url);

            InputStream initialFileStream = httpAmpService.get();

            // The fetched stream is saved without checking the result, so onPostExecute runs even
            // when the download failed.
            FileService.save(initialFileStream, filename);

            return null;
        }


        // Update view once download completes
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the save: it writes the text size into the new
            // stylesheet, then reloads so the page picks up the styles.
            updateCssWithPrefs();

            // Reload html, show styles
            if (delegate != null) {
                delegate.reloadWebview(mHtmlContent);
            }

            // Set only by reformatHtml(WebView, ...); the direct reload serves callers that have
            // no delegate.
            if(WebViewManager.this.webView != null) {
                webView.reload();
            }
        }
    }
}
