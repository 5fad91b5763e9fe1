/*
 * Shows one web page with JavaScript enabled, loading the "WebKey" argument as its URL, under a
 * two-button bottom bar labelled with decline and accept texts. Bottom bar clicks go to the
 * PageActionListener stored by applyBarStyle. The left button calls onAccept and then goBack; the
 * right one calls onDecline and stays on the page.
 */
package com.drarano.mydlink.litewizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;

public class WebPageFragment extends WizardBaseExFragment {
  final String screenName = "Wizard_TermsOfUse";

  View rootView;

  private Bundle arguments;
  private PageActionListener actionListener;
  private WebView webView;

  protected String url = "";

  public interface PageActionListener {
    void onAccept();

    void onDecline();
  }

  @Override
  protected BaseFragment.BarStyle getBarStyle() {
    return null;
  }

  @Override
  protected boolean isSplitLayoutEnabled() {
    return false;
  }

  /**
   * Overridden with an empty body, so a back request does nothing on this page.
   */
  @Override
  public void handleBack() {
  }

  @Override
  protected int getContentLayoutId() {
    return LiteWizardLayouts.web_view;
  }

  /**
   * Must be called before either bottom bar button is clicked, because both click handlers call
   * the stored listener directly.
   */
  public void applyBarStyle(PageActionListener listener) {
    actionListener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    webView = (WebView) rootView.findViewById(ViewIds.webContent);
    webView.setWebViewClient(new TermsWebViewClient(this));
    webView.getSettings().setJavaScriptEnabled(true);

    // getArguments() must be non-null and carry "WebKey", and the string is loaded exactly as
    // given.
    arguments = getArguments();
    url = arguments.getString("WebKey");
    webView.loadUrl(url);

    return rootView;
  }

  @Override
  protected BottomBarFragment.BottomBarConfig getBottomBarConfig() {
    getSession().style = BottomBarFragment.BottomBarStyle.BOTTOMBAR_BUTTON_LR;
    getSession().cancelText = getResources().getString(LiteWizardStrings.privacy_policy_decline);
    getSession().applyText = getResources().getString(LiteWizardStrings.privacy_policy_accept);

    return getSession();
  }

  @Override
  protected void onLeftClicked() {
    actionListener.onAccept();
    goBack();
  }

  @Override
  protected void onRightClicked() {
    actionListener.onDecline();
  }
}
