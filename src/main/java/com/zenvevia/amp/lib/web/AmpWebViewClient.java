/*
 * A WebViewClient that decides, link by link, whether the app or the WebView handles a URL, and
 * runs non-internal page loads through a background PDF cache before handing the result to the
 * navigation manager. init must run before the WebView uses this client, because the callbacks
 * read ctx, pageContent and analyticsManager, which only init sets. shouldOverrideUrlLoading tests
 * the URL against an ordered chain of patterns, and the first match wins. onPageStarted starts
 * DownloadPDF, which calls getPdfFileUrlOrReturnOriginalUri and then getCachedPdfUri off the main
 * thread. onPageFinished applies an optional fixed height and logs each real page view.
 */
package com.zenvevia.amp.lib.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.locations.AmpLocationManager;
import com.zenvevia.amp.lib.map.gps_map.share.MailTo;
import com.zenvevia.amp.lib.util.Utils;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AmpWebViewClient extends WebViewClient {

    private static final String TAG = AmpWebViewClient.class.getSimpleName();
    /**
     * Null-checked at every use, because injection in init can fail and leave it unset.
     */
    @Inject protected NavigationManager navManager;
    @Inject AmpLocationManager locationManager;
    protected AnalyticsManager analyticsManager;
    protected Activity ctx;
    /**
     * Used as the body of the invite email; init turns null into "" so that the later trim()
     * cannot throw.
     */
    protected String pageContent;
    /**
     * When true, any URL that no earlier branch of shouldOverrideUrlLoading matches is opened in
     * an external app instead of inside the WebView.
     */
    private boolean leaveApp;
    /**
     * Only values above zero are applied, in onPageFinished; -1 keeps the layout's own height.
     */
    private float webViewHeight = -1;
    /**
     * Copied into each DownloadPDF; when it is true, both onPageStarted paths skip
     * navManager.handleInternalLink.
     */
    private boolean onPageStarted = false;
    /**
     * Compared case-insensitively with "treeredirect" to choose the boolean flag passed to
     * handleInternalLink.
     */
    private String internalLinkBehaviorIEP;

    public void setInternalLinkBehaviorIEP (final String internalLinkBehaviorIEP) {
    	this.internalLinkBehaviorIEP = internalLinkBehaviorIEP;
    }

    @Inject  public AmpWebViewClient () {}

    public AmpWebViewClient init (Activity ctx, String pageContent) {
        this.ctx = ctx;
        this.onPageStarted = false;
        Log.d(TAG,"onPageStarted init onPageStarted="+this.onPageStarted);
        // If the activity lacks HasActivityComponent, the ClassCastException is only logged, and
        // the injected fields keep what they held (null after a bare constructor call).
        try {
            ((HasActivityComponent) ctx).getComponent().inject(this);
        } catch (final ClassCastException e) {
            Log.e(TAG, "Activity with AmpWebViewClient is not an instance of HasActivityComponent");
        }
        // Assumes the application context is a LibraryApplication; onPageFinished relies on this
        // manager being non-null.
        analyticsManager = ((LibraryApplication) LibraryApplication.context).getAnalyticsManager();
        if (pageContent == null) {
            this.pageContent = "";
        } else {
            this.pageContent = pageContent;
        }
        return this;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        Log.d(TAG, "onPageStarted called url="+url+"---onPageStarted="+onPageStarted+"--internalLinkBehavior="+this.internalLinkBehaviorIEP);

        // internal: URLs need no I/O, so they are handled at once on the calling thread.
        if(url.startsWith("internal:")) {
            if (navManager != null && !onPageStarted) {
                navManager.handleInternalLink(ctx, url, (internalLinkBehaviorIEP != null && internalLinkBehaviorIEP.equalsIgnoreCase("treeredirect")) ? true : false);
            }
        } else {
            // Every other URL goes through DownloadPDF, because the PDF lookup may do blocking
            // network and file I/O. THREAD_POOL_EXECUTOR lets several tasks run in parallel rather
            // than queue on the serial default executor.
            new DownloadPDF(this.ctx, view, navManager, internalLinkBehaviorIEP, url, onPageStarted)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Snapshots the outer client's state when it is created, so setters called while the task runs
     * do not affect it. Being an inner class, it can reach the outer instance's PDF helpers.
     */
    public class DownloadPDF extends AsyncTask<Void, Void, String> {

        private Activity ctx;
        private NavigationManager navManager;
        private String internalLinkBehaviorIEP;
        private String url;
        private WebView view;
        private boolean onPageStarted;

        DownloadPDF(Activity ctx, WebView view, NavigationManager navManager, String internalLinkBehaviorIEP, String url, boolean onPageStarted) {
            this.ctx = ctx;
            this.view = view;
            this.navManager = navManager;
            this.internalLinkBehaviorIEP = internalLinkBehaviorIEP;
            this.url = url;
            this.onPageStarted = onPageStarted;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread; the result is either a file: URI of the cached PDF or the
            // original url.
            return AmpWebViewClient.this.getPdfFileUrlOrReturnOriginalUri(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The activity may have closed while the download ran, so nothing is done for a
            // finishing or missing activity.
            if (ctx != null && !ctx.isFinishing()) {
                // setAcceptThirdPartyCookies exists only from API 21, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final CookieManager cookieManager = CookieManager.getInstance();
                    if (cookieManager != null) {
                        cookieManager.setAcceptThirdPartyCookies(view, true);

                        cookieManager.setAcceptCookie(true);
                        cookieManager.acceptCookie();
                        CookieManager.setAcceptFileSchemeCookies(true);
                        CookieManager.getInstance().setAcceptCookie(true);

                        cookieManager.getCookie(s);
                    }
                }

                // Passes the possibly rewritten URL, for example a file: URI of a cached PDF, to
                // the same treeredirect-driven handleInternalLink call used for internal: links.
                if (navManager != null && !onPageStarted) {
                    navManager.handleInternalLink(ctx, s, (internalLinkBehaviorIEP != null && internalLinkBehaviorIEP.equalsIgnoreCase("treeredirect")) ? true : false);
                }
            }
        }
    }

    private String getPdfFileUrlOrReturnOriginalUri(String url) {
        try {
            // Building the URI only checks the syntax: a malformed url throws URISyntaxException,
            // which skips the caching and returns the url unchanged.
            URI uri = new URI(url);

            //get url without parameters
            String pattern = "https?:\\/\\/.*(?=\\?)|https?:\\/\\/.*(?=\\&|$)";
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(url);
            String fileName = null;
            while (m.find()) {
                String result = m.group();
                // Lowercasing makes ".PDF" count as well; the test looks at the end of the matched
                // string, so it still works when a query follows.
                if(result.toLowerCase().endsWith("pdf")) {
                    fileName = result;
                    break;
                }
            }


            if(fileName != null) {
                File file = new File(fileName);
                fileName = file.getName();
                url = getCachedPdfUri(url, fileName);
            }
        } catch (URISyntaxException | IOException ex) {
            ex.printStackTrace();
            //ignore exception and proceed
        }

        return url;
    }

    /**
     * Cached PDFs sit in the app's files directory under their bare file name, so two URLs ending
     * in the same name share one file. In connected mode the file is downloaded again each time;
     * offline, any earlier copy is reused.
     */
    private String getCachedPdfUri(String uriString, String fileName) throws IOException {
        File fileToSearch = new File(ctx.getFilesDir(), fileName);

        if (ConnectionModeService.isConnectedMode()) {
            //connected mode
            if (!fileToSearch.exists()) {
                // The empty file created here stays empty if the download fails, and the length
                // check below then falls back to the web URL.
                fileToSearch.createNewFile();
            }

            //write file from web
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(uriString)
                    .build();
            // A blocking synchronous call, which is why this method only runs from DownloadPDF's
            // doInBackground.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                FileOutputStream outputStream = new FileOutputStream(fileToSearch);
                try {
                    outputStream.write(response.body().bytes());
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } else {
                // Closing the body of a failed response releases its connection.
                response.body().close();
            }
        }

        // A missing or zero-length file means no usable copy, so the remote URL is returned
        // instead.
        if (!fileToSearch.exists() || fileToSearch.length() == 0) {
            return uriString;
        }
        return fileToSearch.toURI().toString();
    }

    /**
     * Returning true tells the WebView the app handled the URL; returning false lets the WebView
     * load it. The branches are tested in order, so a URL matching several patterns takes the
     * earliest one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Log.i(TAG, "shouldOverrideUrlLoading onPageFinished() url="+url);
        if(url.contains("open.spotify.com")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.ctx.startActivity(intent);
            return true;
        }

        else if (url.startsWith("internal") || url.contains("internalLinkBehavior")) {
            if (navManager != null) {
                navManager.handleInternalLink(ctx, url);
            }
            return true;
        } else if (url.startsWith("settings")) {
            if (navManager != null) {
                navManager.handleSettingsLink(ctx, url);
            }
            return true;
        } else if (url.startsWith("pbn")) {
            String pbnId = url.replaceFirst("pbn:/", "");

            if (navManager != null){
                int itemId;
                try {
                    itemId = Integer.parseInt(pbnId);
                } catch (final NumberFormatException e) {
                    Log.e(TAG, "Invalid item id in link: " + url);
                    return true;
                }
                // A null intent means no screen exists for that item, and nothing is started.
                Intent pbnIntent = navManager.getIntentForItemId(itemId);

                if (pbnIntent != null) {
                    ctx.startActivity(pbnIntent);
                }
            }
            return true;
        } else if (url.startsWith("amp://twitter")){
            // Hands the URL back to the activity that started this one, through a result extra
            // named "Url", then closes this activity.
            Intent intent = new Intent()
                    .putExtra("Url", url);
            ctx.setResult(Activity.RESULT_OK, intent);
            ctx.finish();
            return true;

        } else if (url.toLowerCase(Locale.ROOT).contains("mailto:")) {
            MailTo mt = MailTo.parse(url);
            Log.d(TAG, "show email "+url);
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mt.getSubject());
            emailIntent.putExtra(android.content.Intent.EXTRA_CC, mt.getCc());
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mt.getBody());
            ctx.startActivity(emailIntent);

            view.reload();

            return true;
        }
        else if (url.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            ctx.startActivity(intent);
            return true;
            // If we are an invite link
        } else if (url.startsWith("invite")) {

            // Builds an HTML email from string resources around the trimmed page content.
            // Html.fromHtml turns it into styled text for the mail app.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/html");

            // Get the invite Header
            String inviteHeaderRaw = ctx.getString(R.string.invite_email_header);
            String htmlHeading = inviteHeaderRaw;

            // Get the Key Message Text From the page content
            String htmlContent = pageContent.trim();

            // Get the invite Footer
            String inviteFooterFormat = ctx.getString(R.string.invite_email_footer);
            String rebrand = ctx.getString(R.string.extended_app_name);
            // The footer resource is a format string, and the extended app name fills its
            // placeholder.
            String inviteFooterRaw = String.format(inviteFooterFormat, rebrand);
            String htmlFooter = "<b>" + inviteFooterRaw + "</b>";

            // Get the download prompt
            String downloadPromptRaw = String.format(ctx.getString(R.string.invite_download_prompt), ctx.getString(R.string.extended_app_name));
            // Get the "more info" section -> download
            String htmlDownloadText = ctx.getString(R.string.more_info_string);

            String downloadLink = ctx.getString(R.string.more_info_url);
            String downloadName = ctx.getString(R.string.more_info_url_name);
            String htmlDownloadLink = "<a href=\"" + downloadLink + "\"> <b>" + downloadName + "</b></a>";

            // Format the html for the invite
            String htmlText = "<div style=\"font-family:Helvetica; font-size:13px;\"> <p>"
                    + htmlHeading + "</p><p>" + htmlContent + "</p>" +
                    "<p style=\"color:#009900; font-size:12px;\">"
                    + htmlFooter + "</p>" +
                    "<p style=\"font-size:13px\">" + downloadPromptRaw + "<br><br>" +
                    htmlDownloadText + " " + htmlDownloadLink + "" +
                    "</p></div>";

            // !Add the page title to the email subject line
            Intent titleIntent = ctx.getIntent();
            // The subject comes from the "Name" extra of the hosting activity's intent; it is
            // empty when that extra is absent.
            String titleStr = titleIntent.getStringExtra("Name");

            if(titleStr == null){
                titleStr = "";
            }

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, titleStr);
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlText));

            ctx.startActivity(Intent.createChooser(emailIntent, "Email:"));
            return true;
            // Youtube Functionality
        } else if (url.contains("www.youtube.com/watch") || url.contains("www.youtube.com/v/") ||
                url.contains("www.youtube.com/p/") || url.contains("youtu.be")) {

            // Without the YouTube app, or when neither launch path is available, the method
            // returns false and the WebView loads the page itself.
            if (YouTubeIntents.isYouTubeInstalled(ctx)) {
                String videoId;
                videoId = AbstractWebviewManager.getYouTubeVideoId(url);

                if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(ctx) ==
                        YouTubeInitializationResult.SUCCESS) {
                    ctx.startActivity(YouTubeStandalonePlayer.createVideoIntent(ctx,
                            ctx.getString(R.string.not_firebase_google_api_key), videoId));
                    return true;
                } else if (YouTubeIntents.canResolvePlayVideoIntent(ctx)) {
                    ctx.startActivity(YouTubeIntents.createPlayVideoIntent(ctx, videoId));
                    return true;
                }
            }
            return false;
        } else if (url.contains("maps.google.com")) {

            // A URL containing both host forms is loaded in place, and the directions handling
            // below is skipped.
            if(url.contains("google.com/maps")) {
                view.loadUrl(url);
                return false;
            }
                

            String location;
            // Tries the GPS fix first and falls back to the network fix. Either may be null, and
            // then the URL keeps its placeholder text.
            Location ampLocation = locationManager != null ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER, ctx) : null;
            if (ampLocation == null && locationManager != null) {
                ampLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER, ctx);
            }
            if (ampLocation != null) {
                location = ampLocation.getLatitude() + "," + ampLocation.getLongitude();
                // Both the plain and the percent-encoded "My Location" are replaced, for example
                // with "40.1,-75.2".
                url = url.replace("My Location", location);
                url = url.replace("My%20Location", location);
            }
            // Directions open in a separate UrlActivity titled "Directions" rather than in this
            // WebView.
            Intent urlIntent = new Intent(ctx.getApplicationContext(), UrlActivity.class);
            urlIntent.putExtra("Name", "Directions");
            urlIntent.putExtra("Content", url);
            Log.i(TAG, "start new Url Frag Activity");
            ctx.startActivity(urlIntent);

            return true;
        } else if (url.contains("google.com/maps")){
        	view.loadUrl(url);
        	return false;
        } else if(url.endsWith(".mp3") || url.endsWith(".m4a") || url.endsWith(".wav")) {
            Intent startAudio = new Intent();
            startAudio.setAction(android.content.Intent.ACTION_VIEW);
            startAudio.setDataAndType(Uri.parse(url), "audio/*");
            ctx.startActivity(startAudio);
            return true;
        }else if (UrlFragment.isUnformattedPdf(url)) {
            Log.i(TAG, "isUnformattedPdf = true - URL: " + url);
            String newUrl = UrlFragment.getPdfUrl(url);
            Log.i(TAG, "newURL: " + newUrl);
            view.loadUrl(newUrl);

            return true;
        } else if (url.contains("share://")) {
            url = url.replaceFirst("share://", "");

            String[] splitUrl = url.split("&");
            String sharedText = "";
            String sharedUrl = "";

            // Get the text/url from the AMP Link
            for (int i = 0; i < splitUrl.length; i++) {
                if (splitUrl[i].contains("text=")) {
                    String rawSharedText = splitUrl[i].replaceFirst("text=", "");

                    try {
                        // A value that cannot be decoded is dropped, leaving the empty default.
                        sharedText = URLDecoder.decode(rawSharedText, "UTF-8");
                    } catch(Exception e) {
                        // keep the previous value if it cannot be decoded
                    }

                } else if (splitUrl[i].contains("url=")) {
                    String rawSharedUrl = splitUrl[i].replaceFirst("url=", "");
                    try {
                        sharedUrl = URLDecoder.decode(rawSharedUrl,  "UTF-8");
                    } catch (Exception e) {
                        // keep the previous value if it cannot be decoded
                    }
                }
            }

            String textToShare = sharedText + "\n" + sharedUrl;
            Intent sendIntent = new Intent();

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
            sendIntent.setType("text/plain");
            ctx.startActivity(sendIntent);


        } else if (url.contains("spreo://")) {
             String lastIdPart =  url.substring(url.indexOf("spreo://") + 8);
            if(navManager != null){
                navManager.getSpreoIntent(ctx, lastIdPart);
            }
        }else if (leaveApp) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ctx.startActivity(intent);
            return true;
        } else {
            view.loadUrl(url);
            return false;
        }
        // The share and spreo branches have no return of their own and end here, so the WebView
        // does not load those URLs.
        return true;
    }

    public boolean getLeaveApp() {
        return leaveApp;
    }

    /**
     * Read only by the fallback branch of shouldOverrideUrlLoading.
     */
    public void setLeaveApp(boolean wantToLeaveApp) {
        leaveApp = wantToLeaveApp;
    }

    // -1 = default view height (shows the full website)
    public void setWebViewHeight(float height){
        webViewHeight = height;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        // Applied after every finished page; the float is cut to an int, so any value above zero
        // and below 1 becomes a height of 0.
        if(webViewHeight > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = (int) webViewHeight;
                view.setLayoutParams(params);
            }
        }

        Log.i(TAG, "onPageFinished() url="+url);

        // Blank URLs and about:blank, in any case, are not logged.
        if (!Utils.isNullOrEmpty(url) && !url.equalsIgnoreCase("about:blank")) {
            analyticsManager.logEvent(url, "WebView_ViewWebsite");
        }
    }
}
