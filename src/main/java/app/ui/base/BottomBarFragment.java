/*
 * Hosts a subclass's layout inside a common frame with an optional header, a title area and a
 * configurable bottom bar. onCreateView inflates the frame, inserts the layout from getLayoutId
 * into the content slot and stores the header, bar layouts and buttons in fields. It then applies
 * getBottomBarConfig through setTabListener and the title style through applyBarStyle. Those
 * fields are only assigned in onCreateView, so setTabListener, setOkEnabled, setLeftRightEnabled
 * and setBottomBarVisible must not run before it. Bottom bar clicks reach onOkClicked,
 * onLeftClicked or onRightClicked by view id.
 */
package app.ui.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarano.mydlinkplus.R;
import app.resources.id.CompatLayoutIds;
import app.resources.id.ViewIds;

public abstract class BottomBarFragment extends BaseFragment
{
	/**
	 * Selects which bottom bar child layout setTabListener shows; BOTTOMBAR_GONE hides the whole
	 * bar.
	 */
	public enum BottomBarStyle
	{
		BOTTOMBAR_GONE,
		BOTTOMBAR_ONLY_OK,
		BOTTOMBAR_BUTTON_LR,
		BOTTOMBAR_CUSTOM
	}

	private Button okButton;
	private Button leftButton;
	private Button rightButton;
	private LinearLayout bottomLayout;
	private LinearLayout bottomOkLayout;
	private LinearLayout bottomButtonsLayout;
	private LinearLayout customBottomLayout;
	private LinearLayout headerLayout;
	private View contentView;
	protected FrameLayout titleLayout;

	public BottomBarFragment()
	{

	}

	/**
	 * The defaults give a hidden bar.
	 */
	public static class BottomBarConfig
	{
		public BottomBarStyle style = BottomBarStyle.BOTTOMBAR_GONE;
		public String okText = "OK";
		public String cancelText = "Cancel";
		public String applyText = "Apply";
	}

	protected abstract boolean isHeaderVisible();
	protected abstract BottomBarConfig getBottomBarConfig();
	/**
	 * The left and right buttons chain to onCancelClicked and onExtraButtonClicked, both empty by
	 * default, so a subclass can override at either level.
	 */
	protected void onLeftClicked() { onCancelClicked(); }
	protected void onCancelClicked() { }
	protected void onRightClicked() { onExtraButtonClicked(); }
	protected void onExtraButtonClicked() { }
	protected abstract void onOkClicked();

