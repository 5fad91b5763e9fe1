/*
 * Shows a grid of companion apps. onCreateView picks the tablet or phone list from config by
 * screen size and hands it to an inner adapter. It then attaches AppItemClickListener, which reads
 * the same apps list and calls getInstallState. Each cell gets an icon from the app files
 * directory or a bundled fallback chosen by a substring of the app id. The cell is dimmed with an
 * uninstall marker when the app's package is missing. Install state is recomputed on every bind
 * and every tap, so a change shows once the grid rebinds. The bar and bottom-bar hooks are empty
 * or return fixed values.
 */
package app.about;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.ActivityUtil;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlink.lite20.a.LiteConfig;
import com.drarano.mydlinkplus.R;

import java.util.ArrayList;

public class AppsFragment
        extends BottomBarFragment
{
    @Override
    protected BaseFragment.BarStyle buildActionBarConfig() {
        BaseFragment.BarStyle ac = new BaseFragment.BarStyle();
        // These fields receive resolved color values, not drawable ids.
        ac.leftImageRes = getResources().getColor(R.color.actionbar_text_color);
        ac.rightImageRes = getResources().getColor(R.color.actionbar_background_color);
        ac.title = getResources().getString(R.string.menu_mapps);
        return ac ;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState) ;

        appGrid = (GridView)view.findViewById(R.id.app_gridview);
        GridView map = appGrid;
        // The directory must be set before the adapter binds any cell, because getView builds icon
        // paths from it.
        appsDirectory = getAppsDirectory();

        // The adapter survives view recreation, and only its items are replaced on each
        // onCreateView.
        if (adapter == null)
            adapter = new AppsAdapter(getActivity());

        // loadApps also stores the list in apps, which AppItemClickListener indexes by grid
        // position.
        ArrayList<LiteConfig.AppEntry> oneSet = loadApps();
        adapter.setItems(oneSet);
        map.setAdapter(adapter);
        // The listener is attached only after the list is loaded, so a tap can always resolve its
        // position.
        setupItemClick();

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gridview_apps;
    }

    @Override
    protected void onLeftBarClick() {
    }

    @Override
    protected void onRightBarClick() {

    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null ;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onRightClicked() {

    }

    @Override
    protected void onOkClicked() {

    }

    private AppsAdapter adapter;
    private GridView appGrid;
    /**
     * Package-private so that AppItemClickListener can read it, and it is the same instance as the
     * adapter's items.
     */
    ArrayList<LiteConfig.AppEntry> apps;
    private final String logTag = "MyApps";

    /**
     * These codes match the cases in AppItemClickListener's switch.
     */
    private final int STATE_INSTALLED = 0;
    private final int STATE_NOT_INSTALLED = 1;
    private final int STATE_COMING_SOON = 2;

    private String appsDirectory = null;

    private ArrayList<LiteConfig.AppEntry> loadApps()
    {
        // The empty list is always replaced by one of the two config lists below.
        apps = new ArrayList<LiteConfig.AppEntry>();

            if (LiteUtils.isLargeScreen(getActivity())){
                apps = LiteConfig.getTabletApps();
            }else {
                apps = LiteConfig.getPhoneApps();
            }

        return apps;
    }

    private String getAppsDirectory()
    {
        return getActivity().getFilesDir().getPath();
    }

    private void setupItemClick()
    {
        appGrid.setOnItemClickListener(new AppItemClickListener(this));
    }

    /**
     * Returns STATE_INSTALLED when the package named by component is installed, and
     * STATE_NOT_INSTALLED otherwise.
     */
    final int getInstallState(String component)
    {
        if (ActivityUtil.isAppInstalled(getActivity(), component))
            return STATE_INSTALLED;

        return STATE_NOT_INSTALLED;
    }

    private class AppsAdapter
            extends BaseAdapter
    {
        public AppsAdapter(Context context)
        {
            this.context = context;
        }

        public void setItems(ArrayList<LiteConfig.AppEntry> array)
        {
            // A null list becomes an empty one, so getCount returns 0. The inflater is fetched
            // here, so setItems must run before the first getView.
            items = (array != null) ? array: new ArrayList<LiteConfig.AppEntry>();
            inflater = (LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are positions, so an item's id changes whenever the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Drawable icon = null;
            // A new cell is inflated only when no recycled view is offered, and its child views
            // are cached in the tag so later binds skip findViewById.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_app, null);
                AppViewHolder holder = new AppViewHolder();
                holder.icon = (ImageView)convertView.findViewById(R.id.grid_apps_icon);
                holder.nameText = (TextView)convertView.findViewById(R.id.grid_apps_name);
                holder.uninstallIcon = (ImageView) convertView.findViewById(R.id.grid_apps_uninstall);
                holder.commingSoonLayout = (RelativeLayout) convertView.findViewById(R.id.rl_comming_soon);
                holder.shaderIcon = (ImageView) convertView.findViewById(R.id.grid_shader);
                convertView.setTag(holder);
            }

            final AppViewHolder holder = (AppViewHolder)convertView.getTag();

            LiteConfig.AppEntry item = items.get(position);

            // For directory D and appId "HomeCam" the path is "D/apps/HomeCam.png". When that file
            // is missing, the lower-cased id "homecam" contains "home", so app_home is used. The
            // order nvr, nas, home decides ids that match more than one. An id matching none
            // leaves icon null, and the cell then shows no image.
            String filepath = appsDirectory + "/apps/" + item.appId+".png";
            if(CameraUtils.fileExists(filepath)) {
                icon = Drawable.createFromPath(filepath);
            } else if (item.appId.toLowerCase().contains("nvr")) {
                icon = getActivity().getResources().getDrawable(R.drawable.app_nvr);
            } else if (item.appId.toLowerCase().contains("nas")) {
                icon = getActivity().getResources().getDrawable(R.drawable.app_nas);
            } else if (item.appId.toLowerCase().contains("home")) {
                icon = getActivity().getResources().getDrawable(R.drawable.app_home);
            }

            if(item != null) {
                // State is checked on every bind, so a recycled cell is restyled for its new item.
                int state = getInstallState(item.component);
                switch (state) {
                    case STATE_INSTALLED:
                        holder.icon.setImageDrawable(icon);
                        // 255 is fully opaque for both the icon and its shader overlay.
                        holder.icon.setAlpha(255);
                        holder.shaderIcon.setAlpha(255);
                        holder.uninstallIcon.setVisibility(View.INVISIBLE);
                        holder.commingSoonLayout.setVisibility(View.INVISIBLE);
                        break;
                    case STATE_NOT_INSTALLED:
                        holder.icon.setImageDrawable(icon);
                        // 70 of 255 dims the icon, and the uninstall marker below makes the state
                        // visible.
                        holder.icon.setAlpha(70);
                        holder.shaderIcon.setAlpha(70);
                        holder.uninstallIcon.setVisibility(View.VISIBLE);
                        holder.commingSoonLayout.setVisibility(View.INVISIBLE);
                        break;
                    case STATE_COMING_SOON:
                        holder.icon.setVisibility(View.INVISIBLE);
                        holder.uninstallIcon.setVisibility(View.INVISIBLE);
                        holder.shaderIcon.setVisibility(View.INVISIBLE);
                        holder.commingSoonLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                }
                // The cell label shows the raw app id.
                holder.nameText.setText(item.appId);
            }

            return convertView;
        }

        public final class AppViewHolder
        {
            public ImageView icon;
            public TextView nameText;
            public ImageView uninstallIcon;
            public ImageView shaderIcon;
            public RelativeLayout commingSoonLayout;
        }

        private Context context;
        private LayoutInflater inflater;
        ArrayList<LiteConfig.AppEntry> items;
    }

    /**
     * Concatenates s[0] and s[1] with no separator, so {"a/", "b"} gives "a/b". Elements after the
     * second are ignored, and a null array or fewer than two elements gives an empty string.
     */
    public static String joinFirstTwo(String[] s)
    {
        StringBuilder sb = new StringBuilder();
        if (s != null && s.length >= 2)
        {
            sb.append(s[0]);
            sb.append(s[1]);
        }
        return sb.toString();
    }

}
