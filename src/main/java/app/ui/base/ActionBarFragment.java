/*
 * Builds a custom title bar inside the inherited title area and routes its button clicks to the
 * subclass's handlers. applyBarStyle fills unset colour fields of the given BarStyle from app
 * colour resources and hides the platform action bar. It then inflates a fresh bar view, shows
 * only the controls the style asks for and swaps that view into titleLayout. ActionBarItemListener
 * maps the clicked view's id to onLeftBarClick, onRightBarClick or onActionBarPlusClicked.
 */
package app.ui.base;

import android.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarano.mydlinkplus.R;
import app.resources.id.CompatLayoutIds;
import app.resources.id.ViewIds;

public abstract class ActionBarFragment extends BottomBarFragment
{
	/**
	 * Dispatches on the view id, so one listener class serves all five bar controls; the image and
	 * text variants of each side call the same handler.
	 */
	public class ActionBarItemListener implements View.OnClickListener
	{

		@Override
		public void onClick(View view)
		{
			int id = view.getId();
			if(id == ViewIds.barLeftImage || id == ViewIds.barLeftButton)
				onLeftBarClick();
			else if(id == ViewIds.barRightImage || id == ViewIds.barRightButton)
				onRightBarClick();
			else if(id == ViewIds.barRightImagePlus)
				onActionBarPlusClicked();
		}

	}

	protected abstract void onActionBarPlusClicked();
	public ActionBarFragment()
	{

	}

	@Override
	protected void applyBarStyle(BarStyle style)
	{
		if(style != null)
		{
			// The style passed in is changed in place: backgroundColor and textColor, when set,
			// overwrite rightImageRes and leftImageRes, and any of these fields still 0 afterwards
			// gets its resource colour. rightImageRes ends up as the bar and text-button
			// background colour, and leftImageRes as the title text colour.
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

		ActionBar ab = getActivity().getActionBar();
		if(ab != null)
		{
			if(ab.isShowing())
				ab.hide();
		}

		// A new bar view is inflated on each call and replaces whatever titleLayout held, so
		// visibility and listeners are set up from scratch every time.
		View view = LayoutInflater.from(getActivity()).inflate(CompatLayoutIds.actionbar_base, null);
		TextView title = (TextView) view.findViewById(ViewIds.barTitle);
		ImageButton left = (ImageButton) view.findViewById(ViewIds.barLeftImage);
		ImageButton right = (ImageButton) view.findViewById(ViewIds.barRightImage);
		ImageButton plus = (ImageButton) view.findViewById(ViewIds.barRightImagePlus);
		Button leftBtn = (Button) view.findViewById(ViewIds.barLeftButton);
		Button rightBtn = (Button) view.findViewById(ViewIds.barRightButton);

		left.setVisibility(View.INVISIBLE);
		right.setVisibility(View.INVISIBLE);
		plus.setVisibility(View.INVISIBLE);
		leftBtn.setVisibility(View.INVISIBLE);
		rightBtn.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new ActionBarItemListener());
		right.setOnClickListener(new ActionBarItemListener());
		plus.setOnClickListener(new ActionBarItemListener());
		leftBtn.setOnClickListener(new ActionBarItemListener());
		rightBtn.setOnClickListener(new ActionBarItemListener());



		if(style != null)
		{
			title.setText(style.title);
			title.setTextColor(style.leftImageRes);
			view.setBackgroundColor(style.rightImageRes);
			// On each side an image resource wins over text; leftText is read only when
			// leftButtonRes is 0 and must then be non-null.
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

			// titleColor is used as the plus button's background resource; 0 keeps the plus button
			// invisible.
			if (style.titleColor != 0)
			{
				plus.setBackgroundResource(style.titleColor);
				plus.setVisibility(View.VISIBLE);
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

}