	/**
	 * Keeps no state and only compares the clicked view's id, so a separate instance per button
	 * behaves the same as a shared one.
	 */
	public class BottomBarClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			int id = view.getId();
			if(id == ViewIds.btnOK)
				onOkClicked();
			else if(id == ViewIds.btnLeft)
				onLeftClicked();
			else if(id == ViewIds.btnRight)
				onRightClicked();
		}
	}


	/**
	 * All three child layouts are reset to GONE before one is shown, so switching styles never
	 * leaves two visible. A null config hides the outer bar, and so do BOTTOMBAR_GONE and a null
	 * style field, since both fall through to the last else branch.
	 */
	public void setTabListener(BottomBarConfig config)
	{
		if(config != null)
		{
			bottomLayout.setVisibility(View.VISIBLE);
			bottomOkLayout.setVisibility(View.GONE);
			bottomButtonsLayout.setVisibility(View.GONE);
			customBottomLayout.setVisibility(View.GONE);

			BottomBarStyle style = config.style;
			if(style == BottomBarStyle.BOTTOMBAR_ONLY_OK)
			{
				bottomOkLayout.setVisibility(View.VISIBLE);
				okButton.setText(config.okText);
			}
			else if(style == BottomBarStyle.BOTTOMBAR_BUTTON_LR)
			{
				bottomButtonsLayout.setVisibility(View.VISIBLE);
				leftButton.setText(config.cancelText);
				rightButton.setText(config.applyText);
			}
			else if(style == BottomBarStyle.BOTTOMBAR_CUSTOM)
			{
				// BOTTOMBAR_CUSTOM only reveals the custom layout; nothing inside it is filled
				// here.
				customBottomLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				bottomLayout.setVisibility(View.GONE);
			}
		}
		else
			bottomLayout.setVisibility(View.GONE);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The frame is inflated without attaching it to container. The subclass layout is given
		// contentLayout only as the parent for its layout params and is then added to it
		// explicitly.
		View rootView = inflater.inflate(CompatLayoutIds.fragment_base_ex, container, false);
		FrameLayout contentLayout = (FrameLayout) rootView.findViewById(ViewIds.baseContent);
		contentView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), contentLayout, false);
		contentLayout.addView(contentView);
		titleLayout = (FrameLayout) rootView.findViewById(ViewIds.titleLayout);
		headerLayout = (LinearLayout) rootView.findViewById(ViewIds.headerLayout);
		if(isHeaderVisible())
			headerLayout.setVisibility(View.VISIBLE);
		else
			headerLayout.setVisibility(View.GONE);
		bottomLayout = (LinearLayout) rootView.findViewById(ViewIds.bottomLayout);
		bottomOkLayout = (LinearLayout) rootView.findViewById(ViewIds.bottomLayout_OnlyOK);
		bottomButtonsLayout = (LinearLayout) rootView.findViewById(ViewIds.bottomLayout_BtnLR);
		customBottomLayout = (LinearLayout) rootView.findViewById(ViewIds.bottomLayout_Custom);
		okButton = (Button) bottomOkLayout.findViewById(ViewIds.btnOK);
		leftButton = (Button) bottomButtonsLayout.findViewById(ViewIds.btnLeft);
		rightButton = (Button) bottomButtonsLayout.findViewById(ViewIds.btnRight);
		okButton.setOnClickListener(new BottomBarClickListener());
		leftButton.setOnClickListener(new BottomBarClickListener());
		rightButton.setOnClickListener(new BottomBarClickListener());

		// Runs only after every field above is assigned, because setTabListener and applyBarStyle
		// dereference them.
		setTabListener(getBottomBarConfig());
		// getBarStyle() returns null here, so the title area stays hidden unless a subclass
		// overrides it.
		applyBarStyle(getBarStyle());
		return rootView;

	}

	protected View getContentView()
	{
		return contentView;
	}

	protected ViewGroup getHeaderLayout()
	{
		return headerLayout;
	}

	public ViewGroup getTitleLayout()
	{
		return titleLayout;
	}

	/**
	 * okButton is null until onCreateView has run.
	 */
	public void setOkEnabled(boolean enabled)
	{
		okButton.setEnabled(enabled);
	}

	public void setLeftRightEnabled(boolean leftEnabled, boolean rightEnabled)
	{
		leftButton.setEnabled(leftEnabled);
		rightButton.setEnabled(rightEnabled);
	}


	/**
	 * Does the same colour defaulting and bar building as the ActionBarFragment override, but this
	 * version never shows or wires the plus button and uses ClickHandler for the other four
	 * controls.
	 */
	@Override
	protected void applyBarStyle(BarStyle style)
	{
		// Any exception is printed and swallowed, so onCreateView still returns. titleLayout is
		// only touched at the end, so an earlier failure leaves it unchanged, though the style's
		// colour fields may already have been rewritten.
		try
		{
			if(style != null)
			{
				// For example, a style with only backgroundColor set ends with that colour as the
				// bar background and the resource default as the title text colour.
				if (style.backgroundColor != 0)
					style.rightImageRes = style.backgroundColor;
				if (style.textColor != 0)
					style.leftImageRes = style.textColor;

				if (style.rightImageRes == 0)
					style.rightImageRes = getResources().getColor(R.color.actionbar_background_color);
				if (style.leftImageRes == 0)
					style.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
				if (style.leftTextColor == 0)
					style.leftTextColor = getResources().getColor(R.color.actionbar_buttonleft_text_color);

				if (style.rightTextColor == 0)
					style.rightTextColor = getResources().getColor(R.color.actionbar_buttonright_text_color);
			}

			// The platform action bar is hidden so that only the inflated bar appears as a title.
			ActionBar ab = getActivity().getActionBar();
			if(ab != null)
			{
				if(ab.isShowing())
					ab.hide();
			}

			View view = LayoutInflater.from(getActivity()).inflate(CompatLayoutIds.actionbar_base, null);
			TextView title = (TextView) view.findViewById(ViewIds.barTitle);
			ImageButton left = (ImageButton) view.findViewById(ViewIds.barLeftImage);
			ImageButton right = (ImageButton) view.findViewById(ViewIds.barRightImage);
			ImageButton plus = (ImageButton) view.findViewById(ViewIds.barRightImagePlus);
			Button leftBtn = (Button) view.findViewById(ViewIds.barLeftButton);
			Button rightBtn = (Button) view.findViewById(ViewIds.barRightButton);

			// Controls start INVISIBLE rather than GONE, so the hidden ones still take up their
			// space in the bar's layout.
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.INVISIBLE);
			plus.setVisibility(View.INVISIBLE);
			leftBtn.setVisibility(View.INVISIBLE);
			rightBtn.setVisibility(View.INVISIBLE);

			left.setOnClickListener(new ClickHandler());
			right.setOnClickListener(new ClickHandler());
			leftBtn.setOnClickListener(new ClickHandler());
			rightBtn.setOnClickListener(new ClickHandler());



			if(style != null)
			{
				title.setText(style.title);
				title.setTextColor(style.leftImageRes);
				view.setBackgroundColor(style.rightImageRes);
				// On each side an image resource wins over text; the text is read only when the
				// resource is 0 and must then be non-null.
				if (style.leftButtonRes != 0)
				{
					left.setBackgroundResource(style.leftButtonRes);
					left.setVisibility(View.VISIBLE);
				}
				else if (!style.leftText.isEmpty())
				{
					leftBtn.setText(style.leftText);
					leftBtn.setTextColor(style.leftTextColor);
					leftBtn.setBackgroundColor(style.rightImageRes);
					leftBtn.setVisibility(View.VISIBLE);
				}
				if (style.rightButtonRes != 0)
				{
					right.setBackgroundResource(style.rightButtonRes);
					right.setVisibility(View.VISIBLE);
				}
				else if (!style.rightText.isEmpty())
				{
					rightBtn.setText(style.rightText);
					rightBtn.setTextColor(style.rightTextColor);
					rightBtn.setBackgroundColor(style.rightImageRes);
					rightBtn.setVisibility(View.VISIBLE);
				}
				titleLayout.removeAllViews();
				titleLayout.addView(view);
				titleLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				title.setText("");
				titleLayout.setVisibility(View.GONE);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * setBottomBarConfig and setBottomBar are both plain aliases of setTabListener.
	 */
	public void setBottomBarConfig(BottomBarConfig config) { setTabListener(config); }
	public void setBottomBarVisible(boolean visible) { bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE); }
	public void setBottomBar(BottomBarConfig config) { setTabListener(config); }
}
