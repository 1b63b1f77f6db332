/*
 * Shows a single RSS article page. onCreateView builds it from the local_rss layout, re-injects
 * dependencies through the host activity's component, and fills the title and an optional image
 * from the fragment arguments. setupInteractionBar shows the interaction bar and adds two buttons:
 * one opens the Link argument in UrlActivity, the other sends the title and link as plain text.
 * Every value is read through getArguments(), so the fragment needs an arguments bundle before its
 * view is created.
 */
package com.zenvevia.amp.lib.rss;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.device.DeviceInfo;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.uielements.AmpWebView;
import com.zenvevia.amp.lib.uielements.InteractionBar;
import com.zenvevia.amp.lib.uielements.InteractionBarButton;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.PageFragment;
import com.zenvevia.amp.lib.web.UrlActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import javax.inject.Inject;
import javax.inject.Provider;

public class LocalRssFragment extends PageFragment implements AbstractWebviewManager.WebviewManagerDelegate
{
    /**
     * These keys name the arguments bundle entries that the methods below read.
     */
    public static final String RSS_TITLE_ARG = "RssTitle";
    public static final String TITLE_COLOR_ARG = "TitleColor";
    public static final String DES_COLOR_ARG = "DescriptionColor";
    public static final String LINK_ARG = "Link";
    public static final String IMAGE_PATH_ARG = "ImagePath";
    private static final String TAG = "LocalRssFragment";

    @Inject
    protected Provider<ImageLoader> providerForImageLoader;

    private InteractionBar interactionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The host activity must implement HasActivityComponent, or the re-injection cast that
        // follows throws ClassCastException.
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.local_rss);

        // Fragments that are put to sleep and then awaked lose their injection,
        // so re-inject here in case this occurs.
        ((HasActivityComponent) getActivity()).getComponent().inject(this);

        final TextView titleView = (TextView) view.findViewById(R.id.rss_title);
        titleView.setText(getArguments().getString(RSS_TITLE_ARG));
        setTextColor(titleView);

        String imagePath = getArguments().getString(IMAGE_PATH_ARG);
        // With no ImagePath argument, no image load starts.
        if (imagePath != null)
        {
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            ImageFinder.getDrawableAnimateFirstDisplay(getContext(), imagePath, imageView, DeviceInfo.getScreenWidth(), -1, false);
        }

        return view;
    }

    @Override
    protected void setupInteractionBar(View view){
        interactionBar = (InteractionBar) view.findViewById(R.id.interaction_bar);
        interactionBar.setVisibility(View.VISIBLE);
        interactionBar.init((AmpWebView) view.findViewById(R.id.webview));

        InteractionBarButton fullArticle = new InteractionBarButton(getActivity(), null);
        // Both buttons use button type 5 and differ only in label and click action.
        fullArticle.setButtonType(5);
        fullArticle.setText(R.string.full_article);
        interactionBar.addButton(fullArticle);
        fullArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewArticle();
            }
        });
        InteractionBarButton share = new InteractionBarButton(getActivity(), null);
        share.setButtonType(5);
        share.setText(R.string.share);
        interactionBar.addButton(share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle();
            }
        });
    }

    @Override
    protected void setupInteractionBarSettings(int itemId){}

    /**
     * Returns true unconditionally, so this page always asks the base class for its interaction
     * bar.
     */
    @Override
    protected boolean displayInteractionBar(){return true;}

    protected void viewArticle(){
        Intent intent = new Intent(getActivity(), UrlActivity.class);
        // The link goes over as the Content extra; with no Link argument it is null.
        intent.putExtra("Content", getArguments().getString(LINK_ARG));
        intent.putExtra("Name", getString(R.string.full_article));
        startActivity(intent);
    }

    private void shareArticle(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The title becomes the subject and the link the body, so any app that accepts ACTION_SEND
        // text/plain can receive it.
        intent.putExtra(Intent.EXTRA_SUBJECT, getArguments().getString(RSS_TITLE_ARG));
        intent.putExtra(Intent.EXTRA_TEXT, getArguments().getString(LINK_ARG));
        intent.setType("text/plain");
        startActivity(intent);
    }

}
