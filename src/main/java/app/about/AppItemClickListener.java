/*
 * Handles taps on the app grid. It looks up the tapped entry in the host fragment's apps list and
 * asks the host for its install state. An installed app is launched with an intent carrying two
 * token extras, one built from the signed-in user's site and access token. An app that is not
 * installed opens its intro address in a viewer, and state 2 opens a web page fragment inside the
 * host. The listener holds only the host reference, so the host's apps list must be loaded before
 * taps arrive, which onCreateView does before attaching it.
 */
package app.about;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.logging.Logger;
import app.openapi.OpenApiHelper;
import app.openapi.ScheduleRecord;
import com.drarano.mydlink.lite20.RequestSigner;
import com.drarano.mydlink.lite20.a.LiteConfig;

class AppItemClickListener
        implements AdapterView.OnItemClickListener
{
    AppItemClickListener(AppsFragment host)
    {
        owner = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Position indexes owner.apps directly; this holds because the adapter was given the same
        // list instance that loadApps stored in apps.
        LiteConfig.AppEntry item = owner.apps.get(position);
        int state = owner.getInstallState(item.component);
        // states as returned by getInstallState: 0 installed, 1 not installed, 2 coming soon
        switch (state)
        {
            case 0: {
                Logger.log("MyApps", "initListener", item.component + " INSTALLED");
                PackageManager packageManager = owner.getActivity().getPackageManager();
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity, and in that case the tap does nothing.
                Intent intent = packageManager
                        .getLaunchIntentForPackage(item.component);
                if (intent != null){
                    // setFlags replaces whatever flags the launch intent carried with CLEAR_TOP
                    // alone.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(item.action);

                    String arg = RequestSigner.buildAccountToken("", "", "");
                    String arg2 ;
                    OpenApiHelper openApi = (OpenApiHelper) owner.getDataManager().getValue("id_openapi_ctrl");
                    ScheduleRecord user = null;
                    if(openApi != null){
                        user = openApi.getUserInfo();
                    }
                    // With no OpenApiHelper stored, or no user info, empty site and token strings
                    // are passed on.
                    String mailId = "";
                    String acid = "";
                    if(user != null){
                        mailId = user.getApiSite();
                        acid = user.getAccessToken();
                    }
                    arg2 = RequestSigner.buildUrlToken(mailId, acid, "lite", "launch", "");
                    Bundle bl = new Bundle ();
                    bl.putString("arg", arg);
                    bl.putString("arg2", arg2);
                    intent.putExtras(bl);

                    // The intent is started through the fragment, while the not-installed branch
                    // starts its intent through the activity.
                    owner.startActivity(intent);
                }
                break;
            }
            case 1: {
                Logger.log("MyApps", "initListener", item.component + " NOINSTALL");
                try
                {
                    // joinFirstTwo concatenates the first two intro page strings. Any failure to
                    // parse or to find a viewer is caught below and only logged.
                    Uri uri = Uri.parse(AppsFragment.joinFirstTwo(item.introPages));
                    Logger.log("MyApps", "initListener",
                            "Uri.parse(" + AppsFragment.joinFirstTwo(item.introPages) + ")");
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    owner.getActivity().startActivity(intent);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Logger.logError("MyApps", "initListener", "Intent NOINSTALL Uri exception, msg=");
                    // getMessage may be null, and it is logged in a second call after the fixed
                    // text.
                    Logger.logError("MyApps", "initListener", ex.getMessage());
                }
                break;
            }
            case 2: {
                Logger.log("MyApps", "initListener", item.component + " COMINGSOON");
                Fragment fragment ;
                Bundle bundle ;

                bundle = new Bundle();
                // The WebKey value tells WebPageFragment2 which page to show.
                bundle.putString("WebKey", "WebCommingSoon");

                fragment = new WebPageFragment2();
                fragment.setArguments(bundle);
                owner.replaceFragment(fragment, "WebPage");
            }
            break;
            default:
        }
    }

    final AppsFragment owner;
}
